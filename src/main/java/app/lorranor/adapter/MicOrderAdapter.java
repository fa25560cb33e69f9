/*
 * Shows the user's MyMusic orders. Each bind parses the item's order JSON into an Order, takes the
 * order number and remarks (using "" when missing), and asks MusicOrderBlockUtils whether the
 * order has expired. Status "1" means the music is available and shows the download button, in
 * either its active or its expired state. Any other status hides the button and shows the expected
 * upload time. Clicking the button parses the order again and re-checks its block state. It then
 * either shows the block message or opens SdosMicDetailListActivity with the item.
 */
package app.lorranor.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrivo.sdos.common.utils.JsonParser;
import app.image.MusicOrderBlockUtils;
import app.model.MyMusic;
import app.model.Order;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.base.BaseActivity;
import com.lanrivo.sdos.lorranor.myinfo.SdosMicDetailListActivity;

import java.util.List;

public class MicOrderAdapter extends BaseAdapter {

	private Context context;
	private List<MyMusic> micList;
	private LayoutInflater inflater;

	public MicOrderAdapter(Context context, List<MyMusic> micList) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.sdos_order_mic_item, null);
			holder.orderNameView = (TextView) convertView.findViewById(R.id.order_name);
			holder.orderIdView = (TextView) convertView.findViewById(R.id.order_no);
			holder.orderDateView = (TextView) convertView.findViewById(R.id.order_date);
			holder.statusView = (TextView) convertView.findViewById(R.id.order_status);
			holder.uploadTimeView = (TextView) convertView.findViewById(R.id.upload_date);
			holder.actionButton = (Button) convertView.findViewById(R.id.download_btn);
			holder.detailView = (TextView) convertView.findViewById(R.id.detail);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final MyMusic mic = micList.get(position);
		// The order is parsed from JSON on every bind. A null Order is allowed, and each later
		// read is guarded against it.
		JsonParser parser = new JsonParser();
		final Order order = (Order) parser.parseObject(mic.getOrder(), Order.class);
		// Missing values become empty strings, so the block check and the labels never receive
		// null.
		final String orderNo = (order != null && order.getId() != null) ? order.getId() : "";
		final String remarks = (order != null && order.getRemarks() != null) ? order.getRemarks() : "";

		// 检查订单时间是否过期
		boolean isOrderExpired = MusicOrderBlockUtils.updateBlockState(orderNo, remarks);

		holder.orderNameView.setText(order == null ? "" : order.getName());
		holder.orderIdView.setText("订单号：" + orderNo);
		// A missing create date is passed to the formatter as "".
		holder.orderDateView.setText("订单日期："
				+ BaseActivity.getStrTimeByS((order != null && order.getCreateDate() != null) ? order.getCreateDate() : ""));

		// The literal comes first, so a null status goes to the not-uploaded branch instead of
		// throwing.
		if ("1".equals(mic.getStatus())) {
			holder.actionButton.setVisibility(View.VISIBLE);
			// An expired order disables the button and greys out the status badge, whatever its
			// download state.
			if (isOrderExpired) {
				// 订单过期的处理
				holder.actionButton.setEnabled(false);
				holder.actionButton.setText("已到期");
				holder.actionButton.setBackgroundResource(R.drawable.download_btn_no_effect_shape);

				holder.statusView.setText("服务不可用");
				holder.statusView.setTextColor(Color.parseColor("#999999"));
				holder.statusView.setBackgroundResource(R.drawable.order_mark_bg3);
			} else {
				// 正常的处理逻辑
				holder.actionButton.setEnabled(true);
				holder.actionButton.setText("下载");
				holder.actionButton.setBackgroundResource(R.drawable.download_btn_shape);

				// Only the exact value "0" counts as not downloaded; null or any other value shows
				// as downloaded.
				if ("0".equals(mic.getIsDownLoad())) {
					holder.statusView.setText("未下载");
					holder.statusView.setTextColor(Color.parseColor("#002EA6"));
					holder.statusView.setBackgroundResource(R.drawable.order_mark_bg);
				} else {
					holder.statusView.setText("已下载");
					holder.statusView.setTextColor(Color.parseColor("#52C41A"));
					holder.statusView.setBackgroundResource(R.drawable.order_mark_bg1);
				}
			}
			// The upload-time line is cleared and hidden here because a recycled row may have
			// shown it in the not-uploaded branch.
			holder.uploadTimeView.setText("");
			holder.uploadTimeView.setVisibility(View.GONE);
		} else {
			holder.actionButton.setVisibility(View.GONE);
			holder.statusView.setText("未上传");
			holder.statusView.setTextColor(Color.parseColor("#666666"));
			holder.statusView.setBackgroundResource(R.drawable.order_mark_bg3);
			// The upload date is formatted only when present; otherwise the label ends with an
			// empty time.
			String t = (mic.getUploadDate() != null ? BaseActivity.getStrTime(mic.getUploadDate()) : "");
			holder.uploadTimeView.setText("预计上传时间：" + t);
			holder.uploadTimeView.setVisibility(View.VISIBLE);
		}

		holder.detailView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		// The listener is replaced on every bind and captures this position, so a recycled row
		// opens the item it currently shows.
		holder.actionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

                // The item is read and parsed again at click time rather than reusing the bound
                // values. The block check therefore reflects the state when the button is pressed.
                MyMusic musicItem = micList.get(position);
                JsonParser jsonParser = new JsonParser();
                final Order myOrder = (Order) jsonParser.parseObject(musicItem.getOrder(), Order.class);
				final String rem = (myOrder != null && myOrder.getRemarks() != null) ? myOrder.getRemarks() : "";
				final String orNo = myOrder != null ? myOrder.getId() : "";

				// The block state is refreshed before isBlocked reads it, and isBlocked is checked
				// by remarks alone.
				MusicOrderBlockUtils.updateBlockState(orNo, rem);

				// 如果订单已被阻止，显示Toast并阻止跳转
                if (MusicOrderBlockUtils.isBlocked(rem)) {
					Toast.makeText(context, MusicOrderBlockUtils.getBlockMessage(rem), Toast.LENGTH_SHORT).show();
                } else {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					// The whole MyMusic item travels to the detail screen as a Serializable extra
					// under the key "info".
					bundle.putSerializable("info", musicItem);
					intent.putExtras(bundle);
					intent.setClass(context, SdosMicDetailListActivity.class);
					context.startActivity(intent);
				}
			}
		});
		return convertView;
	}

	final static class ViewHolder {
		TextView orderNameView;
		TextView orderIdView;
		TextView orderDateView;
		TextView statusView;
		TextView uploadTimeView;
		Button actionButton;
		TextView detailView;
	}
}
