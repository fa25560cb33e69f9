/*
 * Lets the user set a new password. A button tap validates the two entries, then a loader calls
 * getData to send the update, and onSuccess acts on the result. The token and doctor flag come
 * from the sdosCache preferences. The new password is held in fields that checkNewPassword fills,
 * so validation must run before the load. On success the host activity switches to its done pane;
 * a failed result shows the message in the result.
 */
package com.lanrivo.sdos.lorranor.fragment;

import com.lanrivo.sdos.R;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import app.data.DataLoader;
import app.data.DataLogic;
import app.data.DataTask;
import app.image.AppUtils;
import app.model3.BaseResult;

import com.lanrivo.sdos.lorranor.myinfo.SdosChangePwdActivity;
import com.lanrivo.sdos.lorranor.myinfo.SdosSettingInfoMainActivity;

/**
 * 修改密码 逻辑处理
 *
 */
public class SdosChangePwdFragment extends Fragment implements DataTask.DataListener, View.OnClickListener {

	private EditText newPwdEdit, confirmPwdEdit;
	/**
	 * newpwd is written by checkNewPassword and read by getData; newpwd2 is used only for the
	 * match check.
	 */
	private String token, newpwd ,newpwd2;
	private boolean  isdoctor;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_my_changepwd, container, false);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Views are found through the host activity's hierarchy, which contains this fragment's
		// inflated layout once the activity is created.
		super.onActivityCreated(savedInstanceState);
		getActivity().findViewById(R.id.bt_sdos_my_changepwd).setOnClickListener(this);
		newPwdEdit = (EditText) getActivity().findViewById(R.id.et_sdos_my_newpwd);
		confirmPwdEdit = (EditText) getActivity().findViewById(R.id.et_sdos_my_confirm);
		SharedPreferences sharedPreferences = getActivity().getSharedPreferences("sdosCache", 0);
		token = sharedPreferences.getString("token", "");
		isdoctor = sharedPreferences.getBoolean("isdoctor", false);
	}

	@Override
	public Object getData(int type) {
		// Ignores type: every load sends the update with the token, the validated newpwd and the
		// isdoctor flag.
		return DataLogic.getInstance().updatePassword(token, newpwd, isdoctor);
	}

	@Override
	public void onSuccess(int type, Object result) {
		try {
			BaseResult br = (BaseResult) result;
			// The host class picks the done pane. A null or foreign result throws, which the catch
			// reports with a failure toast.
			if (br.getResult()) {
				if(getActivity() instanceof SdosChangePwdActivity)
					((SdosChangePwdActivity)getActivity()).showCPwdScFragment();
				else
					((SdosSettingInfoMainActivity)getActivity()).showCPwdFragment();
			} else {
				AppUtils.showToast(br.getMsg());
			}
		} catch (Exception e) {
			AppUtils.showToast("修改密码失败");
		}
	}

	@Override
	public void onClick(android.view.View v) {
		switch (v.getId()) {
		case R.id.bt_sdos_my_changepwd:
			if (checkNewPassword()) { // 校验正确时才做提交操作
				DataLoader dataLoader = new DataLoader(1, this);
				dataLoader.getData();
			}
			break;
		}
	}
	
	/**
	 * Trims both entries, then requires a length of 6 to 18 characters inclusive and an exact
	 * match. For example, "abc12" (5 characters) fails the length check before the entries are
	 * compared. Each failure shows a toast and returns false.
	 */
	private boolean checkNewPassword() {
		newpwd = newPwdEdit.getText().toString().trim();
		newpwd2 = confirmPwdEdit.getText().toString().trim();
		if (newpwd.length() < 6 || newpwd.length() > 18) {
			AppUtils.showToast("请输入6-18位新密码");
			return false;
		}
		if (!newpwd.equals(newpwd2)) {
			AppUtils.showToast("新密码两次输入不一致");
			return false;
		}
		return true;
	}
}
