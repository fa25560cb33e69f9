/*
 * Lays out three rows for choosing a test method and passes each tap to the hosting
 * SdosZhenDuanMainActivity. The fragment keeps no state of its own: the host's static needSound
 * field and its two show methods carry the choice to the next page.
 */
package com.lanrivo.sdos.lorranor.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.lorranor.activity.SdosZhenDuanMainActivity;

/**
 * 在线测评第三步：听力水平测试。用户从三种方式中选择一种：在线纯音测听（needSound "1"）、
 * 按医院听力图录入数值（needSound "0"），或上传听力图照片；前两种进入 SdosMyTlshowFragment，
 * 第三种进入 SdosMyTlPicFragment。
 */
public class SdosLorranorFragment extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sdos_lorranor_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These three row ids must match the cases in onClick, because a tapped row whose id is
        // not in the switch does nothing.
        view.findViewById(R.id.ll_test_sound).setOnClickListener(this);
        view.findViewById(R.id.ll_test_chart).setOnClickListener(this);
        view.findViewById(R.id.ll_test_pic).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // getActivity returns null once the fragment is detached, and instanceof is false for
        // null, so a late tap simply returns.
        FragmentActivity activity = getActivity();
        // 只有在线测评页面才能切换到各测试方式
        if (!(activity instanceof SdosZhenDuanMainActivity)) {
            return;
        }
        SdosZhenDuanMainActivity host = (SdosZhenDuanMainActivity) activity;
        switch (v.getId()) {
            case R.id.ll_test_sound:
                // 在线测听：逐耳播放测试音
                SdosZhenDuanMainActivity.needSound = "1";
                // The sound test and the chart entry open the same page. Only the needSound value
                // written just before this call tells them apart, so it has to be set ahead of the
                // show call.
                host.showMyTlshowFragment();
                break;
            case R.id.ll_test_chart:
                // 按医院听力图录入各频率数值
                SdosZhenDuanMainActivity.needSound = "0";
                host.showMyTlshowFragment();
                break;
            case R.id.ll_test_pic:
                // The photo route leaves needSound unchanged and opens its own page instead.
                host.showMyTlPicFragment();
                break;
        }
    }
}
