/*
 * Shows one doctor's details, taken from the launching intent, and lets the user submit a free or
 * paid consultation question to that doctor. The screen setup reads the doctor, and task 1 then
 * asks the server how many free consultations remain; the answer decides whether the free option
 * stays visible and may force isFree to false. Tapping either option flips isFree and restyles
 * both options and the button. The submit button captures the question and starts task 2, whose
 * success opens the next screen with the order's details. initBaseData reads doctorInfo, so
 * initControlUI has to run before it.
 */
package com.lanrivo.sdos.lorranor.myinfo;

import app.data.DataLoader;
import app.data.DataLogic;
import app.data.DataTask;
import app.image.AppUtils;
import app.image.ImageLoadTask;
import com.lanrivo.sdos.common.utils.JsonParser;
import app.config.AppConstants;
import app.model.Order;
import app.model.OnlineConsultation;
import app.model3.BaseResult;
import app.model2.Doctor;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.base.BaseActivity;

public class SdosZjzxActivity extends BaseActivity implements DataTask.DataListener {

    /**
     * Deserialized from the "info" extra in initControlUI; every label, image URL and request
     * below dereferences it, so the extra must be present.
     */
    private Doctor doctorInfo;

    private Button mBtnZx;
    private TextView mTvMf;
    private TextView mTvFf;

    /**
     * Selected pay mode, sent to the server as "0" when free and "1" when paid; forced to false
     * whenever the server reports no free consultations left.
     */
    private boolean isFree = true;
    /**
     * Lets the first onResume skip the refresh, because initBaseData has already started task 1 by
     * then.
     */
    private boolean isFirst = true;
    /**
     * Set by the submit click just before task 2 starts, because getData reads it from here rather
     * than taking it as a parameter.
     */
    private String question;

    @Override
    public Object getData(int taskId) {
        // Dispatches on the id given to DataLoader: 1 fetches the free-consultation count and 2
        // saves the consultation with the current isFree and question; any other id yields null.
        switch (taskId) {
            case 1:
                return DataLogic.getInstance().getFreeConsultingCount(token,
                        doctorInfo.getId());
            case 2:
                return DataLogic.getInstance().saveDoctorConsulting(token,
                        doctorInfo.getId(), isFree ? "0" : "1", question);
            default:
                return null;
        }
    }

    /**
     * Derives the button label and both option drawables from isFree alone, and the two options
     * always get opposite drawables; call it after every change to isFree.
     */
    private void refreshPayModeStyles() {
        mBtnZx.setText(isFree ? "提交免费咨询" : "提交付费咨询");
        mTvMf.setCompoundDrawablesWithIntrinsicBounds(
                isFree ? R.drawable.shape_radiobtn_checked
                        : R.drawable.shape_radiobtn_unchecked, 0, 0, 0);
        mTvFf.setCompoundDrawablesWithIntrinsicBounds(
                isFree ? R.drawable.shape_radiobtn_unchecked
                        : R.drawable.shape_radiobtn_checked, 0, 0, 0);
    }

    @Override
    protected void initBaseData() {
        findViewById(R.id.headerLeftView).setOnClickListener(this);
        findViewById(R.id.headerLeftView).setVisibility(View.VISIBLE);
        mTvMf = (TextView) findViewById(R.id.zjzx_tv_mf);
        mTvFf = (TextView) findViewById(R.id.zjzx_tv_ff);
        mBtnZx = (Button) findViewById(R.id.zjzx_btn_zx);
        mTvMf.setOnClickListener(this);
        mTvFf.setOnClickListener(this);

        // The price is filled into the paid option's label, and the option is then shown.
        mTvFf.setText("付费咨询(" + doctorInfo.getConsultPrice()
                + "元/次咨询)");
        mTvFf.setVisibility(View.VISIBLE);

        mBtnZx.setOnClickListener(this);
        // First free-count fetch; its result may hide the free option before the user picks one.
        new DataLoader(1, this).getData();
    }

