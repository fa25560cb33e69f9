/*
 * Displays one list row per video order, with the order's name, id and creation date, plus a
 * nested list of that order's videos that is rebuilt on every bind. Each video shows whether it
 * was played today and a thumbnail. Rows reuse a view holder stored as the convert view's tag, so
 * child views are looked up once per inflated row. Each row's action text sends a broadcast
 * carrying the fragment extra; the adapter keeps only the context and the caller's list.
 */
package app.adapter;

import app.model2.VideoOrderList;
import app.image.AppUtils;
import com.lanrivo.sdos.common.utils.DateUtils;
import app.image.ImageLoadTask;
import app.config.AppConstants;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.base.BaseActivity;

import java.util.Date;
import java.util.List;

public class ClockInAdapter extends BaseAdapter {

    // 跳转fragment
    private static final String ACTION_CHANGED_PAGE_FRAGMENT = "change.to.training";
    /**
     * Extra key and its int value, 2, attached to the broadcast built in the click listener.
     */
    private static final String PAGE_FRAGMENT = "page.fragment";
    private static final int FRAGMENT_REHABILITATION_TRAIN = 2;
    private static final String TAG = "VertigoUnClockInVideoAd";
    private LayoutInflater inflater;
    private Context context;
    /**
     * Held by reference without copying, and must be non-null because getCount and getView
     * dereference it directly.
     */
    private List<VideoOrderList> ddList;

    public ClockInAdapter(Context context, List<VideoOrderList> ddList) {
        this.context = context;
        this.ddList = ddList;
        inflater = LayoutInflater.from(context);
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
        // The list position doubles as the id, so ids shift when entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ClockInHolder acsHolder = null;
        // A null convertView means no recycled row is available: inflate the layout, cache its
        // child views in a new holder and attach the holder as the tag so later binds skip
        // findViewById.
        if (null == convertView) {
            acsHolder = new ClockInHolder();
            convertView = inflater.inflate(R.layout.item_vertigo_my_training_list_clock_in,
                    null);
            acsHolder.nameText = (TextView) convertView.findViewById(R.id.tv_product_pack_name);
            acsHolder.orderIdText = (TextView) convertView
                    .findViewById(R.id.tv_product_pack_order_id);
            acsHolder.dateText = (TextView) convertView.findViewById(R.id.tv_product_pack_order_date);
            acsHolder.videoContainer = (LinearLayout) convertView
                    .findViewById(R.id.ll_detail_list_video_list);
            acsHolder.clockInButton = (TextView) convertView
                    .findViewById(R.id.tv_detail_list_action);
            convertView.setTag(acsHolder);
        } else {
            acsHolder = (ClockInHolder) convertView.getTag();
        }

        // Everything from here runs on every bind, reuse included, so each field is overwritten
        // and a recycled row never shows a previous order's text.
        VideoOrderList.Order order = ddList.get(position).getOrder();
        acsHolder.nameText.setText(order.getName() + "");
        acsHolder.orderIdText.setText("订单号：" + order.getId());
        acsHolder.dateText.setText("订单日期：" + BaseActivity.getStrTimeByS(order.getCreateDate() + ""));

        // A new listener replaces the old one on each bind. It captures nothing from the order, so
        // every row sends the same broadcast.
        acsHolder.clockInButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // 跳转康复训练页面
                AppUtils.onAppPause();
                // After AppUtils.onAppPause, the broadcast goes out with the action string and the
                // fragment extra; the adapter starts no screen itself.
                Intent intent = new Intent(ACTION_CHANGED_PAGE_FRAGMENT);
                intent.putExtra(PAGE_FRAGMENT, FRAGMENT_REHABILITATION_TRAIN);
                context.sendBroadcast(intent);
            }
        });

        List<VideoOrderList.MyVideo> myVideoList = ddList.get(position).getMyVideos();

        // Removes video rows left from an earlier bind of this recycled view; without it, videos
        // from several orders would pile up as the list scrolls.
        acsHolder.videoContainer.removeAllViews();
        Log.d(TAG, "getView: myVideos.size(): " + myVideoList.size());
        if (myVideoList.size() > 0) {
            for (final VideoOrderList.MyVideo myVideo : myVideoList) {
                // Each video row is inflated fresh, so state set on it, such as the red text color
                // for unplayed videos, never carries over to another order.
                LinearLayout videoItem = (LinearLayout) LayoutInflater.from(context)
                        .inflate(R.layout.item_vertigo_my_training_clock_in_video_list, null);
                TextView clockInTextView = videoItem.findViewById(R.id.tv_item_training_clock_in);
                // The status depends only on whether lastPlayedDate, read as epoch milliseconds by
                // new Date, falls on today according to DateUtils.isToday.
                if (DateUtils.isToday(new Date(myVideo.getLastPlayedDate()))) {
                    clockInTextView.setText("今日已打卡");
                } else {
                    clockInTextView.setText("今日未打卡");
                    clockInTextView.setTextColor(context.getResources().getColor(R.color.warming_red));
                }

                VideoOrderList.MyVideo.MyVideoInfo myVideoInfo = myVideo.getVideo();
                // With no video info, the name and thumbnail views keep whatever the item layout
                // defines.
                if (myVideoInfo != null) {

                    final String name = myVideoInfo.getName();
                    if (!TextUtils.isEmpty(name)) {
                        ((TextView) videoItem.findViewById(R.id.tv_item_training_video_name))
                                .setText(name);
                    } else {
                        ((TextView) videoItem.findViewById(R.id.tv_item_training_video_name))
                                .setText("视频名称");
                    }

                    // A non-empty thumbnail name "abc" becomes the URL SERVER_RES + "abc.shtml"
                    // loaded by ImageLoadTask; an empty or null name shows the default_p drawable
                    // instead.
                    String fileName = myVideoInfo.getThumbnail();
                    if (!TextUtils.isEmpty(fileName)) {
                        ImageLoadTask thumbnailTask = new ImageLoadTask(
                                ((ImageView) videoItem
                                        .findViewById(R.id.iv_item_training_video)),
                                (AppConstants.SERVER_RES + fileName + ".shtml"));
                        thumbnailTask.execute();
                    } else {
                        ((ImageView) videoItem
                                .findViewById(R.id.iv_item_training_video))
                                .setImageResource(R.drawable.default_p);
                    }
                }
                acsHolder.videoContainer.addView(videoItem);
            }
        }
        return convertView;
    }

    /**
     * Caches a row's child views; one instance lives in the tag of each inflated row.
     */
    static final class ClockInHolder {
        TextView nameText;
        TextView orderIdText;
        TextView dateText;
        TextView clockInButton;
        LinearLayout videoContainer;
    }
}
