/*
 * Shows the user's past survey records for the order id given in the launching intent. One
 * DataLoader request fetches them, and they are listed with SurveyRecordAdapter, or a placeholder
 * text appears when none come back.
 */
package com.lanrivo.sdos.lorranor.myinfo;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.base.BaseActivity;

import java.util.ArrayList;

import app.data.DataLoader;
import app.data.DataLogic;
import app.data.DataTask;
import app.model.MainPageData;
import app.lorranor.adapter.SurveyRecordAdapter;

/*
    历史测评
 */
public class SdosKfhisListActivity extends BaseActivity implements DataTask.DataListener {
    ListView                 listView = null;
    SurveyRecordAdapter adapter  = null;
    ArrayList<MainPageData>  dataList = new ArrayList();
    /**
     * Read in initControlUI and passed unchanged with the history request.
     */
    private String orderid;
    @Override
    public Object getData(int paramType) {
        // Every request type fetches the same history list.
        return DataLogic.getInstance().getMySurveyListForHistory(token,orderid);
    }
    

    @Override
    protected void initControlUI() {
        setContentView(R.layout.activity_report_suveyhistory);
        showHeaderBack(true);
        showHeaderTitle(R.string.kf_his);
        orderid = getIntent().getStringExtra("orderid");
    }
    @Override
    protected void initBaseData() {
        listView = (ListView) findViewById(R.id.listview);
        new DataLoader(1,this).getData();

    }

    @Override
    public void onSuccess(int taskType, Object resp) {
        if (taskType == 1) {
            ArrayList<MainPageData> dataList = (ArrayList<MainPageData>) resp;
            // Rows are appended to the field list, so a repeated callback would add to the earlier
            // rows rather than replace them.
            for(MainPageData data:dataList){
                this.dataList.add(data);
            }

            // The placeholder is added hidden to the list's parent. setEmptyView then shows it
            // because no adapter is set when the list is empty.
            if(this.dataList.size() == 0){
                TextView textView = new TextView(SdosKfhisListActivity.this);
                textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                textView.setText("暂无数据");
                textView.setTextSize(25);
                textView.setGravity(Gravity.CENTER);
                textView.setTextColor(Color.parseColor("#636363"));
                textView.setVisibility(View.GONE);
                ((ViewGroup)listView.getParent()).addView(textView);//显示内容为空
                listView.setEmptyView(textView);
            }else{
                adapter = new SurveyRecordAdapter(this, this.dataList);
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        }
    }
}
