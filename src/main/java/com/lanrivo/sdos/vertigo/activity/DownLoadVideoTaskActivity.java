/*
 * Shows the download list screen. onCreate binds the header, the RecyclerView and an empty-state
 * tip, attaches a DownloadListAdapter in type 2, and registers the activity with the shared
 * OkDownload instance for the all-tasks-ended callback. onResume sets the adapter type again, then
 * hides the tip when the adapter has items or shows it when it has none. The "go" link opens
 * VertigoVideoListActivity with "isAll" set when the inherited islogin flag is true, and
 * LoginActivity otherwise. onDestroy undoes both the listener registration and the adapter's own
 * registrations.
 */
package com.lanrivo.sdos.vertigo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.DownloadListAdapter;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.activity.LoginActivity;
import com.lanrivo.sdos.common.base.BaseFragmentActivity;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.task.XExecutor;

public class DownLoadVideoTaskActivity extends BaseFragmentActivity implements XExecutor.OnAllTaskEndListener {
    private TextView tvTitle;
	
	private ImageView ivBack;

    private OkDownload okDownload;

    private RecyclerView recyclerView;

    private LinearLayout ll_mine_video_tip;

    private TextView tv_go;
    private DownloadListAdapter adapter;

    @Override
    protected void initControlUI() {

    }

    @Override
    protected void initBaseData() {

    }

    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_download_task);
		
		tvTitle = (TextView) findViewById(R.id.tv_mybar_title);

		ivBack = (ImageView) findViewById(R.id.iv_header_back);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        ll_mine_video_tip = (LinearLayout) findViewById(R.id.ll_mine_video_tip);
        tv_go = (TextView) findViewById(R.id.tv_go);

        ivBack.setVisibility(View.VISIBLE);
        tvTitle.setText("下载管理");

        // getInstance returns the shared download manager, so the listener added below is paired
        // with the removal in onDestroy.
        okDownload = OkDownload.getInstance();
        adapter = new DownloadListAdapter(this);
        adapter.setType(2);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        okDownload.addOnAllTaskEndListener(this);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("isAll",true);
                // islogin is read at click time, not at creation. A user who logs in while this
                // screen is open therefore goes straight to the video list, and both targets
                // receive the same "isAll" extra.
                intent.setClass(DownLoadVideoTaskActivity.this,islogin ? VertigoVideoListActivity.class:LoginActivity.class);
                startActivity(intent);
            }
        });

	}



    @Override
    public void onAllTaskEnd() {
        // The callback only logs, so the list and the empty tip are not re-evaluated when
        // downloads finish.
        Log.i("===v","DownLoadVideoTaskActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this removal the shared manager would keep calling back, and keep a reference
        // to, a destroyed activity.
        okDownload.removeOnAllTaskEndListener(this);
        adapter.unregisterAll();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The null check covers a resume where onCreate never reached the adapter's creation. Type
        // 2 is reapplied before the item count is read.
        if(adapter !=null){
            adapter.setType(2);

            // The count is read once per resume, so the tip reflects the list as it stands when
            // the screen returns to the front.
            if(adapter.getItemCount() >0){
                ll_mine_video_tip.setVisibility(View.GONE);
            }else {
                ll_mine_video_tip.setVisibility(View.VISIBLE);
            }
        }

    }
}