    @Override
    protected void initControlUI() {
        setContentView(R.layout.activity_sdos_zjzx);
        setTitle("专家咨询");
        doctorInfo = (Doctor) getIntent().getSerializableExtra("info");
        ((TextView) findViewById(R.id.zjzx_tv_xm)).setText("姓名："
                + doctorInfo.getName());
        ((TextView) findViewById(R.id.zjzx_tv_xb)).setText("性别："
                + doctorInfo.getSex());
        ((TextView) findViewById(R.id.zjzx_tv_ks)).setText("科室："
                + doctorInfo.getDept());
        ((TextView) findViewById(R.id.zjzx_tv_zc)).setText("职称："
                + doctorInfo.getTitle());
        // 加载医生头像
        ImageView imageView = (ImageView) findViewById(R.id.zjzx_iv_tu);
        // The bundled default picture is shown first, and the task then loads the remote photo
        // into the same view; the URL is the server resource prefix, then the photo value, then
        // ".shtml".
        imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(),
                R.drawable.default_pic_user));
        ImageLoadTask task = new ImageLoadTask(imageView, AppConstants.SERVER_RES
                + doctorInfo.getPhoto() + ".shtml");
        task.execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.headerLeftView:
                finish();
                break;
            case R.id.zjzx_tv_mf:// 点击免费咨询
                isFree = true;
                refreshPayModeStyles();
                break;
            case R.id.zjzx_tv_ff:// 点击付费咨询
                isFree = false;
                refreshPayModeStyles();
                break;
            case R.id.zjzx_btn_zx: //点击咨询
                // Trimming means whitespace-only input counts as empty and only raises a toast,
                // with no request sent.
                question = ((EditText) findViewById(R.id.zjzx_et)).getText().toString().trim();
                if (question.isEmpty()) {
                    AppUtils.showToast("请输入咨询内容！");
                } else {
                    new DataLoader(2, this).getData();
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On later resumes the typed question is cleared and the free count fetched again, since a
        // consultation made elsewhere may have used one up.
        if (!isFirst) {
            ((EditText)findViewById(R.id.zjzx_et)).setText("");//清理历史记录
            new DataLoader(1, this).getData();
        } else {
            isFirst = false;
        }
    }

    @Override
    public void onSuccess(int taskId, Object data) {
        Intent intent = null;
        switch (taskId) {
            case 1:
                BaseResult result = (BaseResult) data;
                // Null or blank data is handled like a count of zero: the free option is hidden
                // and the paid mode forced. For example, "3" shows the remaining count and keeps
                // the option visible, while "0" hides it; a positive count leaves the current
                // isFree untouched.
                if (result.getData() == null || "".equals(result.getData()
                        .toString())) {
                    mTvMf.setVisibility(View.GONE);
                    isFree = false;
                } else {
                    Integer obj = Integer.parseInt(result.getData().toString());
                    if (obj == 0) { // 已经没有免费咨询机会
                        mTvMf.setVisibility(View.GONE);
                        isFree = false;
                    } else { // 还剩几次免费机会
                        mTvMf.setText("免费咨询(温馨提醒:您还享有" + obj + "次免费咨询)");
                        mTvMf.setVisibility(View.VISIBLE);
                    }
                }
                // Restyles after every response, since isFree may just have been forced to false.
                refreshPayModeStyles();
                break;
            case 2:
                BaseResult result1 = (BaseResult) data;
                if (result1.getResult()) {
                    OnlineConsultation onlineConsultation = (OnlineConsultation) new JsonParser()
                            .parseObject(result1.getData().toString(),
                                    OnlineConsultation.class);
                    // A blank Order is the fallback when the parsed consultation carries none, so
                    // the extras below are read from an Order either way.
                    Order order = new Order();
                    if (onlineConsultation.getOrder() != null
                            && !"".equals(onlineConsultation.getOrder())) {
                        order = onlineConsultation.getOrder();
                    }
                    intent = new Intent();
                    // The pay mode is passed on along with the order's id, name and price.
                    intent.putExtra("isFree", isFree);
                    intent.putExtra("orderid", order.getId());
                    intent.putExtra("ordername", order.getName());
                    intent.putExtra("price", order.getPrice());
                    intent.setClass(this, SdosMfzxActivity.class);
                    startActivity(intent);
                } else {
                    // On a failed save, the server's message is shown and the user stays on this
                    // screen.
                    AppUtils.showToast(result1.getMsg());
                }
                break;
        }
    }
}
