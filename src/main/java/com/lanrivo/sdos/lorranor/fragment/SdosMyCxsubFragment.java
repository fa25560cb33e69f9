/*
 * Result screen after the test is submitted: once its view exists, it sets the host activity's
 * title and its own content text. Tapping Next asks the host, when it is a
 * SdosZhenDuanMainActivity, to show its lorranor step.
 */
package com.lanrivo.sdos.lorranor.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.lorranor.activity.SdosZhenDuanMainActivity;

/**
 * Result page after the lorranor-sound matching test is submitted. Next hands control back to the
 * host test activity.
 */
public class SdosMyCxsubFragment extends Fragment implements View.OnClickListener {
    private View mRootView;
    private TextView mBtnNext;
    private TextView mTvContent;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated against the container with attachToRoot false, so the fragment manager does the
        // attaching.
        mRootView = inflater.inflate(R.layout.sdos_mycxsub_fragment, container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // Must follow initViews, because showResultText writes to mTvContent.
        showResultText();
    }

    private void showResultText() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        // The title view belongs to the host activity's layout, not to this fragment's view.
        TextView tvMainTitle = activity.findViewById(R.id.tv_main_title);
        tvMainTitle.setText("耳鸣音匹配测试");

        mTvContent.setText("您的耳鸣音匹配测试已成功提交");
    }

    private void initViews(View pRootView) {
        mBtnNext = pRootView.findViewById(R.id.btn_next);
        mTvContent = pRootView.findViewById(R.id.tv_content);

        mBtnNext.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next: {
                FragmentActivity activity = getActivity();
                // The instanceof test also excludes a null activity; any other host ignores the
                // tap.
                if (activity != null && activity instanceof SdosZhenDuanMainActivity) {
                    ((SdosZhenDuanMainActivity) activity).showLorranorStep();
                }
                break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped so the fragment holds no view reference after its view is destroyed.
        mRootView = null;
    }
}
