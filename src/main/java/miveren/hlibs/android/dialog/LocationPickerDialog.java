/*
 * Activity shown as a dialog that returns a place to its caller: either the device's current
 * location resolved to an address, or one of the user's saved places. onCreate finds the views,
 * sets up the location button and loads the saved places. The button either sends the user to
 * location settings or starts AddressLookupService with a ResultReceiver, and the receiver ends
 * the activity with a RESULT_OK intent. Saved places live under the custom_locations key of a
 * JsonFileStore and are shown through an UndoableListAdapter, whose rows return the picked place
 * and whose delete callback rewrites the store. onActivityResult refreshes the button and, after
 * an add, reloads the list.
 */
package miveren.hlibs.android.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.TextView;

import miveren.cloundsync.Drawables;
import miveren.cloundsync.ViewIds;
import app.base.LayoutRes;
import app.res.StringRes;
import app.service.AddressLookupService;
import app.storage.JsonFileStore;
import app.widgets.UndoableListAdapter;
import app.util2.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationPickerDialog extends BaseActivity {
    /**
     * Created on each tap of the current-location button; only the receiver in requestLocation
     * dismisses it.
     */
    private ProgressDialog progressDialog;
    /**
     * Set in requestLocation and read again by the receiver when it builds the result coordinates.
     */
    private Location location;
    /**
     * The receiver handles the reply and may finish only while this is false; the button handler
     * sets it to false before each request.
     */
    private boolean waitingForLocation;
    private RecyclerView locationList;
    private Button locationButton;


    /**
     * Null until the first load that finds saved places; later loads refill this adapter instead
     * of building a new one.
     */
    private UndoableListAdapter<JSONObject> locationAdapter;

    /**
     * Sends the last known location to AddressLookupService and receives the reply through a
     * ResultReceiver. An address found for it is returned as a pick.
     */
    protected void requestLocation() {
        location = AddressLookupService.lastKnownLocation(this);
        ResultReceiver resultReceiver = new ResultReceiver(new Handler()) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                if (!LocationPickerDialog.this.waitingForLocation) {
                    progressDialog.dismiss();
                    // Result code 0 carries the address; any other code means none was found.
                    if (resultCode == 0) {
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("address", resultData.getString("example.hnlibs.services.RESULT_DATA_KEY"));
                        // Coordinates go out as strings, matching the saved-place results, whose
                        // fields are all read with JsonUtils.getString.
                        returnIntent.putExtra("longitude", String.valueOf(location.getLongitude()));
                        returnIntent.putExtra("latitude", String.valueOf(location.getLatitude()));
                        setResult(Activity.RESULT_OK, returnIntent);
                        finish();
                    }
                    return;
                }
                LocationPickerDialog.this.waitingForLocation = false;
            }
        };
        Intent intent = new Intent(this, AddressLookupService.class);

        // Pass the result receiver as an extra to the service.
        intent.putExtra("example.hnlibs.services.RECEIVER", resultReceiver);

        // Pass the location data as an extra to the service.
        intent.putExtra("example.hnlibs.services.LOCATION_DATA_EXTRA", location);

        // Start the service. If the service isn't already running, it is instantiated and started;
        // if it is running then it remains running.
        startService(intent);
    }


    /**
     * Reads the whole custom_locations object on each call; each key is a place label and its
     * value is the place object.
     */
    void loadSavedLocations() {
        List<JSONObject> items = new ArrayList<>();
        JsonFileStore jsonFileStore = new JsonFileStore(LocationPickerDialog.this);
        JSONObject savedLocation = jsonFileStore.loadJsonObject("custom_locations");

        if (null == locationAdapter) {
            // An empty JSONObject has null names(), so returning here keeps the loop from calling
            // length() on null. The adapter stays null, so the next load tries again.
            if (savedLocation.length() <= 0) {
                return;
            }
            for (int i = 0; i < savedLocation.names().length(); i++) {
                try {
                    String label = savedLocation.names().get(i).toString();
                    JSONObject place = savedLocation.getJSONObject(label);
                    // The key is copied into the object as label because the row text, the
                    // returned intent and the delete callback all read it from there.
                    place.put("label", label);
                    items.add(place);
                } catch (JSONException e) {
                    // ignore
                }
            }
            // Each row shows the label and address. A tap returns address, label, longitude and
            // latitude as RESULT_OK and finishes.
            locationAdapter = new UndoableListAdapter<JSONObject>(this, items, LayoutRes.hn_item_location_view,
                    (holder, jsonObjects, position) -> {
                        JSONObject json = jsonObjects.get(position);
                        holder.itemView.setOnClickListener((view) -> {
                            Intent returnIntent = new Intent();
                            returnIntent.putExtra("address", JsonUtils.getString(json, "address"));
                            returnIntent.putExtra("label", JsonUtils.getString(json, "label"));
                            returnIntent.putExtra("longitude", JsonUtils.getString(json, "longitude"));
                            returnIntent.putExtra("latitude", JsonUtils.getString(json, "latitude"));

                            setResult(Activity.RESULT_OK, returnIntent);
                            finish();
                        });
                        ((TextView) holder.itemView.findViewById(ViewIds.textViewLabel)).setText(JsonUtils.getString(json, "label"));
                        ((TextView) holder.itemView.findViewById(ViewIds.textViewAddress)).setText(JsonUtils.getString(json, "address"));
                    }, (json) -> {
                 // Deleting reloads the saved object, so places added since are kept, removes
                 // the key and writes the whole object back.
                 JSONObject currentLocations = jsonFileStore.loadJsonObject("custom_locations");
                 currentLocations.remove(JsonUtils.getString(json, "label"));
                 jsonFileStore.saveJson("custom_locations", currentLocations);
             });
            // Needs locationList, so onCreate looks it up and gives it a layout manager before the
            // first load.
            locationAdapter.attachTo(locationList);
        } else {
            // Refilling the adapter's own list and notifying it keeps the attached adapter in
            // place. When the object is empty the loop body never runs, so names() is not read.
            locationAdapter.items.clear();
            for (int i = 0; i < savedLocation.length(); i++) {
                try {
                    String label = savedLocation.names().get(i).toString();
                    JSONObject place = savedLocation.getJSONObject(label);
                    place.put("label", label);
                    locationAdapter.items.add(place);
                } catch (JSONException e) {
                    // ignore
                }
            }
            locationAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Either provider counts as available; for example, GPS off but network on still offers the
     * current-location action.
     */
    void updateLocationButton() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (!gpsEnabled) {
            locationButton.setText(StringRes.hnlibs_tap_open_gps);
            locationButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, Drawables.hnlibs_ic_add_location);
            locationButton.setOnClickListener(view -> {
                Intent locationSettings = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                // Coming back from settings goes through onActivityResult with code 1, which runs
                // this method again to pick up the new provider state.
                startActivityForResult(locationSettings, 1);
            });
        } else {
            locationButton.setText(StringRes.hnlibs_use_current_location);
            locationButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, Drawables.hnlibs_ic_my_location);
            locationButton.setOnClickListener(view -> {
                // The progress dialog stays up until the lookup service replies, because only the
                // receiver dismisses it.
                progressDialog = ProgressDialog.show(this, getString(StringRes.hn_loading),
                        getString(StringRes.hn_get_loc), true);
                progressDialog.show();
                waitingForLocation = false;
                requestLocation();
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Runs for every request code, so the button is also refreshed after the add-place screen
        // returns.
        updateLocationButton();
        // 295 is the request code used for AddCustomLocationDialog in onCreate.
        if (requestCode == 295) {
            loadSavedLocations();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // BaseActivity's setContentView applies the theme and sizes the window; the views looked
        // up below exist only after this call.
        setContentView(LayoutRes.hn_location_picker_dialog);

        this.setTitle(this.getString(StringRes.hn_select_location));

        locationButton = this.findViewById(ViewIds.hnlibs_btnGetlocation);
        locationList = findViewById(ViewIds.hn_recyleview_listsave_location);
        locationList.setLayoutManager(new LinearLayoutManager(this));
        findViewById(ViewIds.hnlibs_btnAddMoreLocation).setOnClickListener(view -> {
            Intent intent = new Intent(this, AddCustomLocationDialog.class);
            startActivityForResult(intent, 295);
        });
        // Both calls use locationButton and locationList, so they must come after the lookups.
        updateLocationButton();
        loadSavedLocations();
    }
}
