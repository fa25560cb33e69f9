/*
 * Shows Course rows, each with name, description, a nested non-scrolling list of the course's
 * doctors and a button that opens KePuVideoListActivity. Each bind wraps the course's doctor list
 * in a new KepuDoctorAdapter and attaches it to the row's NoScrollListView. The button's listener
 * is set again on every bind so a recycled row opens the course it now shows.
 */
package com.lanrivo.sdos.lorranor.kepuview.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.view.NoScrollListView;
import com.lanrivo.sdos.lorranor.kepuview.KePuVideoListActivity;
import app.model2.Doctor;
import app.model2.Course;

import java.util.ArrayList;
import java.util.List;

public class KepuViewAdapter extends BaseAdapter {
    private List<Course> ddList;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Only holds the adapter made for the most recently bound row, because each getView call
     * overwrites it.
     */
    private KepuDoctorAdapter mAdapter;

    public KepuViewAdapter(Context context, List<Course> list) {
        this.context = context;
        this.ddList = list;
        this.inflater = LayoutInflater.from(context);

    }

    public void setDdList(List<Course> list) {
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
        // This empty list is replaced by the course's own doctor list before any use.
        List<Doctor> mlist = new ArrayList<>();
        if (convertView == null) {
            mHolder = new ViewHolder();
            view = inflater.inflate(R.layout.item_kepu_category_item, null);
            mHolder.name = (TextView) view.findViewById(R.id.kepuname);
            mHolder.subname = (TextView) view.findViewById(R.id.kepudesc);
            mHolder.mlistview = (NoScrollListView) view.findViewById(R.id.doctor_list);
            mHolder.btnYydg = (Button) view.findViewById(R.id.item_detailbut);
            view.setTag(mHolder);

        } else {
            view = convertView;
            mHolder = (ViewHolder) view.getTag();
        }

        final Course olBuy = ddList.get(position);
        mHolder.name.setText("" + olBuy.getName());
        mHolder.subname.setText("" + olBuy.getDesc());
        // The course's list is used as returned. A null list would throw at size().
        mlist = olBuy.getDoctors();
        // Either branch wraps the same list in a new KepuDoctorAdapter, so the doctor count does
        // not change what is shown.
        if (mlist.size() >= 0 && mlist.size() <= 2) {
            mAdapter = new KepuDoctorAdapter(context, mlist);
        } else {
            mAdapter = new KepuDoctorAdapter(context, mlist);
        }

        mHolder.mlistview.setAdapter(mAdapter);
        //前往课程视频列表
        mHolder.btnYydg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, KePuVideoListActivity.class);
                // The course id travels to the video list screen under the extra key "kepuid".
                intent.putExtra("kepuid", olBuy.getId());
                context.startActivity(intent);
            }
        });

        return view;
    }

    static final class ViewHolder {
        TextView name;
        TextView subname;

        NoScrollListView mlistview;
        Button btnYydg;
    }
}
