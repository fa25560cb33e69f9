/*
 * Binds survey answers to ListView rows. getView reuses a recycled row through the ViewHolder
 * stored in its tag. It then fills the survey title, turns the status code into a label and
 * formats the score. Each bind also starts a new async image load for the survey's file. The list
 * is held by reference, so getCount and every bind read its current contents.
 */
package com.lanrivo.sdos.lorranor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.server.Const;
import app.image.ImageLoadTask;
import app.model.SurveyAnswer;

import java.util.ArrayList;

/**
 * Each SurveyAnswer must carry a non-null survey, because the title and image file are read from it on
 * every bind.
 */
public class ErPGAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<SurveyAnswer> renwuList;
	
	public ErPGAdapter(Context context, ArrayList<SurveyAnswer> ddList) {
		 this.context = context;
		 this.renwuList = ddList;
		 inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return renwuList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return renwuList.get(arg0);
	}

	@Override
	public long getItemId(int position) {
			return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		final ViewHolder holder;
		// A row is inflated only when none is recycled. Storing the holder as the tag lets a
		// reused row skip the findViewById lookups.
		if (convertView == null)
		{
				holder = new ViewHolder();
				convertView =  inflater.inflate(R.layout.item_survey_result, null);
				
				holder.name = (TextView) convertView.findViewById(R.id.item_title);
				holder.status = (TextView) convertView.findViewById(R.id.status_text);
				holder.score = (TextView) convertView.findViewById(R.id.score_text);
				holder.remark = (TextView) convertView.findViewById(R.id.hint_text);
				holder.img = (ImageView) convertView.findViewById(R.id.icon_image);
				convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.name.setText(renwuList.get(position).getSurvey().getTitle());
		// Codes "0", "1" and "2" map to unfinished, finished and expired. Any other value,
		// including null, sets an empty label, so a recycled row does not keep the previous text.
		if("0".equals(renwuList.get(position).getStatus())) {
			holder.status.setText("未完成");
		} else if("1".equals(renwuList.get(position).getStatus())) {
			holder.status.setText("已完成");
		} else if("2".equals(renwuList.get(position).getStatus())) {
			holder.status.setText("已失效");
		}else {
			holder.status.setText("");
		}
		

		String score = renwuList.get(position).getScore();
		if(score != null) {
			holder.score.setVisibility(View.VISIBLE);
			// A comma in the score splits it into odd and even scores; for example, "12,8" shows
			// 12 and 8. The limit of -1 keeps a trailing empty part, so "12," shows an empty even
			// score. Parts after the second are ignored.
			if(score.contains(",")) {
				String result = "奇数得分："+ score.split(",", -1)[0]+"，偶数得分："+ score.split(",", -1)[1];
				holder.score.setText(result);
			} else {
				holder.score.setText("得分："+ score);
			}
		}else {
			// The score view is hidden when the score is null, so a recycled row does not show a
			// previous score.
			holder.score.setVisibility(View.GONE);
		}
		holder.name.setText(renwuList.get(position).getSurvey().getTitle());
		
		//说明
		holder.remark.setVisibility(View.GONE);
		

		// The URL joins the server resource base, the survey file and ".shtml". A new
		// ImageLoadTask runs on every bind, including binds of recycled rows during scrolling.
		String imgURL = Const.SERVER_RES + renwuList.get(position).getSurvey().getFile() + ".shtml";
		ImageLoadTask canvasImageTask = new ImageLoadTask(holder.img, imgURL);
		canvasImageTask.execute();
		
		return convertView;
	}
	
	/**
	 * Caches one inflated row's child views. It is created once per inflated row and read back
	 * from the row's tag.
	 */
	final static class ViewHolder {
		TextView name;
		TextView remark;
		TextView score;
		TextView status;
		ImageView img;
		
	}

	

}
