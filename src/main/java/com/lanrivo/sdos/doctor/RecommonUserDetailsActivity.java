/*
 * Lists the users recommended within the time range handed over by the statistics screen. onCreate
 * takes the "startTime" and "endTime" extras and the user token, binds an empty adapter, and
 * starts a DataLoader with key 1. getData answers that key with the recommended-users query, and
 * onSuccess shows the returned records or, if none come back, the empty-state view.
 */
package com.lanrivo.sdos.doctor;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import com.lanrivo.sdos.common.UserManager;
import com.lanrivo.sdos.doctor.adapter.DoctorUserDataListAdapter;
import app.data.DataLoader;
import app.data.DataLogic;
import app.data.DataTask;
import model.PatientRecord;

public class RecommonUserDetailsActivity extends BaseActivity implements View.OnClickListener, DataTask.DataListener {
    private TextView tvTitle;
    private ImageView ivBack;

    /**
     * These empty defaults are replaced in onCreate by getStringExtra, which returns null when an
     * extra is absent.
     */
    private String startTime = "", endTime = "";
    private String token;

    private ListView mListView;
    private List<PatientRecord> mData;
    private DoctorUserDataListAdapter mAdapter;

    private TextView tvEmpty;

    @Override
    public Object getData(int i) {
        if (i == 1) {
            // Depends on token and range set in onCreate before the loader starts.
            return DataLogic.getInstance().getTrainingRecommendUsers(token, startTime, endTime);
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

        setContentView(R.layout.activity_recommmon_user_details);
        tvEmpty = findViewById(R.id.tvEmpty);
        mListView = findViewById(R.id.list_users);
        tvTitle = findViewById(R.id.tvTitle);
        ivBack = findViewById(R.id.ivBack);

        startTime = getIntent().getStringExtra("startTime");
        endTime = getIntent().getStringExtra("endTime");
        token = UserManager.getInstance().getToken();
        ivBack.setVisibility(View.VISIBLE);
        tvTitle.setText("用户列表");

        ivBack.setOnClickListener(this);

        // Bound empty first so the ListView has an adapter before the records arrive.
        mData = new ArrayList<PatientRecord>();
        mAdapter = new DoctorUserDataListAdapter(this, mData);
        mListView.setAdapter(mAdapter);

        // Key 1 is the only key handled by getData and onSuccess here.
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
            // Only a non-empty list reaches the adapter; a null or empty result hides the list and
            // shows tvEmpty instead.
            mData = (List<PatientRecord>) data;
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
