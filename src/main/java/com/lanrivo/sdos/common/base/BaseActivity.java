/*
 * Base for the app's FragmentActivity screens. onCreate copies the login session from the
 * "sdosCache" preferences into static fields, then runs the subclass hooks initControlUI and
 * initBaseData, and registers the activity with AppUtils and ActivityStackManager; onDestroy
 * undoes both registrations. It also pins text to the default font scale, wires clear buttons to
 * edit boxes, and keeps one reusable progress dialog that closes itself after 60 seconds. It
 * toggles the shared header views found by fixed ids, and static helpers convert between
 * yyyy-MM-dd or yyyy-MM-dd HH:mm:ss text and epoch-millisecond strings.
 */
package com.lanrivo.sdos.common.base;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import com.lanrivo.sdos.R;

import app.image.ActivityStackManager;
import app.image.AppUtils;

public abstract class BaseActivity extends FragmentActivity implements OnClickListener {
    /**
     * Session fields are static, so every subclass instance reads and overwrites the same values,
     * and onCreate reloads them from preferences each time any of these activities is created.
     */
    public static boolean isdoctor;
    public static boolean islogin;
    public static String phone;
    private ProgressDialog progressDialog;
    public static String token; 
    public static String frtype;
    public static String wxCode;
    public static boolean isHy;
    public Context mContext = null;
    private ImageView mHeaderBack = null;
    private TextView mHeaderTitle = null;
    private ImageView mHeaderSettings = null;
	

	/**
	 * Parses yyyy-MM-dd in the default time zone and returns midnight of that day as an
	 * epoch-millisecond string. Null, empty or unparseable input all yield "" because
	 * ParseException is swallowed.
	 */
	public static String getStrDate(String timestamp) {
	    String strTime = "";
	    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
	    try {
	    	if(timestamp!=null&&!"".equals(timestamp)){
		        Date date = formatter.parse(timestamp);
		        strTime = String.valueOf(date.getTime());
	    	}
	    } catch (ParseException e) {
	    }
	    return strTime;
	}
	/**
	 * Works in the opposite direction to getStrDate and keeps the time of day: it treats the
	 * string as epoch milliseconds and formats it as yyyy-MM-dd HH:mm:ss. Null or empty input
	 * gives "", while non-numeric text throws NumberFormatException from Long.valueOf.
	 */
	public static String getStrTimeByS(String timestamp){
		if(timestamp==null||"".equals(timestamp)){
			return "";
    	}
		SimpleDateFormat sdr=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long lcc=Long.valueOf(timestamp);
		String times=sdr.format(new Date(lcc));
		return times;
	}
	/**
	 * Same as getStrTimeByS but keeps only the yyyy-MM-dd part.
	 */
	public static String getStrTime(String timestamp){
		if(timestamp==null||"".equals(timestamp)){
			return "";
    	}
		SimpleDateFormat sdr=new SimpleDateFormat("yyyy-MM-dd");
		long lcc=Long.valueOf(timestamp);
		String times=sdr.format(new Date(lcc));
		return times;
	}
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // When the system font scale differs from 1.0, resources are reset to a default
        // Configuration, whose fontScale is 1.0. Layouts therefore keep their designed text size
        // whatever the user's font setting.
        if (res.getConfiguration().fontScale != 1.0f) {
            Configuration config = new Configuration();
        	config.setToDefaults();
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
        return res;
    }

   //解决字体被改变后以 默认字体显示
    @Override 
    public void onConfigurationChanged(Configuration newConfig) {    
        super.onConfigurationChanged(newConfig);
        // Calling getResources here reapplies that reset as soon as a font-size change arrives.
        if(newConfig.fontScale != 1.0f)
            getResources();
    }
    
    /**
     * 编辑框编辑器点击监听器，删除并清空编辑框中的内容
     */
    class ClearButtonClickListener implements OnClickListener {
        private int id;
         
        public ClearButtonClickListener(int id) {
            this.id = id;
        }
     
        @Override
        public void onClick(View v) {
            // The EditText is looked up by id on each click, so it must exist in the current
            // content view. Clearing it also fires the visibility watcher, and the button hides
            // itself.
            EditText et = (EditText) findViewById(id);
            et.setText("");
            v.setVisibility(View.INVISIBLE);
        }
         
    }

    /**
     * 编辑框内容重设监听器，即输入框内容变化后对相应按钮进行显示隐藏切换
     */
    class ClearButtonVisibilityWatcher implements TextWatcher {
        private int id;
         
        public ClearButtonVisibilityWatcher(int id) {
            this.id = id;
        }
         
