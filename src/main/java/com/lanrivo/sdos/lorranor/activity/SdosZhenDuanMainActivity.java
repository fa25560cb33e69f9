/*
 * Runs a four-step test flow inside one activity. Each step swaps a fresh fragment into
 * ll_main_content and rewrites the step image, title and description. The current step is held in
 * `step`. It starts at the type extra plus one or, when type is empty, at the first status equal
 * to 0 in the reply to a type-1 data request. That reply also fills the static statusMap, from
 * which the four nav icons are drawn. Header buttons and nav items change `step` and then call
 * updateStepView, while the public show* methods let other code switch content directly.
 */
package com.lanrivo.sdos.lorranor.activity;

import com.lanrivo.sdos.R;
import app.data.DataLoader;
import app.data.DataLogic;
import app.data.DataTask;
import app.dialog2.ConfirmDialog;
import app.image.AppUtils;
import app.model.StatusItem;
import app.model.LorranorMatch;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.lanrivo.sdos.lorranor.fragment.SdosEmcxFragment;
import com.lanrivo.sdos.lorranor.fragment.SdosMyCxsubFragment;
import com.lanrivo.sdos.lorranor.fragment.SdosMyFragment;
import com.lanrivo.sdos.lorranor.fragment.SdosMySubFragment;
import com.lanrivo.sdos.lorranor.fragment.SdosMyTlPicFragment;
import com.lanrivo.sdos.lorranor.fragment.SdosMyTlshowFragment;
import com.lanrivo.sdos.lorranor.fragment.SdosMyTlsubFragment;
import com.lanrivo.sdos.lorranor.fragment.SdosLorranorFragment;
import com.lanrivo.sdos.lorranor.fragment.SdosWenJuanListFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as the DataLoader listener, where getData supplies the payload for a request type and
 * onSuccess consumes it. It is also the click listener for the two header buttons and the four nav
 * items registered in onCreate.
 */
public class SdosZhenDuanMainActivity extends FragmentActivity implements DataTask.DataListener,View.OnClickListener {
	TextView descView;
	TextView titleView;
	ImageView stepImage;
    
