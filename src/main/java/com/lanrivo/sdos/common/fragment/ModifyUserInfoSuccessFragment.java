/*
 * Shows a static screen for a saved profile: onCreateView only inflates
 * fragment_common_modify_user_info_success without attaching it, and the fragment keeps no state,
 * listeners or requests.
 */
package com.lanrivo.sdos.common.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.base.BaseFragment;

/**
 * 更新用户信息成功Fragment
 */
public class ModifyUserInfoSuccessFragment extends BaseFragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View fragment = inflater.inflate(R.layout.fragment_common_modify_user_info_success, container, false);
        return fragment;
    }
}
