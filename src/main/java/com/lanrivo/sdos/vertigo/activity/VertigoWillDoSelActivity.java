/*
 * Pending-tasks hub that shows renewal reminders and per-task badge counts, with one button per
 * task screen. Setup starts three loads: membership days left (1), an SMS reminder flag (2) and
 * unfinished-item counts (any other id, started as 3). getData and onSuccess dispatch on those
 * ids. onRestart reloads only the counts, so the badges update after the user returns from a task
 * screen.
 */
package com.lanrivo.sdos.vertigo.activity;

import app.data.DataLoader;
import app.data.DataLogic;
import app.data.DataTask;
import app.model.UnreadCount;
import app.model3.BaseResult;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.activity.UserInfoActivity;
import com.lanrivo.sdos.common.base.BaseActivity;

/**
 * 类描述：我的待办页面
 */

public class VertigoWillDoSelActivity extends BaseActivity implements DataTask.DataListener{

    @Override
    protected void initBaseData() {
        // These lookups need the layout set by initControlUI to be in place, or findViewById
        // returns null.
        this.findViewById(R.id.iv_willdosel_back).setOnClickListener(this);
        this.findViewById(R.id.iv_willdosel_back).setVisibility(View.VISIBLE);
        findViewById(R.id.bt_willdosel_todoinfo).setOnClickListener(this);
        findViewById(R.id.bt_willdosel_zx).setOnClickListener(this);
        findViewById(R.id.bt_willdosel_my).setOnClickListener(this);
        findViewById(R.id.bt_willdosel_sp).setOnClickListener(this);
        findViewById(R.id.bt_willdosel_dc).setOnClickListener(this);
        //提醒接口
        DataLoader myDataLoader = new DataLoader(1, this);
        myDataLoader.getData();
        DataLoader myDataLoader2 = new DataLoader(2, this);
        myDataLoader2.getData();
        // Load 3 fills the five count badges and is the only load repeated in onRestart.
        DataLoader myDataLoader3 = new DataLoader(3, this);
        myDataLoader3.getData();
    }

    @Override
    protected void initControlUI() {
        setContentView(R.layout.activity_willdosel);
        ((TextView) findViewById(R.id.tv_willdosel_title)).setText("我的待办");
    }

    @Override
    public Object getData(int loadId) {
        // Ids 1 and 2 select the reminder calls, and every other id, including 3, falls to the
        // counts call, so a new id needs its own branch here.
        Object retValue = null;
        if (loadId == 1) {
            retValue = DataLogic.getInstance().remindMember(token);
        }else if(loadId == 2){
            retValue = DataLogic.getInstance().remindSms(token);
        }else{
            retValue = DataLogic.getInstance().getMyTakenCount(token);
        }
        return retValue;
    }

