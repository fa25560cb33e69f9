/*
 * Shows up to three Article records in item_article rows, each with its title and its creation
 * date formatted as year-month-day hours:minutes:seconds, reusing rows through a view holder kept
 * in each row's tag.
 */
package app.adapter;

import app.model.Article;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanrivo.sdos.R;

import java.text.SimpleDateFormat;
import java.util.List;

public class ArticleAdapter extends BaseAdapter {
	private List<Article> ddList;
	private Context context;
	private LayoutInflater inflater;

	public ArticleAdapter(Context context, List<Article> ddList) {
		this.context = context;
		this.ddList = ddList;
		inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		// The count is capped at three, so with five articles only the first three rows appear and
		// getView is asked only for positions 0 to 2, while a list of two gives two rows.
		if(ddList != null && ddList.size() >=3) {
			return 3;
		}
		return ddList.size();
	}

	public Object getItem(int item) {
		return ddList.get(item);
	}

	public long getItemId(int id) {
		return id;
	}

	// 创建一个Holder对象来提高ListView的显示
	static final class ArticleViewHolder {
		TextView titleView;
		TextView dateView;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		final ArticleViewHolder holder;

		if (convertView == null) {
			// 初始化convertView
			holder = new ArticleViewHolder();
			view = inflater.inflate(R.layout.item_article, null);

			holder.titleView = (TextView) view.findViewById(R.id.article_title);
			holder.dateView = (TextView) view.findViewById(R.id.article_date);

			view.setTag(holder);
		} else {
			// 获取holder
			holder = (ArticleViewHolder) convertView.getTag();
			view = convertView;
		}

		// 设置资源
		holder.titleView.setText(ddList.get(position).getArticleTitle());
		// A new formatter is built on each bind, and HH gives a 24-hour clock, so 3 pm shows as
		// 15.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		holder.dateView.setText(format.format(ddList.get(position).getCreateDate()));

		return view;
	}
}
