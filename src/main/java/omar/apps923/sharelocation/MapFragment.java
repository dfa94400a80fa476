/*
 * Shows a Google map that follows the device's fused location and lets the user share the map's
 * centre point as a map link plus a street address, either through the system share chooser or as
 * a prefilled SMS to a stored number. onResume wires the three buttons and, when Google Play
 * services is available, either asks for fine-location permission or requests the map
 * asynchronously. onMapReady then loads the saved update interval and map type, builds the
 * location client and request, and starts updates, which onConnected re-registers once the client
 * connects. Each fix recentres the camera. Share and SMS copy the camera target into latitude and
 * longitude, show a progress dialog and start geocoding, whose result arrives in GeocoderHandler,
 * where is_sms picks the output path. The shared state lives in fields, the activity's private
 * preferences (interval index and satellite mode) and the default preferences (mobile number,
 * subject, body).
 */
package omar.apps923.sharelocation;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;

import java.util.Locale;

import omar.apps923.sharelocation.Preferences.PreferencesActivity;
import omar.apps923.sharelocation.classes.LocationAddress;

/**
 * The fragment passes itself as the connection callbacks, failure listener, location listener and
 * map-ready callback, so every asynchronous result lands on this instance's own methods.
 */
public class MapFragment extends Fragment implements

        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener, OnMapReadyCallback {

    public Button SettingsButton;
    public Button ShareButton;
    public Button SmsButton;

    /**
     * Selects which map type initializeMap and the menu apply; it is loaded in
     * initMapLocationFunction and saved in onPause.
     */
    public Boolean satelliteMode = false;
    public GoogleMap map;
    /**
     * Overwritten by each location fix and again by the camera target just before sharing; a value
     * of exactly 0 in either coordinate is treated by share, SMS and the interval dialog as
     * "location not known yet".
     */
    public double latitude = 0;
    public double longitude = 0;
    /**
     * Filled in sendsmsclick and read later by GeocoderHandler when it builds the SMS, so the
     * number in use is the one present at click time.
     */
    public String phoneNo = "";
    /**
     * Shown by get_address and dismissed by GeocoderHandler when the geocoding result arrives.
     */
    public ProgressDialog myProgressDialog;
    /**
     * Both are filled from the geocoder message; they become null when the message does not report
     * success.
     */
    public CharSequence location_latlong = "";
    public CharSequence location_address = "";
    /**
     * 0 means the result goes to the share chooser, 1 means SMS; it is set just before get_address
     * so that the asynchronous handler knows which path to take.
     */
    public int is_sms = 0;

    /**
     * Milliseconds, used as both the normal and the fastest update interval; the default 1000
     * matches list index 0.
     */
    public int interval = 1000;
    /**
     * These four texts are shown as toasts by sendsmsclick for the matching SIM states.
     */
    public String SIM_PIN_REQUIRED = "PIN required";
    public String SIM_PUK_REQUIRED = "PUK required";
    public String SIM_NETWORK_LOCKED = "Network locked";
    public String SIM_UNKNOWN = "Unknown";


    /**
     * Child SupportMapFragment looked up in onResume; accessLocation dereferences it, so it must
     * be set first.
     */
    public SupportMapFragment mapFragment;

    /**
     * Request code handed to startResolutionForResult when Play services offers a resolution.
     */
    private static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;
    /**
     * Matched in onRequestPermissionsResult to resume map loading after the user answers.
     */
    public static final int PERMISSION_ACCESS_FINE_LOCATION_REQUEST_CODE = 47;

    /**
     * Built only once, in initMapLocationFunction; on the first onStart it is still null, so
     * connecting waits until the map is ready.
     */
    private GoogleApiClient locationClient;
    LocationRequest locationRequest;

    /**
     * stored_variables is the activity's private preferences (interval index, satellite mode);
     * stored_variablesDefault is the default preferences (mobile_number, message_subject,
     * message_body).
     */
    SharedPreferences stored_variables;
    SharedPreferences stored_variablesDefault;
    SharedPreferences.Editor editor;

    /**
     * {@inheritDoc}
     */

    // Called to create the content view

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        View root = inflater.inflate(R.layout.fragment_map, container, false);

        SettingsButton = root.findViewById(R.id.SettingsButton);

        ShareButton = root.findViewById(R.id.ShareButton);

        SmsButton = root.findViewById(R.id.SmsButton);
        // Runs on every view creation, so the GPS prompt can reappear whenever the view is rebuilt
        // while GPS is still off.
        checkGpsState();
        return root;
    }

    /**
     * Checks the GPS provider through LocationManager and, when it is off, shows a dialog that
     * cannot be cancelled by touching outside it. The isAdded guard keeps getActivity from being
     * used while the fragment is detached.
     */
    private void checkGpsState() {
        if (isAdded()) {
            LocationManager manager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_COARSE);
            manager.getBestProvider(criteria, true);
            // Only the GPS provider is tested, so the dialog still appears when network location
            // alone is enabled.
            if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                alertDialogBuilder
                        .setMessage(
                                "GPS is disabled in your device. Would you like to enable it?")
                        .setCancelable(false)
                        .setPositiveButton("Goto Settings",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                        // Opens the system location settings screen; coming back
                                        // resumes the fragment, and onResume then runs its map
                                        // setup again.
                                        Intent callGPSSettingIntent = new Intent(
                                                Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                        startActivity(callGPSSettingIntent);
                                    }
                                });
                // Cancel only closes the dialog; map loading and location updates carry on as
                // usual.
                alertDialogBuilder.setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();

                            }
                        });
                AlertDialog alert = alertDialogBuilder.create();
                alert.show();

            }
        }
    }

    // Called when the fragment becomes visible.

    @Override
    public void onStart() {

        // On later starts this reconnects the client that onPause disconnected; updates are
        // registered again in onConnected.
        super.onStart();
        if (locationClient != null)
            locationClient.connect();
    }


    @Override
    public void onResume() {
        super.onResume();

        // The listeners are set on every resume; each call replaces the previous listener rather
        // than adding another one.
        SettingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settings_function();
            }
        });

        SmsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendsmsclick();
            }
        });

        ShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share_function();
            }

        });

        // Check that Google Play services is available
        int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getActivity());
        // If Google Play services is available

        if (ConnectionResult.SUCCESS == resultCode) {
            // If the lookup or permission step throws, the exception is caught here and the map
            // simply does not load, with no message.
            try {
                mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
                accessLocation();
            } catch (Exception e) {

            }
        } else {

            // Only a toast is shown; the check runs again on the next resume.
            Toast.makeText(getActivity().getApplicationContext(), "this app won't run without google play services which are missing from your device ", Toast.LENGTH_LONG).show();


        }
    }

    /**
     * On API 23 and later, a missing fine-location grant triggers a runtime request, and map
     * loading is deferred to onRequestPermissionsResult. Otherwise, and on older versions where
     * the permission is granted at install time, the map is requested at once.
     */
    public void accessLocation() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this.getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                        PERMISSION_ACCESS_FINE_LOCATION_REQUEST_CODE);
            } else {
                mapFragment.getMapAsync(this);
            }
        } else {
            mapFragment.getMapAsync(this);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The map is stored before initialisation because initializeMap and handleNewLocation read
        // this field.
        map = googleMap;
        initMapLocationFunction();
    }

    /**
     * The order matters: the stored interval is applied before the request is prepared so that
     * prepareLocationRequest uses it, and satelliteMode is loaded before initializeMap reads it.
     * The client and the request are created only when null, so repeated map-ready calls reuse
     * them.
     */
    public void initMapLocationFunction() {
        stored_variables = getActivity().getPreferences(Context.MODE_PRIVATE);
        // For example, a stored index of 2 makes switch_interval set interval to 300000 ms, which
        // is five minutes.
        int index = stored_variables.getInt("update_interval_index", 0);
        switch_interval(index);
        satelliteMode = stored_variables.getBoolean("satelliteModestored", false);
        initializeMap();
        if (locationClient == null) {
            locationClient = new GoogleApiClient.Builder(getActivity())
                    .addConnectionCallbacks(MapFragment.this)
                    .addOnConnectionFailedListener(MapFragment.this)
                    .addApi(LocationServices.API)
                    .build();
        }
        if (locationRequest == null) {
            locationRequest = LocationRequest.create();
            prepareLocationRequest();
        }
        // keep the screen on
        getActivity().getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // A freshly built client is not connected yet, so this call only connects it; the updates
        // actually begin in onConnected.
        startLocationClient();
    }

    public void initializeMap() {
        try {
            // setMyLocationEnabled needs the location permission, and throws if it is missing. The
            // catch then skips every later setting in this block, including the map type.
            map.setMyLocationEnabled(true);
            map.setBuildingsEnabled(true);
            map.setIndoorEnabled(true);
            map.setTrafficEnabled(true);
            UiSettings settings = map.getUiSettings();
            // Rotate gestures are turned off, so the user cannot rotate the map by hand.
            settings.setRotateGesturesEnabled(false);

            if (satelliteMode) {
                if (map != null)
                    map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
            } else {
                if (map != null)
                    map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Interval and fastest interval are set to the same value, so fixes do not arrive faster than
     * the chosen rate, and a displacement of 0 delivers fixes even when the device has not moved.
     * For example, an interval of 60000 gives about one fix per minute.
     */
    public void prepareLocationRequest() {
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setFastestInterval(interval);
        locationRequest.setInterval(interval);
        locationRequest.setSmallestDisplacement(0);
    }

    /**
     * When the client is connected, this refreshes the request from the current interval and
     * registers this fragment for updates. When it is not connected, it only calls connect, and
     * onConnected calls back into this method. A null client does nothing.
     */
    public void startLocationClient() {
        try {
            if (locationClient != null) {
                if (locationClient.isConnected()) {

                    if (locationRequest == null) {
                        locationRequest = LocationRequest.create();
                        prepareLocationRequest();
                    } else {
                        prepareLocationRequest();
                    }
                    LocationServices.FusedLocationApi.requestLocationUpdates(
                            locationClient, locationRequest, this);   //this is the LocationListener
                } else {
                    locationClient.connect();
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Removes this listener and re-registers it so that a new interval takes effect. When the
     * client is disconnected, connect leads to onConnected, which registers with the new interval.
     */
    private void stopThenStartTracking() {
        try {
            if (locationClient != null) {
                if (locationClient.isConnected()) {

                    LocationServices.FusedLocationApi.removeLocationUpdates(
                            locationClient, this);

                    startLocationClient();


                } else {
                    locationClient.connect();
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onConnected(Bundle dataBundle) {
        startLocationClient();
    }


    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // A resolvable failure launches the Play services resolution activity with code 9000. Its
        // result goes to the hosting activity and is not handled in this class.
        if (connectionResult.hasResolution()) {
            try {
                connectionResult.startResolutionForResult(
                        getActivity(),
                        CONNECTION_FAILURE_RESOLUTION_REQUEST
                );
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        } else {
            // A failure without a resolution is only shown as its numeric error code.
            showErrorDialog(connectionResult.getErrorCode());
        }
    }

    public void showErrorDialog(int errorCode) {
        Toast.makeText(getActivity().getApplicationContext(), "Error_Code = " + errorCode, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onLocationChanged(Location location) {
        // A null location is dropped, leaving the previous coordinates and camera as they were.
        if (location != null) {
            handleNewLocation(location);
        }
    }

    /**
     * Each fix stores the coordinates and moves the camera to them at zoom 17, so any panning the
     * user does is undone at the next update.
     */
    public void handleNewLocation(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        LatLng latLng = new LatLng(latitude, longitude);
        if (map != null)
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17));
    }

    /**
     * The shared point is the camera target, which differs from the last fix if the user panned
     * after the last recentring.
     */
    public void get_current_cam_loc() {
        try {
            if (map != null) {
                latitude = map.getCameraPosition().target.latitude;
                longitude = map.getCameraPosition().target.longitude;
            }
        } catch (Exception ex) {
        }

    }

    /**
     * Picks the progress text by is_sms, then shows an indeterminate dialog. LocationAddress
     * reports back through a GeocoderHandler created here; a no-argument Handler binds to the
     * calling thread's looper, which is the UI thread when a button click leads here.
     */
    public void get_address() {
        String status = "";
        if (is_sms == 0) {
            status = getString(R.string.getting_address);
        } else {
            status = getString(R.string.getting_address_sms);
        }

        myProgressDialog = ProgressDialog.show(getActivity(),
                getString(R.string.please_wait), status, true);
        LocationAddress.getAddressFromLocation(latitude, longitude,
                getActivity().getApplicationContext(), new GeocoderHandler());

    }


    /**
     * Available only once a location is known. The single-choice list opens on the stored index,
     * and picking a different row saves it, converts it to milliseconds and restarts tracking;
     * picking the same row just closes the dialog.
     */
    public void change_update_interval() {
        try {

            if (Double.compare(latitude, 0) != 0 && Double.compare(longitude, 0) != 0) {
                stored_variables = getActivity().getPreferences(android.content.Context.MODE_PRIVATE);
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(R.string.menu_update_interval);
                String listItems[];
                String thirtymin = "";
                // ISO3 language codes are three letters, and thirtymin stays empty for any language
                // that matches neither check, leaving the fifth row blank.
                if (Locale.getDefault().getISO3Language().contains("en")) {
                    thirtymin = getString(R.string.every) + " 30 " + getString(R.string.minutes);
                } else if (Locale.getDefault().getISO3Language().contains("ar")) {
                    thirtymin = getString(R.string.every) + " 30 " + getString(R.string.minute);
                }
                // Row order must match the cases in switch_interval: 0 is 1000 ms, 1 is 60000, 2
                // is 300000, 3 is 600000 and 4 is 1800000.
                listItems = new String[]{getString(R.string.every) + " 1 " + getString(R.string.second), getString(R.string.every) + " 1 " + getString(R.string.minute), getString(R.string.every) + " 5 " + getString(R.string.minutes), getString(R.string.every) + " 10 " + getString(R.string.minutes),
                        thirtymin};

                // Declared final so the click listener can compare it with the chosen row.
                final int update_interval_index = stored_variables.getInt("update_interval_index", 0);
                builder.setCancelable(true);

                builder.setSingleChoiceItems(listItems, update_interval_index, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (update_interval_index != which) {
                            editor = stored_variables.edit();
                            editor.putInt("update_interval_index", which);
                            // commit writes synchronously, so the new index is stored before
                            // tracking restarts.
                            editor.commit();
                            switch_interval(which);
                            stopThenStartTracking();

                        }

                    }
                });
                builder.show();
            } else {
                Toast.makeText(getActivity().getBaseContext(), "we didn't recognize your location yet", Toast.LENGTH_LONG).show();
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Maps a list index to milliseconds. For example, index 3 gives 600000 ms, which is ten
     * minutes. Any other index leaves interval unchanged.
     */
    public void switch_interval(int which) {
        switch (which) {
            case 0:
                interval = 1000;
                break;
            case 1:
                interval = 60000;
                break;
            case 2:
                interval = 300000;
                break;
            case 3:
                interval = 600000;
                break;
            case 4:
                interval = 1800000;
                break;
            default:
                break;
        }
    }

    /**
     * The popup is anchored to the settings button and shows only the map-type option opposite to
     * the current one. A mode change applies to the map at once but is saved only in onPause.
     */
    public void settings_function() {
        PopupMenu popup = new PopupMenu(getActivity(), SettingsButton);
        popup.getMenuInflater().inflate(R.menu.mainmenu, popup.getMenu());
        final Menu menu = popup.getMenu();
        if (satelliteMode) {
            menu.findItem(R.id.satellite_mode).setVisible(false);
            menu.findItem(R.id.map_mode).setVisible(true);
        } else {
            menu.findItem(R.id.satellite_mode).setVisible(true);
            menu.findItem(R.id.map_mode).setVisible(false);
        }
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                switch (item.getItemId()) {

                    case R.id.preferences:
                        Intent intent = new Intent(MapFragment.this.getActivity().getBaseContext(), PreferencesActivity.class);
                        startActivity(intent);
                        break;

                    case R.id.satellite_mode:
                        // Flipping the flag makes the next popup offer the other mode and lets
                        // onPause save the choice.
                        satelliteMode = true;
                        if (map != null)
                            map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                        break;

                    case R.id.map_mode:
                        satelliteMode = false;
                        if (map != null)
                            map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                        break;

                    case R.id.update_interval:
                        change_update_interval();
                        break;

                }
                // Returns true for every item, so the click counts as handled even for items
                // without a case.
                return true;
            }

        });
        popup.show();
    }

    /**
     * Needs a known location; it then reads the camera target and starts geocoding with is_sms set
     * to 0 for the share chooser.
     */
    public void share_function() {
        if (Double.compare(latitude, 0) != 0 && Double.compare(longitude, 0) != 0) {
            get_current_cam_loc();
            is_sms = 0;
            get_address();

        } else {
            Toast.makeText(getActivity().getBaseContext(), "we didn't recognize your location yet", Toast.LENGTH_LONG).show();
        }
    }




    /**
     * Opens a messaging app through an sms: URI with the body prefilled; the user still has to
     * send the message. Any exception raised here is caught by the try block in GeocoderHandler,
     * and nothing is shown.
     */
    private void sendSMS(String phoneNumber, String message) {


        Intent smsIntent = new Intent(
                Intent.ACTION_VIEW,
                Uri.parse("sms:" + phoneNumber));

        smsIntent.putExtra("sms_body", message);
        startActivity(smsIntent);

    }


    /**
     * Several checks must pass in order: a known location, a number saved under mobile_number in
     * the default preferences, a device with telephony, and a ready SIM. Only then does geocoding
     * start with is_sms set to 1; each earlier failure shows its own toast.
     */
    public void sendsmsclick() {
        if (Double.compare(latitude, 0) != 0 && Double.compare(longitude, 0) != 0) {
            stored_variablesDefault = PreferenceManager.getDefaultSharedPreferences(getActivity().getBaseContext());
            phoneNo = stored_variablesDefault.getString("mobile_number", "");
            if (phoneNo.length() > 0) {
                if (getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
                    TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
                    if (telephonyManager != null) {

                        // SIM states not listed in this switch fall through with no message and no
                        // SMS.
                        switch (telephonyManager.getSimState()) {
                            case TelephonyManager.SIM_STATE_READY:
                                get_current_cam_loc();
                                is_sms = 1;
                                get_address();
                                break;
                            case TelephonyManager.SIM_STATE_PIN_REQUIRED:
                                Toast.makeText(getActivity().getBaseContext(), SIM_PIN_REQUIRED, Toast.LENGTH_LONG).show();
                                break;
                            case TelephonyManager.SIM_STATE_PUK_REQUIRED:
                                Toast.makeText(getActivity().getBaseContext(), SIM_PUK_REQUIRED, Toast.LENGTH_LONG).show();
                                break;
                            case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
                                Toast.makeText(getActivity().getBaseContext(), SIM_NETWORK_LOCKED, Toast.LENGTH_LONG).show();
                                break;
                            case TelephonyManager.SIM_STATE_UNKNOWN:
                                Toast.makeText(getActivity().getBaseContext(), SIM_UNKNOWN, Toast.LENGTH_LONG).show();
                                break;
                            case TelephonyManager.SIM_STATE_ABSENT:
                                Toast.makeText(getActivity().getBaseContext(), "Sim card not available", Toast.LENGTH_LONG).show();
                                break;
                        }
                    }

                } else {
                    Toast.makeText(getActivity().getBaseContext(), "Sim card not available", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(getActivity().getBaseContext(), "set default mobile no. first", Toast.LENGTH_LONG).show();
            }

        } else {
            Toast.makeText(getActivity().getBaseContext(), "we didn't recognize your location yet", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Saves the map mode, then stops updates and disconnects. On the next resume the map setup
     * path runs again and connects the client anew.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            stored_variables = getActivity().getPreferences(android.content.Context.MODE_PRIVATE);
            editor = stored_variables.edit();
            editor.putBoolean("satelliteModestored", satelliteMode);
            editor.commit();

            // Updates are removed only while connected, because a disconnected client has no
            // registration to remove.
            if (locationClient != null && locationClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(
                        locationClient, this);   //this is the LocationListener
                locationClient.disconnect();
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * When the permission is granted, map loading resumes. When it is denied, nothing happens
     * here, and onResume asks again through accessLocation.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_ACCESS_FINE_LOCATION_REQUEST_CODE: {
                // The results array can be empty when the request is interrupted, so its length is
                // checked before reading index 0.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    if (mapFragment != null)
                        mapFragment.getMapAsync(this);

                }
                return;
            }
        }
    }

    /**
     * Suspension is ignored; updates resume when onConnected runs again.
     */
    @Override
    public void onConnectionSuspended(int i) {

    }


    /**
     * Receives the geocoding result on the thread of the looper it was created on. A message whose
     * what is 1 carries the latlong and address strings; any other message clears both to null,
     * and string concatenation below then writes the word null in their place.
     */
    public class GeocoderHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            String locationAddress = null;
            String latlong = null;
            switch (message.what) {
                case 1:
                    Bundle bundle = message.getData();
                    latlong = bundle.getString("latlong");
                    locationAddress = bundle.getString("address");
                    break;
                default:
                    latlong = null;
                    locationAddress = null;
            }
            location_latlong = latlong;
            location_address = locationAddress;
            // The dialog is dismissed only while the activity is alive and the dialog is showing,
            // so a finishing activity's window is not touched.
            if (getActivity() != null && !getActivity().isFinishing() && myProgressDialog != null && myProgressDialog.isShowing()) {
                myProgressDialog.dismiss();
            }
            try {
                // is_sms was set by the button that started this request, so the result goes to
                // the matching path.
                switch (is_sms) {
                    case 0:
                        // The shared text is the body from preferences, a newline, the map link
                        // built from latlong, and then the address.
                        SpannableString ss = new SpannableString(" http://maps.google.com/maps?q=loc:" + location_latlong);
                        ss.setSpan(new URLSpan(" http://maps.google.com/maps?q=loc:" + location_latlong), 0, ss.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        stored_variablesDefault = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());

                        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                        sharingIntent.setType("text/plain");
                        // Subject and body come from the default preferences, with the string
                        // resources used when no value has been saved.
                        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, stored_variablesDefault.getString("message_subject", getString(R.string.share_location_subject)));
                        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, stored_variablesDefault.getString("message_body", getString(R.string.share_location_body)) + "\n" + ss + location_address);
                        try {
                            // The chooser lets the user pick any app that accepts text/plain; if
                            // none exists, a toast explains that there is no way to share.
                            startActivity(Intent.createChooser(sharingIntent, getString(R.string.share_title)));
                        } catch (android.content.ActivityNotFoundException ex) {
                            Toast.makeText(getActivity().getApplicationContext(), getString(R.string.no_way_to_share), Toast.LENGTH_LONG).show();
                        }

                        break;
                    case 1:
                        SpannableString ssSMS = new SpannableString(" http://maps.google.com/maps?q=loc:" + location_latlong);
                        ssSMS.setSpan(new URLSpan(" http://maps.google.com/maps?q=loc:" + location_latlong), 0, ssSMS.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        stored_variablesDefault = PreferenceManager.getDefaultSharedPreferences(MapFragment.this.getActivity().getApplicationContext());
                        String smsBody = stored_variablesDefault.getString("message_body", getString(R.string.share_location_body)) + "\n" + ssSMS + location_address;
                        // Uses the phoneNo captured in sendsmsclick together with the same
                        // body-link-address text as the share path.
                        sendSMS(phoneNo, smsBody);

                        break;
                    default:
                        break;
                }
            } catch (Exception ex) {

            }
        }
    }
}
