/*
 * Shows the tinnitus impact assessment list for the order id in the launching intent, and lets the
 * user start a new assessment. Task 1 fetches the list. Task 2 asks the server whether the
 * assessment can still be edited. Both run through DataLoader, which calls back getData to do the
 * work and onSuccess with the result. The list loads once at creation and again on every later
 * resume, and each fresh result list gets a new adapter.
 */
package com.lanrivo.sdos.lorranor.myinfo;

import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.base.BaseActivity;
import com.lanrivo.sdos.lorranor.activity.SdosZhenDuanMainActivity;

import java.util.ArrayList;

import app.data.DataLoader;
import app.data.DataLogic;
import app.data.DataTask;
import app.image.AppUtils;
import app.model3.BaseResult;
import app.lorranor.adapter.SurveyResultAdapter;

/*
    我的耳鸣评估
 */
public class SdosErPgListActivity extends BaseActivity implements DataTask.DataListener,View.OnClickListener{
    ListView                 listView = null;
    SurveyResultAdapter adapter  = null;
    /**
     * Raw list so it can hold whatever BaseResult.getData returns. onSuccess replaces it with that
     * list, and onResume clears it so the old rows disappear before the reload.
     */
    ArrayList  dataList = new ArrayList();
    private String           orderid;
    /**
     * True until the first onResume. That call is skipped because initControlUI has already
     * started the first load.
     */
    private boolean isFirst = true;
    @Override
    public Object getData(int type) {
        // Task ids match those given to DataLoader in this class: 1 fetches the assessment list
        // and 2 checks the report state, both for the intent's orderid. Any other type returns
        // null.
        if(type == 1) {
            return DataLogic.getInstance().getLorranorAssessList(token,getIntent().getStringExtra("orderid"));
        }else if (type == 2) {
            return DataLogic.getInstance().checkForReport(token,getIntent().getStringExtra("orderid"));
        }
        return null;
    }
    

    @Override
    protected void initControlUI() {
        setContentView(R.layout.activity_myreport_survey_result);
        findViewById(R.id.header_back).setOnClickListener(this);
        findViewById(R.id.header_back).setVisibility(View.VISIBLE);
        findViewById(R.id.iv_myreport_survey).setOnClickListener(this);
        findViewById(R.id.iv_myreport_survey).setVisibility(View.VISIBLE);
        ((TextView)findViewById(R.id.header_title)).setText("耳鸣影响评估");
        // Kept for the click handler. A caller passing "" makes the assessment button open the
        // diagnosis screen directly.
        orderid = getIntent().getStringExtra("orderid");
        new DataLoader(1,this).getData();
        listView = (ListView) findViewById(R.id.listview);

    }
    @Override
    protected void initBaseData() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_myreport_survey:
                // A non-empty orderid goes through the server check first, and so does a missing
                // one, since null is not equal to "". An empty string skips the check and opens
                // the diagnosis screen with type 3.
                if(!"".equals(orderid)) {
                    new DataLoader(2, this).getData();
                }else{
                    Intent intent1 = new Intent();
                    intent1.putExtra("orderid", getIntent().getStringExtra("orderid"));
                    intent1.putExtra("type", "3");
                    intent1.setClass(SdosErPgListActivity.this, SdosZhenDuanMainActivity.class);
                    startActivity(intent1);
                }
                break;
            case R.id.header_back:
                finish();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(!isFirst) {
            // Clearing the list and notifying the old adapter empties the visible rows at once, so
            // stale entries are not shown while the new list loads.
            dataList.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            new DataLoader(1,this).getData();
        }else {
            isFirst = false;
        }
    }

    @Override
    public void onSuccess(int taskType, Object resp) {
        if (taskType == 1) {
            BaseResult bs = (BaseResult) resp;
            if(bs.getResult()){
                dataList = (ArrayList) bs.getData();
                adapter = new SurveyResultAdapter(this, dataList);
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();

                // The empty view is added once to the ListView's parent hidden. setEmptyView then shows
                // it because the adapter is empty.
                if(dataList.size() == 0 && listView.getEmptyView() == null){
                    TextView textView = new TextView(SdosErPgListActivity.this);
                    textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    textView.setText("暂无数据");
                    textView.setTextSize(20);
                    textView.setGravity(Gravity.CENTER);
                    textView.setTextColor(Color.parseColor("#636363"));
                    textView.setVisibility(View.GONE);
                    ((ViewGroup)listView.getParent()).addView(textView);//显示内容为空
                    listView.setEmptyView(textView);
                }
            } else {
                // On a failed result the list view is left as it was and only the server message
                // is shown.
                AppUtils.showToast((bs.getMsg()));
            }
        }else if(taskType == 2) {
            // Task 2 answers with a Boolean. True opens the diagnosis screen with the same orderid
            // and type 3. False means the online assessment is finished and can no longer be
            // changed.
            Boolean isreport = (Boolean) resp;
            if(isreport) {
                Intent intent1 = new Intent();
                intent1.putExtra("orderid", getIntent().getStringExtra("orderid"));
                intent1.putExtra("type", "3");
                intent1.setClass(SdosErPgListActivity.this, SdosZhenDuanMainActivity.class);
                startActivity(intent1);
            }else {
                AppUtils.showToast("您的耳鸣在线测评已经完成，不能再修改!");
            }
        }
    }
}
