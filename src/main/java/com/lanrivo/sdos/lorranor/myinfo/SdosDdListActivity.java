/*
 * Lists the user's orders in pages of rows (10) inside a PullDownListView. The "isAll" extra, read
 * in initControlUI, makes request 1 fetch either every order or only unpaid ones; initBaseData,
 * onRefresh and onLoadMore each start that request for the current page, and onSuccess appends the
 * results to orders, the list given to OrderAdapter2, then notifies the adapter. showDeleteDialog
 * remembers a position and, on confirm, runs request 2 to delete that order, reloading from page 1
 * when it succeeds. Tapping a row opens SdosDdActivity for that order.
 */
package com.lanrivo.sdos.lorranor.myinfo;

import app.model.Order;
import app.data.DataLoader;
import app.data.DataLogic;
import app.data.DataTask;
import app.dialog2.ConfirmDialog;
import app.image.AppUtils;
import app.model3.BaseResult;
import app.lorranor.adapter.OrderAdapter2;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrivo.sdos.common.base.BaseActivity;
import com.lanrivo.sdos.common.view.pulldownlist.PullDownListView;
import com.lanrivo.sdos.lorranor.R;

import java.util.ArrayList;
import java.util.Iterator;

public class SdosDdListActivity extends BaseActivity implements PullDownListView.OnRefreshListener2,DataTask.DataListener{

    private PullDownListView mPullDownView;
    
    ListView listView = null;
    OrderAdapter2 adapter = null;
    
    /**
     * Raw list of Order objects gathered across pages; only onRefresh clears it.
     */
    ArrayList orders = new ArrayList();
    private boolean isAll;
    private int page = 1; //页数
    private int rows = 10; //每页条数
    
    private ConfirmDialog delMyOrderDialog;
    /**
     * Index into orders set by showDeleteDialog; request 2 reads it when the request runs, not
     * when the dialog opens.
     */
    private int position;
    
    
    @Override
    public void onRefresh(){
    	// Resetting the page and clearing orders first means page 1 replaces the shown rows
    	// instead of being appended after them.
    	page = 1;
    	orders.clear();
    	adapter.notifyDataSetChanged();
    	DataLoader dataLoader = new DataLoader(1, this);
        dataLoader.getData();
    }
    
    @Override
    public void onLoadMore() {
	    // page is raised before the request, so later loads fetch pages 2, 3 and so on, and
	    // onSuccess appends each after the earlier ones.
	    page++;
        DataLoader dataLoader = new DataLoader(1, this);
        dataLoader.getData();
    }
    
    
    @Override
	public Object getData(int requestId) {
    	Object rs = null;
    	switch(requestId){
    	case 1: //查询列表
    		if(isAll) {
                DataLogic dataLogic = DataLogic.getInstance();
                rs =  dataLogic.getMyOrderList(token, page, rows);
            } else {
                DataLogic dataLogic = DataLogic.getInstance();
                rs =  dataLogic.getOrderListForUnpay(token, page, rows);
            }
    		break;
    	case 2: //删除订单
    		 DataLogic dataLogic = DataLogic.getInstance();
             // The id is read from orders at the stored position at the moment this request runs.
             rs =  dataLogic.deleteMyOrder(token,((Order)orders.get(position)).getId());
    		break;
    	}
        
        return rs;
	}
    