    @Override
    public void onSuccess(int loadId, Object result) {
        if(loadId == 1){
            BaseResult baseResult = (BaseResult) result;
            // A failed or empty result leaves the notice as the layout declares it.
            if(baseResult.getResult()){
                if(null != baseResult.getData() && !"".equals(baseResult.getData())){
                    // The data is cast straight to int, so the server must return a whole number
                    // of days. For example 0 or less shows the expired text, 3 the under-3-days
                    // text, 4 to 30 the under-a-month text, and 31 hides the notice.
                    int  day = (int)baseResult.getData();
                    if(day <= 0){
                        findViewById(R.id.tv_willdosel_active).setVisibility(View.VISIBLE);
                        ((TextView)findViewById(R.id.tv_willdosel_active)).setText("您的耳鸣训练学员体验服务时间已过期，请开通");
                    }else if(day > 0 && day <= 3) {
                        findViewById(R.id.tv_willdosel_active).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.tv_willdosel_active)).setText("您的耳鸣训练学员体验服务时间不足3天，为了不影响您的使用请续费");
                    }else if(day > 3 && day <= 30){
                        findViewById(R.id.tv_willdosel_active).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.tv_willdosel_active)).setText("您的耳鸣训练学员体验服务时间不足一个月，为了不影响您的使用请续费");
                    }else{
                        findViewById(R.id.tv_willdosel_active).setVisibility(View.GONE);
                    }
                }
            }
        }else if(loadId == 2){
            BaseResult baseResult = (BaseResult) result;
            if(baseResult.getResult()){
                // The flag alone decides whether the reminder icon shows; a failed call changes
                // nothing.
                if((boolean)baseResult.getData()){
                    findViewById(R.id.iv_willdosel_active).setVisibility(View.VISIBLE);
                }else{
                    findViewById(R.id.iv_willdosel_active).setVisibility(View.GONE);
                }
            }
        }else{
            // The five badges map in order to unfinished user info, unpaid orders, videos not
            // clocked in, videos not downloaded and unanswered surveys, matching the five buttons.
            // Each one is hidden when its count is null or equals "" or "0", and otherwise shows
            // the count's text.
            UnreadCount unreadCount = (UnreadCount)result;
            if(null == unreadCount.getUserInfoUnfinishedCount() || "".equals(unreadCount.getUserInfoUnfinishedCount()) || "0".equals(unreadCount.getUserInfoUnfinishedCount())){
                ((TextView)findViewById(R.id.first_count)).setVisibility(View.GONE);
            }else{
                ((TextView)findViewById(R.id.first_count)).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.first_count)).setText(unreadCount.getUserInfoUnfinishedCount().toString());
            }
            if(null == unreadCount.getOrderForUnpayCount() || "".equals(unreadCount.getOrderForUnpayCount()) || "0".equals(unreadCount.getOrderForUnpayCount())){
                ((TextView)findViewById(R.id.second_count)).setVisibility(View.GONE);
            }else{
                ((TextView)findViewById(R.id.second_count)).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.second_count)).setText(unreadCount.getOrderForUnpayCount().toString());
            }
            if(null == unreadCount.getUnClockInDizzVideoCount() || "".equals(unreadCount.getUnClockInDizzVideoCount()) || "0".equals(unreadCount.getUnClockInDizzVideoCount())){
                ((TextView)findViewById(R.id.third_count)).setVisibility(View.GONE);
            }else{
                ((TextView)findViewById(R.id.third_count)).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.third_count)).setText(unreadCount.getUnClockInDizzVideoCount().toString());
            }
            if(null == unreadCount.getUnDownloadDizzVideoCount() || "".equals(unreadCount.getUnDownloadDizzVideoCount()) || "0".equals(unreadCount.getUnDownloadDizzVideoCount())){
                ((TextView)findViewById(R.id.fourth_count)).setVisibility(View.GONE);
            }else{
                ((TextView)findViewById(R.id.fourth_count)).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.fourth_count)).setText(unreadCount.getUnDownloadDizzVideoCount().toString());
            }
            if(null == unreadCount.getMySurveyForUnCount() || "".equals(unreadCount.getMySurveyForUnCount()) || "0".equals(unreadCount.getMySurveyForUnCount())){
                ((TextView)findViewById(R.id.fifth_count)).setVisibility(View.GONE);
            }else{
                ((TextView)findViewById(R.id.fifth_count)).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.fifth_count)).setText(unreadCount.getMySurveyForUnCount().toString());
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.iv_willdosel_back:
                finish();
                break;
            case R.id.bt_willdosel_todoinfo:
                // The user-info and order screens get isAll false and the video list gets true;
                // the other two targets get no extras.
                intent.putExtra("isAll", false);
                intent.setClass(this,UserInfoActivity.class);
                this.startActivity(intent);
                break;
            case R.id.bt_willdosel_zx:
                intent.putExtra("isAll",false);
                intent.setClass(this, VertigoOrdersListActivity.class);
                this.startActivity(intent);
                break;
            case R.id.bt_willdosel_my:
                intent.setClass(this, VertigoUnClockInVideoActivity.class);
                this.startActivity(intent);
                break;
            case R.id.bt_willdosel_sp:
                intent.putExtra("isAll",true);
                intent.setClass(this,VertigoVideoListActivity.class);
                this.startActivity(intent);
                break;
            case R.id.bt_willdosel_dc:
                intent.setClass(this, VertigoUnFinishReturnAccessQuestionnaireActivity.class);
                this.startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onRestart() {
        // Only the counts reload here; the reminder notice and icon keep the values from the first
        // load.
        super.onRestart();
        //代办
        DataLoader myDataLoader3 = new DataLoader(3, this);
        myDataLoader3.getData();
    }
}
