/*
 * Launches MainActivity with fine location granted and idles the main looper. It then prints the
 * content view tree depth-first, with each view's class, any text and its size, and the message of
 * an alert dialog if one is showing.
 */
package omar.apps923.sharelocation;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start: runs the launcher activity on Robolectric, the Android host here, as a user who grants
 * the location permission, and prints what the screen shows. Run with: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Without idling, work that setup posted to the main thread would not have run before the
        // tree is printed.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Started " + activity.getTitle() + ", showing:");
        print(activity.findViewById(android.R.id.content), "  ");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog: " + shadowOf(dialog).getMessage());
        }
    }

    private static void print(View view, String indent) {
        // Only TextViews, buttons among them, get their text printed in quotes; other views show
        // only class and size.
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + text
                + " " + view.getWidth() + "x" + view.getHeight());
        // Each nesting level adds two spaces of indent, so children print under their parent.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
