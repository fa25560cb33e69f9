/*
 * Loads one doctor's details by the "doctorId" extra and fills the page. initBaseData starts task
 * 1, getData calls DataLogic.getDoctorInfo, and onSuccess stores the Doctor and writes each field
 * through text. The stored doctor is later passed as "info" to the consultation page when the ask
 * button is tapped.
 */
package com.lanrivo.sdos.lorranor.myinfo;

import app.config.AppConstants;
import app.data.DataLoader;
import app.data.DataLogic;
import app.data.DataTask;
import app.image.ImageLoadTask;
import app.model2.Doctor;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.base.BaseActivity;

/**
 * 专家详情：按 "doctorId" 从服务器取专家信息（姓名、性别、医院、科室、职称、擅长、简介、头像），
 * 点“向TA咨询”进入 SdosZjzxActivity。任务 1 取专家信息。
 */
public class SdosYsxqActivity extends BaseActivity implements DataTask.DataListener {

    /**
     * Read in initControlUI and used by getData when the loader runs.
     */
    private String doctorId;
    /**
     * Null until onSuccess runs, which the ask button checks before leaving the page.
     */
    private Doctor doctor;

    @Override
    protected void initControlUI() {
        setContentView(R.layout.activity_sdos_ysxq);
        ((TextView) findViewById(R.id.title_text)).setText("专家详情");
        findViewById(R.id.title_left).setVisibility(View.VISIBLE);
        findViewById(R.id.title_left).setOnClickListener(this);
        findViewById(R.id.btn_ysxq_zx).setOnClickListener(this);
        doctorId = getIntent().getStringExtra("doctorId");
    }

    @Override
    protected void initBaseData() {
        new DataLoader(1, this).getData();
    }

    @Override
    public Object getData(int taskId) {
        return DataLogic.getInstance().getDoctorInfo(token, doctorId);
    }

    @Override
    public void onSuccess(int taskId, Object data) {
        doctor = (Doctor) data;
        ((TextView) findViewById(R.id.tv_ysxq_name)).setText(text(doctor.getName()));
        ((TextView) findViewById(R.id.tv_ysxq_sex)).setText("性别：" + text(doctor.getSex()));
        ((TextView) findViewById(R.id.tv_ysxq_hospital)).setText("医院：" + text(doctor.getHospital()));
        ((TextView) findViewById(R.id.tv_ysxq_dept)).setText("科室：" + text(doctor.getDept()));
        ((TextView) findViewById(R.id.tv_ysxq_title)).setText("职称：" + text(doctor.getTitle()));
        ((TextView) findViewById(R.id.tv_ysxq_goodat)).setText("擅长：" + text(doctor.getGoodAt()));
        ((TextView) findViewById(R.id.tv_ysxq_experience)).setText(text(doctor.getExperience()));
        ImageView photo = (ImageView) findViewById(R.id.iv_ysxq_photo);
        // The default picture is set first, so a placeholder shows while the photo loads or when
        // there is none.
        photo.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.default_pic_user));
        if (!TextUtils.isEmpty(doctor.getPhoto())) {
            // The URL is SERVER_RES, then the photo value, then ".shtml"; a photo value of "abc"
            // becomes SERVER_RES + "abc.shtml".
            new ImageLoadTask(photo, AppConstants.SERVER_RES + doctor.getPhoto() + ".shtml").execute();
        }
    }

    /**
     * Turns null into an empty string, so a missing field shows blank after its label instead of
     * the text "null" that string concatenation would produce.
     */
    private static String text(String value) {
        return value == null ? "" : value;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left) {
            finish();
        } else if (id == R.id.btn_ysxq_zx) {
            // Does nothing before the doctor has loaded, or when the doctor has no id.
            if (doctor == null || TextUtils.isEmpty(doctor.getId())) {
                return;
            }
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("info", doctor);
            intent.putExtras(bundle);
            intent.setClass(this, SdosZjzxActivity.class);
            startActivity(intent);
        }
    }
}
