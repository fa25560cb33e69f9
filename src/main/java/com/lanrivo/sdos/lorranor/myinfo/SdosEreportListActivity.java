/*
 * Lists the orders that have tinnitus reports and offers entry points to the history, assessment
 * and hearing-test screens. Loading is chained: initBaseData runs task 2 to learn whether the user
 * has member service, and that callback starts task 1 for the order list. This way isMemberService
 * is already set when the orders arrive. The order result then decides between showing the list, a
 * training panel or a no-order panel.
 */
package com.lanrivo.sdos.lorranor.myinfo;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.base.BaseActivity;

import java.util.ArrayList;

import app.data.DataLoader;
import app.data.DataLogic;
import app.data.DataTask;
import app.image.AppUtils;
import app.model.Order;
import app.lorranor.adapter.OrderSurveyAdapter;

/*
  我的耳鸣报告
 */
public class SdosEreportListActivity extends BaseActivity implements DataTask.DataListener {
    ListView                 listView = null;
    OrderSurveyAdapter       adapter  = null;
    ArrayList<Order>         dataList = new ArrayList();
    private int              status = 0; //status=0 无订单 status=1 无订单但为会员服务 status=2 已追加耳鸣训练学员条目
    /**
     * Filled by task 2 before task 1 is started. Read when building the list and when choosing
     * status.
     */
    private boolean          isMemberService;//是否为会员服务

    @Override
    public Object getData(int paramType) {
        // Any type other than 1 is the member-service check, so the two ids used in this class are
        // 1 and 2.
        if (paramType == 1) {
            return DataLogic.getInstance().getOrderListForMyReport(token);
        } else {
            return DataLogic.getInstance().isMemberService(
                                                                    token);
        }
    }
    

    @Override
    protected void initBaseData() {
        listView = (ListView) findViewById(R.id.listview);
        adapter = new OrderSurveyAdapter(this, dataList);
        findViewById(R.id.iv_myreport_jy).setOnClickListener(this);
        findViewById(R.id.iv_myreport_bg).setOnClickListener(this);
        listView.setAdapter(adapter);
        new DataLoader(2,this).getData();
        // The dialog is dismissed at the top of onSuccess. It therefore closes on the first
        // response, the member check, rather than after the order list arrives.
        showProgressDialog(this,"加载中");
    }

    @Override
    protected void initControlUI() {
        setContentView(R.layout.activity_report_list);
        showHeaderTitle("我的耳鸣报告");
        showHeaderBack(true);
        findViewById(R.id.iv_myreport_jcjb_history).setOnClickListener(this);
        findViewById(R.id.iv_myreport_lorranor_tlcs).setOnClickListener(this);
        findViewById(R.id.iv_myreport_jcjb_pg).setOnClickListener(this);
    }
    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            // Both bottom buttons close this screen, set the inherited frtype to "3" and call
            // AppUtils.onAppPause.
            case R.id.iv_myreport_jy:
                finish();
                frtype = "3";
                AppUtils.onAppPause();
                break;
            case R.id.iv_myreport_bg:
                finish();
                frtype = "3";
                AppUtils.onAppPause();
                break;
            case R.id.iv_myreport_jcjb_history:
                // The three history and test screens are opened with an empty orderid. For the
                // assessment screen, an empty id skips the server check and goes straight to a new
                // assessment.
                intent.putExtra("orderid","");
                intent.setClass(SdosEreportListActivity.this,SdosEmcxListActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_myreport_jcjb_pg:
                Intent intent1 = new Intent();
                intent1.putExtra("orderid","");
                intent1.setClass(SdosEreportListActivity.this,SdosErPgListActivity.class);
                startActivity(intent1);
                break;
            case R.id.iv_myreport_lorranor_tlcs:
                Intent intent2 = new Intent();
                intent2.putExtra("orderid","");
                intent2.setClass(SdosEreportListActivity.this,SdosEmtlcsActivity.class);
                startActivity(intent2);
                break;
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    public void onSuccess(int taskType, Object resp) {
        dismissProgressDialog();
        if (taskType == 1) {
            // The local name shadows the field. this.dataList is the adapter's backing list, and
            // the new orders are appended to it.
            ArrayList<Order> dataList = (ArrayList<Order>) resp;
            if (dataList != null) {
                for(Order data:dataList){
                    this.dataList.add(data);
                }
                // Example: two orders with member service give three rows, the last a placeholder
                // order with an empty id named for tinnitus training, and status becomes 2.
                if(dataList.size() > 0 && isMemberService) {
                    Order order = new Order();
                    order.setId("");
                    order.setName("耳鸣训练学员");
                    this.dataList.add(order);
                    status = 2;
                }
            }
            // A null or empty order result picks status 1 for members and 0 otherwise. Non-members
            // who have orders keep status 0 but skip this block.
            if(dataList == null || dataList.size() == 0) {
                if (isMemberService) {
                    status = 1;
                } else {
                    status = 0;
                }
            }
            // Any rows get a rebuilt adapter. With none, status 1 reveals the training panel and
            // status 0 the no-order panel, and both hide the list and the ll_lorranor_jiayuan
            // block.
            if (this.dataList.size() > 0) {
                adapter = new OrderSurveyAdapter(this, this.dataList);
                listView.setAdapter(adapter);
            } else {
                if(1 == status) {
                    listView.setVisibility(View.GONE);
                    findViewById(R.id.ll_lorranor_jiayuan).setVisibility(View.GONE);
                    findViewById(R.id.ll_lorranor_train).setVisibility(View.VISIBLE);
                }else if(status == 0){
                    listView.setVisibility(View.GONE);
                    findViewById(R.id.ll_lorranor_jiayuan).setVisibility(View.GONE);
                    findViewById(R.id.rl_no_order).setVisibility(View.VISIBLE);
                }
            }
        } else if(taskType == 2) {
            isMemberService = (Boolean) resp;
            new DataLoader(1,this).getData();
        }
    }
}
