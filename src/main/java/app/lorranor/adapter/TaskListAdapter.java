/*
 * Shows a list of ListItem entries as rows holding only each item's name, reusing recycled rows
 * through a one-field ViewHolder.
 */
package app.lorranor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanrivo.sdos.R;

import app.model.ListItem;

import java.util.ArrayList;

public class TaskListAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	
	private Context context;
	
	/**
	 * Backing list for the rows; getCount, getItem and getView all index into it by position.
	 */
	private ArrayList<ListItem> renwuList;
	
	public TaskListAdapter(Context context, ArrayList<ListItem> renwuList){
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		// The row is inflated and its name view found only once; recycled rows take the holder
		// back from the tag.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.sdos_task_item, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.product_name);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		ListItem item = renwuList.get(position);
		// The name is set on every bind, so a recycled row never shows the name of an earlier
		// item.
		holder.nameView.setText(item.getName());
		return convertView;
	}
	
	final static class ViewHolder{
		TextView nameView;
		
	}

}
