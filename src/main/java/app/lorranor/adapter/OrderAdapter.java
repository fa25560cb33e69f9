/*
 * Lists file items as rows with a title text and a circular thumbnail. Each bind reuses a tagged
 * ViewHolder and writes the title, replacing it with the byuser value when that value is present.
 * It also starts an ImageLoadTask that loads the thum address into the thumbnail view. setDdList
 * swaps the backing list and triggers a redraw.
 */
package app.lorranor.adapter;

import app.image.ImageLoadTask;
import app.model3.FileItem;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.view.CircleSdosImageView;

import java.util.List;

public class OrderAdapter  extends BaseAdapter {
    private LayoutInflater inflater;//准备一个相应的布局填充器
    private Context context;
    /**
     * Backing list indexed by row position in every method; it is replaced through setDdList.
     */
    private List<FileItem> ddList;

    public OrderAdapter(Context context, List<FileItem> ddList) {
        this.context = context;
        this.ddList = ddList;
        inflater = LayoutInflater.from(context);//指定填充器的上下文
    }

    public int getCount() {
        return this.ddList.size();
    }

    public Object getItem(int position) {
        return  this.ddList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        OrderAdapter.ViewHolder holder = null;
        if (convertView == null) {
            holder = new OrderAdapter.ViewHolder();
            convertView = inflater.inflate(R.layout.item_order, null);
            holder.titleText = (TextView) convertView.findViewById(R.id.title_text);
            holder.byUserText = (TextView) convertView.findViewById(R.id.by_user_text);
            holder.thumbImage = (CircleSdosImageView) convertView.findViewById(R.id.thumb_image);

            convertView.setTag(holder);//绑定ViewHolder对象
        }
        else{
            holder = (OrderAdapter.ViewHolder) convertView.getTag();//取出ViewHolder对象
        }
        holder.titleText.setText(""+ddList.get(position).getTitle());
        // The byuser value wins over the title only when it is non-null and its text form is not
        // empty; otherwise the title set above stays.
        if(ddList.get(position).getByuser() != null && !TextUtils.isEmpty(""+ddList.get(position).getByuser())) {
            holder.titleText.setText("" + ddList.get(position).getByuser());
        }

        // A new load task starts on every bind, recycled rows included, with the row's current
        // thumbnail view as its target.
        new ImageLoadTask(holder.thumbImage, ddList.get(position).getThum()).execute();
        return convertView;
    }

    /**
     * Replaces the backing list and has the list widget rebuild its rows from it.
     */
    public void setDdList(List<FileItem> ddList) {
        this.ddList = ddList;
        notifyDataSetChanged();
    }

    static final class ViewHolder {
        TextView titleText;
        TextView byUserText;
        CircleSdosImageView thumbImage;
    }
}
