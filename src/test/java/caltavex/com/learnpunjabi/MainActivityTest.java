/*
 * Starts the app the way the launcher does and checks that each of the twenty list entries opens a
 * screen whose toolbar title matches the entry's text. The launch intent comes from the package
 * manager, so the test follows whichever activity the manifest marks as launcher instead of naming
 * it, and then builds each started screen from the intent the click produced.
 */
package caltavex.com.learnpunjabi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The start: the manifest's launcher lists every screen under its title and opens each one. */
    @Test
    public void launcherOpensEveryScreen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity main = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        ListView list = (ListView) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        // The list is the first child of the content view, and each of its rows must lead to a
        // started activity.
        assertEquals(20, list.getCount());
        for (int i = 0; i < list.getCount(); i++) {
            list.performItemClick(null, i, i);
            Intent next = shadowOf(main).getNextStartedActivity();
            Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            Toolbar toolbar = (Toolbar) screen.findViewById(R.id.action_bar);
            // The row's item must equal the toolbar title as a string, so the list labels and
            // screen titles must stay in step.
            assertEquals(list.getItemAtPosition(i), toolbar.getTitle().toString());
        }
    }
}
