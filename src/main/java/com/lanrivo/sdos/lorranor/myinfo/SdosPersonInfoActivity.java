/*
 * Shows SdosFullMyFragment inside fragment_content under a header whose back button finishes the
 * activity. The boolean extra isAll, false when missing, only changes the title.
 */
package com.lanrivo.sdos.lorranor.myinfo;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.lorranor.fragment.SdosFullMyFragment;

public class SdosPersonInfoActivity extends FragmentActivity implements View.OnClickListener{ 
	
	private boolean isAll;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);    
        setContentView(R.layout.sdos_full_info);
        ((View)findViewById(R.id.header_back)).setVisibility(View.VISIBLE);
        ((View)findViewById(R.id.header_back)).setOnClickListener(this);
        
        isAll = getIntent().getBooleanExtra("isAll", false);
       	if(isAll){
       		setTitle("未完善的个人信息");
       	}
		
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// replace leaves this fragment as the container's only content, and each onCreate installs
		// a new instance.
		ft.replace(R.id.fragment_content, new SdosFullMyFragment());
		ft.commit();
    }
	

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.header_back) {
			finish();
		} 
	}

	
}
