/*
 * Puts MapFragment in the activity's content view on a fresh start only, because after recreation
 * the fragment manager restores the fragment it already had.
 */
package omar.apps923.sharelocation;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/**
 * The launcher: shows MapFragment full screen.
 */
public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new MapFragment())
                    .commit();
        }
    }
}
