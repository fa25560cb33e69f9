/*
 * Shows video FileInfo entries as rows with the video's name and a thumbnail fetched with Glide.
 * The thumbnail URL is built from Const.SERVER_RES, the file's thumbnail value and a ".shtml"
 * suffix. setDdList replaces the list and redraws. Rows are recycled through a ViewHolder kept in
 * the view's tag.
 */
package com.lanrivo.sdos.lorranor.kepuview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.server.Const;
import app.model2.FileInfo;

import java.util.List;

public class KePuVideoAdapter extends BaseAdapter {
    private List<FileInfo> mPreviewVideoList;
    private LayoutInflater inflater;
    private Context context;

    public KePuVideoAdapter(Context context, List<FileInfo> list) {
        this.context = context;
        this.mPreviewVideoList = list;
        this.inflater = LayoutInflater.from(context);
    }

    public void setDdList(List<FileInfo> list) {
        this.mPreviewVideoList = list;
        notifyDataSetChanged();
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
    public View getView(int position, View convertView, ViewGroup arg2) {
        // The view is either freshly inflated or the recycled convertView, and it carries its
        // holder either way.
        View view = null;
        ViewHolder mHolder = null;
        if (convertView == null) {
            mHolder = new ViewHolder();
            view = inflater.inflate(R.layout.item_kepu_video, null);
            mHolder.mVideoName = (TextView) view.findViewById(R.id.kevideoname);
            mHolder.mVideodec = (TextView) view.findViewById(R.id.kevideodesc);
            mHolder.mVideopic = (ImageView) view.findViewById(R.id.drawerpic);
            view.setTag(mHolder);

        } else {
            view = convertView;
            mHolder = (ViewHolder) view.getTag();
        }

        FileInfo bean = mPreviewVideoList.get(position);
        mHolder.mVideoName.setText(bean.getName());
        // A thumbnail value "abc" gives SERVER_RES followed directly by "abc.shtml". A null
        // thumbnail would add the text "null".
        String url = Const.SERVER_RES + bean.getThumbnail() + ".shtml";
        // Glide loads the image asynchronously. Calling into() on a recycled ImageView replaces
        // any request still pending for it, so a late image cannot land on the wrong row.
        Glide.with(context).load(url).into(mHolder.mVideopic);
        return view;
    }

    static final class ViewHolder {
        TextView mVideoName;
        TextView mVideodec;
        ImageView mVideopic;
    }
}
