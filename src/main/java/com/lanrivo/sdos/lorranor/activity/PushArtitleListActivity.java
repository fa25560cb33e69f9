/*
 * Lists notification articles page by page in a pull-down list, and opens one in
 * VertigoArtitleActivity when it is tapped. initControlUI sets the layout and finds the login
 * link. initBaseData then wires the listeners and issues request 1 for page 1. Refresh resets page
 * to 1 and clears pushList, while load-more increments page. onSuccess appends each page, toggles
 * the "more" state and swaps in the empty view when nothing has been loaded.
 */
package com.lanrivo.sdos.lorranor.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import app.image.AppUtils;
import app.data.DataLoader;
import app.data.DataLogic;
import app.data.DataTask;
import app.dialog2.ConfirmDialog;
import app.model.Article;
import app.model3.PatientInfo;
import app.lorranor.adapter.ArticleAdapter;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.activity.LoginActivity;
import com.lanrivo.sdos.common.base.BaseActivity;
import com.lanrivo.sdos.common.view.pulldownlist.PullDownListView;
import com.lanrivo.sdos.vertigo.activity.VertigoAddressEditActivity;
import com.lanrivo.sdos.vertigo.activity.VertigoArtitleActivity;

import java.util.ArrayList;

import com.lanrivo.sdos.common.UserManager;

/**
 * 通知文章列表
 */
public class PushArtitleListActivity extends BaseActivity implements
		PullDownListView.OnRefreshListener2, DataTask.DataListener {

	private PullDownListView mPullDownView;
	ListView listView = null;
	ArticleAdapter pushAdapter = null;
	/**
	 * Raw list shared with the adapter. Items are appended page by page and cleared on refresh.
	 */
	ArrayList pushList = new ArrayList();
	private TextView next_to_login;
	boolean loggedIn;
	Article selectedPush = new Article();
	private ConfirmDialog VipTipDialog;

	@Override
	protected void initBaseData() {

		findViewById(R.id.action_back).setOnClickListener(this);
		findViewById(R.id.action_back).setVisibility(View.VISIBLE);

		mPullDownView = (PullDownListView) findViewById(R.id.listview_track);
		mPullDownView.setRefreshListioner(this);
		listView = (ListView) findViewById(R.id.lv_sdos_address);
		pushAdapter = new ArticleAdapter(PushArtitleListActivity.this, pushList);
		listView.setAdapter(pushAdapter);
		new DataLoader(1, PushArtitleListActivity.this).getData();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Row positions are shifted by one, so tapping position 1 reads pushList index 0.
				selectedPush = (Article) pushList.get(position - 1);
				if(selectedPush!=null){
					Intent intent = new Intent();
					intent.putExtra("info", selectedPush);
					intent.setClass(PushArtitleListActivity.this,
							VertigoArtitleActivity.class);
					startActivity(intent);
				}

			}
		});
		// next_to_login is assigned in initControlUI, so that method must have run before this
		// line.
		next_to_login.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view) {

				Intent intent = new Intent();

				intent.setClass(PushArtitleListActivity.this,LoginActivity.class);
				// Request code 101 makes onActivityResult request articles again when the login
				// screen returns.
				intent.putExtra("isFromPush", 1);

				startActivityForResult(intent, 101);



			}
		});
	}

	@Override
	protected void initControlUI() {
		setContentView(R.layout.activity_pushartidetail_list);

		TextView mTitle = (TextView) findViewById(R.id.action_title);
		mTitle.setText("我的通知");
		next_to_login = (TextView)findViewById(R.id.tv_click_login);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.action_back:
			finish();
			break;
		case R.id.action_right_btn:
			intent.putExtra("addflag", true);
			intent.setClass(PushArtitleListActivity.this,
					VertigoAddressEditActivity.class);
			startActivityForResult(intent, 10001);
			break;
		}
	}

	private int page = 1;
	/**
	 * Page size. A page shorter than this ends paging.
	 */
	private int rows = 10;

	@Override
	public void onRefresh() {
		page = 1;
		pushList.clear();
		pushAdapter.notifyDataSetChanged();
		new DataLoader(1, PushArtitleListActivity.this).getData();
	}

	@Override
	public void onLoadMore() {
		// Keeps the current list and adds the next page to its end.
		page++;
		new DataLoader(1, PushArtitleListActivity.this).getData();

	}

	@Override
	public Object getData(int index) {

		if (index == 1) {
			return DataLogic.getInstance().getArticleList(BaseActivity.token,
					page, rows);
		} else  if (index == 2) {
			return DataLogic.getInstance().getUserInfo(BaseActivity.token);
		}
		return null;
	}

	@Override
	public void onSuccess(int index, Object obj) {
		if (index == 1) {
			ArrayList<Article> list = (ArrayList<Article>) obj;
			for (Article item : list) {
				pushList.add(item);
			}
			mPullDownView.onRefreshComplete();
			mPullDownView.onLoadMoreComplete();
			pushAdapter.notifyDataSetChanged();
			// A full page of 10 leaves load-more on, while 7 items mark the last page and turn it
			// off.
			if (list.size() < rows) {
				mPullDownView.setMore(false);
			} else {
				mPullDownView.setMore(true);
			}
			// Decided on the whole accumulated list, not just this page.
			if (pushList.size() == 0) {
				findViewById(R.id.listview_track).setVisibility(View.GONE);
				findViewById(R.id.rl_nopush).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.rl_nopush).setVisibility(View.GONE);
				findViewById(R.id.listview_track).setVisibility(View.VISIBLE);
			}
		} else  if(index == 2){
			PatientInfo obj1 = (PatientInfo) obj;
			// Overdue "1" marks the user as a member and opens the article last chosen in
			// selectedPush. Otherwise membership is cleared and a toast says the article needs
			// training membership.
			if("1".equals(obj1.getOverdue())){
				BaseActivity.isHy = true;
				Intent intent = new Intent();
				intent.putExtra("info", selectedPush);
				intent.setClass(PushArtitleListActivity.this,
						VertigoArtitleActivity.class);
				startActivity(intent);
			}else{
				BaseActivity.isHy = false;
				AppUtils.showToast("耳鸣训练学员可以查看该文章，您还未获得权限");
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == 101){
			// Requests the current page again after the login screen opened with code 101 returns.
			new DataLoader(1, PushArtitleListActivity.this).getData();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Reads the login state afresh on every resume.
		loggedIn = UserManager.getInstance().isLogin();

	}
}