    @Override
    protected void initBaseData() {        
        mPullDownView = (PullDownListView) findViewById(R.id.pull_down_view);
        mPullDownView.setRefreshListioner(this);

        listView = (ListView) findViewById(R.id.listView1);
        adapter = new OrderAdapter2(this, orders);
        listView.setAdapter(adapter);
        
        
        
        DataLoader dataLoader = new DataLoader(1, this);
        dataLoader.getData();
        // The progress dialog is dismissed at the start of onSuccess for either request.
        showProgressDialog( this, "加载中");
        
    
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
        	public void onItemClick(AdapterView view, View v, int position, long id){
        		if(orders != null && orders.size() > 0) {
            		Intent intent=new Intent();
            		// Row positions are one ahead of orders here: a click at position 3 opens
            		// orders.get(2).
            		intent.putExtra("orderid", ((Order)orders.get(position-1)).getId());
            		intent.setClass(SdosDdListActivity.this,SdosDdActivity.class);
            		startActivity(intent);
            	}
        		Log.i("===t", "" + position);
        	}
        });
       
    }

    @Override
    protected void initControlUI() {
        setContentView(R.layout.sdos_dd_list);
        isAll = getIntent().getBooleanExtra("isAll", false);        
        if(isAll) {
            TextView tv=(TextView) this.findViewById(R.id.title_name);
             tv.setText("我的订单");        
        } else {
            TextView tv=(TextView) this.findViewById(R.id.title_name);
             tv.setText("未支付的订单");
        }
        
        this.findViewById(R.id.img_back).setVisibility(View.VISIBLE);
        this.findViewById(R.id.img_back).setOnClickListener(SdosDdListActivity.this);
        
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
           case R.id.img_back:                
                finish();
                break;
        }
        
    }

    @Override
    public void onSuccess(int requestId, Object result) {
    	dismissProgressDialog();
    	if(requestId == 1){
	    	ArrayList tmpOrders = (ArrayList)result;
	        Iterator iter = tmpOrders.iterator();
	            while (iter.hasNext()) {
	                Order order = (Order)iter.next();	               
	                orders.add(order);
	            }
	        mPullDownView.onLoadMoreComplete();
	        mPullDownView.onRefreshComplete(); //刷新完成时调用
	        adapter.notifyDataSetChanged();
	        
	        // A short page marks the end: e.g. 7 results with rows 10 turn load-more off, while
	        // exactly 10 leave it on even if the next page comes back empty.
	        if(tmpOrders.size()<rows){  //判断空间是否显示滚动条
	            mPullDownView.setMore(false);     //没到10条，不显示底部滚动条
	        }else{
	            mPullDownView.setMore(true);      //到10条，显示底部滚动条
	            
	        }
	        // This tests the total across all pages, so an empty later page keeps a non-empty list
	        // visible.
	        if(orders.size() == 0) {
	            findViewById(R.id.pull_down_view).setVisibility(View.GONE);
	            findViewById(R.id.tv_noorder).setVisibility(View.VISIBLE);
	        } else {
	            findViewById(R.id.tv_noorder).setVisibility(View.GONE);
                findViewById(R.id.pull_down_view).setVisibility(View.VISIBLE);
	        }
    	}else if(requestId == 2){//删除订单
    		BaseResult baseRsult=(BaseResult)result;
    		if(baseRsult.getResult()){
    			AppUtils.showToast("删除成功");
    			// After a delete, onRefresh reloads page 1 with the same isAll filter.
    			onRefresh();
    			
    		}else{
    			AppUtils.showToast("删除失败，请重试");
    		}
    	}
        
    }

	/**
	 * 删除我的订单
	 */
	public void showDeleteDialog(int position){
		this.position=position;
		delMyOrderDialog = new ConfirmDialog(this, R.style.Theme_CustomDialog);
		delMyOrderDialog.setMessage("确定删除该订单吗?");		
		delMyOrderDialog.setNoOnclickListener("取消", new ConfirmDialog.NegativeClickListener() {
			@Override
			public void onNegativeClick() {
				delMyOrderDialog.dismiss();
			}
		});
		delMyOrderDialog.setYesOnclickListener("确定", new ConfirmDialog.PositiveClickListener() {
			@Override
			public void onPositiveClick() {
				delMyOrderDialog.dismiss();
				 DataLoader dataLoader = new DataLoader(2, SdosDdListActivity.this);
		         dataLoader.getData();
			}
		});		
		delMyOrderDialog.show();		
	}
}
