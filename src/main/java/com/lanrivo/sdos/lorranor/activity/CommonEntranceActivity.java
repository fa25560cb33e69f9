/*
 * Shows the activity_common_entrance layout in a plain AppCompatActivity and does nothing more.
 */
package com.lanrivo.sdos.lorranor.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lanrivo.sdos.lorranor.R;

public class CommonEntranceActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_entrance);
    }
}