        public void afterTextChanged(Editable s) {}
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {}
         
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            // Empty text hides the clear button with INVISIBLE, which keeps its layout space so
            // the row does not shift.
            if (s.length() == 0) {
                findViewById(id).setVisibility(View.INVISIBLE);
            } else {
                findViewById(id).setVisibility(View.VISIBLE);
            }
        }
         
    }

    /**
     * 输入框清除按钮初始化处理
     * @param editTextId
     * @param clearButtonId
     */
    public void clearEditText(int editTextId, int clearButtonId) {
        // Both ids must be present in the current layout; otherwise findViewById returns null and
        // the next lines throw NullPointerException, so call this after setContentView.
        EditText et = (EditText) findViewById(editTextId);
        View b = findViewById(clearButtonId);
        b.setOnClickListener(new ClearButtonClickListener(editTextId));
        et.addTextChangedListener(new ClearButtonVisibilityWatcher(clearButtonId));
    }
    
  
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.registerActivity(this);
        // Preferences are read before the subclass hooks run, so initControlUI and initBaseData
        // can already see token, islogin, phone and isdoctor. Missing keys default to "" or false.
        SharedPreferences msp = this.getSharedPreferences("sdosCache", Context.MODE_PRIVATE);
        token = msp.getString("token","");
        islogin = msp.getBoolean("islogin", false);
        phone = msp.getString("phone", "");
        isdoctor = msp.getBoolean("isdoctor", false);
        long exittime=msp.getLong("exittime", 0);
        initControlUI();
        initBaseData();
        // The activity is pushed last, after the subclass has built its UI, and onDestroy pops it
        // again.
        ActivityStackManager.getInstance().pushActivity(this);
    }
    /**
     * 初始化控件属性
     */
    protected abstract void initControlUI();

    /**
     * 初始化基础数据
     */
    protected abstract void initBaseData();
   
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppUtils.unregisterActivity(this);
        ActivityStackManager.getInstance().popActivity(this);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is handled on key release and routed to ActivityStackManager.finishTopActivity
        // without calling super. Returning true consumes it, and every other key returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	ActivityStackManager.getInstance().finishTopActivity();
        	return true;
        } else {
        return false;}
    }

    @Override
    public void onClick(View v) {
    }
    
    public void showBuyTipDialog() {
    	new AlertDialog.Builder(this).setTitle("温馨提示").
	        setMessage("购买前，请仔细阅读本产品服务协议与免责条款，同意后方可购买").
	        setPositiveButton("我知道了", null).show();
    }
    
    /**
     * The dialog is created once, bound to the context of the first call, and later calls reuse it
     * with only the message changed. It cannot be cancelled with back, so only
     * dismissProgressDialog or the timer closes it.
     */
    public void showProgressDialog(Context context, String content){
    	if(progressDialog == null){
    		progressDialog = new ProgressDialog(context);
    		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    	}
    	progressDialog.setMessage(content);
    	progressDialog.setCancelable(false);//是否可以用back键取消之
    	progressDialog.show();
		
    	//设置 progressDialog 的自动消失
    	Handler handler = new Handler();
        // Each call posts its own 60000 ms timer on a Handler for the calling thread's looper.
        handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                	dismissProgressDialog();   //60 秒后，progressDialog 消失
                }
            }, 60000);
    }
    
    /**
     * Returns true only when a visible dialog was actually dismissed, and false if none was
     * created or it was already hidden.
     */
    public Boolean dismissProgressDialog(){
    	if(progressDialog != null && progressDialog.isShowing()){
	    	progressDialog.dismiss();
	     	return true;
      	}
    	return false;
    }
    
    protected void showHeaderBack(boolean showFlag) {
    	// The header view is looked up by a fixed id, and layouts without it are silently skipped.
    	// Hiding uses INVISIBLE, which keeps the view's layout space.
    	mHeaderBack = (ImageView) findViewById(R.id.iv_header_back);
    	if (mHeaderBack != null) {
    		if (showFlag) {
    			mHeaderBack.setVisibility(View.VISIBLE);
    			mHeaderBack.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View v) {
						BaseActivity.this.finish();
					}
    				
    			});
    		} else {
    			mHeaderBack.setVisibility(View.INVISIBLE);
    		}
    	}
    }
    protected void showWebHeaderBack(boolean showFlag,final WebView webView) {
    	mHeaderBack = (ImageView) findViewById(R.id.iv_header_back);
    	if (mHeaderBack != null) {
    		if (showFlag) {
    			mHeaderBack.setVisibility(View.VISIBLE);
    			mHeaderBack.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View v) {
						// Web history takes priority: the button steps back in the WebView while
						// it has history and finishes the activity only once canGoBack is false.
						if (webView.canGoBack()){
							webView.goBack(); 
						}else {
							BaseActivity.this.finish();
						}
					}
    				
    			});
    		} else {
    			mHeaderBack.setVisibility(View.INVISIBLE);
    		}
    	}
    }
    
    /**
     * 显示 header title
     *
     * @param stringResId
     */
    protected void showHeaderTitle(int stringResId) {
        mHeaderTitle = (TextView) findViewById(R.id.tv_header_title);
        if (mHeaderTitle != null) {
            mHeaderTitle.setText(stringResId);
        }
    }

    protected void showHeaderTitle(String title) {
        mHeaderTitle = (TextView) findViewById(R.id.tv_header_title);
        if (mHeaderTitle != null) {
            mHeaderTitle.setText(title);
        }
    }
    protected void showHeaderSettings(boolean showFlag) {
    	// Only toggles visibility; any click handling for the settings icon has to be set by the
    	// subclass.
    	mHeaderSettings =(ImageView)findViewById(R.id.iv_header_settings);
    	 if (mHeaderSettings != null) {
    		 if (showFlag) {
    			 mHeaderSettings.setVisibility(View.VISIBLE);
    		 } else {
    			 mHeaderSettings.setVisibility(View.INVISIBLE);
    		 }
    	 }
    }
    protected void showToast(String str) {
    	Toast toast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
    	toast.show();
    }
    
    public static String getStrTime(long timeStampSec) {
        String timeString = "";
        // Zero or negative values return "" instead of formatting the epoch itself.
        if(timeStampSec>0){
        	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        	timeString = sdf.format(new Date(timeStampSec));
        }
        return timeString;
    }
 
  
}
