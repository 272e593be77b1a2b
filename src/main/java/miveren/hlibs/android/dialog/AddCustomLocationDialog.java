/*
 * Form for creating or editing a saved custom location with a label, address, longitude and
 * latitude. Intent extras prefill the fields, and an extra named _edit switches to edit mode. The
 * load button shows a progress dialog and asks AddressLookupService, through a ResultReceiver, for
 * the address of the last known location. Save writes the entry into the custom_locations JSON
 * object, keyed by label, and returns RESULT_OK.
 */
package miveren.hlibs.android.dialog;

import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.View;
import android.widget.EditText;

import miveren.cloundsync.ViewIds;
import app.res.LayoutResources;
import app.res.StringRes;
import app.storage.JsonFileStore;
import app.service.AddressLookupService;
import app.util2.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AddCustomLocationDialog extends WrapContentActivity{

    /**
     * Read by the receiver: while it is clear, a result dismisses the progress dialog and may fill
     * the form. The click handler clears it before each request.
     */
    private boolean waitingForLocation = false;
    private View loadLocationButton;
    private ProgressDialog progressDialog;
    /**
     * Kept in a field so the receiver fills the coordinates from the same location that was sent
     * to the service.
     */
    private Location location;

    /**
     * Looks up the address of the last known location and fills it, with its coordinates, into
     * the form.
     */
    protected void requestLocation(){
        location = AddressLookupService.lastKnownLocation(this);
        // The Handler binds to the calling thread's looper. requestLocation is called from the
        // click handler, so results arrive on the UI thread, where the views may be changed.
        ResultReceiver resultReceiver = new ResultReceiver(new Handler()) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                if (!waitingForLocation){
                    progressDialog.dismiss();
                    // Result code 0 carries the address; any other code means none was found.
                    if (resultCode == 0) {
                        ((EditText)findViewById(ViewIds.hn_editext_address)).setText(resultData.getString("example.hnlibs.services.RESULT_DATA_KEY"));
                        ((EditText)findViewById(ViewIds.hn_editext_longitude)).setText(String.valueOf(location.getLongitude()));
                        ((EditText)findViewById(ViewIds.hn_editext_latitude)).setText(String.valueOf(location.getLatitude()));
                    }
                    return;
                }
                waitingForLocation = false;
            }
        };

        Intent serviceIntent = new Intent(this, AddressLookupService.class);
        serviceIntent.putExtra("example.hnlibs.services.RECEIVER", resultReceiver);
        serviceIntent.putExtra("example.hnlibs.services.LOCATION_DATA_EXTRA", location);
        startService(serviceIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.hn_add_custom_location);
        loadLocationButton = findViewById(ViewIds.buttonLoadloc);
        boolean isEdit = false;

        Intent intent = getIntent();
        if (intent != null){
            String geo = intent.getStringExtra("_geo");
            String address = intent.getStringExtra("_add");
            String label = intent.getStringExtra("_name");
            String edit = intent.getStringExtra("_edit");

            if (geo != null) {
                if (geo.contains(",")) {
                    // _geo holds longitude, then latitude, separated by a comma: "105.8,21.0"
                    // fills longitude 105.8 and latitude 21.0. Without a comma both fields stay
                    // empty.
                    String[] coordinates = geo.split(",");
                    ((EditText)findViewById(ViewIds.hn_editext_longitude)).setText(coordinates[0]);
                    ((EditText)findViewById(ViewIds.hn_editext_latitude)).setText(coordinates[1]);
                }
            }

            if (address != null) {
                ((EditText)findViewById(ViewIds.hn_editext_address)).setText(address);
            }

            if (label != null) {
                ((EditText)findViewById(ViewIds.hn_editext_label)).setText(label);
            }

            // Any value for _edit, even an empty one, means edit mode.
            isEdit = edit != null;
        }

        loadLocationButton.setOnClickListener((view)->{
            progressDialog = ProgressDialog.show(this,
                    getString(StringRes.hn_loading),
                    getString(StringRes.hn_get_loc), true);
            progressDialog.show();
            waitingForLocation = false;
            requestLocation();
        });

        // Copied into a final local because the save lambda can only capture effectively final
        // variables.
        final boolean _isEdit = isEdit;
        findViewById(ViewIds.buttonSave).setOnClickListener((view)->{
            JsonFileStore fileStore = new JsonFileStore(this);
            String label = ((EditText)findViewById(ViewIds.hn_editext_label)).getText().toString();
            String address = ((EditText)findViewById(ViewIds.hn_editext_address)).getText().toString();
            String longitude = ((EditText)findViewById(ViewIds.hn_editext_longitude)).getText().toString();
            String latitude = ((EditText)findViewById(ViewIds.hn_editext_latitude)).getText().toString();

            JSONObject place = new JSONObject();
            JSONObject places = fileStore.loadJsonObject("custom_locations");

            // A new entry may not reuse an existing label. In edit mode the old entry under that
            // label is removed and replaced.
            if (places.has(label) && !_isEdit){
                ((EditText)findViewById(ViewIds.hn_editext_label)).setError("Label: " + label + " existed!");
                return;
            }else if (places.has(label)){
                places.remove(label);
            }

            // Every value is stored as the typed text, not as a number.
            try {
                place.put("address", address);
                place.put("longitude", longitude);
                place.put("latitude", latitude);
                places.put(label, place);
            }catch (JSONException e){}
            fileStore.saveJson("custom_locations", places);

            Intent returnIntent = new Intent();
            // In edit mode the saved place plus its label is returned as a JSON string under
            // _data; a new entry returns an empty result intent.
            if (_isEdit){
                returnIntent.putExtra("_data", JsonUtils.put(place, "label", label).toString());
            }
            setResult(RESULT_OK, returnIntent);
            finish();
        });
    }

}
