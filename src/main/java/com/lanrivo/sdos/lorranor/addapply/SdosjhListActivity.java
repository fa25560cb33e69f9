/*
 * Shows a pull-to-refresh grid of doctors built from several fixed-name getDoctorList queries, one
 * set of queries for type "0" and another for every other type. loadDoctors issues the queries
 * through DataLoader, getData maps each index to its name and the current page, and onSuccess
 * appends each result to the list the adapter was built with. page and list are shared by search,
 * pull-up and pull-down: search and pull-down start again from page 1 with an empty list, while
 * pull-up keeps the list and advances page. The adapter flag is picked once in initControlUI from
 * type and the membership values.
 */
package com.lanrivo.sdos.lorranor.addapply;

import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import app.data.DataLoader;
import app.data.DataLogic;
import app.data.DataTask;
import app.model2.Doctor;
import com.lanrivo.sdos.common.UserManager;
import com.lanrivo.sdos.R;

import com.lanrivo.sdos.common.base.BaseActivity;
import com.lanrivo.sdos.common.view.pulldownlist.PullToRefreshBase;
import com.lanrivo.sdos.common.view.pulldownlist.PullToRefreshBase.Mode;
import com.lanrivo.sdos.common.view.pulldownlist.PullToRefreshBase.OnRefreshListener;
import com.lanrivo.sdos.common.view.pulldownlist.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

public class SdosjhListActivity extends BaseActivity implements DataTask.DataListener {
	private GridView mGridView;
	private boolean isFirst = true;
	/**
	 * rows is the page size sent with each query, so page 1 for type "0" asks for up to 30 doctors
	 * across its three queries, and other types ask for up to 40 across four.
	 */
	private int rows = 10;
	private String content = null;
	private EditText mEtSearch;
	private int isFrom;
	private String type;
	private boolean isXyVip;
	private boolean isEmVip;
	private int flag;
	private String token;
	private SdosZjjhAdapter adapter;
	private List<Doctor> list = new ArrayList<>();
	private PullToRefreshGridView mPullRefreshGridView;
	private int page = 1;

	
	/**
	 * Indexes 1, 2 and 4 to 7 each store a fixed name in content and query that name with the
	 * current page and rows; index 3 and any other value return null.
	 */
	@Override
	public Object getData(int index) {
		if (index == 1) {
			content = "王一";
			return DataLogic.getInstance().getDoctorList(token, content == null ? "" : content, page, rows);
		} 
		if (index == 2) {
			content = "赵二";
			return DataLogic.getInstance().getDoctorList(token, content == null ? "" : content, page, rows);
		}
		if(index == 4){
			content = "孙三";
			return DataLogic.getInstance().getDoctorList(token, content == null ? "" : content, page, rows);
		}
		if(index == 5){
			content = "周四";
			return DataLogic.getInstance().getDoctorList(token, content == null ? "" : content, page, rows);
		}
		if(index == 6){
			content = "吴五";
			return DataLogic.getInstance().getDoctorList(token, content == null ? "" : content, page, rows);
		}
		if(index == 7){
			content = "郑六";
			return DataLogic.getInstance().getDoctorList(token, content == null ? "" : content, page, rows);
		}
		return null;
	}

