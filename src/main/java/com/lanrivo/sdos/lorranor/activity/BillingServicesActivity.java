/*
 * Shows the invoice-request screen and fills in the user's dedicated assistant. onCreate starts
 * one DataLoader with id 1. getData ignores the id and fetches the assistant with
 * BaseActivity.token, and onSuccess parses the returned admin JSON string into a
 * CustomerServiceBean. The name goes into the tip text and a name label. WeChat rows are hidden
 * when there is no WeChat id, and the QR image loads only when both the id and the QR code are
 * present.
 */
package com.lanrivo.sdos.lorranor.activity;

import app.model.AdminInfo;
import app.model.CustomerServiceBean;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.config.AppConstants;
import app.data.DataLoader;
import app.data.DataLogic;
import app.data.DataTask;
import app.image.ImageLoadTask;
import com.lanrivo.sdos.common.utils.JsonParser;

import com.lanrivo.sdos.common.base.BaseActivity;
import com.lanrivo.sdos.R;

public class BillingServicesActivity extends BaseActivity implements DataTask.DataListener, View.OnLongClickListener {
    private ImageView ivBack;
    private TextView tvTitle;

    @Override
    public Object getData(int id) {
        // 获取专属小助手
        return DataLogic.getInstance().getMyCustService(BaseActivity.token);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billing_services);
        ivBack = findViewById(R.id.back);
        tvTitle = findViewById(R.id.title_content_tex);

        ivBack.setVisibility(View.VISIBLE);
        tvTitle.setText("申请开票");
        // The request starts before the back listener is set, which is harmless because the result
        // only fills views.
        new DataLoader(1, this).getData();
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initControlUI() {

    }

    @Override
    protected void initBaseData() {

    }


    @Override
    public void onSuccess(int id, Object result) {
        AdminInfo adminInfo = (AdminInfo) result;
        // When admin is null nothing is changed, so the layout's own text and rows stay as they
        // are.
        if (adminInfo.getAdmin() != null) {
            String jsons = adminInfo.getAdmin();
            JsonParser jsonParser = new JsonParser();
            CustomerServiceBean cuBeanss = (CustomerServiceBean) jsonParser.parseObject(jsons, CustomerServiceBean.class);
            TextView textView = findViewById(R.id.help_tip1);
            String str = textView.getText().toString();
            // replaceAll reads its second argument as a replacement pattern, so a "$" or "\" in
            // the name is treated as a group reference or escape rather than literal text.
            str = str.replaceAll("专属小助手:", "专属小助手:" + cuBeanss.getName());
            textView.setText(str);
            TextView nameTv = findViewById(R.id.custom_name);
            nameTv.setText(cuBeanss.getName());
            wx = cuBeanss.getWechat();
            qq = cuBeanss.getQq();
            wxQrcode = cuBeanss
                    .getWxQrcode();
            // A null or empty WeChat id hides the hint, the number and the QR block together.
            if (wx == null || wx.isEmpty()) {
                findViewById(R.id.hint_wx).setVisibility(View.GONE);
                findViewById(R.id.custom_wx_num).setVisibility(View.GONE);
                findViewById(R.id.wx_qrcode_img_ll).setVisibility(View.GONE);
            } else {
                TextView wechatTv = findViewById(R.id.custom_wx_num);
                wechatTv.setText(wx);
                wechatTv.setOnLongClickListener(this);
                if (wxQrcode != null && !wxQrcode.isEmpty()) {
                    findViewById(R.id.wx_qrcode_img_ll).setVisibility(View.VISIBLE);
                    // The image URL is SERVER_RES, then the QR code, then ".shtml"; for example,
                    // code "abc" becomes SERVER_RES + "abc.shtml".
                    ImageLoadTask imageLoadTask = new ImageLoadTask((ImageView) findViewById(R.id.wx_qrcode_img), AppConstants.SERVER_RES + wxQrcode + ".shtml");
                    imageLoadTask.execute();
                } else {
                    findViewById(R.id.wx_qrcode_img_ll).setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Filled in onSuccess from the parsed bean; wx and wxQrcode decide which WeChat rows are
     * shown.
     */
    private String qq, wx, wxQrcode;

    @Override
    public boolean onLongClick(View v) {
        return false;
    }
}
