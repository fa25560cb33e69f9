/*
 * Survey entry screen with two buttons that open survey pages in MyWebviewActivity: one fills in a
 * new survey tagged with the user's phone, the other looks up results. Setup happens in onCreate,
 * and the base class hooks are left empty.
 */
package com.lanrivo.sdos.vertigo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrivo.sdos.common.bean.UserBean;
import com.lanrivo.sdos.common.UserManager;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.activity.LoginActivity;
import com.lanrivo.sdos.common.activity.MyWebviewActivity;
import com.lanrivo.sdos.common.base.BaseActivity;

/**
 * 类描述：问卷星列表展示页面
 */

public class VertigoWjxActivity extends BaseActivity implements View.OnClickListener{

    private TextView tvTitle;
    private ImageView ivBack;
    private Button bt_get_wjx,bt_add_wjx;

    /**
     * Read at creation and again before each new survey, so a login made in the meantime is picked
     * up.
     */
    private String phone;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wjx);

        tvTitle = (TextView)findViewById(R.id.common_title_text);

        ivBack = (ImageView)findViewById(R.id.iv_common_back);

        bt_get_wjx = (Button)findViewById(R.id.bt_get_wjx);
        bt_add_wjx = (Button)findViewById(R.id.bt_add_wjx);

        ivBack.setVisibility(View.VISIBLE);

        ivBack.setOnClickListener(this);
        bt_add_wjx.setOnClickListener(this);
        bt_get_wjx.setOnClickListener(this);

        tvTitle.setText("头晕自测问卷");


        // A missing user bean leaves phone null until a later tap refreshes it.
        UserBean userInfo = UserManager.getInstance().getUserBean();
        if(userInfo != null){
            phone = userInfo.getMobile();
        }

    }

    @Override
    protected void initBaseData() {

    }

    @Override
    protected void initControlUI() {

    }


    @Override
    public void onClick(View v) {
        // Opens the login screen when logged out, then still handles the tapped button below, except adding a survey.
        if(!UserManager.getInstance().isLogin()){
            Intent intent = new Intent(VertigoWjxActivity.this,LoginActivity.class);
            startActivity(intent);
        }
        switch (v.getId()){
            case R.id.iv_common_back:
                finish();
                break;
            case R.id.bt_add_wjx://新增
                if(!UserManager.getInstance().isLogin()){
                    break;
                }
                // If no user bean is held, phone keeps its old value, and a null phone is
                // concatenated into the address as the text null.
                UserBean userInfo = UserManager.getInstance().getUserBean();
                if(userInfo != null){
                    phone = userInfo.getMobile();
                }
                Intent intent = new Intent(this,MyWebviewActivity.class);
                intent.putExtra("webUrl","http://survey.company.example/vj/OmIux1i.aspx?sojumpparm="+phone);
                intent.putExtra("title","问卷调查");
                startActivity(intent);
                break;
            case R.id.bt_get_wjx://查询
                // The results query needs no login and no phone, so it opens even right after the
                // login screen is started.
                Intent intent1 = new Intent(this,MyWebviewActivity.class);
                intent1.putExtra("webUrl","http://survey.company.example/resultquery.aspx?activity=129655682");
                startActivity(intent1);
                break;
        }
    }

}
