/*
 * Sets up a second download screen. It inflates activity_download_tasks, finds the title, the back
 * icon and the RecyclerView, and makes the back icon visible and wires it to finish the activity.
 * The class implements the OkDownload all-tasks-ended callback with an empty body.
 */
package com.lanrivo.sdos.vertigo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.DownloadTaskAdapter;

import com.lanrivo.sdos.R;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.task.XExecutor;

public class DownLoadVideosActivity extends AppCompatActivity implements XExecutor.OnAllTaskEndListener{
    private TextView tvTitle;

    private ImageView ivBack;

    private OkDownload okDownload;

    private RecyclerView recyclerView;

    private DownloadTaskAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_download_tasks);

        tvTitle = (TextView) findViewById(R.id.tv_mybar_title);

        ivBack = (ImageView) findViewById(R.id.iv_header_back);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);

        ivBack.setVisibility(View.VISIBLE);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onAllTaskEnd() {

    }
}
