/*
 * Shows one article passed as a Serializable extra under "info". initControlUI sets the layout and
 * header, and initBaseData fills the title, date and HTML body, closing the screen when no article
 * arrived.
 */
package com.lanrivo.sdos.vertigo.activity;

import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.base.BaseActivity;

import app.model.Article;

/**
 * 文章详情：显示列表传来的文章（extra "info"，Article）的标题、发布日期和正文（HTML）。
 */
public class VertigoArtitleActivity extends BaseActivity {

    @Override
    protected void initControlUI() {
        setContentView(R.layout.activity_vertigo_article);
        showHeaderTitle(R.string.vertigo_article_detail);
        showHeaderBack(true);
    }

    @Override
    protected void initBaseData() {
        Article article = (Article) getIntent().getSerializableExtra("info");
        // Without an article there is nothing to show, so the screen closes; later, a missing date
        // shows as blank instead of being passed to getStrTime.
        if (article == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.article_title_view)).setText(article.getArticleTitle());
        ((TextView) findViewById(R.id.article_date_view)).setText(
                article.getCreateDate() == null ? "" : getStrTime(article.getCreateDate()));
        // 手机版正文优先，没有时用网页版正文
        String content = TextUtils.isEmpty(article.getMobileContent()) ? article.getArticleContent() : article.getMobileContent();
        WebView webView = findViewById(R.id.article_content_view);
        // A null base URL loads the HTML with no origin, and null content becomes an empty page.
        webView.loadDataWithBaseURL(null, content == null ? "" : content, "text/html", "UTF-8", null);
    }
}
