/*
 * Shows articles as rows of title and creation time, reusing recycled rows through a ViewHolder
 * kept in the row's tag and rebinding both texts on every call.
 */
package app.lorranor.adapter;

import app.model.Article;

import com.lanrivo.sdos.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.List;

public class ArticleAdapter  extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private List<Article> ddList;

    public ArticleAdapter(Context context, List<Article> ddList) {
        this.context = context;
        this.ddList = ddList;
        inflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return this.ddList.size();
    }

    public Object getItem(int position) {
        return  this.ddList.get(position);
    }

    public long getItemId(int position) {
        // The position is used as the id, so it does not follow an article if the list is
        // reordered.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_article, null);
            holder.titleText = (TextView) convertView.findViewById(R.id.article_title);
            holder.dateText = (TextView) convertView.findViewById(R.id.article_date);

            convertView.setTag(holder);
        }
        else{
            holder = (ViewHolder) convertView.getTag();
        }

        holder.titleText.setText(ddList.get(position).getArticleTitle());
        // The pattern gives a four-digit year down to seconds, with hours on a 24-hour clock; a
        // new formatter is built on every bind.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        holder.dateText.setText(formatter.format(ddList.get(position).getCreateDate()));
        return convertView;
    }

    /**
     * Holds the title and date views found once when the row was first inflated.
     */
    static final class ViewHolder {
        TextView titleText;
        TextView dateText;
    }
}
