/*
 * Shows a list of MusicDownload items, one row each with the music name and an action button whose
 * look, text and click handler depend on the item's download status. Rows are recycled through a
 * ViewHolder, so each bind resets every button property that another status might have changed.
 * Clicks show a toast and then hand the row position to the hosting SdosMicDetailListActivity's
 * downloadMusic. setMicList swaps in a new list and redraws.
 */
package app.lorranor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrivo.sdos.R;

import app.model.MusicDownload;

import com.lanrivo.sdos.lorranor.myinfo.SdosMicDetailListActivity;

import java.util.List;

public class MicDownloadAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Backing list for every row; the position passed to downloadMusic is an index into this list.
	 */
	private List<MusicDownload> micList;
	private final LayoutInflater inflater;

	public MicDownloadAdapter(Context context, List<MusicDownload> micList) {
		this.context = context;
		this.micList = micList;
		inflater = LayoutInflater.from(context);

	}

	@Override
	public int getCount() {
		return micList.size();
	}

	@Override
	public Object getItem(int position) {
		return micList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it does not stay with an item if the list is reordered
		// or replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// Inflates and looks up the three views only on first use; recycled rows get them back
		// from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.sdos_mic_download_list_item, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.music_name);
			holder.actionButton = (TextView) convertView.findViewById(R.id.download);
			holder.extraButton = (TextView) convertView.findViewById(R.id.open_download);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		MusicDownload download = micList.get(position);
		holder.nameView.setText(download.getName());
		int status = download.getStatus();// -1下载失败，1下载中，2下载完成，其余为未下载
		Integer processInt = download.getProcess();
		// The extra button is hidden and cleared on every bind because a recycled row may still
		// carry it from a status-2 item.
		holder.extraButton.setVisibility(View.GONE);
		holder.extraButton.setOnClickListener(null);
		// Each listener captures this bind's position, so a recycled row always acts on the item
		// it currently shows.
		View.OnClickListener onClickListener1 = v -> addToDownload(position, v);
		View.OnClickListener onClickListener2 = v -> reAddToQueue(position, v);
		View.OnClickListener onClickListener3 = v -> retryDownload(position, v);

		if (status == -1) {
			holder.actionButton.setBackgroundResource(R.drawable.download_btn_error_shape);
			holder.actionButton.setClickable(true);
			holder.actionButton.setTextColor(Color.parseColor("#ffffff"));
			holder.actionButton.setText("重试");

			holder.actionButton.setOnClickListener(onClickListener3);
		} else if (status == 1) {
			holder.actionButton.setBackgroundResource(0);
			holder.actionButton.setClickable(false);
			holder.actionButton.setTextColor(Color.parseColor("#5ED6FF"));
			// Only a progress from 0 to 99 is shown as a percentage; null, negative or 100 and
			// above fall back to the plain label. For example, 42 gives "下载中 42%", while 100 gives
			// "正在下载".
			if (processInt == null || processInt < 0 || processInt >= 100) {
				holder.actionButton.setText("正在下载");
			} else {
				holder.actionButton.setText("下载中 " + processInt + "%");
			}
			holder.actionButton.setOnClickListener(null);
		} else if (status == 2) {// 显示“已下载”
			holder.actionButton.setBackgroundResource(R.drawable.download_open_download_shape);
			holder.actionButton.setClickable(false);
			holder.actionButton.setTextColor(Color.parseColor("#ffffff"));
			holder.actionButton.setText("已下载");
			holder.actionButton.setOnClickListener(null);

			// 显示重新加入下载队列的按钮
			holder.extraButton.setVisibility(View.VISIBLE);
			holder.extraButton.setOnClickListener(onClickListener2);
		} else {// 显示“下载”按钮
			holder.actionButton.setBackgroundResource(R.drawable.download_btn_shape);
			holder.actionButton.setClickable(true);
			holder.actionButton.setTextColor(Color.parseColor("#ffffff"));
			holder.actionButton.setText("下载");
			holder.actionButton.setOnClickListener(onClickListener1);
		}

		return convertView;
	}

	/**
	 * All three click handlers make the same downloadMusic call and differ only in the toast. The
	 * cast requires the adapter's context to be a SdosMicDetailListActivity.
	 */
	private void addToDownload(int position, View v) {
		Toast.makeText(context, "已添加到下载列表，音乐下载后请回到训练场开始听音乐", Toast.LENGTH_SHORT).show();
		((SdosMicDetailListActivity) context).downloadMusic(position);
	}

	private void reAddToQueue(int position, View v) {
		Toast.makeText(context, "已重新加入下载队列", Toast.LENGTH_SHORT).show();
		((SdosMicDetailListActivity) context).downloadMusic(position);
	}

	private void retryDownload(int position, View v) {
		Toast.makeText(context, "已重新添加到下载列表，请稍候", Toast.LENGTH_SHORT).show();
		((SdosMicDetailListActivity) context).downloadMusic(position);

	}

	/**
	 * Keeps the given list itself rather than a copy, then redraws every row from it.
	 */
	public void setMicList(List<MusicDownload> micList) {
		this.micList = micList;
		this.notifyDataSetChanged();
	}

	final static class ViewHolder {
		TextView nameView;
		TextView actionButton;
		TextView extraButton;
	}
}