    @Override
	protected void initBaseData() {

		mEtSearch = (EditText) findViewById(R.id.et_search);
		mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH) {
					page = 1;
					list.clear();
					// Searching restarts at page 1 with an emptied list and runs only the index 1
					// query, whatever the type.
					new DataLoader(1, SdosjhListActivity.this).getData();
					return true;
				}
				return false;
			}
		});
	}

	@Override
	protected void initControlUI() {
		setContentView(R.layout.activity_sdos_jhlist);
		((TextView)findViewById(R.id.tv_head_title)).setText("专家加号通道");

		findViewById(R.id.ll_back).setVisibility(View.VISIBLE);
		findViewById(R.id.ll_back).setOnClickListener(this);
		
        isFrom = getIntent().getIntExtra("isFrom", 0);
        mPullRefreshGridView = (PullToRefreshGridView) findViewById(R.id.listview);
        mGridView = mPullRefreshGridView.getRefreshableView();
        type = getIntent().getStringExtra("type");
		token = UserManager.getInstance().getToken();
        isXyVip = UserManager.getInstance().getIsVertigoVip();
        isEmVip = BaseActivity.isHy;
        // "" + type turns a missing type into "null", so a missing extra takes the else branch, as
        // any value other than "0" does.
        if (("" + type).equals("0")) {
        	// flag is 2 or 0 for type "0", chosen by isEmVip, and 1 or 3 otherwise, chosen by
        	// isXyVip, which holds the server's "expired" value (also set when logged out): expired
        	// gives 1, the members-only tip. It is fixed once the adapter below is built.
        	if (isEmVip) {
        		flag = 2;
        	} else {
        		flag = 0;
        	}
        } else {
        	if (isXyVip) {
        		flag = 1;
        	} else {
        		flag = 3;
        	}
        }
        //pulltorefresh
       mPullRefreshGridView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onPullUpToRefresh(final PullToRefreshBase refreshView) {
	        	// This moves the page counter and loads the next page for the current type.
	        	page++ ;
	        	loadDoctors();
            }
 
            @Override
            public void onPullDownToRefresh(final PullToRefreshBase refreshView) {
	 	        // Clearing the list and notifying the adapter empties the grid before the reload,
	 	        // so fresh results are not appended after the old rows.
	 	        page = 1;
	 	        list.clear();
	 	        adapter.notifyDataSetChanged();
	 	        loadDoctors();
            }
        });
        // The adapter holds this same list, so adds and clears made elsewhere show once
        // notifyDataSetChanged is called; flag must already be set here because it is passed in.
        adapter = new SdosZjjhAdapter(this, flag, list);
        mGridView.setAdapter(adapter);
        
        
        loadDoctors();
		
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> l, View v, int position, long id) {
				
			}
        });
	}

	private void loadDoctors() {
		// Each DataLoader is a separate request; every result reaches onSuccess on its own and is
		// appended as it arrives, so the grid holds each query's doctors as one block after
		// another.
		if (("" + type).equals("0")) {
			new DataLoader(1, this).getData();
			new DataLoader(5, this).getData();
			new DataLoader(4, this).getData();
		} else {
			new DataLoader(2, this).getData();
			new DataLoader(7, this).getData();
			new DataLoader(5, this).getData();
			new DataLoader(6, this).getData();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			SdosjhListActivity.this.finish();
			break;
		}
	}
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
 
        // The item with id 0 toggles the pull mode; its title is set again in
        // onPrepareOptionsMenu, which Android calls before each display of the menu.
        menu.add(Menu.NONE, 0, 0, mPullRefreshGridView.getMode() == Mode.BOTH ? "Change to MODE_PULL_DOWN"
                : "Change to MODE_PULL_BOTH");
        return super.onCreateOptionsMenu(menu);
    }
 
 
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
 
        switch (item.getItemId()) {
            case 0:
                Mode mode = mPullRefreshGridView.getMode();
                mPullRefreshGridView
                        .setMode(mode == Mode.BOTH ? Mode.PULL_FROM_START : Mode.BOTH);
                break;
        }
        return super.onOptionsItemSelected(item);
    }
 
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
 
        MenuItem item = menu.findItem(0);
        item.setTitle(mPullRefreshGridView.getMode() == Mode.BOTH ? "Change to MODE_PULL_FROM_START"
                : "Change to MODE_PULL_BOTH");
        return super.onPrepareOptionsMenu(menu);
    }


	@Override
	public void onSuccess(int index, Object result) {
		// result is the List<Doctor> that getData returned for one of the indexes it handles.
		List<Doctor> list1 = (List<Doctor>) result;
		for (Doctor doctor : list1) {
			// this doctor is left out of the list
			if(doctor.getId().equals("79433027")){
				continue;
			}
			list.add(doctor);
		}
		isFirst = false;
		adapter.notifyDataSetChanged();
		// This is called once per query result, so a single load calls it three or four times.
		mPullRefreshGridView.onRefreshComplete();
		// The empty view is set only when no doctor has been added yet; for example, if the first
		// of three queries returns none it is set, and later results fill the list, which the grid
		// then shows instead of the empty view.
		if(list.size() == 0){
			TextView tv = new TextView(this);
			tv.setGravity(Gravity.CENTER);
			tv.setTextColor(Color.BLACK);
			tv.setTextSize(20);
			tv.setText("暂无专家信息");
			mPullRefreshGridView.setEmptyView(tv);
        }
	}

}
