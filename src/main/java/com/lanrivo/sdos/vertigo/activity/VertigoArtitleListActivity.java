/*
 * Lists articles page by page in a pull-to-refresh view and opens an article's detail screen when
 * a row is tapped. Loader id 1 fetches the current page of rows articles and appends it to
 * articleList, which the adapter shares. Id 2 fetches the user info and, on success, starts the
 * detail screen with the article saved in selectedArticle. Taps do nothing unless UserManager
 * holds a user, and an empty list swaps the list view for a notice.
 */
package com.lanrivo.sdos.vertigo.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import app.adapter.ArticleAdapter;
import app.data.DataLoader;
import app.data.DataLogic;
import app.data.DataTask;
import app.model.Article;
import app.model3.PatientInfo;
import com.lanrivo.sdos.common.UserManager;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.base.BaseActivity;
import com.lanrivo.sdos.common.view.pulldownlist.PullDownListView;

import java.util.ArrayList;

public class VertigoArtitleListActivity extends BaseActivity implements
        PullDownListView.OnRefreshListener2, DataTask.DataListener {

    ListView listView = null;
    ArticleAdapter adapter = null;
    ArrayList articleList = new ArrayList();//存储文章数据
    private int page = 1;
    /**
     * Page size sent to the server and used to decide whether more pages remain.
     */
    private int rows = 10;
    private PullDownListView mPullDownView;
    /**
     * Set on each tap before loader 2 starts, so onSuccess for id 2 opens the tapped article.
     */
    Article selectedArticle = new Article();

    @Override
    protected void initControlUI() {
        setContentView(R.layout.activity_sdos_lb_articlelist);
        ((TextView) findViewById(R.id.textxzimg)).setText(getString(R.string.vertigo_article_manage));
    }

    @Override
    protected void initBaseData() {

        findViewById(R.id.title_back).setOnClickListener(this);
        findViewById(R.id.title_back).setVisibility(View.VISIBLE);
        mPullDownView = (PullDownListView) findViewById(R.id.article_flashListView);
        mPullDownView.setRefreshListioner(this);
        listView = (ListView) findViewById(R.id.article_listview);
        adapter = new ArticleAdapter(this, articleList);
        listView.setAdapter(adapter);
        new DataLoader(1, this).getData();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Without a user bean no request is made and the tap is ignored.
                if (UserManager.getInstance().getUserBean() != null) {
                    // The list view's row at position 1 is the first article, hence the minus one.
                    selectedArticle = (Article) articleList.get(position - 1);
                    new DataLoader(2, VertigoArtitleListActivity.this)
                            .getData();
                }

            }
        });
    }

    @Override
    public void onRefresh() {
        page = 1;
        // onSuccess appends, so the list is emptied before reloading page 1 to avoid duplicates.
        articleList.clear();
        adapter.notifyDataSetChanged();
        new DataLoader(1, this).getData();
    }

    @Override
    public void onLoadMore() {
        // The incremented page is passed to getArticleList, so the next page is appended after the
        // current rows.
        page++;
        new DataLoader(1, this).getData();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
        }

    }

    @Override
    public Object getData(int i) {
        if (i == 1) {
            return DataLogic.getInstance().getArticleList(token, page, rows);
        } else if (i == 2) {
            return DataLogic.getInstance().getUserInfo(token);
        }
        // Only ids 1 and 2 are used; any other id yields a null reply.
        return null;

    }

    @Override
    public void onSuccess(int i, Object object) {
        if (i == 1) {
            ArrayList list = (ArrayList) object;
            for (Article applicationsDto : ((ArrayList<Article>) list)) {
                articleList.add(applicationsDto);
            }
            mPullDownView.onLoadMoreComplete();
            // Both indicators are stopped because the reply may answer a refresh or a load-more.
            mPullDownView.onRefreshComplete();
            adapter.notifyDataSetChanged();
            // With rows at 10, a page of 10 keeps load-more on and a page of 3 turns it off.
            if (list.size() < rows) {
                mPullDownView.setMore(false);
            } else {
                mPullDownView.setMore(true);
            }
            // Checked against the whole accumulated list, so only an empty first page shows the
            // notice.
            if (articleList.size() == 0) {
                findViewById(R.id.article_flashListView).setVisibility(View.GONE);
                findViewById(R.id.nullNotice).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.nullNotice).setVisibility(View.GONE);
                findViewById(R.id.article_flashListView).setVisibility(View.VISIBLE);
            }
        } else if (i == 2) {
            PatientInfo info = (PatientInfo) object;
            Intent intent = new Intent();
            // The detail screen receives the article in the info extra.
            intent.putExtra("info", selectedArticle);
            intent.setClass(VertigoArtitleListActivity.this, VertigoArtitleActivity.class);
            startActivity(intent);
        }
    }

}
