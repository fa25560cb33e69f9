/*
 * Shows a fixed menu of four text entries plus a close icon, and sends each tap to another screen.
 * initControlUI sets the layout, looks up the views, makes this activity their click listener and
 * sets the header text. onClick then builds one Intent and fills it according to the tapped view.
 * The first two entries open ShowWebArticleActivity with a title and a pageId extra, the next two
 * open SdosXieYiNewActivity with an int urlIndex, and the icon closes the screen.
 */
package com.lanrivo.sdos.lorranor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.activity.SdosXieYiNewActivity;
import com.lanrivo.sdos.common.activity.ShowWebArticleActivity;
import com.lanrivo.sdos.common.base.BaseActivity;

public class SdosAboutActivity extends BaseActivity
{
    private ImageView ivRight;
    private TextView tvTitlte, tv_item1, tv_item2,tv_item3, tv_item4;


    @Override
    protected void initBaseData()
    {

    }

    @Override
    protected void initControlUI()
    {
        // The layout must be set before any findViewById call below, or every lookup returns null.
        setContentView(R.layout.sdos_about);
        tvTitlte = (TextView)findViewById(R.id.tv_title);
        ivRight = (ImageView)findViewById(R.id.ivRight);

        tv_item1 = (TextView)findViewById(R.id.tv_item1);
        tv_item2 = (TextView)findViewById(R.id.tv_item2);
        tv_item3 = (TextView)findViewById(R.id.tv_item3);
        tv_item4 = (TextView)findViewById(R.id.tv_item4);

        // All five views share this activity as their listener, so onClick tells them apart by
        // view id.
        tv_item1.setOnClickListener(this);
        tv_item2.setOnClickListener(this);
        tv_item3.setOnClickListener(this);
        tv_item4.setOnClickListener(this);
        ivRight.setOnClickListener(this);

        tvTitlte.setText("使用须知");
        ivRight.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        // One empty Intent serves every branch; a click on a view that matches no case leaves it
        // unused.
        Intent intent = new Intent();
        switch(v.getId())
        {
            // pageId is sent as a string ("27" here, "93" for the next entry), not as a number.
            case R.id.tv_item1:
                intent.putExtra("title", getResources().getString(R.string.aq));
                intent.putExtra("pageId", "27");
                intent.setClass(this,ShowWebArticleActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_item2:
                intent.putExtra("title", "使用须知");
                intent.putExtra("pageId", "93");
                intent.setClass(this,ShowWebArticleActivity.class);
                startActivity(intent);
                break;
            // Unlike the article entries, urlIndex is put as an int and no title extra is sent.
            case R.id.tv_item3:
                intent.setClass(this,SdosXieYiNewActivity.class);
                intent.putExtra("urlIndex", 3);
                startActivity(intent);
                break;
            case R.id.tv_item4:
                intent.setClass(this, SdosXieYiNewActivity.class);
                intent.putExtra("urlIndex", 1);
                startActivity(intent);
                break;

            case R.id.ivRight:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

}
