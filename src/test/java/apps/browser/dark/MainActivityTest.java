/*
 * Runs MainActivity under Robolectric and checks its ways in and out. The manifest's launch intent
 * must resolve to it, and the list must show Wikipedia first. The search button must start
 * WebSearchActivity with the typed text in both extras, and a list tap must start WebActivity with
 * that row's name and address. Each test builds its own activity with setup(), which takes it
 * through create, start and resume. Each then reads the intent it started from the activity's
 * shadow, which does not launch that screen.
 */
package apps.browser.dark;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherOpensHomeScreenWithTheSites() {
        // Asks the package manager for the launcher entry, so this fails if the manifest makes
        // some other activity the launcher.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        MainActivity home = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        ListView sites = home.findViewById(R.id.id_main_site_list);
        assertEquals("Wikipedia", sites.getAdapter().getItem(0));
    }

    @Test
    public void searchOpensSearchScreenWithTheText() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) home.findViewById(R.id.id_main_search_text)).setText("dark mode");
        home.findViewById(R.id.id_main_search_button).performClick();

        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(WebSearchActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("dark mode", started.getStringExtra("NAME"));
        assertEquals("dark mode", started.getStringExtra("LINK"));
    }

    @Test
    public void siteOpensWebScreenWithItsNameAndAddress() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView sites = home.findViewById(R.id.id_main_site_list);
        // A null view at position 1 fires the listener as a tap on the second row would; the
        // listener never reads the view or the id.
        sites.performItemClick(null, 1, 1);

        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("DuckDuckGo", started.getStringExtra("NAME"));
        assertEquals("https://duckduckgo.com", started.getStringExtra("LINK"));
    }
}
