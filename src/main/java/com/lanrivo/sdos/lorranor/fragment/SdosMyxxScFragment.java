/*
 * Shows a fixed layout and, once the host activity exists, sets that activity's toolbar title. The
 * click handler is empty, and this fragment registers itself on no view.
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

import com.lanrivo.sdos.R;

public class SdosMyxxScFragment extends Fragment implements View.OnClickListener{
    private Activity activity;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sdos_fragment_myxx_sc, container, false );

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        // The title view is found in the host activity, so the host layout must contain
        // tv_toolbar_title.
        TextView tvTitle = (TextView) activity.findViewById(R.id.tv_toolbar_title);
        tvTitle.setText("个人信息完善");
    }

    @Override
    public void onClick(View v) {

    }
}
