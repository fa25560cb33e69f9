/*
 * Lists the user's music entries in pages of ten: either all purchased ones or only those not yet
 * downloaded, chosen by the "isAll" extra. Every load goes through a DataLoader with request 1.
 * getData runs the matching DataLogic query for the current page, and onSuccess appends the result
 * to micList, which the adapter shows. Pull-to-refresh goes back to page one and clears the list,
 * while load-more advances the page before fetching.
 */
package com.lanrivo.sdos.lorranor.myinfo;

import app.data.DataLoader;
import app.data.DataLogic;
import app.data.DataTask;
import app.lorranor.adapter.MicOrderAdapter;
import app.model.MyMusic;
import app.model.MyMusicPage;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.base.BaseActivity;
import com.lanrivo.sdos.common.view.pulldownlist.PullDownListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的音乐：已购买的音乐套餐（isAll=true，分页，下拉刷新、上拉加载），或未下载的音乐（isAll=false）。
 * 每行由 MicOrderAdapter 显示，点“下载”进入该套餐的音乐下载页 SdosMicDetailListActivity。
 */
public class SdosMicListActivity extends BaseActivity implements PullDownListView.OnRefreshListener2, DataTask.DataListener {

    private PullDownListView mPullDownView;
    private ListView listView;
    private MicOrderAdapter adapter;
    /**
     * Shared with the adapter, so it is changed in place and followed by notifyDataSetChanged
     * rather than replaced.
     */
    private final List<MyMusic> micList = new ArrayList<MyMusic>();
    private boolean isAll;
    /**
     * The 1-based page sent with each query. getData reads it when the loader runs, so it is set
     * before each loader starts.
     */
    private int page = 1;
    private final int rows = 10;

    @Override
    protected void initControlUI() {
        setContentView(R.layout.sdos_mic_list);
        isAll = getIntent().getBooleanExtra("isAll", false);
        ((TextView) findViewById(R.id.title_text)).setText(isAll ? "我的音乐" : "未下载的音乐");
        findViewById(R.id.title_left).setVisibility(View.VISIBLE);
        findViewById(R.id.title_left).setOnClickListener(this);
    }

    @Override
    protected void initBaseData() {
        mPullDownView = (PullDownListView) findViewById(R.id.pull_down_view);
        mPullDownView.setRefreshListioner(this);
        listView = (ListView) findViewById(R.id.listView1);
        adapter = new MicOrderAdapter(this, micList);
        listView.setAdapter(adapter);
        new DataLoader(1, this).getData();
        showProgressDialog(this, "加载中");
    }

    @Override
    public void onResume() {
        super.onResume();
        // 下载页返回后“未下载 / 已下载”状态可能已变化
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh() {
        page = 1;
        // Cleared before loading because onSuccess always appends.
        micList.clear();
        adapter.notifyDataSetChanged();
        new DataLoader(1, this).getData();
    }

    @Override
    public void onLoadMore() {
        page++;
        new DataLoader(1, this).getData();
    }

    @Override
    public Object getData(int requestId) {
        if (isAll) {
            return DataLogic.getInstance().getMyMusicList(token, page, rows);
        }
        return DataLogic.getInstance().getMyMusicListForUndownload(token, page, rows);
    }

    @Override
    public void onSuccess(int requestId, Object result) {
        dismissProgressDialog();
        List<MyMusic> pageList;
        // The result is accepted either as a MyMusicPage, whose content is used, or as a plain
        // list. A null list becomes empty, so the size check below always has a list.
        if (result instanceof MyMusicPage) {
            pageList = ((MyMusicPage) result).getContent();
        } else {
            pageList = (List<MyMusic>) result;
        }
        if (pageList == null) {
            pageList = new ArrayList<MyMusic>();
        }
        micList.addAll(pageList);
        adapter.notifyDataSetChanged();
        // Both spinners are ended whatever started the load. Load-more stays on only for a full
        // page in the isAll mode: 10 rows keep it on, 7 rows turn it off.
        mPullDownView.onRefreshComplete();
        mPullDownView.onLoadMoreComplete();
        // 未下载的音乐一次全部返回，没有下一页
        mPullDownView.setMore(isAll && pageList.size() >= rows);
        // When micList holds nothing after the load, the no-music text takes the place of the
        // list.
        findViewById(R.id.tv_nomusic).setVisibility(micList.isEmpty() ? View.VISIBLE : View.GONE);
        mPullDownView.setVisibility(micList.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left) {
            finish();
        }
    }
}
