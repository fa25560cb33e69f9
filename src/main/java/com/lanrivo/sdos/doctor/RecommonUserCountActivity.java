/*
 * Lets the user pick a start and end day, then fetches two counts for that range: purchased
 * training-solution orders and recommended-user registrations. Each picker stores a request
 * timestamp string and shows the plain date; the query button checks both are set, then starts two
 * DataLoaders whose keys 1 and 2 select the query in getData and the target label in onSuccess.
 * pendingLoads counts outstanding callbacks so the shared progress dialog closes after the last
 * one. The two count rows open the detail screens, forwarding the same two timestamp strings as
 * extras.
 */
package com.lanrivo.sdos.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.base.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import com.lanrivo.sdos.common.UserManager;
import app.data.DataLoader;
import app.data.DataLogic;
import app.data.DataTask;
import com.lanrivo.sdos.doctor.bean.RecommondCountBean;
import picker.TimePickerView;

public class RecommonUserCountActivity extends BaseActivity implements View.OnClickListener, DataTask.DataListener {
    private TextView tvTitle;
    private ImageView ivBack;
    private TextView tv_start_time, tv_end_time, tv_get_data;
    private TextView tv_regist_number, tv_order_buy_number;
    private RelativeLayout rl_regist, rl_order;

    private String startTimeDate, endTimeDate;
    private String token;
    /**
     * Number of loader callbacks still expected after a query click; reset to 2 on each query.
     */
    private int pendingLoads;

    private TimePickerView pvStartTime, pvEndTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_recommon_user_count);

        tvTitle = findViewById(R.id.tvTitle);
        ivBack = findViewById(R.id.ivBack);
        tv_start_time = findViewById(R.id.tv_start_time);
        tv_end_time = findViewById(R.id.tv_end_time);
        tv_get_data = findViewById(R.id.tv_get_data);
        tv_regist_number = findViewById(R.id.tv_regist_number);
        tv_order_buy_number = findViewById(R.id.tv_order_buy_number);
        rl_regist = findViewById(R.id.rl_regist);
        rl_order = findViewById(R.id.rl_order);

        tvTitle.setText("用户数据统计");
        ivBack.setVisibility(View.VISIBLE);

        tv_get_data.setOnClickListener(this);
        tv_end_time.setOnClickListener(this);
        tv_start_time.setOnClickListener(this);
        rl_order.setOnClickListener(this);
        rl_regist.setOnClickListener(this);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Token read once at creation and reused for every query from this screen.
        token = UserManager.getInstance().getToken();

        initStartTimePicker();
        initEndTimePicker();
    }

    @Override
    protected void initBaseData() {

    }

    @Override
    protected void initControlUI() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public Object getData(int i) {
        if (i == 1) {
            // Key 1 maps to the order count and key 2 to the registered-user count; both use the
            // same stored range.
            return DataLogic.getInstance().getTrainingSolutionOrderCount(token, startTimeDate, endTimeDate);
        } else if (i == 2) {
            return DataLogic.getInstance().getTrainingRecommendUserCount(token, startTimeDate, endTimeDate);
        }
        return null;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_start_time) {
            pvStartTime.show();
        } else if (id == R.id.tv_end_time) {
            pvEndTime.show();
        } else if (id == R.id.tv_get_data) {
            // Both dates are required before querying; the first missing one shows its own toast
            // and nothing is loaded.
            if (TextUtils.isEmpty(startTimeDate)) {
                Toast.makeText(this, "请选择开始日期", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(endTimeDate)) {
                Toast.makeText(this, "请选择截止日期", Toast.LENGTH_SHORT).show();
                return;
            }
            // Both loaders share one progress dialog, and onSuccess dismisses it once both
            // callbacks have arrived.
            pendingLoads = 2;
            showProgressDialog(this, "筛选中...");
            DataLoader dataLoader = new DataLoader(1, this);
            dataLoader.getData();
            DataLoader dataLoader1 = new DataLoader(2, this);
            dataLoader1.getData();
        } else if (id == R.id.rl_regist) {
            // Forwards the stored range as-is; if no date was picked the extra is null and the
            // detail screen receives null.
            Intent intent = new Intent(this, RecommonUserDetailsActivity.class);
            intent.putExtra("startTime", startTimeDate);
            intent.putExtra("endTime", endTimeDate);
            startActivity(intent);
        } else if (id == R.id.rl_order) {
            Intent intent = new Intent(this, RecommonBuyOrderDetailsActivity.class);
            intent.putExtra("startTime", startTimeDate);
            intent.putExtra("endTime", endTimeDate);
            startActivity(intent);
        }
    }

    @Override
    public void onSuccess(int i, Object data) {
        // Trace: pendingLoads starts at 2, the first callback brings it to 1 and leaves the dialog
        // up, the second brings it to 0 and dismisses it. Using <= means a surplus callback still
        // dismisses rather than waiting forever on a negative count.
        if (--pendingLoads <= 0) {
            dismissProgressDialog();
        }
        if (i == 1) {
            // A null result leaves the previous number on screen; otherwise the count is shown as
            // text.
            RecommondCountBean countResult = (RecommondCountBean) data;
            if (countResult != null) {
                tv_order_buy_number.setText(countResult.getCount() + "");
            }
        } else if (i == 2) {
            RecommondCountBean countResult = (RecommondCountBean) data;
            if (countResult != null) {
                tv_regist_number.setText(countResult.getCount() + "");
            }
        }
    }


    private void initStartTimePicker() {
        pvStartTime = new TimePickerView(this, TimePickerView.TimeType.YEAR_MONTH_DAY);
        pvStartTime.setCyclic(false);
        pvStartTime.setCancelable(true);
        pvStartTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date, String clickText) {

                // The request string keeps the picked time of day followed by a literal Z, while
                // the label shows only year-month-day.
                SimpleDateFormat formatTimeDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                SimpleDateFormat formatTime = new SimpleDateFormat("yyyy-MM-dd");
                startTimeDate = formatTimeDate.format(date);
                tv_start_time.setText(formatTime.format(date));
            }
        });
    }

    private void initEndTimePicker() {
        pvEndTime = new TimePickerView(this, TimePickerView.TimeType.YEAR_MONTH_DAY);
        pvEndTime.setCyclic(false);
        pvEndTime.setCancelable(true);
        pvEndTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date, String clickText) {

                // the end date covers the whole selected day
                SimpleDateFormat formatTimeDate = new SimpleDateFormat("yyyy-MM-dd'T'23:59:59.999'Z'");
                SimpleDateFormat formatTime = new SimpleDateFormat("yyyy-MM-dd");
                endTimeDate = formatTimeDate.format(date);
                tv_end_time.setText(formatTime.format(date));
            }
        });
    }
}
