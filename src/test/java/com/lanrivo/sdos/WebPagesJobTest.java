/*
 * Tests the screens that show web content. The agreement screen picks its title and URL from
 * "urlIndex". The article screen either fetches a CMS page by "pageId" from the backend or shows
 * HTML passed in a "content" extra. The URL screen either loads "url" or, for "advertHref", sends
 * the link to the browser and finishes. Results are read from ShadowWebView's last loaded URL or
 * data and from the backend's request log, and the session is reset both before and after each
 * test.
 */
package com.lanrivo.sdos;

import static com.lanrivo.sdos.StartJobTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanrivo.sdos.backend.BackendServer;
import com.lanrivo.sdos.common.activity.RegisterProtocolActivity;
import com.lanrivo.sdos.common.activity.SdosXieYiNewActivity;
import com.lanrivo.sdos.common.activity.ShowWebArticleActivity;
import com.lanrivo.sdos.common.activity.ShowWebUrlActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Web pages (agreements and privacy, CMS pages by pageId, URL pages). */
@RunWith(RobolectricTestRunner.class)
public class WebPagesJobTest {
    /**
     * Started once per class; its request log and base URL are checked by the CMS test.
     */
    private static BackendServer backend;

    @BeforeClass
    public static void backend() throws Exception {
        backend = TestBackend.start();
    }

    /**
     * Builds an explicit intent for a screen from the application context, to which each test adds
     * its extras.
     */
    private static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /**
     * Runs both before and after each test, so every test starts and ends logged out.
     */
    @Before
    @After
    public void loggedOut() {
        AccountJobTest.loggedOutSession();
    }

    @Test
    public void agreementAndPrivacyPagesOpenByIndex() {
        SdosXieYiNewActivity agreement = Robolectric.buildActivity(SdosXieYiNewActivity.class,
                intent(SdosXieYiNewActivity.class).putExtra("urlIndex", 1)).setup().get();
        assertEquals("免责条款", ((TextView) agreement.findViewById(R.id.tv_base_title)).getText().toString());
        assertEquals("https://portal.example/Regulation/app/ProductAgreement.html",
                shadowOf((WebView) agreement.findViewById(R.id.webView)).getLastLoadedUrl());
        SdosXieYiNewActivity privacy = Robolectric.buildActivity(SdosXieYiNewActivity.class,
                intent(SdosXieYiNewActivity.class).putExtra("urlIndex", 3)).setup().get();
        assertEquals("隐私政策", ((TextView) privacy.findViewById(R.id.tv_base_title)).getText().toString());
        assertEquals("https://portal.example/Regulation/app/PrivacyAgreement.html",
                shadowOf((WebView) privacy.findViewById(R.id.webView)).getLastLoadedUrl());
        privacy.findViewById(R.id.iv_base_back).performClick();
        assertTrue(privacy.isFinishing());
        RegisterProtocolActivity protocol = Robolectric.buildActivity(RegisterProtocolActivity.class).setup().get();
        // The protocol screen shows only its title and body, compared as the text of the list of
        // visible texts.
        assertEquals("[注册协议, 注册协议的内容。]", Screens.visibleTexts(protocol.getWindow().getDecorView()).toString());
    }

