/*
 * Shows a paged list of consultations in a pull-down list with load-more, 10 rows per request.
 * Refresh resets to page 1 and clears the list; load-more advances the page. Every request uses
 * task id 1, and onSuccess appends each batch to the list the adapter reads. After each response,
 * the load-more flag follows the batch size, and the empty-state layout is swapped with the list.
 */
package com.lanrivo.sdos.lorranor.myinfo;

import app.data.DataLoader;
import app.data.DataLogic;
import app.data.DataTask;
import app.model.OnlineConsultation;
import app.lorranor.adapter.QuestionAdapter;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.base.BaseActivity;
import com.lanrivo.sdos.common.view.pulldownlist.PullDownListView;

import java.util.ArrayList;

public class SdosZxshareListActivity extends BaseActivity implements
        PullDownListView.OnRefreshListener2, DataTask.DataListener {
    private PullDownListView   mPullDownView;
    ListView      mListView = null;
    QuestionAdapter    mAdapter = null;
    ArrayList<OnlineConsultation> mList = new ArrayList<OnlineConsultation>();
    /**
     * page is 1-based; rows is also the threshold used to decide whether more pages may exist.
     */
    private int page = 1, rows = 10;

    @Override
    public void onRefresh() {
        page = 1;
        // Clearing and notifying before the fetch removes the old rows at once instead of leaving
        // them until the response arrives.
        mList.clear();
        mAdapter.notifyDataSetChanged();
        new DataLoader(1, this).getData();
    }

    @Override
    public void onLoadMore() {
        // The next page is appended to mList by onSuccess.
        page++;
        new DataLoader(1, this).getData();
    }

    @Override
    public Object getData(int taskId) {
        // The task id is ignored; page and rows are read at call time.
        return DataLogic.getInstance().getConsultingList(token, page, rows);
    }

    @Override
    protected void initBaseData() {
        mPullDownView = (PullDownListView) findViewById(R.id.list);
        mPullDownView.setRefreshListioner(this);

        mListView = (ListView) findViewById(R.id.listView);
        mAdapter = new QuestionAdapter(this, mList);
        mListView.setAdapter(mAdapter);

        new DataLoader(1, this).getData();

    }

    @Override
    protected void initControlUI() {
        setContentView(R.layout.activity_sdos_zxshare_list);

        // header
        ((TextView) findViewById(R.id.headerTitle)).setText("咨询分享");
        findViewById(R.id.headerLeftView).setVisibility(View.VISIBLE);
        findViewById(R.id.headerLeftView).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.headerLeftView:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(int taskId, Object data) {
        ArrayList list = null;
        switch (taskId) {
            case 1:
                list = (ArrayList) data;
                for (Object o : list) {
                    mList.add((OnlineConsultation) o);
                }
                // Both completion calls are made because one handler serves both refresh and
                // load-more responses.
                mPullDownView.onRefreshComplete();
                mPullDownView.onLoadMoreComplete();
                mAdapter.notifyDataSetChanged();
                // Example: a batch of 7 with rows 10 turns load-more off; a full batch of 10 turns
                // it on, even though the next page may be empty.
                if (list.size() < rows) {
                    mPullDownView.setMore(false);
                } else {
                    mPullDownView.setMore(true);
                }

                // 显示窗口
                if (mList.size() == 0) {
                    findViewById(R.id.list).setVisibility(View.GONE);
                    findViewById(R.id.layout_list_empty).setVisibility(
                            View.VISIBLE);
                } else {
                    findViewById(R.id.layout_list_empty).setVisibility(
                            View.GONE);
                    findViewById(R.id.list).setVisibility(View.VISIBLE);
                }

                break;
        }
    }

}
