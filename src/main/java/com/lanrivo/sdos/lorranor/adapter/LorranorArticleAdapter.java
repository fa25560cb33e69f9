/*
 * Backs a list view of LorranorArticeBean rows, each showing a title, an optional by-user line and
 * a round thumbnail. getView reuses inflated rows through the ViewHolder stored in the row's tag
 * and rebinds every field on each call. setDdList swaps the backing list and triggers a redraw,
 * and getCount and getItem read whichever list is current, so it must not be null.
 */
package com.lanrivo.sdos.lorranor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.bean.LorranorArticeBean;
import com.lanrivo.sdos.common.utils.CanvasImageTask;
import com.lanrivo.sdos.common.view.CircleSdosImageView;

import java.util.List;

public class LorranorArticleAdapter extends BaseAdapter {

	private Context context;
	private List<LorranorArticeBean> ddList;
	private LayoutInflater inflater;

	public LorranorArticleAdapter(Context context,
			List<LorranorArticeBean> ddList) {
		this.context = context;
		this.ddList = ddList;
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Replaces the list reference rather than copying into it; notifyDataSetChanged makes the list
	 * view call getCount and getView again against the new list.
	 */
	public void setDdList(List<LorranorArticeBean> ddList) {
		this.ddList = ddList;
		
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return ddList.size();
	}

	@Override
	public Object getItem(int position) {
		return ddList.get(position);
	}

	static final class ViewHolder {
		TextView name;
		TextView byuser;
		CircleSdosImageView thum;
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
			convertView = inflater.inflate(R.layout.item_lorranor_article, null);

			holder.name = (TextView) convertView.findViewById(R.id.tv_artist_title);
			holder.byuser = (TextView) convertView.findViewById(R.id.tv_artist_byuser);
			holder.thum = (CircleSdosImageView) convertView.findViewById(R.id.iv_artist_thum);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Appending "" turns a null title into the text "null" instead of passing null to setText.
		holder.name.setText(ddList.get(position).getTitle()+"");
		// The else branch clears byuser explicitly so a recycled row does not keep the previous
		// item's author.
		if(ddList.get(position).getByuser() != null && !TextUtils.isEmpty(ddList.get(position).getByuser()+"")){
			holder.byuser.setText(ddList.get(position).getByuser()+"");
		} else {
			holder.byuser.setText("");
		}
		// A new CanvasImageTask is started on every bind, including when a recycled row is reused.
		CanvasImageTask iTask = new CanvasImageTask(holder.thum, ddList.get(position).getThum());
		iTask.execute();

		return convertView;
	}

}
