/*
 * Shows a list of FileInfo entries, each row with a name and a thumbnail that Glide fetches from a
 * URL built on AppConstants.SERVER_RES. Rows are reused through a PreviewVideoHolder stored in the
 * view tag, so lookups happen only on first inflation. setDdList swaps the backing list and
 * redraws.
 */
package app.lorranor.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanrivo.sdos.R;

import app.config.AppConstants;
import app.model2.FileInfo;

import java.util.List;

/**
 * @title: 预览视频列表adapter
 */
public class PreviewVideoAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference, not copied, and read by index on every getCount, getItem and getView
     * call.
     */
    private List<FileInfo> mPreviewVideoList;

    public PreviewVideoAdapter(Context context, List<FileInfo> ddList) {
        this.context = context;
        this.mPreviewVideoList = ddList;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mPreviewVideoList.size();
    }

    @Override
    public Object getItem(int position) {
        return mPreviewVideoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PreviewVideoHolder holder;
        if (convertView == null) {
            holder = new PreviewVideoHolder();
            // Inflated with a null parent, so the row root's layout_ attributes are not resolved
            // against the list.
            convertView = inflater.inflate(R.layout.item_kepu_video, null);
            holder.name = (TextView) convertView.findViewById(R.id.kevideoname);
            holder.description = (TextView) convertView.findViewById(R.id.kevideodesc);
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.drawerpic);
            convertView.setTag(holder);
        } else {
            // A recycled row keeps its holder in the tag, so its views are reused without another
            // findViewById.
            holder = (PreviewVideoHolder) convertView.getTag();
        }

        FileInfo doctor = mPreviewVideoList.get(position);
        holder.name.setText(doctor.getName());
        // For a thumbnail value t the URL is SERVER_RES + t + ".shtml". Glide loads it
        // asynchronously and, because the request is bound to the ImageView, replaces any earlier
        // pending load on a recycled row.
        Glide.with(context).load(AppConstants.SERVER_RES + doctor.getThumbnail() + ".shtml").into(holder.thumbnail);

        return convertView;
    }

    /**
     * Replaces the whole list and calls notifyDataSetChanged so the widget asks again for count
     * and rows.
     */
    public void setDdList(List<FileInfo> ddList) {
        this.mPreviewVideoList = ddList;
        notifyDataSetChanged();
    }

    static final class PreviewVideoHolder {
        TextView name, description;
        ImageView thumbnail;
    }
}
