/*
 * Fills selection rows from a list of LorranorItem, each with the item's name and a RadioButton
 * that mirrors the item's checked flag. setEmData replaces the list and redraws. Rows are recycled
 * through a ViewHolder kept in the view's tag.
 */
package com.lanrivo.sdos.lorranor.emtest;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lanrivo.sdos.R;
import app.model.LorranorItem;

import java.util.List;

public class EmYinTypeAdapter extends BaseAdapter {
    private List<LorranorItem> mData;
    private LayoutInflater inflater;
    private Context context;

    public EmYinTypeAdapter(Context context, List<LorranorItem> list) {
        this.context = context;
        this.mData = list;
        this.inflater = LayoutInflater.from(context);
    }

    public void setEmData(List<LorranorItem> list) {
        this.mData = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        ViewHolder mHolder = null;
        // A new row is inflated and its views looked up only once, then cached in the holder for
        // reuse.
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_lorranor_select_view, null);
            mHolder.tv_emyin = (TextView) convertView.findViewById(R.id.tv_emyin);
            mHolder.mCbox = (RadioButton) convertView.findViewById(R.id.cb_checkbox);
            convertView.setTag(mHolder);

        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        LorranorItem info = mData.get(position);
        // The state is set explicitly in both cases so a recycled RadioButton never keeps the
        // previous row's check.
        if (info.isChecked()) {
            mHolder.mCbox.setChecked(true);
        } else {
            mHolder.mCbox.setChecked(false);
        }

        // Concatenating with an empty string makes a null name show as the text "null" rather than
        // passing null to setText.
        mHolder.tv_emyin.setText(info.getName() + "");

        return convertView;
    }

    /**
     * Holds the looked-up child views so rebinding a recycled row skips findViewById.
     */
    static final class ViewHolder {
        RadioButton mCbox;
        TextView tv_emyin;
    }
}
