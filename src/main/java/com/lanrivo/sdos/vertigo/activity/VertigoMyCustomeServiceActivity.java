/*
 * Shows the user's assigned customer service contact and a button that opens an online chat page
 * in ShowWebUrlActivity. initControlUI requests the contact once. onSuccess parses the admin JSON
 * into CustomerServiceBean, writes the name into two text views, and shows the WeChat number and
 * QR code only when they are present. Long-pressing the number copies it to the clipboard.
 */
package com.lanrivo.sdos.vertigo.activity;

import app.model.AdminInfo;
import app.model.CustomerServiceBean;

import android.content.Context;
import android.content.Intent;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.activity.ShowWebUrlActivity;
import com.lanrivo.sdos.common.base.BaseActivity;

import com.lanrivo.sdos.common.utils.JsonParser;
import app.image.AppUtils;
import app.image.ImageLoadTask;
import app.config.AppConstants;

import app.data.DataTask;
import app.data.DataLogic;
import app.data.DataLoader;

public class VertigoMyCustomeServiceActivity extends BaseActivity implements DataTask.DataListener, View.OnLongClickListener {
	private String wechatNumber;
	private String wechatQrcode;

	@Override
	protected void initBaseData() {

	}
	
	@Override
	public Object getData(int what) {
		// Same call for any request code, using the token held by BaseActivity.
		return DataLogic.getInstance().getMyCustService(BaseActivity.token);
	}

	@Override
	protected void initControlUI() {
		
		setContentView(R.layout.activity_vertigo_my_custome_service);
		
		((TextView)findViewById(R.id.tv_title)).setText("我的客服");
		findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
		findViewById(R.id.iv_back).setOnClickListener(this);
		
		findViewById(R.id.btn_server).setOnClickListener(this);
		
		DataLoader dl = new DataLoader(1, this);
		dl.getData();
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_server:
			Intent intent = new Intent();
            intent.setClass(this, ShowWebUrlActivity.class);
            intent.putExtra("title", getString(R.string.my_custom_service));
            intent.putExtra("url", "https://www.sobot.com/chat/h5/index.html?sysNum=YOUR_SOBOT_SYS_NUM&source=2");
            startActivity(intent);
			break;
		case R.id.iv_back:
			finish();
			break;
		default:
			break;

		}
	}

	@Override
	public boolean onLongClick(View v) {
		switch (v.getId())
        {
            case R.id.tv_wechat_search_id:
                copyWechatNumber(wechatNumber);
                break;
            default:
                break;
        }
		// Returning false leaves the long press unconsumed, so other handling of it can still run.
		return false;
	}

	@Override
	public void onSuccess(int what, Object message) {
		AdminInfo ai = (AdminInfo) message;

        // A null admin field leaves the layout as defined, with nothing filled in.
        if(ai.getAdmin()==null){
            return;
        }

		JsonParser jp = new JsonParser();
		CustomerServiceBean adminBean = null;
		adminBean = (CustomerServiceBean)jp.parseObject(ai.getAdmin(), CustomerServiceBean.class);
		
		TextView tv = (TextView) findViewById(R.id.name_top);
		// Puts the name after the label already in the layout text; replaceAll treats the label as
		// a regex, and it has no special characters here.
		String top =  tv.getText().toString().replaceAll("专属小助手:", "专属小助手:"+adminBean.getName());
		tv.setText(top);
		
		TextView name = (TextView) findViewById(R.id.name_bottom);
		name.setText(adminBean.getName());
		
		wechatNumber = adminBean.getWechat();
		wechatQrcode = adminBean.getWxQrcode();
		
		// The QR block depends on the number: without a number, the title, number and QR are all
		// hidden even if a QR code exists.
		if(wechatNumber != null && !wechatNumber.isEmpty()) {
			((TextView) findViewById(R.id.tv_wechat_search_id)).setText(wechatNumber);
			((TextView) findViewById(R.id.tv_wechat_search_id)).setOnLongClickListener(this);
			if(wechatQrcode != null && !wechatQrcode.isEmpty()) {
				findViewById(R.id.wechat_qr_layout).setVisibility(View.VISIBLE);
				// The image address is SERVER_RES + the QR value + ".shtml", loaded by
				// ImageLoadTask into iv_wechate_qr.
				ImageLoadTask imgtask = new ImageLoadTask((ImageView) findViewById(R.id.iv_wechate_qr), AppConstants.SERVER_RES + wechatQrcode + ".shtml");
				imgtask.execute();
			} else {
				findViewById(R.id.wechat_qr_layout).setVisibility(View.GONE);
			}
		} else {
			findViewById(R.id.tv_wechat_title).setVisibility(View.GONE);
			findViewById(R.id.tv_wechat_search_id).setVisibility(View.GONE);
			findViewById(R.id.wechat_qr_layout).setVisibility(View.GONE);
		}
		
	}
	
	public void copyWechatNumber(String number)
	{		
		// Uses the android.text ClipboardManager, whose setText replaces the clipboard content
		// with plain text.
		ClipboardManager clipboard = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setText(number);
		AppUtils.showToast("复制成功");
	}

}
