/*
 * Adapts a list of Doctor records to rows built from tt_item_for_doctor_list, binding four text
 * fields, a photo and two click targets per row. Rows are recycled through the ViewHolder kept in
 * the view tag. Each getView call resets the photo to a bundled placeholder bitmap before starting
 * an ImageLoadTask for the remote photo. Both click listeners capture the final position and read
 * renwuList when clicked, so they act on whatever Doctor sits at that index at that moment.
 */
package com.lanrivo.sdos.lorranor.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import app.model2.Doctor;
import com.lanrivo.sdos.common.server.Const;
import app.image.ImageLoadTask;
import com.lanrivo.sdos.lorranor.myinfo.SdosYsxqActivity;
import com.lanrivo.sdos.lorranor.myinfo.SdosZjzxActivity;

import java.util.List;

/**
 * Binds one Doctor per row. Tapping the name opens the doctor detail screen, and the button
 * opens a consultation with that doctor.
 */
public class SdosZjzxAdapter extends BaseAdapter {

	private Context context;
	private List<Doctor> renwuList;
	private LayoutInflater inflater;

	public SdosZjzxAdapter(Context context, List<Doctor> renwuList) {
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

	static final class ViewHolder {
		TextView mTvName;
		TextView mTvSex;
		TextView mTvKs;
		TextView mTvZc;
		ImageView mIvPic;
		Button mBtnZx;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.tt_item_for_doctor_list, null);

			holder.mIvPic = (ImageView) convertView.findViewById(R.id.mImage);
			holder.mTvName = (TextView) convertView.findViewById(R.id.tv_doctor_name);
			holder.mTvSex = (TextView) convertView.findViewById(R.id.tv_sex);
			holder.mTvKs = (TextView) convertView.findViewById(R.id.tv_dept);
			holder.mTvZc = (TextView) convertView.findViewById(R.id.tv_doctor_title);
			holder.mBtnZx = (Button) convertView.findViewById(R.id.mBtn1);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.mTvName.setText(renwuList.get(position).getName());
		holder.mTvSex.setText(renwuList.get(position).getSex());
		holder.mTvKs.setText(renwuList.get(position).getDept());
		holder.mTvZc.setText(renwuList.get(position).getTitle());
		// The placeholder is decoded from resources on every bind, so a recycled row shows it
		// rather than the previous doctor's photo until the new load completes.
		Bitmap b = BitmapFactory.decodeResource(context.getResources(), R.drawable.doctor_info_bg);
		holder.mIvPic.setImageBitmap(b);
		// The photo URL is Const.SERVER_RES, then the doctor's photo value, then the ".shtml"
		// suffix.
		ImageLoadTask tk = new ImageLoadTask(holder.mIvPic, Const.SERVER_RES+renwuList.get(position).getPhoto()+".shtml");
		tk.execute();
		// A new listener replaces the old one on every bind, so a recycled row opens the doctor at
		// its current position rather than the one it was first built for.
		holder.mTvName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				// The detail screen receives only the id, under the key "doctorId".
				i.putExtra("doctorId", renwuList.get(position).getId());
				i.setClass(context, SdosYsxqActivity.class);
				context.startActivity(i);
			}
		});
		holder.mBtnZx.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				Bundle b = new Bundle();
				// The consultation screen gets the whole Doctor as a Serializable under
				// "info". The detail screen gets only the id, under "doctorId".
				b.putSerializable("info", renwuList.get(position));
				i.putExtras(b);
				i.setClass(context,SdosZjzxActivity.class);
				context.startActivity(i);
			}
		});
		return convertView;
	}

}
