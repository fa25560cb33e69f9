/*
 * Shows the unfinished tests returned by getUnfinishedLorranorList. initBaseData starts a load,
 * and onSuccess builds a new OrderListAdapter over the reply. The first time a reply is empty,
 * onSuccess also adds a placeholder. onResume reloads on every resume after the first.
 */
package com.lanrivo.sdos.lorranor.myinfo;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import app.data.DataLoader;
import app.data.DataLogic;
import app.data.DataTask;
import app.model.UserFlags;
import app.lorranor.adapter.OrderListAdapter;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class SdosWemcsListActivity extends BaseActivity implements DataTask.DataListener {

    OrderListAdapter wemcsAdapter = null;
    private ListView mLvYh;
    private List<UserFlags> wsylist = new ArrayList<>();
    /**
     * Skips the first onResume, because initBaseData has already started that load.
     */
    private boolean isFirst = true;

    @Override
    protected void initBaseData() {
        mLvYh = (ListView) findViewById(R.id.listview);

        DataLoader loader = new DataLoader(1, this);
        loader.getData();
    }

    @Override
    protected void initControlUI() {
        setContentView(R.layout.activity_sdos_pay_order_list);

        showHeaderTitle("未完成的测试");
        showHeaderBack(true);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.header_back) {
            finish();
        }
    }

    @Override
    public Object getData(int loaderId) {
        // Stays null for any id but 1, the only id this activity loads with.
        Object object = null;
        switch (loaderId) {
            case 1:
                object = DataLogic.getInstance().getUnfinishedLorranorList(BaseActivity.token);
                break;
        }
        return object;
    }

    @Override
    public void onSuccess(int loadId, Object data) {
        switch (loadId) {
            case 1:
                // Empties the list the previous adapter holds just before that adapter is
                // replaced.
                wsylist.clear();
                wsylist = (List<UserFlags>) data;
                // A new adapter per reply, so the rows always equal the latest reply without a
                // notify call.
                wemcsAdapter = new OrderListAdapter(SdosWemcsListActivity.this, wsylist);
                mLvYh.setAdapter(wemcsAdapter);
                // The getEmptyView check adds the placeholder once. Later empty replies reuse it
                // instead of adding another child to the parent.
                if (wsylist.size() == 0 && mLvYh.getEmptyView() == null) {
                    TextView mEmptyTextView = new TextView(this);
                    mEmptyTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    mEmptyTextView.setText("暂无数据");
                    mEmptyTextView.setTextSize(25);
                    mEmptyTextView.setGravity(Gravity.CENTER);
                    mEmptyTextView.setTextColor(Color.parseColor("#636363"));
                    // Starts GONE. As the ListView's empty view, its visibility is switched by the
                    // ListView, which shows it only while the adapter has no rows.
                    mEmptyTextView.setVisibility(View.GONE);
                    ((ViewGroup) mLvYh.getParent()).addView(mEmptyTextView);
                    mLvYh.setEmptyView(mEmptyTextView);
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isFirst) {
            DataLoader loader = new DataLoader(1, this);
            loader.getData();
        } else {
            isFirst = false;
        }
    }
}
