/*
 * Robolectric tests for the recommended-app screen, its per-adgroup show, click and cancel counts,
 * the impression request and the page screen that a click opens. Each screen test builds
 * RecommendAppActivity through start, which puts an optional RecommendApp under the
 * "recommend_app" extra and runs the activity through setup. The tests then read counts back from
 * AdStat.getInstance(app, false). The asserted arrays show that AdStat keeps three numbers per
 * adgroup, in the order shown, clicked, cancelled. One test runs a loopback HTTP server to capture
 * the impression request exactly as it goes out.
 */
package com.evletra.ads.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import mobi.rennovik.common.sherlock.R;
import testsupport.Singletons;

@RunWith(RobolectricTestRunner.class)
public class RecommendAppTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Robolectric's setup runs create, start and resume, so the views and the show count already
     * exist when this returns. With null the extra is left out entirely, which
     * missingExtraFinishesAtOnce relies on.
     */
    private RecommendAppActivity start(RecommendApp recommendApp) {
        Intent intent = new Intent(app, RecommendAppActivity.class);
        if (recommendApp != null) {
            intent.putExtra("recommend_app", recommendApp);
        }
        return Robolectric.buildActivity(RecommendAppActivity.class, intent).setup().get();
    }

    /**
     * Fixed ad: adunit 7, adgroup 42, hash h1, sig s1. The click URL carries its own query, so it
     * must come back percent-encoded inside the outer URL. A null promotionPath gives the plain
     * screen and a file path gives the promotion screen.
     */
    private static RecommendApp app(String promotionPath) {
        return new RecommendApp(7, 42, "h1", "https://example.com/get?a=1&b=2", "s1",
                "Torch", "A bright torch", null, promotionPath);
    }

    @Test
    public void plainScreenCountsShowAndClickOpensTheClickUrl() throws Exception {
        RecommendAppActivity activity = start(app(null));
        assertEquals("Torch", ((TextView) activity.findViewById(R.id.app_title_textview)).getText().toString());
        assertEquals("A bright torch", ((TextView) activity.findViewById(R.id.app_description_textview)).getText().toString());
        // The show count is read before any click, so it shows the show was recorded during setup.
        AdStat stat = AdStat.getInstance(app, false);
        assertEquals(1, stat.getAdShownTimes(42));

        activity.findViewById(R.id.positive_button).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FeatureListActivity.class.getName(), next.getComponent().getClassName());
        // getQueryParameter decodes its value, so the inner URL comes back whole with a=1&b=2 only
        // if it was encoded as one parameter.
        Uri click = Uri.parse(next.getStringExtra("url"));
        assertEquals("https://example.com/get?a=1&b=2", click.getQueryParameter("url"));
        assertEquals("42", click.getQueryParameter("adgroup"));
        assertEquals("7", click.getQueryParameter("adunit"));
        assertEquals("h1", click.getQueryParameter("hash"));
        assertEquals("s1", click.getQueryParameter("sig"));
        // The raw string must hold the Uri.encode form, which starts https%3A%2F%2F and turns the
        // inner & into %26, so that & cannot split the outer query.
        assertTrue(next.getStringExtra("url").contains(Uri.encode("https://example.com/get?a=1&b=2")));
        assertEquals(1, stat.getAdClickedTimes(42));
        assertTrue(activity.isFinishing());

        JSONObject all = new JSONObject(stat.getAllData());
        // One show and one click for adgroup 42 give [1,1,0], keyed by the adgroup as the string
        // "42".
        assertEquals("[1,1,0]", all.getJSONArray("42").toString());
    }

    @Test
    public void promotionScreenShowsImageAndCloseCountsCancel() throws Exception {
        // A real 20x10 PNG is written to the files dir, so the promotion screen has a decodable
        // image at the path it is given.
        File image = new File(app.getFilesDir(), "promo.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        RecommendAppActivity activity = start(app(image.getPath()));
        assertNotNull(activity.findViewById(R.id.into_pro));
        // Close counts as a cancel and not a click, and the show count is still the 1 from setup.
        activity.findViewById(R.id.close_pro).performClick();
        AdStat stat = AdStat.getInstance(app, false);
        assertEquals(1, stat.getAdShownTimes(42));
        assertEquals(1, stat.getAdCancelledTimes(42));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void impressionReachesTheServerWithTheUserAgent() throws Exception {
        // The handler runs on the server's own thread, so the request line and User-Agent are
        // handed over through a blocking queue polled with a 10 second limit.
        BlockingQueue<String[]> received = new LinkedBlockingQueue<>();
        // Port 0 lets the OS pick a free port, read back below from getAddress. A backlog of 0
        // takes the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            received.add(new String[] {exchange.getRequestURI().toString(),
                    exchange.getRequestHeaders().getFirst("User-Agent")});
            // 204 with length -1 sends no body, so the sending side gets a complete answer at
            // once.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        try {
            String url = DataCollector.formatImpressionUrl(app, 11, 305, "abc123")
                    .replace("http://s.adserver.example", "http://127.0.0.1:" + server.getAddress().getPort());
            DataCollector.sendRecommendImpression(url);
            String[] request = received.poll(10, TimeUnit.SECONDS);
            assertNotNull(request);
            // pname with the package comes first. The arguments (11, 305, "abc123") end up last as
            // g[]=305, u[]=11, h[]=abc123, in that order.
            assertTrue(request[0].startsWith("/fs.php?pname=" + app.getPackageName() + "&"));
            assertTrue(request[0].endsWith("&g[]=305&u[]=11&h[]=abc123"));
            assertTrue(request[1].startsWith("Mozilla/5.0 (Linux; U; Android "));
        } finally {
            // stop(0) sits in finally so the port is released even when an assertion failed.
            server.stop(0);
        }
    }

    @Test
    public void missingExtraFinishesAtOnce() {
        // Without the extra the activity finishes during setup and records nothing, so AdStat's
        // data stays the empty JSON object.
        RecommendAppActivity activity = start(null);
        assertTrue(activity.isFinishing());
        assertEquals("{}", AdStat.getInstance(app, false).getAllData());
    }

    @Test
    public void adStatCountsPerAdgroup() throws Exception {
        AdStat stat = AdStat.getInstance(app, false);
        stat.onAdShown(1);
        stat.onAdShown(1);
        stat.onAdCancelled(2);
        JSONObject all = new JSONObject(stat.getAllData());
        // Two shows for adgroup 1 give [2,0,0] and one cancel for adgroup 2 gives [0,0,1], so each
        // adgroup keeps its own array.
        assertEquals("[2,0,0]", all.getJSONArray("1").toString());
        assertEquals("[0,0,1]", all.getJSONArray("2").toString());
    }

    @Test
    public void featureListShowsTheUrl() {
        Intent intent = new Intent(app, FeatureListActivity.class).putExtra("url", "https://example.com/page");
        FeatureListActivity activity = Robolectric.buildActivity(FeatureListActivity.class, intent).setup().get();
        // The WebView has no id to look up, so it is searched for from the decor view down.
        WebView shown = findWebView(activity.getWindow().getDecorView());
        assertEquals("https://example.com/page", shadowOf(shown).getLastLoadedUrl());
    }

    /**
     * Depth-first search that checks the view itself before its children and returns the first
     * WebView in child order, or null when the tree has none.
     */
    private static WebView findWebView(android.view.View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @After
    public void forgetSingletons() {
        // Runs after every test, even one whose assertions failed.
        Singletons.reset();
    }
}
