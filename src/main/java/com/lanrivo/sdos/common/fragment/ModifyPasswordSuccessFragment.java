/*
 * Static confirmation page shown after a password change: it only inflates
 * fragment_common_modify_password_success and adds no behavior of its own beyond BaseFragment.
 */
package com.lanrivo.sdos.common.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.base.BaseFragment;

public class ModifyPasswordSuccessFragment extends BaseFragment{
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_common_modify_password_success, container, false);
		
		return view;
	}
}
