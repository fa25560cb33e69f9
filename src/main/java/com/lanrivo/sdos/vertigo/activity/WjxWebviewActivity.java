/*
 * Shows the activity_wjx_webview layout and nothing else; it reads no extras and wires no views.
 */
package com.lanrivo.sdos.vertigo.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lanrivo.sdos.R;

public class WjxWebviewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wjx_webview);
    }
}
