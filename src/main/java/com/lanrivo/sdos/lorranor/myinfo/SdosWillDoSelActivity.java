/*
 * Shows the user's pending items, each with a count badge, and links to the pages that handle
 * them. Task 1, started once in initBaseData, asks for the remaining days of the training
 * membership and picks a reminder text. Task 2, started on every onResume, fetches an UnreadCount
 * and passes each count to showCount. onClick maps each row to its target activity, several of
 * them with "isAll" set to false.
 */
package com.lanrivo.sdos.lorranor.myinfo;

import app.data.DataLoader;
import app.data.DataLogic;
import app.data.DataTask;
import app.image.AppUtils;
import app.model.UnreadCount;
import app.model3.BaseResult;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.activity.UserInfoActivity;
import com.lanrivo.sdos.common.base.BaseActivity;
import com.lanrivo.sdos.lorranor.activity.MusicVipListActivity;

/**
 * 我的待办（耳鸣）：个人信息待完善、未支付的订单、未完成的耳鸣测评、未完成的回访问卷、未下载的音乐，每项显示待办数量并进入对应页面；
 * 耳鸣训练学员服务快到期或已过期时给出提醒。任务 1 取学员服务剩余天数，任务 2 取各项待办数量。
 */
public class SdosWillDoSelActivity extends BaseActivity implements DataTask.DataListener {

    @Override
    protected void initControlUI() {
        setContentView(R.layout.activity_sdos_willdosel);
        ((TextView) findViewById(R.id.title_text)).setText("我的待办");
        findViewById(R.id.title_left).setVisibility(View.VISIBLE);
        findViewById(R.id.title_left).setOnClickListener(this);
    }

    @Override
    protected void initBaseData() {
        findViewById(R.id.ll_willdo_userinfo).setOnClickListener(this);
        findViewById(R.id.ll_willdo_unpay).setOnClickListener(this);
        findViewById(R.id.ll_willdo_test).setOnClickListener(this);
        findViewById(R.id.ll_willdo_survey).setOnClickListener(this);
        findViewById(R.id.ll_willdo_music).setOnClickListener(this);
        findViewById(R.id.tv_willdo_member).setOnClickListener(this);
        new DataLoader(1, this).getData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 从各待办页返回后数量可能已变化
        new DataLoader(2, this).getData();
    }

    @Override
    public Object getData(int loadId) {
        // Any id other than 1 is treated as the count request.
        if (loadId == 1) {
            return DataLogic.getInstance().remindMember(token);
        }
        return DataLogic.getInstance().getMyTakenCount(token);
    }

    @Override
    public void onSuccess(int loadId, Object result) {
        if (loadId == 1) {
            BaseResult baseResult = (BaseResult) result;
            TextView tvMember = (TextView) findViewById(R.id.tv_willdo_member);
            // The remaining days arrive as the text of getData. A failed result, null data or
            // empty text hides the reminder.
            if (baseResult.getResult() && baseResult.getData() != null
                    && !TextUtils.isEmpty(baseResult.getData().toString())) {
                int day = Integer.parseInt(baseResult.getData().toString());
                // The thresholds are checked in order: 0 or less means expired, then up to 3 days,
                // then up to 30, and anything above 30 hides the reminder. For example, 2 days
                // gives the under-3-days text and 15 days the under-a-month text.
                if (day <= 0) {
                    tvMember.setText("您的耳鸣训练学员服务已过期，点击开通");
                    tvMember.setVisibility(View.VISIBLE);
                } else if (day <= 3) {
                    tvMember.setText("您的耳鸣训练学员服务不足3天，为了不影响您的使用请续费");
                    tvMember.setVisibility(View.VISIBLE);
                } else if (day <= 30) {
                    tvMember.setText("您的耳鸣训练学员服务不足一个月，为了不影响您的使用请续费");
                    tvMember.setVisibility(View.VISIBLE);
                } else {
                    tvMember.setVisibility(View.GONE);
                }
            } else {
                tvMember.setVisibility(View.GONE);
            }
        } else {
            // Counts arrive as strings, which is why showCount compares with "0" instead of a
            // number.
            UnreadCount count = (UnreadCount) result;
            showCount(R.id.tv_willdo_userinfo_count, count.getUserInfoUnfinishedCount());
            showCount(R.id.tv_willdo_unpay_count, count.getOrderForUnpayCount());
            showCount(R.id.tv_willdo_test_count, count.getLorranorForUnfinishedCount());
            showCount(R.id.tv_willdo_survey_count, count.getMySurveyForUnCount());
            showCount(R.id.tv_willdo_music_count, count.getMyMusicForUnDownloadCount());
        }
    }

    /**
     * 数量为空或 0 时不显示角标
     */
    private void showCount(int viewId, String count) {
        TextView tv = (TextView) findViewById(viewId);
        // For example, "3" shows a badge reading 3, while null, "" and "0" hide it.
        if (TextUtils.isEmpty(count) || "0".equals(count)) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setText(count);
            tv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // One intent is built up front and filled in per branch; the branches that finish the page
        // leave it unused.
        Intent intent = new Intent();
        int id = v.getId();
        if (id == R.id.title_left) {
            finish();
        } else if (id == R.id.ll_willdo_userinfo) {
            intent.putExtra("isAll", false);
            intent.setClass(this, UserInfoActivity.class);
            startActivity(intent);
        } else if (id == R.id.ll_willdo_unpay) {
            intent.putExtra("isAll", false);
            intent.setClass(this, SdosDdListActivity.class);
            startActivity(intent);
        } else if (id == R.id.ll_willdo_test) {
            // 回到主界面的“耳鸣在线测评”页，从未完成的订单继续测评
            frtype = "2";
            // For this row the page only sets frtype and closes; it starts no activity itself.
            finish();
            AppUtils.onAppPause();
        } else if (id == R.id.ll_willdo_survey) {
            intent.setClass(this, SdosKfzzListActivity.class);
            startActivity(intent);
        } else if (id == R.id.ll_willdo_music) {
            intent.putExtra("isAll", false);
            intent.setClass(this, SdosMicListActivity.class);
            startActivity(intent);
        } else if (id == R.id.tv_willdo_member) {
            // The reminder text is itself clickable and opens the membership list.
            intent.setClass(this, MusicVipListActivity.class);
            startActivity(intent);
        }
    }
}
