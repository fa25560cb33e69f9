/*
 * Shows images from local file paths in an adapter view, one ImageView per entry. Each getView
 * call decodes the bitmap again from the path at that position through BitMapUtil.pathToBitmap and
 * sets it on the recycled row's ImageView.
 */
package com.lanrivo.sdos.lorranor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.utils.BitMapUtil;

import java.util.ArrayList;

public class TakePhotoViewAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<String> imgsUrl;
	private LayoutInflater inflater;

	public TakePhotoViewAdapter(Context context, ArrayList<String> imgsUrl) {
		this.context = context;
		this.imgsUrl = imgsUrl;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return imgsUrl.size();
	}

	@Override
	public Object getItem(int position) {
		return imgsUrl.get(position);
	}

	static final class ViewHolder {
		ImageView img;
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
			convertView = inflater.inflate(R.layout.modelimgsdemo, null);

			holder.img = (ImageView) convertView.findViewById(R.id.modelimg);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Decoding runs on every bind, including when scrolling back to a row already shown; this
		// adapter keeps no cache of bitmaps.
		Bitmap bp = BitMapUtil.pathToBitmap(imgsUrl.get(position));
		holder.img.setImageBitmap(bp);
		return convertView;
	}
}
