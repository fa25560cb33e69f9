/*
 * Lists courses, each row showing the course name, a description, a nested non-scrolling list of
 * the course's doctors and a button. Rows are reused through KepuCategoryHolder, and every bind
 * builds a fresh DoctorAdapter over the current course's doctors. The button starts
 * KePuVideoListActivity with the course id under the extra key kepuid. The click handler reaches
 * the Context through the static getContext helper. setDdList replaces the course list and
 * triggers a redraw.
 */
package app.lorranor.adapter2;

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

import app.model2.Course;
import app.model2.Doctor;

import java.util.ArrayList;
import java.util.List;

public class KepuCategoryAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<Course> ddList;
    /**
     * Only holds the DoctorAdapter made by the latest getView call. Each row's nested list keeps
     * its own adapter, so this field is overwritten on every bind.
     */
    private DoctorAdapter mAdapter;

    public KepuCategoryAdapter(Context context, List<Course> ddList) {
        this.context = context;
        this.ddList = ddList;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Static accessor that the anonymous click listener uses to reach the adapter's context.
     */
    static Context getContext(KepuCategoryAdapter adapter) {
        return adapter.context;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        final KepuCategoryHolder holder;
        final List<Integer> chooseQuestionId = new ArrayList<>();
        if (convertView == null) {
            holder = new KepuCategoryHolder();
            // With a null parent, the layout_ attributes on the row's root are not resolved
            // against the list.
            convertView = inflater.inflate(R.layout.item_kepu_category_item, null);
            holder.name = (TextView) convertView.findViewById(R.id.kepuname);
            holder.desc = (TextView) convertView.findViewById(R.id.kepudesc);
            holder.doctorList = (NoScrollListView) convertView.findViewById(R.id.doctor_list);
            holder.detailButton = (Button) convertView.findViewById(R.id.item_detailbut);
            convertView.setTag(holder);
        } else {
            holder = (KepuCategoryHolder) convertView.getTag();
        }
        final Course course = ddList.get(position);
        holder.name.setText(course.getName() + "");
        holder.desc.setText(course.getDesc() + "");

        // getDoctors() must not return null, because size() is called on the result directly.
        List<Doctor> doctorList = course.getDoctors();
        if (doctorList.size() >= 0 && doctorList.size() <= 2) {
            mAdapter = new DoctorAdapter(context, doctorList);
        } else {
            mAdapter = new DoctorAdapter(context, doctorList);
        }
        // Setting a new adapter on every bind makes a recycled row show the current course's
        // doctors instead of those of the course it last showed.
        holder.doctorList.setAdapter(mAdapter);
        // A new listener replaces the old one on each bind, and it captures course. For example, a
        // row bound at position 3 sends the id of ddList.get(3).
        holder.detailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(KepuCategoryAdapter.this), KePuVideoListActivity.class);
                intent.putExtra("kepuid", course.getId());
                getContext(KepuCategoryAdapter.this).startActivity(intent);
            }
        });
        return convertView;
    }

    public void setDdList(List<Course> ddList) {
        this.ddList = ddList;
        notifyDataSetChanged();
    }

    static final class KepuCategoryHolder {
        TextView name, desc;
        NoScrollListView doctorList;
        Button detailButton;
    }
}
