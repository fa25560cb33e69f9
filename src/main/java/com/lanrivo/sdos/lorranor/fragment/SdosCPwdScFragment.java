/*
 * Inflates the fragment_sdos_cpwdsc layout and, once the host activity exists, sets the host's
 * tv_title_name text to 个人信息. onClick is empty, and the fragment registers no click listener
 * itself.
 */
package com.lanrivo.sdos.lorranor.fragment;

import com.lanrivo.sdos.R;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class SdosCPwdScFragment extends Fragment implements View.OnClickListener {
	
	private Activity activity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_sdos_cpwdsc, container, false);
		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The title view belongs to the host activity, so it is looked up only after the activity
		// has been created.
		activity = getActivity();
		((TextView) activity.findViewById(R.id.tv_title_name)).setText("个人信息");
	}

	@Override
	public void onClick(View v) {
	}
}
