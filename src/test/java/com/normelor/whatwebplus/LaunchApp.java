/*
 * Starts App under Robolectric with the package's launch intent and lets the main looper settle.
 * It then prints the title of the menu item that App.navigationView reports as selected, followed
 * by the text of every shown text view in the window, depth first.
 */
package com.normelor.whatwebplus;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's start here, Robolectric hosting it: launches App and prints what the screen shows. */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
    @Test
    public void launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        App app = Robolectric.buildActivity(App.class, intent).setup().get();
        // Runs the tasks already posted to the main looper, so work queued during setup shows in
        // what gets printed.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Tab: " + App.navigationView.getMenu().findItem(App.navigationView.getSelectedItemId()).getTitle());
        print(app.getWindow().getDecorView());
    }

    /**
     * A hidden view ends its branch. A text view with text is printed and not descended into, and
     * an empty text view prints nothing.
     */
    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
