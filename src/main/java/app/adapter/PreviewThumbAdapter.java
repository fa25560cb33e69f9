/*
 * Binds PreviewVideo items to list rows that each show a name and a thumbnail loaded with Glide.
 * The image source comes from the stored thumbnail string: a value containing ".com" is loaded as
 * given, and anything else is treated as a resource name on the app server.
 */
package app.adapter;

import com.lanrivo.sdos.R;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import app.config.AppConstants;
import app.model3.PreviewVideo;

public class PreviewThumbAdapter extends BaseAdapter {

    /**
     * Holds the row's views so recycled rows skip the lookups.
     */
    static final class ViewHolder {
        TextView nameView;
        
        ImageView thumbView;
    }

    private LayoutInflater inflater;
    private Context context;
    private List<PreviewVideo> mPreviewVideoList;

    public PreviewThumbAdapter(Context context, List<PreviewVideo> mPreviewVideoList) {

        this.context = context;
        this.mPreviewVideoList = mPreviewVideoList;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mPreviewVideoList.size();
    }

    @Override
    public Object getItem(int index) {
        return mPreviewVideoList.get(index);
    }

    @Override
    public long getItemId(int index) {
        // The position doubles as the id.
        return index;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {

        ViewHolder holder = null;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.preview_thumb_item, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.video_title);
            holder.thumbView = (ImageView) convertView.findViewById(R.id.thumb_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PreviewVideo record = mPreviewVideoList.get(position);
        // Concatenating with an empty string turns a null name into the text "null".
        holder.nameView.setText(""+record.getName());

        if(record.getThumbnail().contains(".com")){
            Glide.with(context)
                    .load(record.getThumbnail())
                    .into(holder.thumbView);
        }else{
            Glide.with(context)
                    .load(AppConstants.SERVER_RES + record.getThumbnail() + ".shtml")
                    .into(holder.thumbView);
        }
        // FIT_XY stretches the image to fill the view, ignoring its aspect ratio; it is set on
        // every bind so recycled rows keep the same scaling.
        holder.thumbView.setScaleType(ImageView.ScaleType.FIT_XY);

        return convertView;
    }

}
