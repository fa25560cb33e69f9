/*
 * Lists the user's orders ten to a page, either all of them or only unpaid ones, depending on the
 * "isAll" extra. Loader 1 calls getData, which picks the query from isAll using page and rows.
 * onSuccess then appends each result to orders, the list the adapter shows. onLoadMore moves to
 * the next page, and onRefresh starts over from page 1 with an emptied list. After each load the
 * pull-down view is told whether more pages may follow. Deleting goes through showDeleteDialog,
 * which stores the row index for the loader 2 request and refreshes the list on success.
 */
package com.lanrivo.sdos.vertigo.activity;

import app.model.Order;
import app.adapter.ProductOrderAdapter;
import app.dialog2.ConfirmDialog;
import app.data.DataLoader;
import app.data.DataLogic;
import app.data.DataTask;
import app.image.AppUtils;
import app.model3.BaseResult;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.base.BaseActivity;
import com.lanrivo.sdos.common.view.pulldownlist.PullDownListView;

import java.util.ArrayList;
import java.util.Iterator;

public class VertigoOrdersListActivity extends BaseActivity implements PullDownListView.OnRefreshListener2, DataTask.DataListener {

	ListView listView = null;
	ProductOrderAdapter adapter = null;
	/**
	 * Shared with the adapter: rows are appended or cleared in place and the adapter notified,
	 * never swapped for a new list.
	 */
	ArrayList orders = new ArrayList();
	private PullDownListView mPullDownView;
	private int page = 1;
	private int rows = 10;
	private boolean isAll;
	private ConfirmDialog delMyOrderDialog;
	/**
	 * Index into orders of the order to delete, set by showDeleteDialog and read by getData case
	 * 2.
	 */
	private int position;
	
	@Override
	protected void initBaseData() {
		mPullDownView = (PullDownListView) findViewById(R.id.pulldownlistview);
		mPullDownView.setRefreshListioner(this);
		listView = (ListView) findViewById(R.id.listview);
		adapter = new ProductOrderAdapter(this, orders);
		listView.setAdapter(adapter);
		DataLoader loader = new DataLoader(1, this);
		loader.getData();
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView parent, View view, int position, long id) {
				if (orders != null && orders.size() > 0) {
					Intent intent = new Intent();
					// Click positions run one ahead of the list, so position 1 opens
					// orders.get(0); here position is the click parameter, not the field used for
					// deletion.
					intent.putExtra("orderid", ((Order)orders.get(position-1)).getId());
					intent.setClass(VertigoOrdersListActivity.this, VertigoOrderInfoActivity.class);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void initControlUI() {
		setContentView(R.layout.activity_vertigo_myorder);
		// isAll is read here so it is set before initBaseData starts the first load that depends
		// on it.
		isAll = this.getIntent().getBooleanExtra("isAll", false);
		if (isAll) {
			 ((TextView)findViewById(R.id.content_title)).setText("\u6211\u7684\u8ba2\u5355");
		} else {
			((TextView)findViewById(R.id.content_title)).setText("\u672a\u652f\u4ed8\u7684\u8ba2\u5355");
		}
	
	    findViewById(R.id.back).setVisibility(View.VISIBLE);
	    findViewById(R.id.back).setOnClickListener(this);
	}

	@Override
	public void onLoadMore() {
		page++;
		DataLoader loader = new DataLoader(1, this);
		loader.getData();
	}
	
	@Override
	public void onRefresh() {
		page = 1;
	    // Clearing before the reload keeps page 1 from being appended after the old rows.
	    orders.clear();
	    adapter.notifyDataSetChanged();
		DataLoader loader = new DataLoader(1, this);
		loader.getData();
	}
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		}
	}
	
	@Override
	public Object getData(int dataID) {
		switch (dataID) {
		case 1:
			if (isAll) {
				return DataLogic.getInstance().getMyOrderList(this.token, page, rows);
			}else {
				return DataLogic.getInstance().getOrderListForUnpay(this.token, page, rows);
			}
			
		case 2:// delete the selected order
			return DataLogic.getInstance().deleteMyOrder(this.token,((Order)orders.get(position)).getId());

		default:
			break;
		}
		return null;
	}
	@Override
	public void onSuccess(int id, Object obj) {
		if(id==1){
		        // With rows at 10, a page of 7 orders turns loading more off; a full page of 10
		        // leaves it on, even if the next page turns out empty.
		        ArrayList orders1 = (ArrayList)obj;
		        Iterator it = orders1.iterator();
				while (it.hasNext()) {
					Order order = (Order)it.next();
					orders.add(order);
				}
				mPullDownView.onRefreshComplete();
			    mPullDownView.onLoadMoreComplete();
			    adapter.notifyDataSetChanged();
			    if (orders1.size() < rows) {// last page reached
			    	mPullDownView.setMore(false);
			    } else {	  
			    	mPullDownView.setMore(true);
			    }
			    // The check runs on the accumulated list, so the no-data view appears only when no
			    // page has returned any order.
			    if (orders.size() == 0) {
					findViewById(R.id.pulldownlistview).setVisibility(View.GONE);
					findViewById(R.id.ll_no_data).setVisibility(View.VISIBLE);
				} else {
					findViewById(R.id.ll_no_data).setVisibility(View.GONE);
					findViewById(R.id.pulldownlistview).setVisibility(View.VISIBLE);
				}
		}else if(id==2){
			BaseResult result=(BaseResult) obj;
			if(result.getResult()){
				AppUtils.showToast("\u5220\u9664\u6210\u529f");
				// After a successful delete the whole list is reloaded from page 1 instead of the
				// row being removed locally.
				onRefresh();
			}else{
				AppUtils.showToast("\u5220\u9664\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
			}
		}
	}
	public void showDeleteDialog(int position){
		// Set before the dialog opens, because the loader started from the confirm button reads it
		// in getData.
		this.position=position;
		delMyOrderDialog = new ConfirmDialog(this,R.style.delete_dialog);
		delMyOrderDialog.setMessage("\u786e\u5b9a\u5220\u9664\u8be5\u8ba2\u5355\u5417?");
		delMyOrderDialog.setNoOnclickListener("\u53d6\u6d88", new ConfirmDialog.NegativeClickListener() {
			@Override
			public void onNegativeClick() {
				delMyOrderDialog.dismiss();
			}
		});
		delMyOrderDialog.setYesOnclickListener("\u786e\u5b9a", new ConfirmDialog.PositiveClickListener() {
			@Override
			public void onPositiveClick() {
				delMyOrderDialog.dismiss();
				DataLoader loader = new DataLoader(2, VertigoOrdersListActivity.this);
				loader.getData();
			}
		});
		delMyOrderDialog.show();
	   }
}
