/*
 * Adapts a list of MusicPlayRecord into rows of two kinds. A record with a non-null order name
 * renders as a grey group header showing a total time and one of two icons. Any other record
 * renders as a song row whose background, title color and leading icon depend on its play flag.
 * getView reuses rows through MusicViewHolder, so each branch sets the shared view properties
 * again instead of relying on inflation defaults. The song row's trailing button hands its
 * position to the owning fragment's confirmRemoveFromPlayList.
 */
package app.lorranor.adapter;

import app.model.MusicPlayRecord;
import app.image.TimeFormatUtils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.lorranor.fragment.SdosMusicFragment;

import java.util.ArrayList;

public class MusicListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Held by reference and read directly by getCount, getItem and getView.
	 */
	private ArrayList<MusicPlayRecord> infolist;
	private LayoutInflater inflater;
	private SdosMusicFragment fragment;

	public MusicListAdapter(Context context, SdosMusicFragment fragment, ArrayList<MusicPlayRecord> infolist) {
		this.context = context;
		this.infolist = infolist;
		this.fragment = fragment;
		this.inflater = LayoutInflater.from(context);
	}

	/** dp to px */
	private int dpToPx(float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}

	@Override
	public int getCount() {
		return infolist.size();
	}

	@Override
	public Object getItem(int position) {
		return infolist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MusicViewHolder holder;
		// A fresh row is inflated and its child views are looked up once; the holder stored as the
		// tag saves those lookups when the row is recycled.
		if (convertView == null) {
			holder = new MusicViewHolder();
			convertView = inflater.inflate(R.layout.sdos_musiclist_row, null);
			holder.nameText = (TextView) convertView.findViewById(R.id.music_title);
			holder.timeText = (TextView) convertView.findViewById(R.id.text_time);
			holder.icon = (ImageView) convertView.findViewById(R.id.index_image);
			holder.rowLayout = convertView.findViewById(R.id.layout_row);
			holder.playingIndicator = convertView.findViewById(R.id.album_playing_indicator);
			holder.playButton = (TextView) convertView.findViewById(R.id.play_button);

			convertView.setTag(holder);
		} else {
			holder = (MusicViewHolder) convertView.getTag();
		}

		// A non-null order name marks a header row; the song branch below covers every other
		// record.
		if (infolist.get(position).getOrdername() != null) {
			holder.rowLayout.setBackgroundColor(Color.parseColor("#F4F5F7"));
			holder.rowLayout.setPadding(dpToPx(16), dpToPx(20), dpToPx(10), dpToPx(6));
			holder.playingIndicator.setVisibility(View.GONE);
			holder.nameText.setText(infolist.get(position).getOrdername());

			// 使用与图标同尺寸的透明 Drawable 占位，保持标题对齐
			Drawable headIcon = context.getResources().getDrawable(R.drawable.tininus_orderlist_icon);
			Drawable dummy = new ColorDrawable(0);
			// setCompoundDrawables draws with the drawable's own bounds, so they must be set
			// first; taking them from the real icon gives the transparent placeholder the same
			// size.
			dummy.setBounds(0, 0, headIcon.getMinimumWidth(), headIcon.getMinimumHeight());
			holder.nameText.setCompoundDrawables(dummy, null, null, null);
			holder.nameText.setTextSize(16);
			holder.nameText.setTypeface(Typeface.DEFAULT_BOLD);
			holder.nameText.setTextColor(Color.parseColor("#1F2937"));

			holder.timeText.setText("总时间:" + TimeFormatUtils.formatTime(infolist.get(position).getTime()));
			holder.timeText.setTextSize(13);
			holder.timeText.setTextColor(Color.parseColor("#1cb3ff"));

			// Threshold test on the record's time: 7200 or more shows one image, while 7199 or
			// less shows the other and also drops any click listener on the icon.
			if (infolist.get(position).getTime() >= 7200) {
				holder.icon.setImageResource(R.drawable.tiantao_button);
			} else {
				holder.icon.setImageResource(R.drawable.lock_icon);
				holder.icon.setOnClickListener(null);
			}
			// Resource 0 removes any background from the icon view.
			holder.icon.setBackgroundResource(0);
			holder.icon.setVisibility(View.VISIBLE);

			// Headers have no trailing button; the song branch makes it visible again when the row
			// is reused for a song.
			holder.playButton.setVisibility(View.GONE);
		} else {
			holder.rowLayout.setPadding(dpToPx(16), dpToPx(13), dpToPx(10), dpToPx(13));
			Drawable invertedIcon;
			if (infolist.get(position).isPlayflag()) {
				// 播放中：浅蓝背景 + 蓝色标题 + 播放指示
				invertedIcon = context.getResources().getDrawable(R.drawable.light_night_open);
				holder.rowLayout.setBackgroundColor(Color.parseColor("#E8F4FF"));
				holder.playingIndicator.setVisibility(View.VISIBLE);
				holder.nameText.setTextColor(Color.parseColor("#1cb3ff"));
				holder.nameText.setTypeface(Typeface.DEFAULT_BOLD);
			} else {
				// 普通行：白色背景
				invertedIcon = context.getResources().getDrawable(R.drawable.tininus_orderlist_icon);
				holder.rowLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
				holder.playingIndicator.setVisibility(View.GONE);
				holder.nameText.setTextColor(Color.parseColor("#323232"));
				holder.nameText.setTypeface(Typeface.DEFAULT);
			}
			// A new drawable's bounds are empty, and setCompoundDrawables uses the bounds as
			// given, so the minimum size is applied here first.
			invertedIcon.setBounds(0, 0, invertedIcon.getMinimumWidth(), invertedIcon.getMinimumHeight());
			holder.nameText.setCompoundDrawables(invertedIcon, null, null, null);
			holder.nameText.setText(infolist.get(position).getMusicname());
			holder.nameText.setTextSize(16);

			// A play error puts a red label in the time slot; otherwise the slot is emptied so a
			// header's total time does not linger on a recycled row.
			if (infolist.get(position).isPlayerror()) {
				holder.timeText.setText("文件损坏");
				holder.timeText.setTextColor(Color.parseColor("#ff0000"));
			} else {
				holder.timeText.setText("");
				holder.timeText.setTextColor(Color.parseColor("#8A8A8A"));
			}

			// Song rows swap the header icon for the trailing button.
			holder.icon.setVisibility(View.GONE);
			holder.playButton.setVisibility(View.VISIBLE);
			// A new listener is set on every bind, so a recycled row always passes the position it
			// currently shows.
			holder.playButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					fragment.confirmRemoveFromPlayList(position);
				}
			});
		}
		return convertView;
	}

	/**
	 * Child views of one inflated row, kept as that row's tag.
	 */
	final static class MusicViewHolder {
		TextView nameText;
		TextView timeText;
		ImageView icon;
		View rowLayout;
		View playingIndicator;
		TextView playButton;
	}
}
