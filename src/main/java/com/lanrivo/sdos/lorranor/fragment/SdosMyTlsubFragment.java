/*
 * Shows the confirmation screen after the hearing test has been submitted, and its next button
 * asks the host SdosZhenDuanMainActivity to move on to the next step.
 */
package com.lanrivo.sdos.lorranor.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.lorranor.activity.SdosZhenDuanMainActivity;

public class SdosMyTlsubFragment extends Fragment implements View.OnClickListener {
    private View mRootView;
    private TextView mBtnNext;
    private TextView mTvContent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.my_telsub_result, container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        showSubmitSuccess();
    }

    /**
     * The title view belongs to the activity rather than this fragment's layout, so it is looked
     * up through getActivity, which returns null once the fragment is detached.
     */
    private void showSubmitSuccess() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        TextView title = (TextView) activity.findViewById(R.id.title_result);
        title.setText("听力水平测试");
        mTvContent.setText("您的听力水平测试已成功提交");
    }

    private void bindViews(View view) {
        mBtnNext = view.findViewById(R.id.btn_next);
        mTvContent = view.findViewById(R.id.tv_content);
        mBtnNext.setOnClickListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the reference to the inflated layout when the view is torn down.
        mRootView = null;
    }

    @Override
    public void onClick(View view) {
        // Only the next button is handled, and the call is skipped when the host is any other
        // activity.
        if (view.getId() != R.id.btn_next) {
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity instanceof SdosZhenDuanMainActivity) {
            ((SdosZhenDuanMainActivity) activity).showWenJuanStep();
        }
    }
}
