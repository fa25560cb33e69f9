/*
 * Shows GoodsItem entries with name, subtitle, price and a remote image. Tapping the subtitle or
 * the detail text opens the same service detail screen. The buy button passes its view and row
 * index to an ItemClickListener that the host registers. setDdList swaps the backing list and asks
 * the list to redraw, after which position-based access reads the new list.
 */
package app.adapter;

import app.config.AppConstants;
import app.image.ImageLoadTask;
import app.model.GoodsItem;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.lorranor.activity.SdosYyxqActivity;

import java.util.List;

public class RecommendAdapter extends BaseAdapter {
private Context context;
private List<GoodsItem> ddList;
private LayoutInflater inflater;
/**
 * This is the buy callback. onClick calls it directly, so it must be registered before any buy
 * button is pressed.
 */
private ItemClickListener onItemChrldListner;

public RecommendAdapter(Context context, List<GoodsItem> ddList){
	this.context = context;
	this.ddList = ddList;
	this.inflater = LayoutInflater.from(context);
}
/**
 * Returns the item already typed, saving callers the cast that getItem needs.
 */
public GoodsItem getRecommend(int position) {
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
	// The row index doubles as the item id.
	return position;
}

@Override
public View getView(final int position, View convertView, ViewGroup parent) {
	ViewHolder holder = null;
	if(convertView == null){
		holder = new ViewHolder();
		convertView = inflater.inflate(R.layout.v_plus_item_buy_recomm_item, null);
		holder.titleView = (TextView)convertView.findViewById(R.id.name);
		holder.subTitleView = (TextView)convertView.findViewById(R.id.details);
		holder.priceView = (TextView)convertView.findViewById(R.id.price);
		holder.detailView = (TextView)convertView.findViewById(R.id.ts_details);
		holder.imageView = (ImageView)convertView.findViewById(R.id.image_view);
		holder.buyButton = (Button)convertView.findViewById(R.id.buy_bt);
		// The tag holds the holder so recycled rows reuse the cached views.
		convertView.setTag(holder);
	}else{
		holder = (ViewHolder)convertView.getTag();
	}
	final GoodsItem item = ddList.get(position);
	holder.titleView.setText(item.getName());
	holder.subTitleView.setText(item.getSubName());
	holder.priceView.setText(item.getPrice() + "元");
	// The image URL is SERVER_RES followed by the item's file value and ".shtml". For example,
	// file "abc" gives SERVER_RES + "abc.shtml". A new load task starts on every bind, including
	// binds of recycled rows.
	new ImageLoadTask(holder.imageView, AppConstants.SERVER_RES + item.getFile() + ".shtml").execute();
	holder.subTitleView.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.putExtra("id", item.getId());
			// The key is spelled "tittle", so the detail screen has to read that exact key.
			intent.putExtra("tittle", "眩晕服务详情");
			intent.putExtra("type", "1");
			
			// The prompt text is attached only when the item's isprompt flag is the string "1".
			if("1".equals(item.getIsprompt())) {
				intent.putExtra("promptcontent", item.getPromptcontent());
			} 
			intent.setClass(context, SdosYyxqActivity.class);
			context.startActivity(intent);
		}
	});
	// This builds the same intent as the subtitle click, so both views lead to the same detail
	// screen.
	holder.detailView.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.putExtra("id", item.getId());
			intent.putExtra("tittle", "眩晕服务详情");
			intent.putExtra("type", "1");
			if("1".equals(item.getIsprompt())) {
				intent.putExtra("promptcontent", item.getPromptcontent());
			} 
			intent.setClass(context, SdosYyxqActivity.class);
			context.startActivity(intent);
		}
	});
	holder.buyButton.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// This reports the clicked view and the row index, and the host can resolve the item
			// through getRecommend.
			onItemChrldListner.onItemClick(v, position);
		}
	});
	return convertView;
}
public void setDdList(List<GoodsItem> ddList) {
	this.ddList = ddList;
	// notifyDataSetChanged makes the list rebind its rows from the new list.
	notifyDataSetChanged();
}

/*
 * 购买按钮的点击回调
 */
public void setOnBuyRecommItemChrldListner(ItemClickListener onItemChrldListner) {
	this.onItemChrldListner = onItemChrldListner;
}

/**
 * Caches the six child views of one row.
 */
static final class ViewHolder {
	TextView titleView;
	TextView subTitleView;
	TextView priceView;
	TextView detailView;
	ImageView imageView;
	Button buyButton;
}

/**
 * This is implemented by the host to handle buy clicks with the clicked view and the row position.
 */
public interface ItemClickListener {
	void onItemClick(View view, int position);
}
}
