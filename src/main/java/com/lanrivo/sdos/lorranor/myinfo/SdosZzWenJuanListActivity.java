/*
 * Fetches the survey list for the order id passed in the "orderid" extra and shows it in a list in
 * reverse of the order the server sent it. Each successful response replaces mList and installs a
 * new adapter, which also receives the order id. The list is fetched again on every resume after
 * the first, and on failure only the server's message is shown.
 */
package com.lanrivo.sdos.lorranor.myinfo;

import app.data.DataLoader;
import app.data.DataLogic;
import app.data.DataTask;
import app.image.AppUtils;
import app.model3.BaseResult;
import app.lorranor.adapter.TrackingTaskAdapter;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.base.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;

public class SdosZzWenJuanListActivity extends BaseActivity implements DataTask.DataListener, View.OnClickListener {
    ListView mListView = null;
    TrackingTaskAdapter mAdapter = null;
    ArrayList mList = new ArrayList();

    /**
     * Skips the reload on the first onResume, because initControlUI already starts the fetch.
     */
    private boolean isFirst = true;

    @Override
    protected void initBaseData() {

    }

    @Override
    protected void initControlUI() {
        setContentView(R.layout.activity_sdos_myinfo_feedbackrecord_list);
        showHeaderBack(true);
        showHeaderTitle(R.string.myinfo_knowledge_sjjl);
        new DataLoader(1, this).getData();
        mListView = (ListView) findViewById(R.id.listView);

    }

    @Override
    public Object getData(int taskId) {
        return DataLogic.getInstance().getMySurveyListForUnfinished(token,
                getIntent().getStringExtra("orderid"));
    }

    @Override
    public void onResume(){
        super.onResume();
        if(!isFirst){
            mList.clear();
            // The adapter is still null if no response has arrived yet.
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
            new DataLoader(1, this).getData();
        }else{
            isFirst=false;
        }
    }


    @SuppressWarnings("deprecation")
    @Override
    public void onSuccess(int taskId, Object data) {
        BaseResult result = (BaseResult)data;
        if (result.getResult()) {
            // The list reference is replaced with the server's list rather than appended to, so
            // each response fully defines the rows.
            mList = (ArrayList) result.getData();
            // Reversed in place before the adapter is built.
            Collections.reverse(mList);
            mAdapter = new TrackingTaskAdapter(this, mList, getIntent().getStringExtra("orderid"));
            mListView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
            // The getEmptyView check keeps repeated reloads from adding more placeholders to the
            // parent. The placeholder starts as GONE, and the ListView shows it while its adapter
            // is empty.
            if (mList.size() == 0 && mListView.getEmptyView() == null) {
                TextView tv = new TextView(this);
                tv.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.FILL_PARENT));
                tv.setText("暂无数据");
                tv.setTextSize(25);
                tv.setGravity(Gravity.CENTER);
                tv.setTextColor(Color.parseColor("#636363"));
                tv.setVisibility(View.GONE);
                ((ViewGroup) mListView.getParent()).addView(tv);
                mListView.setEmptyView(tv);
            }
        }else{
            AppUtils.showToast(result.getMsg());
        }


    }

}
