/*
 * Displays a project introduction page whose title comes from the "title" intent extra, with a
 * back button that closes the screen.
 */
package com.lanrivo.sdos.doctor;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.base.BaseActivity;

public class ProjectIntroductionActivity extends BaseActivity {
    private TextView tvTitle;
    private ImageView ivBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_project_introduction);

        tvTitle = findViewById(R.id.tvTitle);
        ivBack = findViewById(R.id.ivBack);

        String title = getIntent().getStringExtra("title");
        // Concatenating with "" turns a missing extra (null) into the literal text null instead of
        // failing.
        tvTitle.setText(""+title);
        ivBack.setVisibility(View.VISIBLE);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initBaseData() {

    }

    @Override
    protected void initControlUI() {

    }
}
