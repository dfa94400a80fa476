/*
 * Shows a settings screen built from R.xml.preferences in the activity's content view. The screen
 * is a static nested fragment, so the fragment manager can rebuild it without an activity
 * instance.
 */
package omar.apps923.sharelocation.Preferences;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceFragmentCompat;

import omar.apps923.sharelocation.R;

/**
 * Where the user sets the default preferences that MapFragment reads: "mobile_number",
 * "message_subject" and "message_body".
 */
public class PreferencesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a recreated activity the restored fragment is already in place, so it is not replaced
        // here.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new PreferencesFragment())
                    .commit();
        }
    }

    public static class PreferencesFragment extends PreferenceFragmentCompat {
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            // rootKey is passed through, so the screen opens at the root of that resource, or at a
            // nested screen when a key is given.
            setPreferencesFromResource(R.xml.preferences, rootKey);
        }
    }
}
