/*
 * Feeds a list of address items into a list widget, one row per item showing name and mobile, the
 * full address and a default marker. getView reuses recycled rows through a ViewHolder stored as
 * the row's tag. It then binds the item at that position and attaches click handlers that pass the
 * position to the hosting activity for the delete, edit and change-default actions. Rows read the
 * list passed to the constructor directly, so its size and order at bind time decide what each row
 * shows.
 */
package app.lorranor.adapter;

import app.model.AddressItem;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.vertigo.activity.VertigoAdressListActivity;

import java.util.ArrayList;

public class AddressAdapter extends BaseAdapter {
    // 准备一个相应的布局填充器
    private LayoutInflater inflater;
    private Context context;
    /**
     * Backs every row; getCount, getItem and the click handlers all index into it by row position,
     * so it must not be null.
     */
    private ArrayList<AddressItem> renwuList;

    public AddressAdapter(Context context, ArrayList<AddressItem> renwuList) {
        this.context = context;
        this.renwuList = renwuList;
        // 指定填充器的上下文
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return this.renwuList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.renwuList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids shift whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated only for a fresh row; a recycled convertView already carries its views and
            // its tag.
            convertView = inflater.inflate(R.layout.item_address, null);
            holder.nameText = (TextView) convertView.findViewById(R.id.address_name);
            holder.addressText = (TextView) convertView.findViewById(R.id.address_define);

            holder.defaultText = (TextView) convertView.findViewById(R.id.address_default);
            holder.deleteButton = (TextView) convertView.findViewById(R.id.address_delete);
            holder.editButton = (TextView) convertView.findViewById(R.id.address_edit);
            // 绑定ViewHolder对象
            convertView.setTag(holder);
        } else {
            // 取出ViewHolder对象
            holder = (ViewHolder) convertView.getTag();
        }

        // Name and mobile are joined with two spaces, while area and detail address on the next
        // line are joined with nothing between them.
        holder.nameText.setText(renwuList.get(position).getName()+"  "+renwuList.get(position).getMobile());
        holder.addressText.setText(renwuList.get(position).getArea()+renwuList.get(position).getDetailAddr());

        Drawable drawable;
        // Only the value 1 counts as default; any other value gets the second icon and the second
        // colour.
        if(renwuList.get(position).getIsDefault() == 1){
            drawable = context.getResources().getDrawable(R.drawable.ic_fill_d);
            holder.defaultText.setTextColor(Color.parseColor("#30C5FD"));
        }
        else{
            drawable = context.getResources().getDrawable(R.drawable.ic_notfill_d);
            holder.defaultText.setTextColor(Color.parseColor("#9D9D9D"));
        }
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size first or the icon would not appear at that size.
        drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
        holder.defaultText.setCompoundDrawables(drawable,null,null,null);

        // Every handler casts context to VertigoAdressListActivity, so the adapter must be built with
        // that activity or a click throws ClassCastException. The handlers are replaced on each
        // bind, so a recycled row acts on its current position.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((VertigoAdressListActivity)context).showDeleteDialog(position);
            }
        });

        holder.editButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((VertigoAdressListActivity)context).openEditAddress(position);
            }
        });

        holder.defaultText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on a row that is already default does nothing, so the change dialog is
                // offered only for a non-default address.
                if(renwuList.get(position).getIsDefault() != 1)
                    ((VertigoAdressListActivity)context).showChangeDefaultDialog(position);
            }
        });
        return convertView;
    }

    /**
     * Caches the row's five text views so a recycled row skips the findViewById lookups.
     */
    static final class ViewHolder {

        TextView nameText;
        TextView addressText;

        TextView defaultText;
        TextView deleteButton;

        TextView editButton;
    }
}
