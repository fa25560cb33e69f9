/*
 * Shows a list of Doctor records as rows with name, sex, department and title, plus a photo loaded
 * by URL. Each bind first sets a bundled placeholder bitmap, then starts an ImageLoadTask for a
 * server path built from AppConstants.SERVER_RES. Tapping the name opens SdosYsxqActivity with the
 * doctor's id as "doctorId". Tapping the consult button opens SdosZjzxActivity with the whole
 * Doctor passed as the Serializable "info" extra.
 */
package app.lorranor.adapter;

import app.model2.Doctor;
import app.config.AppConstants;
import app.image.ImageLoadTask;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.lorranor.myinfo.SdosYsxqActivity;
import com.lanrivo.sdos.lorranor.myinfo.SdosZjzxActivity;

import java.io.Serializable;
import java.util.List;

public class DoctorAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Held by reference. getCount and the click listeners read it live, so a tap uses whatever
	 * entry sits at that position when the tap happens.
	 */
	private List<Doctor> renwuList;
	private Context context;
	
	public DoctorAdapter(Context context, List<Doctor> renwuList) {
		this.context = context;
		this.renwuList = renwuList;
		
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return renwuList.size();
	}

	@Override
	public Object getItem(int position) {
		return renwuList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		DoctorViewHolder holder;
		if (convertView == null) {
			holder = new DoctorViewHolder();
			convertView = inflater.inflate(R.layout.tt_item_for_doctor_list, null);
			holder.photoView = (ImageView) convertView.findViewById(R.id.mImage);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_doctor_name);
			holder.sexText = (TextView) convertView.findViewById(R.id.tv_sex);
			holder.deptText = (TextView) convertView.findViewById(R.id.tv_dept);
			holder.titleText = (TextView) convertView.findViewById(R.id.tv_doctor_title);
			holder.consultButton = (Button) convertView.findViewById(R.id.mBtn1);
			
			convertView.setTag(holder);
		} else {
			holder = (DoctorViewHolder) convertView.getTag();
		}
		
		holder.nameText.setText(renwuList.get(position).getName());
		holder.sexText.setText(renwuList.get(position).getSex());
		holder.deptText.setText(renwuList.get(position).getDept());
		holder.titleText.setText(renwuList.get(position).getTitle());
		
		// The placeholder is set before the asynchronous load starts, so a recycled row does not
		// keep the previous doctor's photo while the new one is fetched.
		holder.photoView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.doctor_info_bg));
		// 异步获取url图片
		String resPath = AppConstants.SERVER_RES + renwuList.get(position).getPhoto() + ".shtml";
		new ImageLoadTask(holder.photoView, resPath).execute();
		
		holder.nameText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Only the id is passed; the detail screen receives it under the "doctorId" key.
				intent.putExtra("doctorId", renwuList.get(position).getId());
				intent.setClass(context, SdosYsxqActivity.class);
				context.startActivity(intent);
			}
		});
		
		holder.consultButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// This cast requires the Doctor instance to implement Serializable at runtime, or
				// a ClassCastException is thrown on tap.
				bundle.putSerializable("info", (Serializable) renwuList.get(position));
				intent.putExtras(bundle);
				intent.setClass(context, SdosZjzxActivity.class);
				context.startActivity(intent);
			}
		});
		
		return convertView;
	}

	/**
	 * Caches the row's photo, text and button views so that recycled rows skip findViewById.
	 */
	static final class DoctorViewHolder {
		ImageView photoView;
		TextView nameText;
		TextView sexText;
		TextView deptText;
		TextView titleText;
		Button consultButton;
	}
}
