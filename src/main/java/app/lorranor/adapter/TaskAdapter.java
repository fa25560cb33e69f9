/*
 * Lists music download tasks in rows of layout_item_download, each showing the music name and a
 * progress percentage. Button taps are forwarded by position to the owning SdosMusicFragment
 * through its addToMyMusic or confirmDeleteDownload method.
 */
package app.lorranor.adapter;

import app.model.MusicPlayRecord;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.lorranor.fragment.SdosMusicFragment;

import java.util.ArrayList;

public class TaskAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private ArrayList<MusicPlayRecord> renwuList;
	/**
	 * The fragment receives every button action; the adapter itself never changes the list.
	 */
	private SdosMusicFragment fragment;

	public TaskAdapter(Context context, SdosMusicFragment fragment,
			ArrayList<MusicPlayRecord> list) {
		this.context = context;
		this.renwuList = list;
		this.fragment = fragment;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		TaskHolder holder = null;
		if (convertView == null) {
			holder = new TaskHolder();
			convertView = inflater.inflate(R.layout.layout_item_download, null);
			holder.titleText = (TextView) convertView.findViewById(R.id.difficulty_level);
			holder.processText = (TextView) convertView.findViewById(R.id.complete_level);
			holder.actionButton = (TextView) convertView.findViewById(R.id.add_to_my_music_btn);
			holder.removeButton = (TextView) convertView.findViewById(R.id.delete_from_download_btn);
			convertView.setTag(holder);
		} else {
			holder = (TaskHolder) convertView.getTag();
		}
		holder.titleText.setText(renwuList.get(position).getMusicname());
		// Progress is shown as the raw value with a percent sign, so a process of 45 reads "45%".
		holder.processText.setText(renwuList.get(position).getProcess()
				+ "%");
		// Only a flag of 0 shows the add button. For any other flag the button is hidden, and a
		// recycled row's old listener stays attached but cannot be tapped while hidden.
		if (renwuList.get(position).getFlag() == 0) {
			holder.actionButton.setVisibility(View.VISIBLE);
			holder.actionButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					fragment.addToMyMusic(position);
				}
			});
		} else {
			holder.actionButton.setVisibility(View.GONE);
		}

		// Every row offers removal, which passes the bound position to the fragment's
		// confirmDeleteDownload.
		holder.removeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				fragment.confirmDeleteDownload(position);
			}
		});
		return convertView;
	}

	static final class TaskHolder {
		TextView titleText;
		TextView processText;
		TextView actionButton;
		TextView removeButton;
	}
}
