/*
 * Lists the training-solution orders in the time range passed in by the statistics screen.
 * onCreate reads the "startTime" and "endTime" extras and the user token, binds an empty adapter,
 * and starts a DataLoader with key 1; getData answers key 1 with the order query and onSuccess
 * with key 1 fills the list or shows the empty-state view.
 */
package com.lanrivo.sdos.doctor;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.base.BaseActivity;

import com.lanrivo.sdos.common.UserManager;
import com.lanrivo.sdos.doctor.adapter.DoctorOrderListAdapter;
import app.data.DataLoader;
import app.data.DataLogic;
import app.data.DataTask;
import model.OrderDetail;

import java.util.ArrayList;
import java.util.List;

public class RecommonBuyOrderDetailsActivity extends BaseActivity implements View.OnClickListener, DataTask.DataListener {
    private TextView tvTitle;
    private ImageView ivBack;

    private String startTime, endTime;
    private String token;

    private ListView mListView;
    private List<OrderDetail> mData;
    private DoctorOrderListAdapter mAdapter;

    private TextView tvEmpty;

    @Override
    public Object getData(int i) {
        if (i == 1) {
            // Uses the token and range captured in onCreate, so these fields must be set before
            // the loader is started.
            return DataLogic.getInstance().getTrainingSolutionOrders(token, startTime, endTime);
        }
        return null;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        int id = view.getId();
        if (id == R.id.ivBack) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_recommmon_buy_order_details);
        tvEmpty = findViewById(R.id.tvEmpty);
        mListView = findViewById(R.id.list_messages);
        tvTitle = findViewById(R.id.tvTitle);
        ivBack = findViewById(R.id.ivBack);

        startTime = getIntent().getStringExtra("startTime");
        endTime = getIntent().getStringExtra("endTime");
        token = UserManager.getInstance().getToken();
        ivBack.setVisibility(View.VISIBLE);
        tvTitle.setText("订单列表");

        ivBack.setOnClickListener(this);

        // The adapter starts on an empty list so the ListView has something to bind before results
        // arrive.
        mData = new ArrayList<OrderDetail>();
        mAdapter = new DoctorOrderListAdapter(this, mData);
        mListView.setAdapter(mAdapter);

        // Key 1 is the only key getData and onSuccess handle; any other key yields null data and
        // is ignored.
        DataLoader dataLoader = new DataLoader(1, this);
        dataLoader.getData();

    }

    @Override
    protected void initBaseData() {

    }

    @Override
    protected void initControlUI() {

    }


    @Override
    public void onSuccess(int i, Object data) {
        if (i == 1) {
            // A null or empty result hides the list and shows tvEmpty; only a non-empty result is
            // passed to the adapter.
            mData = (List<OrderDetail>) data;
            if (mData != null && mData.size() > 0) {
                mListView.setVisibility(View.VISIBLE);
                tvEmpty.setVisibility(View.GONE);
                mAdapter.setDdList(mData);
            } else {
                mListView.setVisibility(View.GONE);
                tvEmpty.setVisibility(View.VISIBLE);
            }
        }
    }
}
