/*
 * Lists five entries, each opening ShowWebArticleActivity with its own title and pageId. names,
 * resIds and urls are parallel arrays indexed alike, so entry i uses names[i], resIds[i] and
 * urls[i]. initControlUI sets the layout and builds names, and initBaseData then gives each view
 * an ItemClickListener and its label.
 */
package com.lanrivo.sdos.lorranor.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.activity.ShowWebArticleActivity;
import com.lanrivo.sdos.common.base.BaseActivity;

public class SdosAboutUsActivity extends BaseActivity
{

    private String[] names = null;
    /**
     * Must keep the same length as names and urls, because the loop in initBaseData walks resIds
     * and indexes the other two with the same i.
     */
    private int[] resIds =
        new int[] { R.id.item1, R.id.item2, R.id.item3,R.id.item4,R.id.item5};
    private String[] urls = new String[] {"31","34","35","32","108"};
    private String mReceivedTitle;



    /**
     * The index is fixed when the listener is created, so the listener for R.id.item3 (index 2)
     * always sends names[2] and "35".
     */
    class ItemClickListener implements View.OnClickListener
    {
        private int index = 0;

        public ItemClickListener(int index)
        {
            this.index = index;
        }

        @Override
        public void onClick(View v)
        {
            Intent intent = new Intent();
            intent.putExtra("title", names[index]);
            intent.putExtra("pageId", urls[index]);
            intent.setClass(SdosAboutUsActivity.this,ShowWebArticleActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void initBaseData()
    {
        // Reads names[i], so names must already be built by initControlUI; while names is still
        // null the setText call throws.
        for (int i = 0; i < resIds.length; i++)
        {
            findViewById(resIds[i]).setOnClickListener(new ItemClickListener(i));
            ((TextView)findViewById(resIds[i])).setText(names[i]);
        }
    }

    @Override
    protected void initControlUI()
    {
        setContentView(R.layout.sdos_aboutus);
        Intent intent = getIntent();
        mReceivedTitle = intent.getStringExtra("title");
        showHeaderBack(true);
        showHeaderTitle(mReceivedTitle);

        names = new String[] {getResources().getString(R.string.tinitus),getResources().getString(R.string.help),
                getResources().getString(R.string.xmsm),getResources().getString(R.string.cjwt),"承办课题"};
    }

    /**
     * Item views use their own ItemClickListener, so only clicks routed to the activity itself
     * land here, and each one closes the screen.
     */
    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        finish();
    }
}
