/*
 * Lists the tracks of one music order and shows each track's download state from the local "music"
 * table. It starts a download by writing a row there and starting MusicDownloader. Progress
 * arrives as MusicDownload events on EventBus, registered in onCreate and unregistered in
 * onDestroy, and updates the list; a track reaching status 2 has its row flagged as added to the
 * playlist. Every database write runs on one single-thread executor, so inserts and flag updates
 * happen in submission order off the UI thread. Downloads and auto-adding are refused while
 * MusicOrderBlockUtils reports the order blocked.
 */
package com.lanrivo.sdos.lorranor.myinfo;

import app.download2.MusicDownloader;
import app.dialog2.CheckBoxDialog;
import app.data.DataLoader;
import app.data.DataLogic;
import app.data.DataTask;
import com.lanrivo.sdos.common.utils.JsonParser;
import app.image.MusicOrderBlockUtils;
import app.image.SafeCursorUtils;
import app.localdb.LocalDbHelper;
import app.model.MusicDownload;
import app.model.MyMusic;
import app.model.Order;
import app.lorranor.adapter.MicDownloadAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.base.BaseActivity;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.ThreadMode;

public class SdosMicDetailListActivity extends BaseActivity implements DataTask.DataListener {

	public static String[] permissionsStorage;
	static {
		// Android 13 (API 33) and later use the audio media permission; older versions need
		// external storage read and write.
		if (Build.VERSION.SDK_INT >= 33) {
			permissionsStorage = new String[]{Manifest.permission.READ_MEDIA_AUDIO};
		} else {
			permissionsStorage = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
		}
	}

	private MyMusic micInfo; // 套餐信息
	private SharedPreferences spData;
	private boolean islockread;

	ListView listView = null;
	private Button btn_progress;
	MicDownloadAdapter adapter = null;
	ArrayList micList = new ArrayList();
	/**
	 * One worker thread, so queued database jobs never overlap and run in the order submitted.
	 */
	private final ExecutorService databaseExecutor = Executors.newSingleThreadExecutor();

