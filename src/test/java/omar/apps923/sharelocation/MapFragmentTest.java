/*
 * Robolectric tests that drive MapFragment inside MainActivity through its buttons, popup menu and
 * dialogs, and check the toasts, dialogs and started intents it produces. Each test first calls
 * start, which may grant fine location, then feeds a GPS fix with fix. Before any share or SMS it
 * sets what the shadowed Geocoder answers with knownAddress, and it waits for the lookup's reply
 * with startedAfterLookup. The static KnownAddress.known is state shared by the shadow and the
 * test, so it has to be set before the click that starts a lookup.
 */
package omar.apps923.sharelocation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.widget.PopupMenu;

import androidx.preference.EditTextPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import omar.apps923.sharelocation.Preferences.PreferencesActivity;

/**
 * Makes Geocoder.getFromLocation in every test answer with the address chosen by knownAddress.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MapFragmentTest.KnownAddress.class)
public class MapFragmentTest {
    /**
     * The toast the tests expect when share or the update-interval item is used before any fix has
     * arrived.
     */
    private static final String NO_FIX = "we didn't recognize your location yet";
    /**
     * The link the tests expect for the fix at 31.95,35.93; its leading space comes right after
     * the body's line break in the expected text.
     */
    private static final String LINK = " http://maps.google.com/maps?q=loc:31.95,35.93";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by start and read by every helper below, so start must run first in each test.
     */
    private ActivityController<MainActivity> controller;

    private MapFragment start(boolean permitted) {
        if (permitted) {
            // Granted before the activity is built, so the fragment finds the permission already
            // held; without it the tests expect a permission request instead.
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Runs what setup posted to the main looper before a test inspects the fragment.
        idle();
        return fragment();
    }

    private MapFragment fragment() {
        // MainActivity adds the fragment under android.R.id.content. After recreate this returns
        // the new instance, so tests look it up again rather than keep an old one.
        return (MapFragment) controller.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private ShadowLocationManager locations() {
        return shadowOf((LocationManager) controller.get().getSystemService(Context.LOCATION_SERVICE));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Simulates a GPS fix at 31.95,35.93 on the current activity's LocationManager, then idles so
     * that any delivery posted to the main looper runs.
     */
    private void fix() {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(31.95);
        location.setLongitude(35.93);
        locations().simulateLocation(location);
        idle();
    }

    /** The phone's geocoder, knowing one address for every point, or failing while it knows none. */
    @Implements(Geocoder.class)
    public static class KnownAddress {
        /**
         * Static so that the shadow Robolectric creates for each Geocoder sees the value the test
         * set; each test that triggers a lookup sets it first.
         */
        static Address known;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
            // A null address stands for a failing network. LocationAddress catches the IOException
            // and sends an empty address, so the shared text ends at the link.
            if (known == null) {
                throw new IOException("no network");
            }
            // maxResults and the point are ignored; the one known address answers any lookup.
            return Collections.singletonList(known);
        }
    }

    private static void knownAddress(String... lines) {
        // No lines makes lookups fail. Otherwise address line i is lines[i]: ("King Hussein St",
        // "Amman") gives max line index 1, and LocationAddress builds "\nKing Hussein St\nAmman".
        KnownAddress.known = lines.length == 0 ? null : new Address(Locale.getDefault());
        for (int i = 0; i < lines.length; i++) {
            KnownAddress.known.setAddressLine(i, lines[i]);
        }
    }

    private void menu(int itemId) {
        // Opens the popup from the Settings button, then fires its item listener with the item of
        // that id, as a tap would.
        fragment().SettingsButton.performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
    }

    /** Waits for the address lookup's reply, then gives the activity that it started. */
    private Intent startedAfterLookup() throws InterruptedException {
        // Fails at once if the click did not open the wait dialog, which marks a lookup under way.
        assertTrue(fragment().myProgressDialog.isShowing());
        // The lookup runs on its own thread and replies through the main looper, so this sleeps
        // and idles until the dialog is gone, giving up after 500 rounds of 10 ms, about five
        // seconds.
        for (int i = 0; i < 500 && fragment().myProgressDialog.isShowing(); i++) {
            Thread.sleep(10);
            idle();
        }
        // Takes the next started intent off Robolectric's queue, so intents started earlier must
        // already have been taken.
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Returns subject and text joined by "|". The share goes through a chooser whose EXTRA_INTENT
     * holds the ACTION_SEND intent.
     */
    private String sharedText() throws InterruptedException {
        fragment().ShareButton.performClick();
        Intent chooser = startedAfterLookup();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getStringExtra(Intent.EXTRA_SUBJECT) + "|" + send.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void startShowsButtonsAndMapAndOffersGpsSettings() {
        // GPS is off before start so that the disabled-GPS prompt appears.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        MapFragment fragment = start(true);
        assertEquals("Settings", fragment.SettingsButton.getText().toString());
        assertEquals("Share", fragment.ShareButton.getText().toString());
        assertEquals("SMS", fragment.SmsButton.getText().toString());
        SupportMapFragment map = (SupportMapFragment) fragment.getChildFragmentManager().findFragmentById(R.id.map);
        assertNotNull(map.getView());

        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(prompt).getMessage().toString().startsWith("GPS is disabled"));
        // Accepting the prompt is expected to open the system location settings.
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void asksForLocationThenLoadsMapAndStartsUpdates() {
        MapFragment fragment = start(false);
        // Nothing was granted, so a request for fine location is expected on the activity's
        // shadow.
        ShadowActivity.PermissionsRequest request = shadowOf(controller.get()).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, request.requestedPermissions);
        assertNull(fragment.map);

        // Granted on the shadow as well, because later permission checks read the shadow's grants
        // and not the result array.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        controller.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        assertNotNull(fragment.map);
        // The fused API stub hands the request's interval to the GPS provider, so 1000 ms here is
        // the first choice, "Every 1 second", used while no index is stored.
        assertEquals(1000, locations().getLocationRequests(LocationManager.GPS_PROVIDER).get(0).getIntervalMillis());
    }

    @Test
    public void fixMovesCameraToItAtZoom17() {
        MapFragment fragment = start(true);
        fix();
        CameraPosition camera = fragment.map.getCameraPosition();
        assertEquals(31.95, camera.target.latitude, 0);
        assertEquals(35.93, camera.target.longitude, 0);
        assertEquals(17, camera.zoom, 0);
    }

    @Test
    public void shareSendsBodyLinkAndAddressOnceThereIsAFix() throws InterruptedException {
        MapFragment fragment = start(true);
        fragment.ShareButton.performClick();
        // Before a fix, share only shows the toast and starts no lookup.
        assertEquals(NO_FIX, ShadowToast.getTextOfLatestToast());

        fix();
        knownAddress("King Hussein St", "Amman");
        assertEquals("My location|I am here:\n" + LINK + "\nKing Hussein St\nAmman", sharedText());
        // The dialog shown while waiting for the lookup is titled "Please wait".
        assertEquals("Please wait", shadowOf(ShadowDialog.getLatestDialog()).getTitle());

        // With no address the shadow throws, so the text stops at the link.
        knownAddress();
        assertEquals("My location|I am here:\n" + LINK, sharedText());
    }

    @Test
    public void smsNeedsNumberAndReadySim() throws InterruptedException {
        MapFragment fragment = start(true);
        fix();
        fragment.SmsButton.performClick();
        assertEquals("set default mobile no. first", ShadowToast.getTextOfLatestToast());

        // Stored in the default shared preferences, the same store the preferences screen writes
        // to, as the last test shows.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("mobile_number", "0791234567").commit();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        TelephonyManager telephony = (TelephonyManager) controller.get().getSystemService(Context.TELEPHONY_SERVICE);
        // An absent SIM and a PIN-locked SIM each give their own toast, and no SMS is started.
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        fragment.SmsButton.performClick();
        assertEquals("Sim card not available", ShadowToast.getTextOfLatestToast());
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_PIN_REQUIRED);
        fragment.SmsButton.performClick();
        assertEquals("PIN required", ShadowToast.getTextOfLatestToast());

        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        knownAddress("King Hussein St");
        fragment.SmsButton.performClick();
        Intent sms = startedAfterLookup();
        // The number goes into an sms: URI and the body into the sms_body extra.
        assertEquals("sms:0791234567", sms.getDataString());
        assertEquals("I am here:\n" + LINK + "\nKing Hussein St", sms.getStringExtra("sms_body"));
    }

    @Test
    public void satelliteChoiceFromMenuIsKeptWhenShownAgain() {
        start(true);
        menu(R.id.satellite_mode);
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, fragment().map.getMapType());

        // recreate builds a new activity and fragment; the satellite choice must survive this, and
        // the menu then offers map mode in place of satellite.
        controller.recreate();
        idle();
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, fragment().map.getMapType());
        fragment().SettingsButton.performClick();
        Menu shown = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        assertFalse(shown.findItem(R.id.satellite_mode).isVisible());
        assertTrue(shown.findItem(R.id.map_mode).isVisible());
    }

    @Test
    public void newUpdateIntervalIsStoredAndApplied() {
        start(true);
        menu(R.id.update_interval);
        // The interval item also needs a fix before it shows its dialog.
        assertEquals(NO_FIX, ShadowToast.getTextOfLatestToast());

        fix();
        menu(R.id.update_interval);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertArrayEquals(new CharSequence[]{"Every 1 second", "Every 1 minute", "Every 5 minutes",
                "Every 10 minutes", "Every 30 minutes"}, shadowOf(dialog).getItems());
        // Item 2 is "Every 5 minutes": index 2 is kept under update_interval_index in the
        // activity's own preferences, and the GPS request becomes 5 × 60 000 = 300 000 ms.
        shadowOf(dialog).clickOnItem(2);
        assertEquals(2, controller.get().getPreferences(Context.MODE_PRIVATE).getInt("update_interval_index", 0));
        assertEquals(300000, locations().getLocationRequests(LocationManager.GPS_PROVIDER).get(0).getIntervalMillis());
    }

    @Test
    public void preferencesTypedInTheScreenAreWhatShareAndSmsUse() throws InterruptedException {
        start(true);
        menu(R.id.preferences);
        // The preferences item starts PreferencesActivity. Taking its intent here leaves the
        // lookups' intents next in the queue.
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(PreferencesActivity.class.getName(), open.getComponent().getClassName());
        // Built from that intent and set up, so its fragment is added and its preferences can be
        // edited directly.
        PreferencesActivity screen = Robolectric.buildActivity(PreferencesActivity.class, open).setup().get();
        PreferenceFragmentCompat preferences = (PreferenceFragmentCompat)
                screen.getSupportFragmentManager().findFragmentById(android.R.id.content);
        ((EditTextPreference) preferences.findPreference("mobile_number")).setText("0790000000");
        ((EditTextPreference) preferences.findPreference("message_subject")).setText("Pick me up");
        ((EditTextPreference) preferences.findPreference("message_body")).setText("Here:");

        fix();
        knownAddress();
        assertEquals("Pick me up|Here:\n" + LINK, sharedText());
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        shadowOf((TelephonyManager) controller.get().getSystemService(Context.TELEPHONY_SERVICE))
                .setSimState(TelephonyManager.SIM_STATE_READY);
        fragment().SmsButton.performClick();
        assertEquals("sms:0790000000", startedAfterLookup().getDataString());
    }
}
