/*
 * Drives the industry news list, the news detail screen and the embedded web page screen against a
 * server started for each test after signing in. setUp keeps letting queued work run for up to 20
 * seconds until a base token exists. The tests then open screens through Screens and check the
 * texts they show, the intent a tapped item starts and the URL the web view last loaded.
 */
package tj.proj.org.aprojectenterprise.activity.trend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.jsc.xrecyclerviewlayout.XRecyclerViewLayout;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import standin.server.StandInServer;
import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.Screens;

/** Industry news (行业动态): the list of the news server, a news item opened in the web view. */
@RunWith(RobolectricTestRunner.class)
public class TrendScreensTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Screens.server();
        Screens.signIn();
        // a first run of the JVM may take longer than signIn waits
        for (long end = System.currentTimeMillis() + 20000; ((tj.proj.org.aprojectenterprise.AProjectApplication) org.robolectric.RuntimeEnvironment
                .getApplication()).getBaseToken().isEmpty() && System.currentTimeMillis() < end; ) {
            // Lets queued work run one step at a time until the application holds a non-empty base
            // token or the 20 seconds pass.
            Screens.settle(1);
        }
    }

    @After
    public void tearDown() {
        // Stopped after every test so the next setUp can start its own server.
        server.stop();
    }

    @Test
    public void newsListShowsTheServersNewsAndOpensOne() throws Exception {
        TrendIndexActivity index = Screens.open(TrendIndexActivity.class, new Intent());
        // Titles and a date from the news reply must all appear among the texts on screen.
        assertTrue(Screens.texts(index).containsAll(Arrays.asList("混凝土行业春季施工指引", "2024-03-01", "商品混凝土价格走势")));
        ((XRecyclerViewLayout) index.findViewById(R.id.activity_trendst_listview)).getRecyclerView()
                .findViewHolderForAdapterPosition(1).itemView.performClick();
        // Tapping the item at adapter position 1 starts the detail screen, with that item's link
        // in the url extra.
        Intent next = shadowOf(index).getNextStartedActivity();
        assertEquals(TrendDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://example.com/news/2", next.getStringExtra("url"));
        TrendDetailActivity detail = Screens.open(TrendDetailActivity.class, next);
        assertTrue(Screens.texts(detail).contains("商品混凝土价格走势"));
        // The detail screen loads that same URL into its web view.
        assertEquals("https://example.com/news/2", shadowOf((WebView) detail.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    /** A web menu of the applications tab opens its page under the menu's name. */
    @Test
    public void webMenuOpensItsPage() throws Exception {
        // The title and url extras are what a web menu passes; the screen shows the title and
        // loads the url.
        EmbeddedWebBrowserActivity web = Screens.open(EmbeddedWebBrowserActivity.class,
                new Intent().putExtra("title", "企业公告").putExtra("url", "https://example.com/notice"));
        assertTrue(Screens.texts(web).contains("企业公告"));
        assertEquals("https://example.com/notice", shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void aRefusedNewsRequestShowsTheServersMessage() throws Exception {
        // Makes the NonAuth/News request answer with Stat 0 and a Msg, so the list screen then
        // shows that Msg text.
        server.reply("NonAuth/News", "{\"Stat\":0,\"Msg\":\"暂无权限\",\"OpCode\":0,\"Data\":null}");
        assertTrue(Screens.texts(Screens.open(TrendIndexActivity.class, new Intent())).toString().contains("暂无权限"));
    }
}