    @Test
    public void cmsPagesComeFromTheBackendByPageId() throws Exception {
        AccountJobTest.newSession();   // the guest session the start screen opens
        ShowWebArticleActivity guide = Robolectric.buildActivity(ShowWebArticleActivity.class,
                intent(ShowWebArticleActivity.class).putExtra("title", "康复指南").putExtra("pageId", "20")).setup().get();
        ShadowWebView web = shadowOf((WebView) guide.findViewById(R.id.activity_status));
        // The page's HTML arrives from the backend asynchronously and is shown with
        // loadDataWithBaseURL, so the data is read only after it is set.
        waitFor("the page's content", () -> web.getLastLoadDataWithBaseURL() != null);
        assertTrue(web.getLastLoadDataWithBaseURL().data.contains("耳鸣康复指南"));
        assertTrue(Screens.visibleTexts(guide.getWindow().getDecorView()).contains("康复指南"));
        // The request log must hold the getPage call that carries pageId=20.
        assertTrue(backend.requests().stream().anyMatch(l -> l.contains("/mobile/portal/getPage.shtml") && l.contains("pageId=20")));
        // the article's links: web links load in place, others go to their app (only "aa://<id>" opens the music page)
        WebView view = guide.findViewById(R.id.activity_status);
        // Calling the WebViewClient directly acts like a tap on a link; a web link loads in the
        // same view.
        web.getWebViewClient().shouldOverrideUrlLoading(view, "https://www.example.com/aaa");
        assertEquals("https://www.example.com/aaa", web.getLastLoadedUrl());
        web.getWebViewClient().shouldOverrideUrlLoading(view, "mailto:aaron@example.com");
        // A link with a non-web scheme starts an activity whose data is that URI.
        assertEquals(Uri.parse("mailto:aaron@example.com"), shadowOf(guide).getNextStartedActivity().getData());

        // page 39 is a link "redirect:/path" on the server itself, which serves that page
        ShowWebArticleActivity service = Robolectric.buildActivity(ShowWebArticleActivity.class,
                intent(ShowWebArticleActivity.class).putExtra("title", "在线客服").putExtra("pageId", "39")).setup().get();
        ShadowWebView serviceWeb = shadowOf((WebView) service.findViewById(R.id.activity_status));
        // This page's result is a URL rather than HTML, so the test waits for a loaded URL instead
        // of loaded data.
        waitFor("the service page's URL", () -> serviceWeb.getLastLoadedUrl() != null);
        String url = serviceWeb.getLastLoadedUrl();
        assertEquals(backend.baseUrl() + "/static/file/page_online_service.shtml", url);
        // Fetching the URL directly shows that the backend really serves the page;
        // try-with-resources closes the stream.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("客服电话"));
        }

        // HTML handed over as an extra is shown without asking the backend
        backend.clearRequests();
        ShowWebArticleActivity notice = Robolectric.buildActivity(ShowWebArticleActivity.class,
                intent(ShowWebArticleActivity.class).putExtra("title", "公告").putExtra("content", "<p>今日停机维护</p>")).setup().get();
        ShadowWebView noticeWeb = shadowOf((WebView) notice.findViewById(R.id.activity_status));
        waitFor("the handed-over content", () -> noticeWeb.getLastLoadDataWithBaseURL() != null);
        assertTrue(noticeWeb.getLastLoadDataWithBaseURL().data.contains("今日停机维护"));
        assertFalse(backend.requests().stream().anyMatch(l -> l.contains("getPage")));
    }

    @Test
    public void urlPagesLoadTheUrlAndAdvertLinksGoToTheBrowser() {
        ShowWebUrlActivity page = Robolectric.buildActivity(ShowWebUrlActivity.class,
                intent(ShowWebUrlActivity.class).putExtra("title", "耳鸣讲堂").putExtra("url", "https://www.example.com/class")).setup().get();
        assertEquals("https://www.example.com/class",
                shadowOf((WebView) page.findViewById(R.id.activity_common_show_webview_wv)).getLastLoadedUrl());
        assertTrue(Screens.visibleTexts(page.getWindow().getDecorView()).contains("耳鸣讲堂"));

        ShowWebUrlActivity advert = Robolectric.buildActivity(ShowWebUrlActivity.class,
                intent(ShowWebUrlActivity.class).putExtra("advertHref", "https://www.example.com/ad")).setup().get();
        // The advert screen starts an ACTION_VIEW intent for the link during setup and finishes,
        // rather than loading the link itself.
        Intent browser = shadowOf(advert).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("https://www.example.com/ad"), browser.getData());
        assertTrue(advert.isFinishing());
    }
}
