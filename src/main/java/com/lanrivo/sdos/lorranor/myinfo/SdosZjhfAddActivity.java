/*
 * Shows one consultation and lets a doctor send an answer. initControlUI reads the consultation
 * and fills in the user, time and question lines. The submit button checks that a consultation
 * exists and that the trimmed answer is not empty, then starts task 1. getData sends the
 * consultation id and the answer through DataLogic, and onSuccess closes the page on success or
 * shows the returned message.
 */
package com.lanrivo.sdos.lorranor.myinfo;

import app.data.DataLoader;
import app.data.DataLogic;
import app.data.DataTask;
import app.image.AppUtils;
import app.model.OnlineConsultation;
import app.model3.BaseResult;
import app.model3.PatientInfo;
import com.lanrivo.sdos.common.utils.JsonParser;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.base.BaseActivity;

/**
 * 医生回复咨询: shows one unanswered consultation (the Serializable OnlineConsultation passed as
 * "info" by QuestionAdapter2) and sends the doctor's answer. Task 1 saves the answer.
 */
public class SdosZjhfAddActivity extends BaseActivity implements DataTask.DataListener {

    private OnlineConsultation consultation;
    private EditText mEtAnswer;
    /**
     * Set in onClick before the loader starts, so getData sends the text as it stood when submit
     * was tapped.
     */
    private String answer;

    @Override
    protected void initControlUI() {
        setContentView(R.layout.activity_sdos_zjhf_add);
        showHeaderBack(true);
        showHeaderTitle("回复咨询");
        consultation = (OnlineConsultation) getIntent().getSerializableExtra("info");
        mEtAnswer = (EditText) findViewById(R.id.zjhf_et_answer);
        if (consultation != null) {
            // The user is stored as JSON text inside the consultation, and a null parse leaves the
            // mobile part blank. An isFree of "0" marks the consultation free; any other value
            // marks it paid.
            PatientInfo pi = (PatientInfo) new JsonParser().parseObject(consultation.getUser(), PatientInfo.class);
            ((TextView) findViewById(R.id.zjhf_tv_user)).setText("咨询用户："
                    + (pi == null ? "" : pi.getMobile())
                    + ("0".equals(consultation.getIsFree()) ? "(免费)" : "(付费)"));
            ((TextView) findViewById(R.id.zjhf_tv_time)).setText("咨询时间："
                    + getStrTimeByS(consultation.getQuetsionTime()));
            ((TextView) findViewById(R.id.zjhf_tv_question)).setText(consultation.getQuestion());
        }
    }

    @Override
    protected void initBaseData() {
        Button mBtnSubmit = (Button) findViewById(R.id.zjhf_btn_submit);
        mBtnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.zjhf_btn_submit:
                // Trimmed, so a reply made only of spaces counts as empty.
                answer = mEtAnswer.getText().toString().trim();
                if (consultation == null) {
                    AppUtils.showToast("咨询信息有误");
                } else if (answer.isEmpty()) {
                    AppUtils.showToast("请输入回复内容！");
                } else {
                    new DataLoader(1, this).getData();
                }
                break;
        }
    }

    @Override
    public Object getData(int taskId) {
        switch (taskId) {
            case 1:
                // The consultation is non-null here because onClick starts this task only after
                // checking it.
                return DataLogic.getInstance().updateConsultingForNoReply(token, consultation.getId(), answer);
            default:
                // Other task ids return null.
                return null;
        }
    }

    @Override
    public void onSuccess(int taskId, Object data) {
        switch (taskId) {
            case 1:
                BaseResult result = (BaseResult) data;
                if (result.getResult()) {
                    AppUtils.showToast("回复成功");
                    finish();
                } else {
                    // On failure the page stays open with the typed answer kept, so it can be sent
                    // again.
                    AppUtils.showToast(result.getMsg());
                }
                break;
        }
    }
}
