/*
 * Shows the registration agreement, stored as an HTML string resource, in a single text view under
 * a header with a back button.
 */
package com.lanrivo.sdos.common.activity;

import android.text.Html;
import android.widget.TextView;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.base.BaseActivity;

public class RegisterProtocolActivity extends BaseActivity {

    /**
     * 协议内容
     */
    private TextView mActivityCommonRegisterProtocolContent;

    @Override
    protected void initBaseData() {

    }

    @Override
    protected void initControlUI() {
        setContentView(R.layout.activity_common_register_protocol);
        showHeaderBack(true);
        showHeaderTitle(R.string.activity_common_register_protocol);
        mActivityCommonRegisterProtocolContent = findViewById(R.id.activity_common_register_protocol_content);
        final String htmlText = getString(R.string.common_register_protocol);
        // Html.fromHtml turns the resource's tags into styled text rather than showing them
        // literally.
        mActivityCommonRegisterProtocolContent.setText(Html.fromHtml(htmlText));
    }
}
