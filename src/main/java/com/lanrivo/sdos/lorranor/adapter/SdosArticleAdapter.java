/*
 * Binds articles to list rows, showing each title and its creation date formatted as
 * year-month-day with a 24-hour time. Recycled rows are reused through a ViewHolder kept in the
 * row's tag.
 */
package com.lanrivo.sdos.lorranor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanrivo.sdos.R;
import app.model.Article;

import java.text.SimpleDateFormat;
import java.util.List;

public class SdosArticleAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater inflater;
	private List<Article> ddList;
	
	public SdosArticleAdapter(Context context, List<Article> ddList) {
		 this.context = context;
		 this.ddList = ddList;
		 inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return ddList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return ddList.get(arg0);
	}

	@Override
	public long getItemId(int position) {
			return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		final ViewHolder holder;
		// A row is inflated only when none is recycled. The holder tag spares reused rows the view
		// lookups.
		if (convertView == null)	
		{
				holder = new ViewHolder();
				convertView =  inflater.inflate(R.layout.item_article, null);
			
				holder.name = (TextView) convertView.findViewById(R.id.article_title);
				holder.date = (TextView) convertView.findViewById(R.id.article_date);
				
				convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.name.setText(ddList.get(position).getArticleTitle());
		// A new formatter is built on each bind. It uses the device's default time zone, and a
		// null creation date makes the format call throw.
		SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String date = sdf.format(ddList.get(position).getCreateDate());
		holder.date.setText(date);
		
		return convertView;
	}
	
	/**
	 * Holds the title and date views of one inflated row.
	 */
	final static class ViewHolder {
		TextView name;
		TextView date;
		
	}

	

}
