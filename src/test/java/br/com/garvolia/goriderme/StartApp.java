/*
 * Runs the app from its launcher screen and prints each visible text or hint on the screen it
 * settles on, depth-first.
 */
package br.com.garvolia.goriderme;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.garvolia.goriderme.activities.LoginActivity;

import org.junit.Test;
import org.robolectric.Shadows;

/**
 * The README's start command (left out of the test run): starts the launcher activity under
 * Robolectric, follows each activity it opens, and prints the screen it ends on.
 */
public class StartApp extends AppTest {

    @Test
    public void start() {
        Activity activity = start(LoginActivity.class, null);
        // Peek does not consume the started intent; follow moves on to the next screen. The loop
        // ends on the first activity that starts nothing.
        while (Shadows.shadowOf(activity).peekNextStartedActivity() != null) {
            activity = follow(activity);
        }
        StringBuilder screen = new StringBuilder("Screen: " + activity.getClass().getSimpleName() + "\n");
        print(activity.getWindow().getDecorView(), screen);
        System.out.println(screen);
    }

    private static void print(View view, StringBuilder screen) {
        // A hidden view is skipped together with all its children.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field shows its hint instead; for example, a blank EditText with a hint
            // prints the hint.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                screen.append("  ").append(shown).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), screen);
            }
        }
    }
}
