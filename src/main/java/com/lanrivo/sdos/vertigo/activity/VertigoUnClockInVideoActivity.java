/*
 * Lists the user's training videos that have not yet been clocked in, and reloads them each time
 * the screen returns to the foreground. initBaseData starts task 1, and onResume starts it again
 * on every resume after the first. getData fetches the un-clocked-in list with the inherited
 * token. onSuccess replaces the list and the adapter, and on the first empty result it adds a
 * centred "no data" view that the ListView shows when empty.
 */
package com.lanrivo.sdos.vertigo.activity;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import app.adapter.ClockInAdapter;
import app.data.DataLoader;
import app.data.DataLogic;
import app.data.DataTask;
import app.model2.VideoOrderList;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class VertigoUnClockInVideoActivity extends BaseActivity implements DataTask.DataListener {
    private ListView unClockInVideoListView;
    ClockInAdapter unClockInAdapter = null;
    private List<VideoOrderList> unClockInList = new ArrayList<>();
    /**
     * True until the first onResume, so the resume that follows initBaseData does not start a
     * second, duplicate load.
     */
    private boolean isFirst = true;

    @Override
    protected void initBaseData() {
        // The layout must already be set by initControlUI for this lookup to find the ListView.
        unClockInVideoListView = (ListView) findViewById(R.id.listViewHomeVertigoClock);
        DataLoader dataLoader = new DataLoader(1, this);
        dataLoader.getData();
    }

    @Override
    protected void initControlUI() {
        setContentView(R.layout.activity_vertigo_un_finish_video);

        TextView mTxtTitle = (TextView) findViewById(R.id.title_name_text);
        mTxtTitle.setText("未打卡的视频");
        findViewById(R.id.title_left_btn).setVisibility(View.VISIBLE);
        findViewById(R.id.title_left_btn).setOnClickListener(VertigoUnClockInVideoActivity.this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Later resumes clear the current list and fetch it again, so clock-ins made on other
        // screens show up here.
        if (!isFirst) {
            unClockInList.clear();
            DataLoader dataLoader = new DataLoader(1, VertigoUnClockInVideoActivity.this);
            dataLoader.getData();
        } else {
            isFirst = false;
        }
    }

    @Override
    public Object getData(int taskId) {
        switch (taskId) {
            case 1:
                // The inherited token identifies the user; any task id other than 1 returns null.
                return DataLogic.getInstance().getMyVideoListForUnclockIn(token);
        }
        return null;
    }

    @Override
    public void onSuccess(int taskId, Object data) {
        switch (taskId) {
            case 1:
                // The returned list replaces the field, and a new adapter is created each time
                // rather than updating the old one.
                unClockInList = (List<VideoOrderList>) data;
                unClockInAdapter = new ClockInAdapter(VertigoUnClockInVideoActivity.this, unClockInList);
                unClockInVideoListView.setAdapter(unClockInAdapter);
                // The getEmptyView check means the placeholder is built and added to the parent
                // only once, however many empty results arrive.
                if (unClockInList.size() == 0 && unClockInVideoListView.getEmptyView() == null) {
                    TextView empty = new TextView(this);
                    empty.setLayoutParams(new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
                    empty.setText(getString(R.string.no_data_please_refresh));
                    empty.setTextSize(25);
                    empty.setGravity(Gravity.CENTER);
                    empty.setTextColor(Color.parseColor("#636363"));
                    // The placeholder starts hidden, and the ListView switches it between visible
                    // and gone depending on whether the adapter is empty.
                    empty.setVisibility(View.GONE);
                    ((ViewGroup) unClockInVideoListView.getParent()).addView(empty);
                    unClockInVideoListView.setEmptyView(empty);
                }
                break;
        }

    }

}
