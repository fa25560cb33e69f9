package com.lanrivo.sdos.expert;

import app.doctor.WjxDoctorList;
import com.lanrivo.sdos.common.UserManager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import app.data.DataTask;
import app.data.DataLoader;
import app.data.DataLogic;

/**
 * 问卷星
 *
 */
public class XyWjxActivity extends BaseActivity implements DataTask.DataListener {
    private TextView tvTitle;
    private ImageView ivBack;
    private ListView mList;
    private WjxListAdapter adapter;
    private List<WjxDataBean> ddList;
    private TextView tvConcirm;
    private EditText sv_user_phone;
    private String token;
    private String phone = "";
    private int pageNo;
    private int pageSize;

    @Override
    protected void initBaseData() {

    }

    @Override
    protected void initControlUI() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wjx_doctor_list);
        tvTitle = findViewById(R.id.tvTitle);
        ivBack = findViewById(R.id.ivBack);
        mList = (ListView) findViewById(R.id.mList);
        tvConcirm = (TextView) findViewById(R.id.tvConcirm);
        sv_user_phone = (EditText) findViewById(R.id.sv_user_phone);
        tvTitle.setText("眩晕筛查列表");
        ivBack.setVisibility(View.VISIBLE);
        ddList = new ArrayList<>();
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        token = UserManager.getInstance().getToken();
        // Always page 1 with 30 rows. Nothing here advances pageNo, so rows past 30 are never
        // requested.
        pageNo = 1;
        pageSize = 30;
        new DataLoader(1, this).getData();
        adapter = new WjxListAdapter(this, ddList);
        mList.setAdapter(adapter);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ddList is replaced by each successful result, so position indexes the list last
                // handed to the adapter.
                WjxDataBean item = ddList.get(position);
                Intent intent = new Intent(XyWjxActivity.this, XyWjxResultActivity.class);
                intent.putExtra("activity", item.getActivity());
                intent.putExtra("joinId", item.getJoinId());
                intent.putExtra("mobile", item.getUserMobile());
                startActivity(intent);
            }
        });
        tvConcirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The filter is read when the button is tapped. An empty field sends an empty
                // phone, the same as the first load.
                phone = sv_user_phone.getText().toString();
                new DataLoader(1, XyWjxActivity.this).getData();
                hideKeyboard(v);
            }
        });
    }

    /**
     * 隐藏软键盘
     **/
    public static void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext()
                .getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    @Override
    public Object getData(int flag) {
        // Every load here passes flag 1. Other flags fall back to the user list, which onSuccess
        // does not handle.
        if (flag == 1) {
            return DataLogic.getInstance().getWjxDoctorList(token, phone, pageNo, pageSize);
        } else {
            return DataLogic.getInstance().getWjxUserList(token);
        }
    }

    @Override
    public void onSuccess(int method, Object data) {
        if (ddList != null && ddList.size() > 0) {
            ddList.clear();
        }
        if (method == 1) {
            WjxDoctorList re = (WjxDoctorList) data;
            ddList = re.getList();
            // A null or empty result leaves the adapter its cleared list: it is told, and a toast is shown.
            if (ddList != null && ddList.size() > 0) {
                adapter.setDdList(ddList);
                adapter.notifyDataSetChanged();
            } else {
                adapter.notifyDataSetChanged();
                showToast("暂无更多数据");
            }
        }
    }
}
