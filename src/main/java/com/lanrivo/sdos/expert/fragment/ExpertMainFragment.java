/*
 * Inflates the expert home layout as this fragment's view and keeps a reference to the host
 * activity once it has been created; it loads no data and registers no listeners.
 */
package com.lanrivo.sdos.expert.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.lanrivo.sdos.R;

public class ExpertMainFragment extends Fragment {
    private Activity activity;

    /**
     * @desc Activity创建对象时调用
     */
    @Override
    public void onActivityCreated(Bundle savedInstance) {
        super.onActivityCreated(savedInstance);
        activity = getActivity();


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.activity_expert_main, container,false);
    }
}
