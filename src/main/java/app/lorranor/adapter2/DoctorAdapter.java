/*
 * Binds a list of Doctor objects to rows, each showing the doctor's name, experience and photo.
 * getView reuses recycled rows through a DoctorHolder kept in the view's tag, so findViewById runs
 * only when a row is first inflated. Photos load through Glide from a URL built on
 * AppConstants.SERVER_RES, with a bundled image as the fallback. setDdList swaps the backing list
 * and asks the widget to redraw.
 */
package app.lorranor.adapter2;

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

import app.config.AppConstants;
import app.model2.Doctor;

import java.util.List;

public class DoctorAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference, not copied, so changes made to it elsewhere show up after the next
     * redraw.
     */
    private List<Doctor> ddList;

    public DoctorAdapter(Context context, List<Doctor> ddList) {
        this.context = context;
        this.ddList = ddList;
        this.inflater = LayoutInflater.from(context);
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
        // The row position doubles as the id, so ids are not stable once the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DoctorHolder holder;
        if (convertView == null) {
            holder = new DoctorHolder();
            // Passing the parent with attachToRoot false applies its layout params without adding
            // the row; the list widget attaches it.
            convertView = inflater.inflate(R.layout.item_doctor_item, parent, false);
            holder.name = (TextView) convertView.findViewById(R.id.docname);
            holder.experience = (TextView) convertView.findViewById(R.id.docinfo);
            holder.photo = (ImageView) convertView.findViewById(R.id.docpic);
            convertView.setTag(holder);
        } else {
            holder = (DoctorHolder) convertView.getTag();
        }

        Doctor doctor = ddList.get(position);
        // Appending "" turns whatever the getter returns into a String, so a null becomes the text
        // null instead of reaching setText.
        holder.name.setText(doctor.getName() + "");
        holder.experience.setText(doctor.getExperience() + "");
        String photo = doctor.getPhoto();
        Log.i("===photo", photo + "");
        // TextUtils.isEmpty is true for both null and an empty value; otherwise a photo value p
        // becomes SERVER_RES + p + ".shtml".
        if (!TextUtils.isEmpty(photo)) {
            photo = AppConstants.SERVER_RES + doctor.getPhoto() + ".shtml";
            Glide.with(context).load(photo).into(holder.photo);
        } else {
            // The default must be set explicitly because a recycled row may still show the
            // previous doctor's picture.
            holder.photo.setImageResource(R.mipmap.head_portrait);
        }
        return convertView;
    }

    public void setDdList(List<Doctor> ddList) {
        this.ddList = ddList;
        notifyDataSetChanged();
    }

    static final class DoctorHolder {
        TextView name, experience;
        ImageView photo;
    }
}