	// 判断是否缺少系统权限
	public static boolean hasMissingPermission(Context context, String[] requestPermissions) {
		// True if at least one permission is denied; an empty array yields false.
		boolean hasMissPermission = false;

		for (String permission : requestPermissions) {
			if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED) {
				// 返回值：0=授权 -1=未授权
				hasMissPermission = true;
			}
		}
		return hasMissPermission;
	}

	@Override
	protected void initControlUI() {
		setContentView(R.layout.sdos_mic_detail_list);
		
		((TextView) findViewById(R.id.title_text)).setText("我的音乐");
		
		findViewById(R.id.title_left).setVisibility(View.VISIBLE);
		findViewById(R.id.title_left).setOnClickListener(this);
		
		findViewById(R.id.phone_music_right).setOnClickListener(this);

		micInfo = (MyMusic) getIntent().getSerializableExtra("info");
		JsonParser jp = new JsonParser();
		// The order arrives as JSON inside micInfo; a null micInfo is passed on as null so one
		// check covers both cases.
		final Order order = jp.parseObject(micInfo == null ? null : micInfo.getOrder(), Order.class);
		// Without a parsable order the screen closes, and the return skips the header, listeners
		// and permission prompt.
		if (order == null) {
			Toast.makeText(this, "订单信息异常，无法查看音乐", Toast.LENGTH_SHORT).show();
			this.finish();
			return;
		}
		// Records the block state for this order id from its remarks; setUpdateView later reads it
		// through isRefundBlocked.
		MusicOrderBlockUtils.updateBlockState(order.getId(), order.getRemarks());

		((TextView) findViewById(R.id.order_name)).setText(order.getName());
		((TextView) findViewById(R.id.order_num)).setText("订单号：" + order.getId());
		((TextView) findViewById(R.id.order_date)).setText("订单日期：" + BaseActivity.getStrTimeByS(order.getCreateDate()));

		// 初始化按钮监听事件
		btn_progress = (Button)this.findViewById(R.id.btn_progress);
		btn_progress.setOnClickListener(SdosMicDetailListActivity::onProgressClick);
	
		spData = getSharedPreferences("sdosCache", Context.MODE_PRIVATE);

		islockread = hasMissingPermission(this, permissionsStorage);
		if (islockread) {
			// Both dialog buttons store "1", so the prompt is shown at most once while that
			// preference holds.
			if (!"1".equals(spData.getString("isShowCameraPermission", "0"))) {
				showPermissionDialog();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the subscriber added in onCreate; the shutdown that follows lets queued
		// database jobs finish, but later execute calls are rejected.
		EventBus.getDefault().unregister(this);//解除订阅。

		// 释放线程池资源
		databaseExecutor.shutdown();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reconciles on every return to the screen, so rows already at status 2 get flagged even
		// if no event for them reached setUpdateView.
		runReconcileAsync();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
	}

	@Override
	protected void initBaseData() {
		listView = (ListView) findViewById(R.id.listView);
		
		new DataLoader(1, this).getData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_left:
				finish();
				break;
			case R.id.phone_music_right:
				Intent intent = new Intent();
				Bundle bl = new Bundle();
				bl.putSerializable("info", micInfo);
				intent.putExtras(bl);
				intent.setClass(SdosMicDetailListActivity.this, SdosMusicTimeTJActivity.class);
				startActivity(intent);
				break;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode != 4) return;
		if (grantResults.length <= 0) return;
		if (grantResults[0] != PackageManager.PERMISSION_GRANTED) return;
	}

	@Override
	public Object getData(int flag) {
		// Ignores the request code; without micInfo an empty list comes back and the empty message
		// is shown.
		if (micInfo == null) return new ArrayList<>();
		return DataLogic.getInstance().getMusicList(BaseActivity.token, micInfo.getId());
	}

	@Override
	public void onSuccess(int flag, Object o) {
		if (flag == 1) {
			ArrayList lstMic = (ArrayList) o;
			LocalDbHelper db = LocalDbHelper.getInstance(this);
			for (Object item : lstMic) {
				MusicDownload mic = (MusicDownload) item;
				// 查询当前音乐状态；仅从数据库读取状态，不触发重复下载
				Cursor cursor = db.queryRaw(
					" SELECT status FROM music WHERE musicid = ? ",
					new String[]{ mic.getFile() }
				);
				try {
					// A track with no local row keeps the status it came with; otherwise the
					// stored status replaces it. This only reads, so no download is started.
					if (SafeCursorUtils.moveToFirstSafe(cursor)) {
						int status = SafeCursorUtils.getIntByName(cursor, "status", 0);
						mic.setStatus(status);
					}
				} finally {
					SafeCursorUtils.closeQuietly(cursor);
				}
				micList.add(mic);
			}

			// runOnUiThread runs at once when already on the UI thread and posts otherwise;
			// micList is filled before the list is drawn.
			runOnUiThread(this::showMusicList);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void setUpdateView(MusicDownload mic) {
		// Events that arrive before the adapter exists, or for an empty list, are dropped.
		if (mic == null || micList == null || micList.isEmpty() || adapter == null) return;
		String mfile = mic.getFile();
		boolean rm = false;
		for (int i = 0; i < micList.size(); i++) {
			MusicDownload m = (MusicDownload) micList.get(i);
			// Only the first track with the same file gets the new progress and status.
			if (m.getFile() == null || !m.getFile().equals(mfile)) continue;
			((MusicDownload) micList.get(i)).setProcess(mic.getProcess());
			((MusicDownload) micList.get(i)).setStatus(mic.getStatus());
			break;
		}
		adapter.setMicList(micList);
		// 订单被拦截时不自动加入播放列表
		JsonParser jp = new JsonParser();
		Order ord = jp.parseObject(micInfo == null ? null : micInfo.getOrder(), Order.class);
		boolean blockedByRemarks = false;
		if (ord != null) {
			// A blocked order skips the playlist update even when the download finished.
			blockedByRemarks = MusicOrderBlockUtils.isRefundBlocked(ord.getId());
		}
		if (!rm && !blockedByRemarks) {
			// Status 2 marks a finished download; the row is flagged on the database thread.
			if (mic.getStatus() == 2) {
				scheduleAddToPlaylist(mfile);
			}
		}
	}

	public void downloadMusic(int musicIndex) {
		JsonParser jp = new JsonParser();
		final Order ord = jp.parseObject(micInfo == null ? null : micInfo.getOrder(), Order.class);
		if (ord == null) return;
		// Null remarks are treated as empty before the block check.
		String rawRemarks = (ord.getRemarks() == null) ? "" : ord.getRemarks();
		MusicOrderBlockUtils.updateBlockState(ord.getId(), rawRemarks);
		// A blocked order shows the block message and leaves the track's status unchanged.
		if (MusicOrderBlockUtils.isBlocked(rawRemarks)) {
			Toast.makeText(this, MusicOrderBlockUtils.getBlockMessage(rawRemarks), Toast.LENGTH_SHORT).show();
			return;
		}
		// 立即将状态置为等待中
		((MusicDownload) micList.get(musicIndex)).setStatus(1);
		// Status 1 is shown right away; the database row follows asynchronously.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		
		// 将数据库操作移到子线程执行
		databaseExecutor.execute(() -> insertMusic(musicIndex, ord));
	}

	// 将数据库插入操作移到子线程
	private void insertMusic(int musicIndex, final Order ord) {
		// Deleting any existing row for the file first keeps at most one row per musicid, so a
		// retry resets it to status 1, flag 0.
		LocalDbHelper localDb = LocalDbHelper.getInstance(this);
		// 同一音乐若已存在，先删除再插入
		localDb.deleteRows("music", " musicid = ? ", new String[]{  ((MusicDownload) micList.get(musicIndex))  .getFile() });
		ContentValues cv = new ContentValues();
		cv.put("musicid", ((MusicDownload) micList.get(musicIndex)).getFile());
		cv.put("realmusicid", ((MusicDownload) micList.get(musicIndex)).getId());
		cv.put("musicname", ((MusicDownload) micList.get(musicIndex)).getName());
		cv.put("orderid", ord.getId());
		cv.put("ordername", ord.getName());
		cv.put("status", 1);
		cv.put("flag", 0);
		localDb.insertRow("music", cv);
		// Started only after the insert, so the new row is already in the table when the
		// downloader begins.
		MusicDownloader.getInstance().start();
	}
		
	private static void onProgressClick(View v) {
	}

	// 在数据加载完成后更新UI的辅助方法
	private void showMusicList() {
		// For an empty list, a message view is added to the ListView's parent and set as its empty
		// view; ListView then controls its visibility and shows it because no adapter is set.
		if (micList.size() == 0) {
			TextView showTV = new TextView(SdosMicDetailListActivity.this);
			showTV.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			showTV.setText("该套餐下暂无音乐");
			showTV.setTextSize(20);
			showTV.setGravity(Gravity.CENTER);
			showTV.setTextColor(Color.parseColor("#636363"));
			showTV.setVisibility(View.GONE);
			((ViewGroup) listView.getParent()).addView(showTV);
			listView.setEmptyView(showTV);
		} else {
			adapter = new MicDownloadAdapter(SdosMicDetailListActivity.this, micList);
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}

	// 将重对账工作安排到数据库线程
	private void runReconcileAsync() {
		databaseExecutor.execute(this::reconcilePlaylist);
	}

	// 全量重对账：将本地DB中已下载但未加入播放表的项，补录到播放列表
	private void reconcilePlaylist() {
		try {
			LocalDbHelper db = LocalDbHelper.getInstance(this);
			
			// 直接使用SQL语句，调用方已在数据库线程中
			String sql = "UPDATE music SET flag = 1 WHERE flag = 0 AND status = 2";
			// Marks every finished but unflagged row in the whole table, across all orders, as
			// added.
			db.execute(sql);
		} catch (Exception e) { 
			Log.e("SdosMicDetailList", "reconcile playlist failed: " + e.getMessage());
		}
	}

	// 将单条补录操作安排到数据库线程
	private void scheduleAddToPlaylist(String musicId) {
		// Null or empty ids queue no job.
		if (musicId == null || musicId.isEmpty()) return;
		databaseExecutor.execute(() -> addToPlaylist(musicId));
	}

	// 补录指定音乐到播放列表（幂等）
	private void addToPlaylist(String mfile) {
		try {
			LocalDbHelper db = LocalDbHelper.getInstance(this);
			
			// 使用简单的SQL更新语句，直接操作数据库
			String sql = "UPDATE music SET flag = 1 WHERE musicid = '" + 
						 mfile.replace("'", "''") + "' AND flag = 0 AND status = 2";
			
			// Single quotes in the id are doubled so the literal stays intact, e.g. a'b becomes
			// 'a''b'; the flag = 0 condition makes repeat calls change nothing.
			db.execute(sql);
		} catch (Exception e) { 
			Log.e("SdosMicDetailList", "auto add to playlist failed: " + e.getMessage());
		}
	}
	
	public void showPermissionDialog() {
		final CheckBoxDialog dialog = new CheckBoxDialog(this, R.style.Dialog);
		dialog.setTitle("权限申请说明");
		dialog.setMessage("下载音乐到您的手机上，请同意并允许获取存储权限。不允许开启存储权限，会导致下载失败。");
		dialog.setNoOnclickListener("不同意", () -> this.onPermissionDeclined(dialog));
		dialog.setYesOnclickListener("同意", () -> this.onPermissionAccepted(dialog));
		dialog.show();
	}

	private void onPermissionDeclined(CheckBoxDialog dialog) {
		dialog.dismiss();
		// Declining also stores "1", so the prompt does not return and the system request happens
		// only through the accept path.
		spData.edit().putString("isShowCameraPermission", "1").apply();
	}

	private void onPermissionAccepted(CheckBoxDialog dialog) {
		dialog.dismiss();
		spData.edit().putString("isShowCameraPermission", "1").apply();
		// Request code 4 is the code onRequestPermissionsResult checks.
		ActivityCompat.requestPermissions(this, permissionsStorage, 4);
	}
}
