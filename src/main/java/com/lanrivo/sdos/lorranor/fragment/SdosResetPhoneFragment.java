package com.lanrivo.sdos.lorranor.fragment;

import app.model3.BaseResult;

import com.lanrivo.sdos.common.fragment.ModifyPhoneFragment;
import com.lanrivo.sdos.lorranor.myinfo.SdosSettingInfoMainActivity;

/**
 * 更换手机号（个人信息页 SdosSettingInfoMainActivity 的第二个标签）：验证码、提交和换号后的本地数据处理都沿用
 * ModifyPhoneFragment；更换成功后在本页显示“更换成功”（SdosCPhoneScFragment）。
 */
public class SdosResetPhoneFragment extends ModifyPhoneFragment {

    @Override
    public void onSuccess(int requestCode, Object result) {
        // ModifyPhoneFragment saves the new phone and moves the local data; its own success page
        // belongs to UserInfoActivity, so this host shows SdosCPhoneScFragment instead.
        super.onSuccess(requestCode, result);
        // 1 是发送验证码；其余是提交新手机号
        if (requestCode != 1 && result instanceof BaseResult && ((BaseResult) result).getResult()
                && getActivity() instanceof SdosSettingInfoMainActivity) {
            ((SdosSettingInfoMainActivity) getActivity()).showCPhoneFragment();
        }
    }
}
