/*
 * Base fragment that keeps a reference to its host activity and shows or hides one reusable
 * LoadingDialog. The host is captured in onViewCreated and in setUserVisibleHint, so the loading
 * methods need one of those to have run first; otherwise activity is null.
 */
package com.lanrivo.sdos.common.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.view.LoadingDialog;

public class BaseFragment extends Fragment{
	
	private static final String TAG = "BaseFragment";
	public LoadingDialog mLoadingDialog;
    private ProgressDialog mProDialog;
	private View mRoot = null;
	protected Activity activity;
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		activity = getActivity();
		mRoot = view;
	}
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        activity = getActivity();
    }
	public void showLoading() {
        showLoadingWithMessage("");
    }

    /**
     * A null or empty message falls back to the loading_loading_msg string. The dialog is built on
     * first use and afterwards only gets its text replaced, and show is skipped if it is already
     * visible.
     */
    public void showLoadingWithMessage(String msg) {
        if(TextUtils.isEmpty(msg)){
            msg = activity.getString(R.string.loading_loading_msg);
        }
        if(mLoadingDialog == null){
            mLoadingDialog = new LoadingDialog(activity,msg);
         }else{
        	mLoadingDialog.setLoadingMsg(msg);
        }
        if(!mLoadingDialog.isShowing()){
        	mLoadingDialog.show();
        }
    }
    public void dismissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.cancel();
        }
    }
}
