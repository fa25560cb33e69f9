/*
 * Lists courses, each row showing a name, a description, a nested non-scrolling doctor list, a
 * count label and an action button. getView recycles rows through VipCategoryHolder. It then
 * attaches a fresh DoctorAdapter to the nested list and fills it with the course's doctors through
 * setDdList. The flag given to the constructor is read only when the button is clicked. Depending
 * on the flag, the click shows one of two ConfirmDialogs, each with a positive button that opens a
 * list activity, or starts KePuVideoListActivity for the course. The listener reaches context and
 * flag through the static accessors.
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
import com.lanrivo.sdos.lorranor.activity.MusicVipListActivity;
import com.lanrivo.sdos.lorranor.kepuview.KePuVideoListActivity;
import com.lanrivo.sdos.vertigo.activity.VertigoVipListActivity;

import app.dialog2.ConfirmDialog;
import app.model2.Course;
import app.model2.Doctor;

import java.util.ArrayList;
import java.util.List;

public class VipCategoryAdapter extends BaseAdapter {
    private Context context;
    /**
     * Set once in the constructor; no method here changes it afterwards.
     */
    private int flag;
    private LayoutInflater inflater;
    private List<Course> ddList;
    /**
     * Overwritten on every bind. Each row's nested list keeps the adapter it was given.
     */
    private DoctorAdapter mAdapter;

    /**
     * With flag 0 the button shows the lorranor training members dialog, and with 1 the vertigo
     * members dialog. With 2 and 3 it opens the course's video list, and with any other value it
     * does nothing.
     */
    public VipCategoryAdapter(Context context, int flag, List<Course> ddList) {
        this.context = context;
        this.ddList = ddList;
        this.flag = flag;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Static accessors used from the anonymous click listener in getView.
     */
    static Context getContext(VipCategoryAdapter adapter) {
        return adapter.context;
    }

    static int getFlag(VipCategoryAdapter adapter) {
        return adapter.flag;
    }

    /**
     * The context parameter shadows the field, so the dialog and the started activity use the
     * caller's context. The negative button only dismisses. The positive button dismisses first,
     * then starts MusicVipListActivity.
     */
    public void showMusicVipDialog(final Context context) {
        final ConfirmDialog dialog = new ConfirmDialog(context, R.style.CustomDialog);
        dialog.setTitle("耳鸣训练学员专享");
        dialog.setMessage("此功能为耳鸣训练学员专享功能，开通后在有效期内即可查阅！");
        dialog.setNoOnclickListener("暂不开通", new ConfirmDialog.NegativeClickListener() {
            @Override
            public void onNegativeClick() {
                dialog.dismiss();
            }
        });
        dialog.setYesOnclickListener("前往了解", new ConfirmDialog.PositiveClickListener() {
            @Override
            public void onPositiveClick() {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.setClass(context, MusicVipListActivity.class);
                context.startActivity(intent);
            }
        });
        dialog.show();
    }

    /**
     * Same sequence as showMusicVipDialog, except that the positive button starts
     * VertigoVipListActivity.
     */
    public void showVertigoVipDialog(final Context context) {
        final ConfirmDialog dialog = new ConfirmDialog(context, R.style.CustomDialog);
        dialog.setTitle("眩晕学员专享");
        dialog.setMessage("此功能为眩晕学员专享功能，开通后在有效期内即可查阅！");
        dialog.setNoOnclickListener("暂不开通", new ConfirmDialog.NegativeClickListener() {
            @Override
            public void onNegativeClick() {
                dialog.dismiss();
            }
        });
        dialog.setYesOnclickListener("前往了解", new ConfirmDialog.PositiveClickListener() {
            @Override
            public void onPositiveClick() {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.setClass(context, VertigoVipListActivity.class);
                context.startActivity(intent);
            }
        });
        dialog.show();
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
        final VipCategoryHolder holder;
        List<Doctor> list = new ArrayList<Doctor>();
        if (convertView == null) {
            holder = new VipCategoryHolder();
            // A null parent means the row root's layout_ attributes are not resolved against the
            // list.
            convertView = inflater.inflate(R.layout.item_kepu_category_item, null);
            holder.name = (TextView) convertView.findViewById(R.id.kepuname);
            holder.desc = (TextView) convertView.findViewById(R.id.kepudesc);
            holder.doctorList = (NoScrollListView) convertView.findViewById(R.id.doctor_list);
            holder.actionButton = (Button) convertView.findViewById(R.id.item_detailbut);
            // countLabel exists only in this adapter's holder, though the layout is the one
            // KepuCategoryAdapter inflates.
            holder.countLabel = (TextView) convertView.findViewById(R.id.doctor_count);
            convertView.setTag(holder);
        } else {
            holder = (VipCategoryHolder) convertView.getTag();
        }
        final Course course = ddList.get(position);
        holder.name.setText(course.getName());
        holder.desc.setText(course.getDesc());
        // The new adapter starts on list, which is empty here. countLabel shows when the course
        // has doctors.
        mAdapter = new DoctorAdapter(context, list);
        // getDoctors() must not be null. For example, 0 doctors hides the label and 3 doctors
        // shows it. Both branches are needed because a recycled row keeps the visibility set by
        // its last bind.
        if (course.getDoctors().size() > 0) {
            // VISIBLE shows the label, while GONE in the other branch also removes the label's
            // space from the layout.
            holder.countLabel.setVisibility(View.VISIBLE);
        } else {
            holder.countLabel.setVisibility(View.GONE);
        }
        holder.doctorList.setAdapter(mAdapter);
        // Because DoctorAdapter.setDdList calls notifyDataSetChanged, the nested list, already
        // holding the adapter, redraws with this course's doctors.
        List<Doctor> doctorList = course.getDoctors();
        if (doctorList.size() >= 0 && doctorList.size() <= 2) {
            mAdapter.setDdList(doctorList);
        } else {
            mAdapter.setDdList(doctorList);
        }

        // A fresh listener on each bind captures this row's course, so a click acts on the course
        // currently shown in the row.
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is compared at click time, not at bind time. For example, flag 0 opens
                // the first dialog through showMusicVipDialog.
                if (getFlag(VipCategoryAdapter.this) == 0) {
                    showMusicVipDialog(getContext(VipCategoryAdapter.this));
                } else if (getFlag(VipCategoryAdapter.this) == 1) {
                    showVertigoVipDialog(getContext(VipCategoryAdapter.this));
                } else if (getFlag(VipCategoryAdapter.this) == 2) {
                    // Flags 2 and 3 build the same intent, sending the course id under kepuid, the
                    // key KepuCategoryAdapter also uses.
                    Intent intent = new Intent(getContext(VipCategoryAdapter.this), KePuVideoListActivity.class);
                    intent.putExtra("kepuid", course.getId());
                    getContext(VipCategoryAdapter.this).startActivity(intent);
                } else if (getFlag(VipCategoryAdapter.this) == 3) {
                    Intent intent = new Intent(getContext(VipCategoryAdapter.this), KePuVideoListActivity.class);
                    intent.putExtra("kepuid", course.getId());
                    getContext(VipCategoryAdapter.this).startActivity(intent);
                }
            }
        });
        return convertView;
    }

    /**
     * Replaces the course list by reference and triggers a full redraw.
     */
    public void setDdList(List<Course> ddList) {
        this.ddList = ddList;
        notifyDataSetChanged();
    }

    /**
     * Caches the row's views. It is stored in the view tag on inflation and read back on reuse.
     */
    static final class VipCategoryHolder {
        TextView name, desc;
        TextView countLabel;
        NoScrollListView doctorList;
        Button actionButton;
    }
}
