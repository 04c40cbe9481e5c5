/*
 * Runs one set of checks against both WebActivity and WebSearchActivity, each paired with the
 * string resource of its interstitial unit id. Each test opens a screen with NAME set to Title and
 * a chosen LINK, fully set up. The tests then read the WebView's shadow for loaded URLs, reloads
 * and back steps. They also call the chrome client for progress, make the network absent for the
 * retry dialog, and advance the main looper clock for the ad. The menu and back handlers are
 * called directly.
 */
package apps.browser.dark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.webkit.WebSettingsCompat;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The web-screen jobs, on both screens. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class WebScreensTest {

    /**
     * The {0} name labels each run with its screen class, so a failure shows which screen broke.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> screens() {
        return Arrays.asList(new Object[][] {
                {WebActivity.class, R.string.ads_interstitial_id_w},
                {WebSearchActivity.class, R.string.ads_interstitial_id_s}});
    }

    private final Class<? extends AppCompatActivity> screen;
    /**
     * A string resource id, not the unit id itself; it is resolved with getString only where the
     * logged ad line is checked.
     */
    private final int adUnitId;

    public WebScreensTest(Class<? extends AppCompatActivity> screen, int adUnitId) {
        this.screen = screen;
        this.adUnitId = adUnitId;
    }

    /**
     * Returns the controller rather than the activity, so a test can later pause, stop or destroy
     * the screen, or see that it was recreated.
     */
    private ActivityController<? extends AppCompatActivity> open(String link) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("NAME", "Title").putExtra("LINK", link);
        return Robolectric.buildActivity(screen, intent).setup();
    }

    private static WebView webView(AppCompatActivity activity) {
        return activity.findViewById(R.id.id_search_webview);
    }

    @Test
    public void addressLoadsWithAWebSchemeUnderTheName() {
        AppCompatActivity activity = open("example.com").get();
        assertEquals("https://example.com", shadowOf(webView(activity)).getLastLoadedUrl());
        WebView full = webView(open("HTTP://example.com/a?b=c").get());
        assertEquals("HTTP://example.com/a?b=c", shadowOf(full).getLastLoadedUrl());
        assertEquals("Title", activity.getTitle().toString());
        // With the network left as Robolectric provides it, no offline dialog is ever shown.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void textLoadsAGoogleSearch() {
        WebView web = webView(open("dark mode").get());
        // Text that is not an address becomes a Google query with the space percent-encoded: dark
        // mode gives q=dark%20mode.
        assertEquals("https://google.com/search?q=dark%20mode", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void pageSettingsAndForcedDarkAreOn() {
        WebSettings settings = webView(open("example.com").get()).getSettings();
        assertTrue(settings.getJavaScriptEnabled());
        assertTrue(settings.getAllowContentAccess());
        assertTrue(settings.getAllowFileAccess());
        assertTrue(settings.getDatabaseEnabled());
        assertTrue(settings.getDomStorageEnabled());
        assertEquals(WebSettingsCompat.FORCE_DARK_ON, WebSettingsCompat.getForceDark(settings));
    }

    @Test
    public void progressBarFollowsThePageAndHidesAt100() {
        AppCompatActivity activity = open("example.com").get();
        WebView web = webView(activity);
        ProgressBar bar = activity.findViewById(R.id.id_search_progressBar);
        // The screen's own chrome client is taken from the shadow and called by hand, since no
        // page really loads under Robolectric.
        WebChromeClient client = shadowOf(web).getWebChromeClient();

        // At 40 the bar shows 40 of a maximum of 100 and stays visible. The report of 100 hides it
        // as INVISIBLE, not GONE.
        client.onProgressChanged(web, 40);
        assertEquals(40, bar.getProgress());
        assertEquals(100, bar.getMax());
        assertEquals(View.VISIBLE, bar.getVisibility());
        client.onProgressChanged(web, 100);
        assertEquals(View.INVISIBLE, bar.getVisibility());
    }

    @Test
    public void offlineDialogRetriesOrGoesHomeWhileThePageStillLoads() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // A null active network makes the screen see itself as offline from the moment it is
        // created.
        shadowOf(cm).setActiveNetworkInfo(null);
        ActivityController<? extends AppCompatActivity> controller = open("example.com");
        AppCompatActivity first = controller.get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog cannot be dismissed by back or by touching outside it, yet the page load has
        // still been started underneath.
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals("https://example.com", shadowOf(webView(first)).getLastLoadedUrl());

        dialog.findViewById(R.id.btnno).performClick();
        // btnno starts MainActivity from the first activity.
        Intent home = shadowOf(first).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());

        dialog.findViewById(R.id.btnyes).performClick();
        // btnyes recreates the screen, and the main looper must be idled before that takes effect.
        // Afterwards the controller holds a new activity, and a new dialog has appeared because
        // the network is still null.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(first, controller.get());
        assertNotSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void interstitialShowsOnceTenSecondsAfterOpeningAndNotAfterLeaving() {
        // This screen is destroyed at once, and the later count of exactly one log line shows it
        // never showed an ad after leaving.
        open("example.com").pause().stop().destroy();
        AppCompatActivity activity = open("example.com").get();
        // After 9 seconds nothing is logged. The further 60 seconds pass the ten-second mark with
        // time to spare for any repeat, yet only one show may appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertTrue(ShadowLog.getLogsForTag("InterstitialAd").isEmpty());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        List<ShadowLog.LogItem> shown = ShadowLog.getLogsForTag("InterstitialAd");
        assertEquals(1, shown.size());
        // The log line must name this screen's own unit id, resolved from the resource paired with
        // it.
        assertTrue(shown.get(0).msg.contains(activity.getString(adUnitId)));
    }

    /**
     * A RoboMenu takes the place of the system menu, so the screen can inflate its items into it
     * and a test can find them by id.
     */
    private static RoboMenu menuOf(AppCompatActivity activity) {
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        return menu;
    }

    @Test
    public void menuReloadsThePage() {
        AppCompatActivity activity = open("example.com").get();
        activity.onOptionsItemSelected(menuOf(activity).findItem(R.id.menu_reflesh));
        assertEquals(1, shadowOf(webView(activity)).getReloadInvocations());
    }

    @Test
    public void menuSwitchesToDesktopMode() {
        AppCompatActivity activity = open("example.com").get();
        WebSettings settings = webView(activity).getSettings();
        // A phone user agent is set first, so the switch has a mobile string to replace. The
        // expected desktop string differs only in the platform part, with (X11; Linux x86_64) in
        // place of (Linux; Android 10; K).
        settings.setUserAgentString("Mozilla/5.0 (Linux; Android 10; K) AppleWebKit/537.36 (KHTML, like Gecko)");

        activity.onOptionsItemSelected(menuOf(activity).findItem(R.id.menu_mode));
        assertEquals("Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko)",
                settings.getUserAgentString());
        assertTrue(settings.getBuiltInZoomControls());
        assertTrue(settings.supportZoom());
        assertTrue(settings.getUseWideViewPort());
        assertTrue(settings.getLoadWithOverviewMode());
        assertEquals(1, shadowOf(webView(activity)).getReloadInvocations());
    }

    @Test
    public void backStepsThroughHistoryThenLeaves() {
        AppCompatActivity activity = open("example.com").get();
        WebView web = webView(activity);
        // The shadow decides whether history exists. With history, back calls goBack once and the
        // screen stays open; without it, back finishes the activity.
        shadowOf(web).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(activity.isFinishing());

        shadowOf(web).setCanGoBack(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
