/*
 * Pages through the user's videos in a pull-to-refresh list, showing either all orders or only
 * those not yet downloaded, as chosen by the boolean "isAll" extra. page and rows are shared
 * state: onRefresh resets page to 1 and empties the list, while onLoadMore advances page. Both
 * then start a type 1 DataLoader, whose getData picks the endpoint and whose onSuccess appends
 * rows and sets the load-more state. initControlUI also points OkDownload at a per-phone folder
 * under the app cache and sets its core pool size.
 */
package com.lanrivo.sdos.vertigo.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.base.BaseActivity;
import com.lanrivo.sdos.common.view.pulldownlist.PullDownListView;
import com.lzy.okserver.OkDownload;

import app.adapter.VideoListAdapter;
import app.data.DataLoader;
import app.data.DataLogic;
import app.data.DataTask;
import app.image.FileCacheUtils;
import app.localdb.LocalDbHelper;
import app.model2.Order2;
import app.model2.OrderPage;

import java.util.ArrayList;

public class VertigoVideoListActivity extends BaseActivity implements PullDownListView.OnRefreshListener2, DataTask.DataListener {
    ListView listView=null;
    VideoListAdapter adapter = null;
    ArrayList videoList = new ArrayList();
    /**
     * 1-based page number sent to the server; rows is the page size and also decides whether more
     * pages are expected.
     */
    private int page = 1;
    private int rows = 10;
    private boolean isAll;
    /**
     * Phone number read from the sdosCache preferences; it names the download sub-folder.
     */
    private String phone;
    private PullDownListView mPullDownView;

    @Override
    public void onLoadMore() {
        // onSuccess appends the next page and leaves the rows already shown in place.
        page += 1;
        new DataLoader(1, this).getData();
    }

    @Override
    public Object getData(int type) {
        if (isAll) {
            return DataLogic.getInstance().getMyVideoList(BaseActivity.token, page, rows);
        } else {
            return DataLogic.getInstance().getMyVideoListForUndownload(BaseActivity.token, page, rows);
        }
    }

    @Override
    protected void initBaseData() {
        mPullDownView = findViewById(R.id.videolist_pull);
        mPullDownView.setRefreshListioner(this);
        listView =  findViewById(R.id.myVideoList);
        // The adapter wraps videoList itself, so later additions to that list appear after
        // notifyDataSetChanged without building a new adapter.
        adapter = new VideoListAdapter(this, videoList);
        listView.setAdapter(adapter);
        new DataLoader(1, this).getData();
        // The progress dialog is dismissed at the top of onSuccess.
        showProgressDialog(this, "加载中");
    }

    @Override
    protected void initControlUI() {
        setContentView(R.layout.activity_my_video);
        isAll = getIntent().getBooleanExtra("isAll", false);
        if (isAll) {
            ((TextView)findViewById(R.id.titlename)).setText("我的视频");
        } else {
            ((TextView)findViewById(R.id.titlename)).setText("未下载的视频");
        }
        findViewById(R.id.leftBtn).setVisibility(View.VISIBLE);
        findViewById(R.id.leftBtn).setOnClickListener(this);
        findViewById(R.id.bt_messge).setOnClickListener(this);
        SharedPreferences spData = getSharedPreferences("sdosCache", Context.MODE_PRIVATE);
        phone = spData.getString("phone", "");
        String cachePath = FileCacheUtils.getCachePath(this);
        // For example, phone "123" gives cachePath + "/xy_videos/123/", which keeps each user's
        // files apart.
        String targetFolder = cachePath + "/xy_videos/" + phone + "/";
        OkDownload.getInstance().setFolder(targetFolder);
        OkDownload.getInstance().getThreadPool().setCorePoolSize(1);
        Log.i("===d", "我的视频phone" + phone);
    }

    @Override
    public void onRefresh() {
        // Clearing and notifying before the reload removes the old rows at once, and resetting
        // page to 1 restarts paging from the first page.
        page = 1;
        videoList.clear();
        adapter.notifyDataSetChanged();
        new DataLoader(1, this).getData();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.leftBtn) {
            finish();
        }
        else if (id == R.id.bt_messge) {
            startActivity(new Intent(this, VertigoBuyOnlineActivity.class));
        }
    }

    @Override
    public void onSuccess(int type, Object result) {
        dismissProgressDialog();
        if (type == 1) {
            if (isAll) {
                // Inside this branch, page names the response and shadows the int page counter.
                OrderPage page = (OrderPage) result;
                // Status "1" marks a successful response; any other status hides the list and
                // shows rl_nodata rather than rl_nodata1.
                if ("1".equals(page.getStatus())){
                    mPullDownView.onRefreshComplete();
                    mPullDownView.onLoadMoreComplete();
                    for(Order2 o: page.getContent()) {
                        // The local training table may hold a status for this video; if several
                        // rows match, the last one read wins, and if none match, the server's
                        // status stays.
                        Cursor c = LocalDbHelper.getInstance(this).queryRaw(" select status from training where videoid = ? ", new String[]{o.getId()});
                        if (c.getCount() > 0) {
                            while (c.moveToNext()) {
                                o.setStatus("" + c.getInt(c.getColumnIndex("status")));
                            }
                        }
                        c.close();
                        videoList.add(o);
                    }
                    adapter.notifyDataSetChanged();
                    // A short page ends paging: with rows 10, a page of 7 items turns load-more
                    // off, while exactly 10 keeps it on even if the next page comes back empty.
                    if (page.getContent().size() < rows) {
                        mPullDownView.setMore(false);
                    } else {
                        mPullDownView.setMore(true);
                    }
                    // videoList holds every loaded page, so the no-data view appears only when
                    // nothing at all has loaded.
                    if(videoList.size()==0){
                        findViewById(R.id.videolist_pull).setVisibility(View.GONE);
                        findViewById(R.id.rl_nodata1).setVisibility(View.VISIBLE);
                    }else{
                        findViewById(R.id.rl_nodata1).setVisibility(View.GONE);
                        findViewById(R.id.videolist_pull).setVisibility(View.VISIBLE);
                    }
                } else {
                    findViewById(R.id.videolist_pull).setVisibility(View.GONE);
                    findViewById(R.id.rl_nodata).setVisibility(View.VISIBLE);
                }
            } else {
                // The undownloaded endpoint returns a plain list of Order2 with no status wrapper,
                // and this branch does no local status lookup.
                ArrayList<Order2> d = (ArrayList<Order2>) result;
                for (Order2 video: d) {
                    videoList.add(video);
                }
                mPullDownView.onRefreshComplete();
                mPullDownView.onLoadMoreComplete();
                adapter.notifyDataSetChanged();
                if (d.size() < rows) {
                    mPullDownView.setMore(false);
                } else {
                    mPullDownView.setMore(true);
                }
                if(videoList.size()==0){
                    findViewById(R.id.videolist_pull).setVisibility(View.GONE);
                    findViewById(R.id.rl_nodata1).setVisibility(View.VISIBLE);
                }else{
                    findViewById(R.id.rl_nodata1).setVisibility(View.GONE);
                    findViewById(R.id.videolist_pull).setVisibility(View.VISIBLE);
                }

            }
        }

    }


}
