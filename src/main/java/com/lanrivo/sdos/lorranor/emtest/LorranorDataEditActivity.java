/*
 * Runs a four-step assessment wizard that swaps one fragment per step into fl_content and marks
 * each step icon as finished or unfinished. onCreate reads the order id, an optional start step
 * and the cached token, and shows a first step. It then starts a type-1 load whose result fills
 * the static statusMap. onSuccess redraws the icons from that map and, when no start step was
 * passed, jumps to an unfinished step. currentStep drives showStep; the step icons and the back
 * and next buttons change it, and the back key asks for confirmation before leaving.
 */
package com.lanrivo.sdos.lorranor.emtest;

import app.data.DataLoader;
import app.data.DataLogic;
import app.data.DataTask;
import app.dialog2.ConfirmDialog;
import app.image.AppUtils;
import app.model.StatusItem;
import app.model.LorranorMatch;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.lanrivo.sdos.R;

import com.lanrivo.sdos.lorranor.fragment.SdosEmcxFragment;
import com.lanrivo.sdos.lorranor.fragment.SdosMyFragment;
import com.lanrivo.sdos.lorranor.fragment.SdosLorranorFragment;
import com.lanrivo.sdos.lorranor.fragment.SdosWenJuanListFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LorranorDataEditActivity extends FragmentActivity implements DataTask.DataListener, View.OnClickListener {

	/**
	 * The step that showStep renders, from 1 to 4; showStep treats any value other than 1, 2 or 3
	 * as the fourth step.
	 */
	int currentStep = 1;
	String type;
    private ConfirmDialog showOnKeyDownDialog;
	public static List<LorranorMatch> plist = new ArrayList<LorranorMatch>();
	
	/**
	 * Static, so it outlives this activity and is shared by all instances. Keys are step names
	 * (user, lorranorMatching, lorranorTest, lorranorAssess), and a status of 0 means unfinished.
	 */
	public static HashMap<String, Integer> statusMap = new HashMap<String, Integer>();
	
	/**
	 * Static and set from the launching intent in onCreate, so getData can read it when the status
	 * query runs.
	 */
	public static String orderid;
	public static String needSound; 
	
	String token;
	private TextView ivBack,ivNext;
	private ImageView step1,step2,step3,step4;
	TextView stepTitle,stepDesc;
	ImageView stepIcon;

	/**
	 * Each back-key press builds a new dialog in showOnKeyDownDialog, and the dialog listeners
	 * call this to dismiss the one built last.
	 */
	static ConfirmDialog getDialog(LorranorDataEditActivity a_instance){
		return a_instance.showOnKeyDownDialog;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lorranor_data_all);
		
		ivBack = (TextView) findViewById(R.id.iv_back);
		ivNext = (TextView) findViewById(R.id.iv_next);
		
		step1 = (ImageView) findViewById(R.id.step_1);
		step2 = (ImageView) findViewById(R.id.step_2);
		step3 = (ImageView) findViewById(R.id.step_3);
		step4 = (ImageView) findViewById(R.id.step_4);
		stepTitle = (TextView) findViewById(R.id.step_title);
		stepIcon = (ImageView) findViewById(R.id.step_icon);
		stepDesc = (TextView) findViewById(R.id.step_desc);
		
		ivBack.setOnClickListener(this);
		ivNext.setOnClickListener(this);
		step1.setOnClickListener(this);
		step2.setOnClickListener(this);
		step3.setOnClickListener(this);
		step4.setOnClickListener(this);
		
		// type is an optional zero-based start step passed in by the launching intent.
		orderid = getIntent().getStringExtra("orderid");
		type = getIntent().getStringExtra("type");
		
		SharedPreferences sharedPreferences = getSharedPreferences("sdosCache", 0);
		token = sharedPreferences.getString("token", "");
		
		// Insets step_content by one eighth of the screen width on each side. For example, a
		// 1080-pixel-wide screen gives 135-pixel margins and an 810-pixel-wide block.
		View f = findViewById(R.id.step_content);
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) f.getLayoutParams();
		lp.leftMargin = AppUtils.getMobileWidth() / 8;
		lp.rightMargin = AppUtils.getMobileWidth() / 8;
		f.setLayoutParams(lp);

		// The 1 selects the branch in getData and onSuccess that fetches and applies the per-step
		// status.
		DataLoader dataLoader = new DataLoader(1, this);
		dataLoader.getData();
		
		// A non-empty type fixes the starting step: type "2" gives currentStep 3, the hearing-test
		// step. An empty type keeps step 1 for now and lets onSuccess choose an unfinished step.
		if(!"".equals(type)){
			currentStep = Integer.parseInt(type) + 1;
		}
		// Renders a step right away so the screen is not empty while the status request is
		// pending; onSuccess may switch to another step afterwards.
		showStep();
	}
	
	/**
	 * Each call replaces fl_content with a new fragment for the current step and updates the back
	 * label, icon, coloured HTML title and description to match. Only step 1 labels back as a
	 * return, which matches onClick finishing the activity from step 1.
	 */
	private void showStep(){
		if(currentStep == 1){
			ivBack.setVisibility(View.VISIBLE);
			ivNext.setVisibility(View.VISIBLE);
			ivBack.setText("<返回");
			
			stepIcon.setImageResource(R.drawable.sdos_ic_my);
			stepTitle.setText(Html.fromHtml("测试第一步<font color='#1cb3ff'>个人信息完善</font>"));
			stepDesc.setText("建立您的耳鸣健康档案，以便接收定制音乐。");
			
			getSupportFragmentManager()
            .beginTransaction()
            .replace(R.id.fl_content, 
                    new SdosMyFragment())
            .commit();
		}else  if(currentStep == 2){
			ivBack.setVisibility(View.VISIBLE);
			ivNext.setVisibility(View.VISIBLE);
			ivBack.setText("上一步");
			
			stepIcon.setImageResource(R.drawable.sdos_ic_test1);
			stepTitle.setText(Html.fromHtml("测试第二步<font color='#1cb3ff'>耳鸣音匹配测试</font>"));
			stepDesc.setText("请您确认自己的耳鸣音是哪种。");
			
			getSupportFragmentManager()
            .beginTransaction()
            .replace(R.id.fl_content, 
                    new SdosEmcxFragment())
            .commit();
		}else  if(currentStep == 3){
			ivBack.setVisibility(View.VISIBLE);
			ivNext.setVisibility(View.VISIBLE);
			ivBack.setText("上一步");
			
			stepIcon.setImageResource(R.drawable.sdos_ic_test2);
			stepTitle.setText(Html.fromHtml("测试第三步<font color='#1cb3ff'>听力水平测试</font>"));
			stepDesc.setText("听力测试有三种方式，请您选择其中一种方式进行测试。");
			
			getSupportFragmentManager()
            .beginTransaction()
            .replace(R.id.fl_content, 
                    new SdosLorranorFragment())
            .commit();
		}else{
			// On the last step the next button is hidden, so the button cannot push currentStep
			// past 4.
			ivBack.setVisibility(View.VISIBLE);
			ivNext.setVisibility(View.INVISIBLE);
			ivBack.setText("上一步");
			
			stepIcon.setImageResource(R.drawable.sdos_ic_test3);
			stepTitle.setText(Html.fromHtml("测试第四步<font color='#1cb3ff'>耳鸣影响评估测试</font>"));
			stepDesc.setText("请您完成下面的调查问卷。");

			getSupportFragmentManager()
            .beginTransaction()
            .replace(R.id.fl_content, 
                    new SdosWenJuanListFragment())
            .commit();
		}
	}

	@Override
	public boolean onKeyDown
	(int keyCode, KeyEvent event) {
		// Held-down repeats are ignored so that one press produces one dialog. super is not called
		// for the back key, so the activity does not close by itself; leaving goes through the
		// dialog's confirm action.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
        	if (event.getRepeatCount() > 0) {
        		return false;
        	}
        	showOnKeyDownDialog = new ConfirmDialog(
					LorranorDataEditActivity.this, R.style.dialog);

        	showOnKeyDownDialog.setMessage("确定退出在线测评，返回上一画面吗?");
        	showOnKeyDownDialog.setNoOnclickListener("取消",new ConfirmDialog.NegativeClickListener() {
			@Override
			public void onNegativeClick() {
				getDialog(LorranorDataEditActivity.this).dismiss();
			}
		});
        	showOnKeyDownDialog.setYesOnclickListener("确定",new ConfirmDialog.PositiveClickListener() {
			@Override
			public void onPositiveClick(){
				getDialog(LorranorDataEditActivity.this).dismiss();
				        AppUtils.onAppStop();
			}
		});
        	showOnKeyDownDialog.show();
        	return false;
        }
		
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public Object getData(int type) {
		// Type 1 fetches the per-step status for the token and orderid, type 2 fetches the user
		// info, and any other type returns null.
		if(type == 1)
			return DataLogic.getInstance().getLorranorStatus(token, orderid);
		if(type == 2)
			return DataLogic.getInstance().getUserInfo(token);
		
		return null;
	}

	@Override
	public void onSuccess(int type, Object result) {
		// The type-1 result is cast to a list of StatusItem, and each name/status pair is copied
		// into statusMap before the icons are redrawn.
		if(type == 1){
			ArrayList<StatusItem> alist = (ArrayList<StatusItem>)result;
			for(StatusItem si : alist){
				statusMap.put(si.getName(), si.getStatus());
			}
			
			refreshStepIcons();

			//判断是否有未完成的步骤
			if("".equals(this.type))
			for(StatusItem si : alist){
				// The first item in list order with status 0 decides the step, not the lowest step
				// number: a list [lorranorTest=0, user=0] lands on step 3. If every status is
				// non-zero, currentStep stays as it was.
				if("user".equals(si.getName()) && si.getStatus() == 0){
					currentStep = 1;
            		showStep();
            		return;
				}
				
				if("lorranorMatching".equals(si.getName()) && si.getStatus() == 0){
					currentStep = 2;
            		showStep();
            		return;
				}
				
				if("lorranorTest".equals(si.getName()) && si.getStatus() == 0){
					currentStep = 3;
            		showStep();
            		return;
				}
				
				if("lorranorAssess".equals(si.getName()) && si.getStatus() == 0){
					currentStep = 4;
            		showStep();
            		return;
				}
				
				statusMap.put(si.getName(), si.getStatus());
			}
		}
	}

	@Override
	public void onClick(View v) {
		// A step icon jumps straight to its step. Back finishes the activity from step 1 and
		// otherwise moves down one step; next moves up one step.
		switch(v.getId()){
		case R.id.step_1:
			currentStep = 1;
			showStep();
			break;
		case R.id.step_2:
			currentStep = 2;
			showStep();
			break;
		case R.id.step_3:
			currentStep = 3;
			showStep();
			break;
		case R.id.step_4:
			currentStep = 4;
			showStep();
			break;
		case R.id.iv_back:{
			if(currentStep == 1){
				finish();
				break;
			}
			
			currentStep--;
			showStep();
			}
			break;
		case R.id.iv_next:{
			currentStep++;
			showStep();
			}
			break;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		
		// Redraws the icons from the static statusMap when the user returns to this screen.
		refreshStepIcons();
	}
	
	/**
	 * Maps each statusMap key to its step icon: lorranorMatching, lorranorTest and lorranorAssess
	 * go to steps 2–4, and user or any other key falls to step_1. A status of 0 draws the
	 * unfinished icon; any other value draws the finished one.
	 */
	public void refreshStepIcons(){
		//更新图标
    	for(String key : statusMap.keySet()){
    		if(key.equals("user"))
    			;
    		
    		int id = R.id.step_1;
    		
    		if(key.equals("lorranorMatching"))
    			id = R.id.step_2;
    		if(key.equals("lorranorTest"))
    			id = R.id.step_3;
    		if(key.equals("lorranorAssess"))
    			id = R.id.step_4;
    		
    		if(statusMap.get(key)==0){
    			((ImageView)findViewById(id)).setImageResource(R.drawable.sdos_icon_unfinished);
    		}else{
    			((ImageView)findViewById(id)).setImageResource(R.drawable.sdos_icon_finished);
    		}
    	}
	}
}
