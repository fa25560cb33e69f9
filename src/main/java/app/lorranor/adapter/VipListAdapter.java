/*
 * Lists GoodsItem entries with a name and monthly price text. The detail control opens
 * MusicVipListActivity with the item id, and the buy button forwards the row position to an
 * optional OnBuyItemListener. Data comes either from the two-argument constructor or later through
 * setData, which refreshes the list.
 */
package app.lorranor.adapter;

import app.model.GoodsItem;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.lorranor.activity.MusicVipListActivity;

import java.util.ArrayList;
import java.util.List;

public class VipListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Starts empty so the one-argument constructor shows no rows until setData is called.
	 */
	private List<GoodsItem> mData = new ArrayList<GoodsItem>();
	private LayoutInflater inflater;
	private OnBuyItemListener mListener;

	public VipListAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		VipViewHolder holder;
		if (view == null) {
			holder = new VipViewHolder();
			view = inflater.inflate(R.layout.sdos_vip_row, null);
			holder.nameText = (TextView) view.findViewById(R.id.text_title);
			holder.priceText = (TextView) view.findViewById(R.id.text_price);
			holder.detailButton = (TextView) view.findViewById(R.id.text_detail);
			holder.buyButton = (Button) view.findViewById(R.id.button_buy);

			view.setTag(holder);
		} else {
			holder = (VipViewHolder) view.getTag();
		}
		// Captured as final so both click listeners act on the item bound to this row.
		final GoodsItem item = mData.get(position);
		// String concatenation shows a null name as the text null rather than throwing.
		holder.nameText.setText("" + item.getName());
		holder.priceText.setText("(仅需" + item.getPrice() + "元/月)");
		holder.detailButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("id", item.getId());
				intent.setClass(context, MusicVipListActivity.class);
				context.startActivity(intent);
			}
		});

		holder.buyButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without a registered listener, buy clicks are ignored.
				if (null != mListener)
					mListener.setBuyItem(position);
			}
		});

		return view;
	}

	final static class VipViewHolder {
		TextView nameText;
		TextView priceText;
		TextView detailButton;
		Button buyButton;
	}

	public static interface OnBuyItemListener {
		public void setBuyItem(int position);
	}

	/**
	 * Replaces the list reference rather than copying it, then redraws the rows.
	 */
	public void setData(List<GoodsItem> data) {
		mData = data;
		notifyDataSetChanged();
	}

	public void setOnBuyItemListener(OnBuyItemListener listener) {
		this.mListener = listener;
	}

	/**
	 * Takes the caller's list directly, replacing the default empty one.
	 */
	public VipListAdapter(Context context, List<GoodsItem> mData) {
		this.context = context;
		this.mData = mData;
		this.inflater = LayoutInflater.from(context);
	}
}