	/**
	 * Current step, 1 to 4 in practice; updateStepView treats any value other than 1, 2 or 3 as
	 * step 4.
	 */
	int step=1;
	/**
	 * Maps a status name (user, lorranorMatching, lorranorTest, lorranorAssess) to its status
	 * code. Being static, it outlives this instance and keeps entries from earlier replies until a
	 * later reply overwrites them.
	 */
	public static HashMap<String,Integer> statusMap = new HashMap<String,Integer>();
	public static List<LorranorMatch> plist=new ArrayList<LorranorMatch>();
    /**
     * Static order id taken from the intent on each onCreate and sent with the type-1 status
     * request.
     */
    public static String orderid;
    public static String needSound;
    /**
     * Raw type extra. Empty means the status reply picks the starting step. It differs from
     * onSuccess's type parameter, which identifies the request.
     */
    String type;
    String token;
	private ConfirmDialog showOnKeyDownDialog;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sods_zhenduan_main_activity);
        AppUtils.registerActivity(this);
        findViewById(R.id.left_textview).setOnClickListener(this);
        findViewById(R.id.right_textview).setOnClickListener(this);
        findViewById(R.id.nav_item1).setOnClickListener(this);
        findViewById(R.id.nav_item2).setOnClickListener(this);
        findViewById(R.id.nav_item3).setOnClickListener(this);
        findViewById(R.id.nav_item4).setOnClickListener(this);

        titleView=(TextView)findViewById(R.id.title_view);
    	stepImage=(ImageView)findViewById(R.id.step_image);
        descView=(TextView)findViewById(R.id.id_desc_view);
        
        orderid=this.getIntent().getStringExtra("orderid");
        type = this.getIntent().getStringExtra("type");
        // Token comes from the private sdosCache preferences and falls back to an empty string
        // when absent; it is passed to DataLogic either way.
        SharedPreferences sp = SdosZhenDuanMainActivity.this.getSharedPreferences("sdosCache", Context.MODE_PRIVATE);
        token=sp.getString("token", "");
        
        // The cast needs the layout's parent to be a FrameLayout. Each side margin is one eighth
        // of the screen width, so a 1080-wide screen gives 135 per side and leaves 810 for
        // content.
        android.widget.FrameLayout.LayoutParams params=(android.widget.FrameLayout.LayoutParams)findViewById(R.id.id_zhenduanmain_layout).getLayoutParams();
        params.leftMargin=AppUtils.getMobileWidth()/8;
        params.rightMargin=AppUtils.getMobileWidth()/8;
        findViewById(R.id.id_zhenduanmain_layout).setLayoutParams(params);
        
        // Starts the type-1 request, whose result arrives later in onSuccess. That reply can
        // override the step chosen below only when type is empty.
        new DataLoader(1,SdosZhenDuanMainActivity.this).getData();
        // The type extra must be present, since "".equals(null) is false and
        // Integer.parseInt(null) throws. A numeric type maps to step type+1, so "2" gives step 3.
        if(!"".equals(type))
        	step=Integer.parseInt(type)+1;
        
        // Draws the initial step; with an empty type, step stays 1 until the status reply moves
        // it.
        updateStepView();
    }
	
	 @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_textview:
			if(step==1)
				finish();
			else{
				step--;
				updateStepView();
			}
			break;
		case R.id.right_textview:
			step++;
			updateStepView();
			break;
		case R.id.nav_item1:
			step=1;
			updateStepView();
			break;
		case R.id.nav_item2:
			step=2;
			updateStepView();
			break;
		case R.id.nav_item3:
			step=3;
			updateStepView();
			break;
		case R.id.nav_item4:
			step=4;
			updateStepView();
			break;
		default:
			break;
		}
	}
	
    /**
     * Every call commits a new fragment through replace, so the previous step's fragment and its
     * state are discarded. Only step 1 labels the left button as return, matching onClick
     * finishing there instead of stepping back.
     */
    private void updateStepView() {
    	if(step==1){
    		findViewById(R.id.left_textview).setVisibility(View.VISIBLE);
    		findViewById(R.id.right_textview).setVisibility(View.VISIBLE);
    		((TextView)findViewById(R.id.left_textview)).setText("<返回");
    		stepImage.setImageResource(R.drawable.step_1);
    		//测试第一步<font color='#1cb3ff'>个人信息完善</font>
        	((TextView)findViewById(R.id.title_view)).setText(Html.fromHtml("测试第一步"+"<font color='#1cb3ff'>个人信息完善</font>"));
        	((TextView)findViewById(R.id.id_desc_view)).setText("建立您的耳鸣健康档案，以便接收定制音乐。");
    		getSupportFragmentManager().beginTransaction().replace(R.id.ll_main_content, new SdosMyFragment()).commit();
    		
    	}else if(step==2){
    		findViewById(R.id.left_textview).setVisibility(View.VISIBLE);
    		findViewById(R.id.right_textview).setVisibility(View.VISIBLE);
    		((TextView)findViewById(R.id.left_textview)).setText("上一步");
    		stepImage.setImageResource(R.drawable.step_2);
    		//测试第二步<font color='#1cb3ff'>耳鸣音匹配测试</font>
        	((TextView)findViewById(R.id.title_view)).setText(Html.fromHtml("测试第二步"+"<font color='#1cb3ff'>耳鸣音匹配测试</font>"));
        	((TextView)findViewById(R.id.id_desc_view)).setText("请您确认自己的耳鸣音是哪种。");
    		getSupportFragmentManager().beginTransaction().replace(R.id.ll_main_content, new SdosEmcxFragment()).commit();
    	}else if(step==3){
    		findViewById(R.id.left_textview).setVisibility(View.VISIBLE);
    		findViewById(R.id.right_textview).setVisibility(View.VISIBLE);
    		((TextView)findViewById(R.id.left_textview)).setText("上一步");
    		stepImage.setImageResource(R.drawable.step_3);
    		//测试第三步
        	((TextView)findViewById(R.id.title_view)).setText(Html.fromHtml("测试第三步"+"<font color='#1cb3ff'>听力水平测试</font>"));
        	((TextView)findViewById(R.id.id_desc_view)).setText("听力测试有三种方式，请您选择其中一种方式进行测试。");
    		getSupportFragmentManager().beginTransaction().replace(R.id.ll_main_content, new SdosLorranorFragment()).commit();
    	}else{
    		findViewById(R.id.left_textview).setVisibility(View.VISIBLE);
    		// No step follows 4, so the next button is hidden. INVISIBLE keeps its layout space,
    		// and an invisible view receives no clicks, so step cannot pass 4 through this button.
    		findViewById(R.id.right_textview).setVisibility(View.INVISIBLE);
    		((TextView)findViewById(R.id.left_textview)).setText("上一步");
    		stepImage.setImageResource(R.drawable.step_4);
    		//测试第四步
        	titleView.setText(Html.fromHtml("测试第四步"+"<font color='#1cb3ff'>耳鸣影响评估测试</font>"));
        	descView.setText("请您完成下面的调查问卷。");
    		getSupportFragmentManager().beginTransaction().replace(R.id.ll_main_content, new SdosWenJuanListFragment()).commit();
    	}
	}
    
    
	/**
	 * Type 1 is the status list from getLorranorStatus. All statuses go into statusMap before the
	 * icons refresh, so the icons match the reply even when no step jump happens.
	 */
	@Override
	public void onSuccess(int type, Object object) {
		// Request type 1 carries the status list; the cast expects an ArrayList of StatusItem.
		if(type==1){
			ArrayList<StatusItem> list=(ArrayList<StatusItem>)object;
			for(StatusItem item : list){
				statusMap.put(item.getName(), item.getStatus());
			}
			refreshStatusIcons();
			// Reads the field this.type, not the parameter, so the auto-jump happens only when the
			// activity started with an empty type.
			if("".equals(this.type)){
				// Jumps to the first entry, in reply order, that is one of the four names with
				// status 0, then stops. For example, [user=1, lorranorMatching=0, lorranorTest=0]
				// sets step 2. If none is 0, step keeps the value set in onCreate.
				for(StatusItem item : list){
					if("user".equals(item.getName()) && item.getStatus()==0){
						step=1;
						updateStepView();
						break;
					}else if("lorranorMatching".equals(item.getName()) && item.getStatus()==0){
						step=2;
						updateStepView();
						break;
					}else if("lorranorTest".equals(item.getName()) && item.getStatus()==0){
						step=3;
						updateStepView();
						break;
					}else if("lorranorAssess".equals(item.getName()) && item.getStatus()==0){
						step=4;
						updateStepView();
						break;
					}
					statusMap.put(item.getName(), item.getStatus());
				}
			}
		}
	}
	
	@Override
	public Object getData(int type) {
		if(1==type){
			return DataLogic.getInstance().getLorranorStatus(token,orderid);
		}else if(2==type){
			return DataLogic.getInstance().getUserInfo(token);
		}
		return null;
	}
	
	@Override
    protected void onRestart() {
		super.onRestart();
		refreshStatusIcons();
	}

    /**
     * Maps user, lorranorMatching, lorranorTest and lorranorAssess to nav_item1 to nav_item4, and
     * any other key falls back to nav_item1. Status 0 shows the nyan image and any other value
     * shows kedachusheicon_02.
     */
    public void refreshStatusIcons(){
    	for(String key : statusMap.keySet()){
    		int resid=key.equals("user")?R.id.nav_item1:key.equals("lorranorMatching")?R.id.nav_item2:R.id.nav_item1;
    		if(key.equals("lorranorTest"))
    			resid=R.id.nav_item3;
    		if(key.equals("lorranorAssess"))
    			resid=R.id.nav_item4;
    		if(statusMap.get(key)==0){
    			ImageView image=(ImageView)findViewById(resid);
    			image.setImageResource(R.drawable.nyan);
    		}else{
    			ImageView image=(ImageView)findViewById(resid);
    			image.setImageResource(R.drawable.kedachusheicon_02);
    		}
    	}
    }

    public void setExtraViewVisible(boolean visible){
    	// GONE removes the view from layout entirely, unlike the INVISIBLE used for the next
    	// button.
    	findViewById(2131362764).setVisibility(visible?View.VISIBLE:View.GONE);
    }
    

    /**
     * Content-only swap that replaces ll_main_content but leaves step, header texts and buttons as
     * they are.
     */
    public void  showMySubFragment(){
    	 getSupportFragmentManager().beginTransaction().replace(R.id.ll_main_content, new SdosMySubFragment()).commit();
    }
	/**
	 * Redraws the step-3 header and fragment without setting step, so the back and next buttons
	 * still move from the step updateStepView last used.
	 */
	public void  showLorranorStep(){
    	 stepImage.setImageResource(R.drawable.step_3);
    	 ((TextView)findViewById(R.id.title_view)).setText(Html.fromHtml("测试第三步"+"<font color='#1cb3ff'>听力水平测试</font>"));
     	 ((TextView)findViewById(R.id.id_desc_view)).setText("听力测试有三种方式，请您选择其中一种方式进行测试。");
     	 getSupportFragmentManager().beginTransaction().replace(R.id.ll_main_content, new SdosLorranorFragment()).commit();
    }

    public void  showMyTlsubFragment(){
    	 getSupportFragmentManager().beginTransaction().replace(R.id.ll_main_content, new SdosMyTlsubFragment()).commit();
    }
    public void  showMyTlPicFragment(){
    	 getSupportFragmentManager().beginTransaction().replace(R.id.ll_main_content, new SdosMyTlPicFragment()).commit();
    }
    public void  showMyTlshowFragment(){
    	 getSupportFragmentManager().beginTransaction().replace(R.id.ll_main_content, new SdosMyTlshowFragment()).commit();
    }
    /**
     * Same pattern for step 2: header and fragment change, step does not.
     */
    public void  showEmcxStep(){
   	    stepImage.setImageResource(R.drawable.step_2);
   		((TextView)findViewById(R.id.title_view)).setText(Html.fromHtml("测试第二步"+"<font color='#1cb3ff'>耳鸣音匹配测试</font>"));
    	((TextView)findViewById(R.id.id_desc_view)).setText("请您确认自己的耳鸣音是哪种。");
    	getSupportFragmentManager().beginTransaction().replace(R.id.ll_main_content, new SdosEmcxFragment()).commit();
    }
    /**
     * Same pattern for step 4, but the next button keeps whatever visibility it had before.
     */
    public void  showWenJuanStep(){
   	    stepImage.setImageResource(R.drawable.step_4);
   		titleView.setText(Html.fromHtml("测试第四步"+"<font color='#1cb3ff'>耳鸣影响评估测试</font>"));
    	descView.setText("请您完成下面的调查问卷。");
    	
    	getSupportFragmentManager().beginTransaction().replace(R.id.ll_main_content, new SdosWenJuanListFragment()).commit();
    }
    public void  showMyCxsubFragment(){
    	 getSupportFragmentManager().beginTransaction().replace(R.id.ll_main_content, new SdosMyCxsubFragment()).commit();
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Auto-repeat events from a held key are ignored, so only the first press opens a
			// dialog.
			if (event.getRepeatCount() > 0) {
				return false;
			}
			// A new dialog is built on each press; the field holds the latest one so both
			// listeners dismiss that instance.
			showOnKeyDownDialog = new ConfirmDialog(this, R.style.window_dialog);
			String msg = "确定退出在线测评，返回上一画面吗?";
			showOnKeyDownDialog.setMessage(msg);
			showOnKeyDownDialog.setNoOnclickListener("取消", new ConfirmDialog.NegativeClickListener() {
				@Override
				public void onNegativeClick() {
					showOnKeyDownDialog.dismiss();
				}
			});
			showOnKeyDownDialog.setYesOnclickListener("确定", new ConfirmDialog.PositiveClickListener() {
				@Override
				public void onPositiveClick() {
					showOnKeyDownDialog.dismiss();
					AppUtils.onAppStop();
				}
			});
			showOnKeyDownDialog.show();
			// super.onKeyDown is not called for the back key, so the activity does not finish
			// here; leaving goes through the dialog's confirm button.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
