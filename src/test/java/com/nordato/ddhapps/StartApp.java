/*
 * Asks the package manager for the app's launch intent and builds the activity it names, running
 * the usual lifecycle under Robolectric. It prints that screen's name and, if the screen started
 * another activity during setup, that one too, as a permission gate forwarding to home would. It
 * then walks the visible view tree from the content root and prints each view that has an id, with
 * its type, its id name and, for text views, its text.
 */
package com.nordato.ddhapps;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (see README): launches the manifest's launcher activity under Robolectric, as
 * Android would, and prints which screen shows and its controls.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.nordato.ddhapps");
        // Class.forName and asSubclass throw if the launcher class is missing or is not an
        // Activity, which stops the run.
        Class<? extends Activity> screen = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, launch).setup().get();
        // Anything started during create, start or resume shows up here; otherwise this is null
        // and only the launcher is named.
        Intent next = shadowOf(activity).getNextStartedActivity();
        System.out.println("Launcher screen: " + screen.getSimpleName()
                + (next == null ? "" : ", which opens " + next.getComponent().getShortClassName()));
        print(activity.findViewById(android.R.id.content), activity);
    }

    private static void print(View view, Activity activity) {
        // A view that is invisible or gone returns before recursing, so its whole subtree is left
        // out.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Views without an id have no resource name to print, and the content root itself is
        // skipped.
        if (view.getId() != View.NO_ID && view.getId() != android.R.id.content) {
            String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
            // getResourceEntryName gives the bare id name, without its package or type.
            System.out.println("  " + view.getClass().getSimpleName() + " "
                    + activity.getResources().getResourceEntryName(view.getId()) + text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), activity);
            }
        }
    }
}
