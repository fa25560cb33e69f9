/*
 * Lists the user's orders for recovery tracking with OrderActionAdapter. initBaseData attaches an
 * adapter over the empty list, shows a loading dialog and starts one request. onSuccess closes the
 * dialog, appends the orders and binds a new adapter. It adds a placeholder text when the list is
 * still empty.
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
import app.model.Order;
import app.lorranor.adapter.OrderActionAdapter;

/*
康复追踪列表
 */
public class SdosKfzzListActivity extends BaseActivity implements DataTask.DataListener {
    ListView                 listView = null;
    OrderActionAdapter adapter  = null;
    ArrayList<Order>         dataList = new ArrayList();

    @Override
    public Object getData(int paramType) {
        // The request type is ignored; every call fetches the tracking order list.
        return DataLogic.getInstance().getOrderListForMyTracking(token);
    }
    

    @Override
    protected void initControlUI() {
        setContentView(R.layout.activity_report_list);
        showHeaderBack(true);
        showHeaderTitle(R.string.kf_history);
    }
    @Override
    protected void initBaseData() {
        listView = (ListView) findViewById(R.id.listview);
        // An empty adapter is attached up front, so the list is bound before the data arrives.
        adapter = new OrderActionAdapter(this, dataList);
        listView.setAdapter(adapter);
        new DataLoader(1,this).getData();
        showProgressDialog(this,"加载中");
    }

    @Override
    public void onSuccess(int taskType, Object resp) {
        // The dialog is dismissed before the result is checked, so it also closes when the
        // response is null.
        dismissProgressDialog();
        if (taskType == 1) {
            ArrayList<Order> dataList = (ArrayList<Order>) resp;
            if (dataList != null) {
                for(Order data:dataList){
                    this.dataList.add(data);
                }
                // A new adapter is bound over the same field list after the orders are appended.
                adapter = new OrderActionAdapter(this, this.dataList);
                listView.setAdapter(adapter);

                // The placeholder is added hidden to the list's parent and shown by setEmptyView
                // because the adapter has no rows. A null response adds no placeholder.
                if(this.dataList.size() == 0){
                    TextView textView = new TextView(SdosKfzzListActivity.this);
                    textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    textView.setText("暂无数据");
                    textView.setTextSize(25);
                    textView.setGravity(Gravity.CENTER);
                    textView.setTextColor(Color.parseColor("#636363"));
                    textView.setVisibility(View.GONE);
                    ((ViewGroup)listView.getParent()).addView(textView);//显示内容为空
                    listView.setEmptyView(textView);
                }
            }
        }
    }
}
