/*
 * Resolves the launcher activity the way the package manager reports it, builds it under
 * Robolectric and prints its title and view tree to standard output. It asserts nothing, so it
 * only fails if the launch intent, the class lookup or the activity setup throws.
 */
package apps.browser.dark;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as Android's launcher does, under Robolectric, and prints what the home screen
 * shows. Not part of the test run: mvn test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class is looked up by name, so the example follows whichever activity the manifest
        // marks as launcher; asSubclass throws ClassCastException if that class is not an
        // Activity.
        Class<? extends Activity> home =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(home, launch).setup().get();
        System.out.println("== " + activity.getTitle() + " (" + home.getSimpleName() + ")");
        print(activity.findViewById(android.R.id.content));
    }

    /**
     * Walks the tree depth first. A TextView prints its text and hint, including subclasses such
     * as EditText and Button, because that test comes first. An AdapterView prints its items
     * rather than its child views. Other ViewGroups recurse into their children, and any other
     * leaf view prints nothing.
     */
    private static void print(View view) {
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // A null hint prints as an empty string rather than the word null.
            System.out.println("[" + text.getText() + "] " + (text.getHint() == null ? "" : text.getHint()));
        } else if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getCount(); i++) {
                System.out.println("- " + list.getItemAtPosition(i));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
