/*
 * Binds a list of LorranorItem into list rows, each showing the item's name with its length in
 * seconds and drawn as selected when the item is checked. setEmData swaps in a new list and
 * triggers a redraw. getView reuses recycled rows through a ViewHolder stored as the row's tag.
 */
package com.lanrivo.sdos.lorranor.emtest;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanrivo.sdos.R;
import app.model.LorranorItem;

import java.util.List;

public class EmYinPrePlayAdapter extends BaseAdapter {
    private List<LorranorItem> mData;
    private LayoutInflater inflater;
    private Context context;

    public EmYinPrePlayAdapter(Context context, List<LorranorItem> list) {
        this.context = context;
        this.mData = list;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list reference instead of copying it, so later edits to that list show on
     * the next redraw.
     */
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
        // The id is just the row position, so it does not follow an item when the list is replaced
        // or reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        ViewHolder mHolder = null;
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_lorranor_select_playpre_view, null);
            mHolder.tv_emyin = (TextView) convertView.findViewById(R.id.tv_emyin);
            convertView.setTag(mHolder);

        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        LorranorItem info = mData.get(position);
        // For an item named "Rain" with length 30 the row reads "Rain(30s)".
        mHolder.tv_emyin.setText(info.getName() + "(" + info.getLength() + "s)");
        // Both branches are needed because a recycled row keeps the selected state of whatever
        // item it showed before.
        if (info.isChecked()) {
            mHolder.tv_emyin.setSelected(true);
        } else {
            mHolder.tv_emyin.setSelected(false);
        }
        return convertView;
    }

    static final class ViewHolder {
        TextView date;
        TextView tv_emyin;
    }
}
