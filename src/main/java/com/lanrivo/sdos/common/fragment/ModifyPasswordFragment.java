/*
 * Collects a new password twice, checks it, and submits it with the session token. onCreateView
 * binds the two fields, their clear icons and the submit button, then loads token and isdoctor
 * from "sdosCache". A valid submit starts a DataLoader with this fragment as its DataListener:
 * getData calls DataLogic.updatePassword, and onSuccess reads the BaseResult to either show the
 * success page through the host activity or toast the server message. checkPasswords sets newpwd
 * and getData reads it, so validation must run before the request.
 */
package com.lanrivo.sdos.common.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.data.DataLoader;
import app.data.DataLogic;
import app.data.DataTask;
import app.image.AppUtils;
import app.model3.BaseResult;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.activity.UserInfoActivity;
import com.lanrivo.sdos.common.base.BaseFragment;
import com.lanrivo.sdos.lorranor.myinfo.SdosChangePwdActivity;

public class ModifyPasswordFragment extends BaseFragment implements OnClickListener, DataTask.DataListener{
	private View view;
	private EditText mFragmentCommonModifyPasswordEtNewPassword;
	private ImageView mFragmentCommonModifyPasswordIvNewPasswordClearId;
	private EditText mFragmentCommonModifyPasswordEtNewPasswordTwice;
	private ImageView mFragmentCommonModifyPasswordIvNewPasswordTwiceClearId;
	private TextView mFragmentCommonModifyPasswordTvSubmitId;
	private String newpwd;
	private String newpwd2;
	private String token;
	private boolean isdoctor;
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_common_modify_password, container, false);
		bindViews(view);
		loadSessionPrefs();
		return view;
	}
	
	private void bindViews(View view) {
		mFragmentCommonModifyPasswordEtNewPassword = (EditText) view.findViewById(R.id.fragment_common_modify_password_et_new_password_id);
		mFragmentCommonModifyPasswordEtNewPassword.addTextChangedListener(new NewPasswordWatcher());
		mFragmentCommonModifyPasswordIvNewPasswordClearId = (ImageView) view.findViewById(R.id.fragment_common_modify_password_iv_new_password_clear_id);
		mFragmentCommonModifyPasswordIvNewPasswordClearId.setOnClickListener(this);
		mFragmentCommonModifyPasswordEtNewPasswordTwice = (EditText) view.findViewById(R.id.fragment_common_modify_password_et_new_password_twice_id);
		mFragmentCommonModifyPasswordEtNewPasswordTwice.addTextChangedListener(new NewPasswordTwiceWatcher());
		mFragmentCommonModifyPasswordIvNewPasswordTwiceClearId = (ImageView) view.findViewById(R.id.fragment_common_modify_password_iv_new_password_twice_clear_id);
		mFragmentCommonModifyPasswordIvNewPasswordTwiceClearId.setOnClickListener(this);
		mFragmentCommonModifyPasswordTvSubmitId = (TextView) view.findViewById(R.id.fragment_common_modify_password_tv_submit_id);
		mFragmentCommonModifyPasswordTvSubmitId.setOnClickListener(this);
	}
	/**
	 * Both inputs are trimmed first. Only the first is length-checked, 6 to 18 characters
	 * inclusive, and the second must equal it exactly. "abc12" (5 characters) fails with the
	 * length toast, "abcdef" against "abcdeg" fails with the mismatch toast, and any failure
	 * returns false without sending anything.
	 */
	private boolean checkPasswords() {
		newpwd = mFragmentCommonModifyPasswordEtNewPassword.getText().toString().trim();
		newpwd2 = mFragmentCommonModifyPasswordEtNewPasswordTwice.getText().toString().trim();
		if (newpwd.length() >= 6&&newpwd.length()<=18) {
			if (newpwd.equals(newpwd2)) {
				return true;
		      } else {
		            AppUtils.showToast("新密码两次输入不一致");
		       }
		 } else {
		        AppUtils.showToast("请输入6-18位新密码");
		  }
		return false;
	}
	private class NewPasswordWatcher implements TextWatcher{
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		@Override
		public void afterTextChanged(Editable s) {
			// Shows the clear icon once there is text and uses GONE when the field is empty, so
			// the icon then takes no space.
			if (s.toString().length() > 0) {
		        	mFragmentCommonModifyPasswordIvNewPasswordClearId.setVisibility(View.VISIBLE);
			} else {
			        mFragmentCommonModifyPasswordIvNewPasswordClearId.setVisibility(View.GONE);
             }
		}
	}
	
	private class NewPasswordTwiceWatcher implements TextWatcher{
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		@Override
		public void afterTextChanged(Editable s) {
			if (s.toString().length() > 0) {
		        	mFragmentCommonModifyPasswordIvNewPasswordTwiceClearId.setVisibility(View.VISIBLE);
			} else {
			        mFragmentCommonModifyPasswordIvNewPasswordTwiceClearId.setVisibility(View.GONE);
             }
		}
	}
	private void loadSessionPrefs() {
		SharedPreferences msp = getActivity().getSharedPreferences("sdosCache",
				Context.MODE_PRIVATE);
		// Missing keys give an empty token and isdoctor false, which sends the user down the
		// non-doctor path in onSuccess.
		token = msp.getString("token", "");
		isdoctor = msp.getBoolean("isdoctor", false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fragment_common_modify_password_iv_new_password_clear_id:
			// setText("") also triggers the watcher, which hides this clear icon, and
			// setSelection(0) puts the cursor at the start of the now-empty field.
			mFragmentCommonModifyPasswordEtNewPassword.setText("");
			mFragmentCommonModifyPasswordEtNewPassword.setSelection(0);
			break;
		case R.id.fragment_common_modify_password_iv_new_password_twice_clear_id:
			mFragmentCommonModifyPasswordEtNewPasswordTwice.setText("");
			mFragmentCommonModifyPasswordEtNewPasswordTwice.setSelection(0);
			break;
		case R.id.fragment_common_modify_password_tv_submit_id:
			// The request is issued with flag 1, and only after checkPasswords passes.
			if(checkPasswords()){
				new DataLoader(1, this).getData();
			}
			break;
		}
	}

	@Override
	public Object getData(int flag) {
		// Uses the fields filled in by checkPasswords and loadSessionPrefs, and passes isdoctor
		// through unchanged.
		return DataLogic.getInstance().updatePassword(token, newpwd, isdoctor);
	}

	@Override
	public void onSuccess(int flag, Object data) {
		try {
			BaseResult result=(BaseResult)data;
			if(result.getResult()){
				// The success page depends on the role: doctors expect SdosChangePwdActivity as
				// host, and everyone else expects UserInfoActivity. A different host throws
				// ClassCastException, which is only printed.
				if(isdoctor){
					try{
						((SdosChangePwdActivity)getActivity()).showCPwdScFragment();
					}catch(Exception e){
						e.printStackTrace();
					}
				}else{
					try{
						((UserInfoActivity)getActivity()).showPasswordSuccessFragment();
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				
			}else{
				// On failure the server's message is shown. Any exception in this method,
				// including one from null data, is swallowed by the outer catch, and nothing is
				// shown.
				AppUtils.showToast(result.getMsg());
			}
		} catch (Exception e) {
		}
	}
}
