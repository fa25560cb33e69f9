/*
 * Lists Doctor entries as rows with name, experience text and a photo. The photo is loaded with
 * Glide from a server URL when one is set, otherwise a default head image is shown.
 * KepuViewAdapter and KepuViewVipAdapter use it for the nested doctor list inside each course row.
 * setDdList replaces the list and redraws.
 */
package com.lanrivo.sdos.lorranor.kepuview.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.server.Const;
import app.model2.Doctor;

import java.util.List;

public class KepuDoctorAdapter extends BaseAdapter {
    private List<Doctor> ddList;
    private LayoutInflater inflater;
    private Context context;

    public KepuDoctorAdapter(Context context, List<Doctor> list) {
        this.context = context;
        this.ddList = list;
        this.inflater = LayoutInflater.from(context);
    }

    public void setDdList(List<Doctor> list) {
        this.ddList = list;
        notifyDataSetChanged();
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
    public View getView(int position, View convertView, ViewGroup arg2) {
        View view = null;
        ViewHolder mHolder = null;
        if (convertView == null) {
            mHolder = new ViewHolder();
            // Inflating against the parent with attachToRoot false keeps the layout params from
            // the row's XML root while leaving attachment to the ListView.
            view = inflater.inflate(R.layout.item_doctor_item, arg2, false);
            mHolder.name = (TextView) view.findViewById(R.id.docname);
            mHolder.subname = (TextView) view.findViewById(R.id.docinfo);
            mHolder.ivpic = (ImageView) view.findViewById(R.id.docpic);
            view.setTag(mHolder);

        } else {
            view = convertView;
            mHolder = (ViewHolder) view.getTag();
        }

        Doctor bean = ddList.get(position);
        // The empty-string prefix turns a null name or experience into the text "null" instead of
        // passing null to setText.
        mHolder.name.setText("" + bean.getName());
        mHolder.subname.setText("" + bean.getExperience());
        String photo = bean.getPhoto();
        // Logs the raw photo value on every bind, including null.
        Log.i("===photo", "" + photo);
        // Null or empty photos take the else branch. Setting the default image there stops a
        // recycled row from keeping another doctor's picture.
        if (!TextUtils.isEmpty(photo)) {
            String url = Const.SERVER_RES + bean.getPhoto() + ".shtml";
            Glide.with(context).load(url).into(mHolder.ivpic);
        } else {
            mHolder.ivpic.setImageResource(R.mipmap.head_portrait);
        }
        return view;
    }

    static final class ViewHolder {
        TextView name;
        TextView subname;

        ImageView ivpic;
    }
}
