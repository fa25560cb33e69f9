/*
 * Builds a watch-time report for one order from the local database, as a flat list that
 * OrderListAdapter renders. loadStatistics first sums play time per date, newest date first. For
 * each date with a non-zero total, it adds a header item followed by one item per track of the
 * order, carrying that date's time. initControlUI creates the list view and adapter; initBaseData
 * reads the "info" extra and then calls loadStatistics, which uses both.
 */
package com.lanrivo.sdos.vertigo.activity;

import android.database.Cursor;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.base.BaseActivity;

import app.adapter.OrderListAdapter;
import app.localdb.LocalDbHelper;
import app.model2.MusicTrack;
import app.model2.Order2;

import java.util.ArrayList;

/**
 * 视频时间统计
 */
public class VertigoVideoTimeStatictisActivity extends BaseActivity {
    ListView listView=null;
    OrderListAdapter adapter = null;
    ArrayList dataList = new ArrayList();
    String orderId = "";
    private Order2 videoInfo;

    private void loadStatistics() {
        // Clearing first makes a repeated call rebuild the report instead of appending to it.
        dataList.clear();
        LocalDbHelper db = LocalDbHelper.getInstance(this);
        // The left join keeps tracks that have no timing rows; they fall into a group whose ldate
        // is null.
        Cursor c = db.queryRaw(" select ldate,sum(t2.ltime) as time from music t1 left join musictime t2  on t1.musicid = t2.musicid where t1.orderid = ? group by ldate order by ldate desc ",
                new String[]{orderId});
        if (c.getCount() > 0) {
            while (c.moveToNext()) {
                MusicTrack t = new MusicTrack();
                t.setOrdername(c.getString(c.getColumnIndex("ldate")));
                t.setTime(c.getInt(c.getColumnIndex("time")));
                // A null date ends the loop, so that row and any rows after it are not shown.
                if (t.getOrdername()==null) {
                    break;
                }
                // Dates whose summed time is 0 add nothing to the report.
                if (t.getTime() == 0) {

                } else {
                    // Header item: ordername holds the date and time holds that day's total, for
                    // example a date with 300, followed by its track rows.
                    dataList.add(t);
                    // The date sits in the join condition rather than in WHERE, so every track of
                    // the order is listed under each date, including tracks with no time recorded
                    // that day.
                    Cursor c2 = db.queryRaw(" select t1.*, t2.ltime as time from music t1 left join musictime t2 on t1.musicid = t2.musicid and t2.ldate = ?  where t1.orderid = ? ",
                            new String[]{t.getOrdername(),orderId});
                    if (c2.getCount() > 0) {
                        while (c2.moveToNext()) {
                            MusicTrack t2 = new MusicTrack();
                            t2.setMusicid(c2.getString(c2.getColumnIndex("musicid")));
                            t2.setMusicname(c2.getString(c2.getColumnIndex("musicname")));
                            t2.setTime(c2.getInt(c2.getColumnIndex("time")));
                            dataList.add(t2);
                        }
                    }
                    c2.close();
                }
            }
        }
        c.close();
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        int count = dataList.size();
    }

    @Override
    protected void initBaseData() {
        findViewById(R.id.leftBtn).setOnClickListener(this);
        findViewById(R.id.leftBtn).setVisibility(View.VISIBLE);
        videoInfo = (Order2) getIntent().getSerializableExtra("info");
        if (videoInfo != null) orderId = videoInfo.getId();
        loadStatistics();
    }

    @Override
    protected void initControlUI() {
        setContentView(R.layout.activity_video_time_statictis);
        TextView title = findViewById(R.id.titlename);
        title.setText("看视频时间统计");
        listView =  findViewById(R.id.videoTimeList);
        adapter = new OrderListAdapter(this, dataList);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.leftBtn) {
            finish();
        }
    }
}
