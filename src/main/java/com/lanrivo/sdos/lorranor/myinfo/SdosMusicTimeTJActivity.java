/*
 * Builds a per-day listening report for one order from the local database. initBaseData parses the
 * order JSON carried in the "info" MyMusic to get the order id and name, then calls
 * loadStatistics. That method runs one grouped query for the day totals and, for each day, a
 * second query for every track of the order. Both kinds of row go into the single dataList as
 * MusicPlayRecord items, which OrderMusicAdapter shows.
 */
package com.lanrivo.sdos.lorranor.myinfo;

import app.image.SafeCursorUtils;
import app.localdb.LocalDbHelper;
import app.lorranor.adapter.OrderMusicAdapter;
import app.model.MusicPlayRecord;
import app.model.MyMusic;
import app.model.Order;
import com.lanrivo.sdos.common.utils.JsonParser;

import android.database.Cursor;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.base.BaseActivity;

import java.util.ArrayList;

/**
 * 听音乐时间统计: the listening time of one music package (the Serializable MyMusic passed as
 * "info" by SdosMicDetailListActivity), read from the local tables music and musictime. For each
 * day with listening time there is a header row (the date and the day's total) followed by the
 * package's tracks with that day's time.
 */
public class SdosMusicTimeTJActivity extends BaseActivity {

    private ListView listView;
    private OrderMusicAdapter adapter;
    private final ArrayList<MusicPlayRecord> dataList = new ArrayList<MusicPlayRecord>();
    /**
     * Stays empty when the intent carries no usable order; the queries then run with an empty id.
     */
    private String orderId = "";

    @Override
    protected void initControlUI() {
        setContentView(R.layout.activity_music_time_tj);
        ((TextView) findViewById(R.id.title_text)).setText("听音乐时间统计");
        findViewById(R.id.title_left).setVisibility(View.VISIBLE);
        findViewById(R.id.title_left).setOnClickListener(this);
        listView = (ListView) findViewById(R.id.musicTimeList);
        // The empty view shows whenever dataList has no rows, for example when no listening time
        // is recorded for this order.
        listView.setEmptyView(findViewById(R.id.tv_notime));
        adapter = new OrderMusicAdapter(this, dataList);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initBaseData() {
        MyMusic micInfo = (MyMusic) getIntent().getSerializableExtra("info");
        // The order is kept inside MyMusic as JSON text, so it is parsed here. A missing "info"
        // extra gives a null order.
        Order order = micInfo == null ? null : new JsonParser().parseObject(micInfo.getOrder(), Order.class);
        if (order != null && order.getId() != null) {
            orderId = order.getId();
            ((TextView) findViewById(R.id.order_name)).setText(order.getName());
        }
        loadStatistics();
    }

    /**
     * Rebuilds the list: the days are taken newest first, and days with no time are left out.
     */
    private void loadStatistics() {
        dataList.clear();
        LocalDbHelper db = LocalDbHelper.getInstance(this);
        // Sums ltime per date over all tracks of the order, newest date first. For example, two
        // tracks with 300 and 120 on one date give one row with time 420.
        Cursor days = db.queryRaw(" select t2.ldate as ldate, sum(t2.ltime) as time from music t1 inner join musictime t2 on t1.musicid = t2.musicid where t1.orderid = ? group by t2.ldate order by t2.ldate desc ",
                new String[]{orderId});
        try {
            while (SafeCursorUtils.moveToNextSafe(days)) {
                String day = SafeCursorUtils.getStringByName(days, "ldate", null);
                int total = SafeCursorUtils.getIntByName(days, "time", 0);
                // A null date is skipped as well as a zero total.
                if (day == null || total == 0) {
                    continue;
                }
                MusicPlayRecord header = new MusicPlayRecord();
                // A header holds the date in ordername and sets no musicid. Track rows set musicid
                // and musicname instead.
                header.setOrdername(day);
                header.setTime(total);
                dataList.add(header);
                // The left join keeps every track of the order, including ones not played that
                // day, which then get time 0 from the default. The date test sits in the join
                // condition so it does not drop those tracks.
                Cursor tracks = db.queryRaw(" select t1.musicid as musicid, t1.musicname as musicname, t2.ltime as time from music t1 left join musictime t2 on t1.musicid = t2.musicid and t2.ldate = ? where t1.orderid = ? ",
                        new String[]{day, orderId});
                try {
                    while (SafeCursorUtils.moveToNextSafe(tracks)) {
                        MusicPlayRecord track = new MusicPlayRecord();
                        track.setMusicid(SafeCursorUtils.getStringByName(tracks, "musicid", ""));
                        track.setMusicname(SafeCursorUtils.getStringByName(tracks, "musicname", ""));
                        track.setTime(SafeCursorUtils.getIntByName(tracks, "time", 0));
                        dataList.add(track);
                    }
                } finally {
                    // Each inner cursor is closed before the next day is read, so at most two
                    // cursors are open at once.
                    SafeCursorUtils.closeQuietly(tracks);
                }
            }
        } finally {
            SafeCursorUtils.closeQuietly(days);
        }
        // A single notify after the whole rebuild.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                finish();
                break;
        }
    }
}
