/*
 * Lists recommended goods in rows of v_plus_item_buy_recomm_item, each showing name, subtitle,
 * price and an image loaded by a background task. Tapping the subtitle or the detail text opens
 * the product screen for that item. The buy button is forwarded, with the row position, to a
 * caller-supplied OnButtonClickListener. The caller can replace the whole list with setDdList,
 * which asks the view to redraw.
 */
package app.lorranor.adapter;

import app.config.AppConstants;
import app.image.ImageLoadTask;
import app.model.GoodsItem;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.lorranor.activity.SdosYyxqActivity;

import java.util.List;

public class RecommendAdapter extends BaseAdapter {
	
	/**
	 * Callback for the buy button; it receives the clicked view and the row position within the
	 * current list.
	 */
	public interface OnButtonClickListener {
		void onButtonClick(View view, int position);
	}

	private Context context;
	private LayoutInflater inflater;
	private List<GoodsItem> ddList;
	/**
	 * This is set only through setOnBuyRecommItemChrldListner, and it must be set before any buy
	 * button is tapped, because the click handler calls it directly.
	 */
	private OnButtonClickListener onItemChrldListner;

	public RecommendAdapter(Context context, List<GoodsItem> list) {
		this.context = context;
		this.ddList = list;
		inflater = LayoutInflater.from(context);
	}

	public GoodsItem getDdItem(int position) {
		return ddList.get(position);
	}

	@Override
	public int getCount() {
		return ddList.size();
	}

	@Override
	public Object getItem(int position) {
		return ddList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		RecommendHolder holder = null;
		if (convertView == null) {
			holder = new RecommendHolder();
			convertView = inflater.inflate(R.layout.v_plus_item_buy_recomm_item, null);
			holder.nameText = (TextView) convertView.findViewById(R.id.name);
			holder.subNameText = (TextView) convertView.findViewById(R.id.details);
			holder.priceText = (TextView) convertView.findViewById(R.id.price);
			holder.detailText = (TextView) convertView.findViewById(R.id.ts_details);
			holder.imageView = (ImageView) convertView.findViewById(R.id.image_view);
			holder.buyButton = (Button) convertView.findViewById(R.id.buy_bt);
			convertView.setTag(holder);
		} else {
			holder = (RecommendHolder) convertView.getTag();
		}
		
		final GoodsItem item = ddList.get(position);
		holder.nameText.setText(item.getName());
		holder.subNameText.setText(item.getSubName());
		holder.priceText.setText(item.getPrice() + "元");
		// A new load task starts on every bind, including for recycled rows; its URL is
		// AppConstants.SERVER_RES followed by the item's file and ".shtml".
		ImageLoadTask task = new ImageLoadTask(holder.imageView, AppConstants.SERVER_RES
				+ item.getFile() + ".shtml");
		task.execute();
		holder.subNameText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("id", item.getId());
				intent.putExtra("tittle", "产品介绍");
				intent.putExtra("type", "1");
				// The promptcontent extra is added only when isprompt is "1", so otherwise the
				// product screen receives no such extra.
				if ("1".equals(item.getIsprompt()))
					intent.putExtra("promptcontent", item.getPromptcontent());
				intent.setClass(context, SdosYyxqActivity.class);
				context.startActivity(intent);
			}
		});

		holder.detailText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("id", item.getId());
				intent.putExtra("tittle", "产品介绍");
				intent.putExtra("type", "1");
				if ("1".equals(item.getIsprompt()))
					intent.putExtra("promptcontent", item.getPromptcontent());
				intent.setClass(context, SdosYyxqActivity.class);
				context.startActivity(intent);
			}
		});

		holder.buyButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The position is captured on each bind, so the callback gets the position this
				// row was last bound to.
				onItemChrldListner.onButtonClick(v,position);
			}
		});

		return convertView;
	}

	static final class RecommendHolder {
		TextView nameText;
		TextView subNameText;
		TextView priceText;
		TextView detailText;
		ImageView imageView;
		Button buyButton;
	}

	/**
	 * Replaces the list reference and notifies observers, so the view asks again for the count and
	 * the rows.
	 */
	public void setDdList(List<GoodsItem> list) {
		this.ddList = list;
		notifyDataSetChanged();
	}

	public void setOnBuyRecommItemChrldListner(OnButtonClickListener listner) {
		onItemChrldListner = listner;
	}
}
