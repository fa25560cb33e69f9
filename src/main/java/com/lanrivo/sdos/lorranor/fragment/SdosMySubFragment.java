/*
 * One step of a profile-completion flow: it inflates the form, writes the title into the host
 * activity's title bar, and when "next" is tapped asks a SdosZhenDuanMainActivity host to show its
 * next step.
 */
package com.lanrivo.sdos.lorranor.fragment;

import android.app.Activity;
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

public class SdosMySubFragment extends Fragment implements View.OnClickListener {

    private TextView mBtnNext;
    private View mRootView;

    /**
     * The title view belongs to the activity layout, not this fragment's. The method returns early
     * when the fragment is detached.
     */
    private void setTitle() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        TextView titleTextView = activity.findViewById(R.id.tv_title);
        titleTextView.setText("个人信息完善");
    }

    private void initNextButton(View view) {
        mBtnNext = view.findViewById(R.id.btn_next);
        mBtnNext.setOnClickListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        // The root is kept only between onCreateView and onDestroyView.
        mRootView = inflater.inflate(R.layout.ph_register_info_sub, container, false);
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the reference stops the fragment from holding the old view tree after that view
        // is destroyed.
        mRootView = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initNextButton(view);
        setTitle();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                FragmentActivity activity = getActivity();
                // Only a SdosZhenDuanMainActivity host advances the flow. Under any other host the
                // tap does nothing.
                if (activity != null && activity instanceof SdosZhenDuanMainActivity) {
                    ((SdosZhenDuanMainActivity) activity).showEmcxStep();
                }
                break;
            default:
                break;
        }
    }
}
