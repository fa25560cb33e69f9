/*
 * Shows four menu items, each opening ShowWebArticleActivity with its label as "title" and a fixed
 * page id as "pageId". initControlUI sets the layout and fills mItemNameId from string resources.
 * initBaseData then labels each view and attaches a listener holding that view's index.
 * initBaseData reads mItemNameId, which only initControlUI fills, so it must run after it.
 */
package com.lanrivo.sdos.vertigo.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.activity.ShowWebArticleActivity;
import com.lanrivo.sdos.common.base.BaseActivity;

public class VertigoAboutUsActivity extends BaseActivity{

	
	/**
	 * The three arrays are read in parallel and must keep the same length and order. Index 0 pairs
	 * the opinion-feedback view with its label and page "61".
	 */
	private int[] mItemResId = { R.id.tv_item_opinionfeedback, R.id.tv_item_invitefriends, R.id.tv_item_helpfeedback, R.id.tv_item_appaboutus};
	private String[] mItemNameId = null;
	private String[] mItemPageId = { "61","62", "63", "64" };

	@Override
	protected void initControlUI() {
		setContentView(R.layout.vertigo_about_us_layout);
		showHeaderBack(true);
		showHeaderTitle(R.string.mydoi_about_us);
		mItemNameId = new String[] { getResources().getString(R.string.more_setting_item_opinionfeedback),
				getResources().getString(R.string.more_setting_item_invitefriends),
				getResources().getString(R.string.more_setting_item_helpfeedback), getResources().getString(R.string.more_setting_item_appaboutus) };
	}

	@Override
	protected void initBaseData() {
		for (int i = 0; i < mItemResId.length; ++i) {
			// A view id missing from the layout makes findViewById return null, and this line then
			// throws.
			findViewById(mItemResId[i]).setOnClickListener(new ItemClickListener(i));
			((TextView) findViewById(mItemResId[i])).setText(mItemNameId[i]);
		}
	
	}
	
	class ItemClickListener implements View.OnClickListener {
        private int index;

        private ItemClickListener(int i) {
            // The index is fixed at construction, so each of the four views keeps its own label
            // and page id although one class serves them all.
            index = i;
        }

        public void onClick(View v) {
			Intent intent = new Intent();
            intent.putExtra("title", mItemNameId[index]);
            intent.putExtra("pageId", mItemPageId[index]);
			intent.setClass(VertigoAboutUsActivity.this, ShowWebArticleActivity.class);
            startActivity(intent);
        }
    }


}
