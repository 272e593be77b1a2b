/*
 * Robolectric tests that drive the library's dialog activities through their views and check what
 * they save to the JSON store, return as result intents or start next. Each test builds the
 * activity under test, then clicks, swipes or types into its views and reads the outcome back
 * through Robolectric shadows. The location tests share two helpers. askForAddress grants
 * permission, fakes a last known fix, taps a button and returns the intent that started the lookup
 * service. reply then answers that intent's ResultReceiver as the service would and idles the main
 * looper so the screen sees the answer.
 */
package miveren.hmedia;

import static miveren.hmedia.TestSupport.row;
import static miveren.hmedia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.ResultReceiver;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import app.service.AddressLookupService;
import app.storage.JsonFileStore;
import app.util2.HttpClient;
import app.util2.JsonUtils;
import miveren.cloundsync.ViewIds;
import miveren.hlibs.android.activity.WebActivity;
import miveren.hlibs.android.dialog.AddCustomLocationDialog;
import miveren.hlibs.android.dialog.CharactorPicker;
import miveren.hlibs.android.dialog.DatabaseFailed;
import miveren.hlibs.android.dialog.DialogDownloadAPK;
import miveren.hlibs.android.dialog.DialogFacebookLogin;
import miveren.hlibs.android.dialog.FileSelector;
import miveren.hlibs.android.dialog.InputDialog;
import miveren.hlibs.android.dialog.LocationPickerDialog;
import miveren.hlibs.android.models.UserConfigs;

@RunWith(RobolectricTestRunner.class)
public class HlibsDialogsTest {
    /**
     * The Robolectric application, used as the context for the JSON store, the location service
     * and permission grants.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // TestSupport.setUp is the same reset the settings tests call to stand for a fresh
        // process, so each test here starts from that state.
        TestSupport.setUp();
    }

    /**
     * Saves two places, Home and Work, under the custom_locations key, each with address,
     * longitude and latitude held as strings; the picker hands these strings back unchanged in its
     * result, e.g. Work returns longitude "106.1".
     */
    private void savePlaces() throws Exception {
        new JsonFileStore(app).saveJson("custom_locations", new JSONObject()
                .put("Home", new JSONObject().put("address", "1 Main St").put("longitude", "105.8").put("latitude", "21.0"))
                .put("Work", new JSONObject().put("address", "2 Side St").put("longitude", "106.1").put("latitude", "20.9")));
    }

    /**
     * Reads one row's label. The tests need it because JSONObject does not fix key order, so Home
     * may land in either row.
     */
    private String placeLabel(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(ViewIds.textViewLabel)).getText().toString();
    }

    @Test
    public void locationPickerListsPicksAndSwipesAwaySavedPlaces() throws Exception {
        savePlaces();
        LocationPickerDialog picker = Robolectric.buildActivity(LocationPickerDialog.class).setup().get();
        RecyclerView list = picker.findViewById(ViewIds.hn_recyleview_listsave_location);
        assertEquals(2, list.getAdapter().getItemCount());
        // Work's row is 0 if row 0 reads Work, else 1; the swipe below then takes the other row,
        // which is Home.
        int work = placeLabel(list, 0).equals("Work") ? 0 : 1;
        assertEquals("2 Side St", ((TextView) row(list, work).findViewById(ViewIds.textViewAddress)).getText().toString());

        // A swipe removes the row from the adapter and the place from the stored JSON together, as
        // the next two asserts check, with no separate save step.
        TestSupport.swipe(list, 1 - work);
        assertEquals(1, list.getAdapter().getItemCount());
        assertFalse(new JsonFileStore(app).loadJsonObject("custom_locations").has("Home"));

        // Only Work is left, at row 0; tapping it finishes the picker with RESULT_OK and that
        // place's label and coordinates.
        row(list, 0).performClick();
        Intent picked = shadowOf(picker).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("Work", picked.getStringExtra("label"));
        assertEquals("106.1", picked.getStringExtra("longitude"));
    }

    @Test
    public void locationPickerAddsAPlaceThroughTheAddDialog() throws Exception {
        savePlaces();
        LocationPickerDialog picker = Robolectric.buildActivity(LocationPickerDialog.class).setup().get();
        // The add button starts AddCustomLocationDialog for a result. The test builds that dialog
        // from the same intent and later delivers its result to the picker by hand.
        picker.findViewById(ViewIds.hnlibs_btnAddMoreLocation).performClick();
        Intent add = shadowOf(picker).getNextStartedActivity();
        AddCustomLocationDialog dialog = Robolectric.buildActivity(AddCustomLocationDialog.class, add).setup().get();
        ((EditText) dialog.findViewById(ViewIds.hn_editext_label)).setText("Gym");
        dialog.findViewById(ViewIds.buttonSave).performClick();
        // Hands the dialog's result to the picker as if the dialog had closed, which reloads the
        // list to three places.
        shadowOf(picker).receiveResult(add, Activity.RESULT_OK, shadowOf(dialog).getResultIntent());
        RecyclerView list = picker.findViewById(ViewIds.hn_recyleview_listsave_location);
        assertEquals(3, list.getAdapter().getItemCount());
        // Swipes away whichever old place sits at row 0 or 1 but never Gym, to show Gym stays
        // saved.
        TestSupport.swipe(list, placeLabel(list, 0).equals("Gym") ? 1 : 0);
        assertTrue(new JsonFileStore(app).loadJsonObject("custom_locations").has("Gym"));
        // with every place swiped away, cancelling the add dialog shows the empty list
        TestSupport.swipe(list, 0);
        // Two places are left, so two swipes at row 0 empty the list.
        TestSupport.swipe(list, 0);
        picker.findViewById(ViewIds.hnlibs_btnAddMoreLocation).performClick();
        // A cancelled result with null data must leave the list empty, not reload the places just
        // removed.
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals(0, list.getAdapter().getItemCount());
    }

    /**
     * Sets the GPS and network providers to the same state, so the screens see location as wholly
     * on or wholly off.
     */
    private LocationManager locations(boolean enabled) {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, enabled);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, enabled);
        return manager;
    }

    /**
     * Grants fine location and sets a last known GPS fix at latitude 21.03, longitude 105.85
     * before the tap. The screen must show a wait dialog and start AddressLookupService; the
     * returned intent lets the test answer it or run the service.
     */
    private Intent askForAddress(View button) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(21.03);
        here.setLongitude(105.85);
        shadowOf(locations(true)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        button.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Intent lookup = shadowOf(app).getNextStartedService();
        assertEquals(AddressLookupService.class.getName(), lookup.getComponent().getClassName());
        return lookup;
    }

    /**
     * Answers as the lookup service would: the address goes under the result-data key and is sent
     * with code 0 through the receiver the screen put in the intent. Idling the main looper runs
     * whatever the send posted there before the test reads the views.
     */
    private void reply(Intent lookup, String address) {
        Bundle data = new Bundle();
        data.putString("example.hnlibs.services.RESULT_DATA_KEY", address);
        ((ResultReceiver) lookup.getParcelableExtra("example.hnlibs.services.RECEIVER")).send(0, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void locationPickerOpensLocationSettingsOrReturnsTheCurrentAddress() throws Exception {
        // With location off, the button offers to turn it on, and a tap opens the system location
        // settings instead of looking up an address.
        locations(false);
        LocationPickerDialog picker = Robolectric.buildActivity(LocationPickerDialog.class).setup().get();
        Button button = picker.findViewById(ViewIds.hnlibs_btnGetlocation);
        assertEquals("Tap to turn on location", button.getText().toString());
        button.performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(picker).getNextStartedActivity().getAction());

        locations(true);
        // A new picker is built so that its button is set up with location already on.
        picker = Robolectric.buildActivity(LocationPickerDialog.class).setup().get();
        button = picker.findViewById(ViewIds.hnlibs_btnGetlocation);
        Intent lookup = askForAddress(button);
        assertEquals("Use current location", button.getText().toString());
        // The reply closes the wait dialog and finishes the picker with the address and the fix's
        // coordinates as strings, e.g. 105.85 becomes "105.85".
        reply(lookup, "5 Lake Rd, Hanoi");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Intent picked = shadowOf(picker).getResultIntent();
        assertEquals("5 Lake Rd, Hanoi", picked.getStringExtra("address"));
        assertEquals("105.85", picked.getStringExtra("longitude"));
        assertEquals("21.03", picked.getStringExtra("latitude"));
    }

    @Test
    public void addDialogFillsTheCurrentAddressOrCloseTheWaitWhenNoneIsFound() throws Exception {
        AddCustomLocationDialog dialog = Robolectric.buildActivity(AddCustomLocationDialog.class).setup().get();
        Intent lookup = askForAddress(dialog.findViewById(ViewIds.buttonLoadloc));
        // Besides the receiver, the lookup intent carries the fix itself under the location-data
        // extra.
        assertEquals(21.03, ((Location) lookup.getParcelableExtra("example.hnlibs.services.LOCATION_DATA_EXTRA")).getLatitude(), 0);
        // Robolectric's geocoder knows no address here, so the service answers that none was found
        Robolectric.buildService(AddressLookupService.class, lookup).create().startCommand(0, 1);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // When no address is found the wait ends and the address field stays empty.
        assertEquals("", ((EditText) dialog.findViewById(ViewIds.hn_editext_address)).getText().toString());

        // A second lookup, answered by hand this time, fills the address from the reply and the
        // longitude and latitude from the fix.
        lookup = askForAddress(dialog.findViewById(ViewIds.buttonLoadloc));
        reply(lookup, "5 Lake Rd, Hanoi");
        assertEquals("5 Lake Rd, Hanoi", ((EditText) dialog.findViewById(ViewIds.hn_editext_address)).getText().toString());
        assertEquals("105.85", ((EditText) dialog.findViewById(ViewIds.hn_editext_longitude)).getText().toString());
        assertEquals("21.03", ((EditText) dialog.findViewById(ViewIds.hn_editext_latitude)).getText().toString());
    }

    @Test
    public void addDialogSavesRefusesATakenLabelAndEdits() throws Exception {
        savePlaces();
        AddCustomLocationDialog dialog = Robolectric.buildActivity(AddCustomLocationDialog.class).setup().get();
        EditText label = dialog.findViewById(ViewIds.hn_editext_label);
        // savePlaces already stored Home, so saving a new place under that label sets an error on
        // the field and leaves the dialog open.
        label.setText("Home");
        dialog.findViewById(ViewIds.buttonSave).performClick();
        assertEquals("Label: Home existed!", label.getError().toString());
        assertFalse(dialog.isFinishing());

        // Edit mode: _geo holds longitude then latitude, so 1.5 lands in longitude and 2.5 in
        // latitude. With _edit set, the taken label Home is saved over instead of refused.
        Intent edit = new Intent().putExtra("_geo", "1.5,2.5").putExtra("_add", "New St").putExtra("_name", "Home").putExtra("_edit", "1");
        dialog = Robolectric.buildActivity(AddCustomLocationDialog.class, edit).setup().get();
        assertEquals("1.5", ((EditText) dialog.findViewById(ViewIds.hn_editext_longitude)).getText().toString());
        dialog.findViewById(ViewIds.buttonSave).performClick();
        assertTrue(dialog.isFinishing());
        // The stored Home entry now has the edited address and coordinates. The result intent
        // carries the saved place as JSON under _data.
        JSONObject saved = new JsonFileStore(app).loadJsonObject("custom_locations").getJSONObject("Home");
        assertEquals("New St", saved.getString("address"));
        assertEquals("2.5", saved.getString("latitude"));
        assertEquals("Home", new JSONObject(shadowOf(dialog).getResultIntent().getStringExtra("_data")).getString("label"));
    }

    @Test
    public void fileSelectorListsFilesOfTheExtensionAndReturnsOne() throws Exception {
        // The folder holds a folder named sub.txt, a file a.txt and a file b.jpg. Only a.txt may
        // be listed, so folders are left out even when their names end in the extension.
        File dir = new File(app.getFilesDir(), "docs");
        new File(dir, "sub.txt").mkdirs();
        Files.write(new File(dir, "a.txt").toPath(), new byte[]{1});
        Files.write(new File(dir, "b.jpg").toPath(), new byte[]{1});
        Intent intent = new Intent().putExtra("_pattem", ".txt").putExtra("_def_path", dir.getPath());
        FileSelector selector = Robolectric.buildActivity(FileSelector.class, intent).setup().get();
        RecyclerView list = selector.findViewById(ViewIds.rcListFiles);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = row(list, 0);
        assertEquals("a.txt", ((TextView) row).getText().toString());
        // Tapping a file finishes the selector with that file's full path under _select_path.
        row.performClick();
        assertEquals(new File(dir, "a.txt").getPath(), shadowOf(selector).getResultIntent().getStringExtra("_select_path"));
        // The same intent pointed at a folder that does not exist must give an empty list rather
        // than an error.
        intent.putExtra("_def_path", new File(dir, "missing").getPath());
        selector = Robolectric.buildActivity(FileSelector.class, intent).setup().get();
        assertEquals(0, ((RecyclerView) selector.findViewById(ViewIds.rcListFiles)).getAdapter().getItemCount());
    }

    @Test
    public void downloadDialogShowsProgressThenTheInstallScreenOrCancels() throws Exception {
        // Only the length of this 200000-byte body is checked once it is downloaded.
        byte[] apk = new byte[200000];
        // Binding to port 0 takes a free port, read back below to build the link, so the dialog
        // downloads over a real local socket.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app.apk", exchange -> {
            exchange.sendResponseHeaders(200, apk.length);
            exchange.getResponseBody().write(apk);
            exchange.close();
        });
        server.start();
        Intent intent = new Intent().putExtra("link", "http://127.0.0.1:" + server.getAddress().getPort() + "/app.apk")
                .putExtra("file_name", "app").putExtra("dialog_title", "Update").putExtra("dialog_messenger", "A new version");
        DialogDownloadAPK dialog = Robolectric.buildActivity(DialogDownloadAPK.class, intent).setup().get();
        assertEquals("A new version", ((TextView) dialog.findViewById(ViewIds.textViewDesc)).getText().toString());
        // Tapping update hides the button and starts the download. The test polls until the dialog
        // finishes, which happens once the file is saved and the installer started.
        dialog.findViewById(ViewIds.btnUpdate).performClick();
        assertEquals(View.GONE, dialog.findViewById(ViewIds.btnUpdate).getVisibility());
        waitFor(dialog::isFinishing);
        server.stop(0);
        // A complete download leaves the progress bar at 100.
        assertEquals(100, ((ProgressBar) dialog.findViewById(ViewIds.progressBar)).getProgress());
        // The installer intent points at the saved file, whose size must equal the served body.
        Intent install = shadowOf(dialog).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.length, new File(install.getData().getPath()).length());
        // a device refuses this file:// install from targets of 24 on
        assertTrue(dialog.getApplicationInfo().targetSdkVersion < 24);

        dialog = Robolectric.buildActivity(DialogDownloadAPK.class, intent).setup().get();
        // Cancel sets the static HttpClient.cancelled flag and finishes the dialog.
        dialog.findViewById(ViewIds.btnCancel).performClick();
        assertTrue(HttpClient.cancelled);
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void facebookLoginReturnsTheReadyUrlAndOffersTheSignInApp() {
        // Without the fb_login_url extra the dialog finishes at once.
        assertTrue(Robolectric.buildActivity(DialogFacebookLogin.class).setup().get().isFinishing());
        DialogFacebookLogin login = Robolectric.buildActivity(DialogFacebookLogin.class,
                new Intent().putExtra("fb_login_url", "https://login.example/start")).setup().get();
        WebView web = login.findViewById(ViewIds.webview);
        assertEquals("https://login.example/start", shadowOf(web).getLastLoadedUrl());
        // A redirect to the sign-in page keeps the web view shown and the dialog open.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://m.facebook.com/login");
        assertEquals(View.VISIBLE, web.getVisibility());
        assertFalse(login.isFinishing());
        // A finished page whose URL carries the users.fb_ready call ends the dialog and returns
        // that whole URL as result_data.
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://login.example/?call=users.fb_ready&t=1");
        assertTrue(login.isFinishing());
        assertEquals("https://login.example/?call=users.fb_ready&t=1", shadowOf(login).getResultIntent().getStringExtra("result_data"));

        // The menu item opens the sign-in app's listing through a market: URI, and it stays
        // visible in the options menu.
        login.onOptionsItemSelected(new RoboMenuItem(ViewIds.mnInstallOpenID));
        assertEquals("market://details?id=example.openid", shadowOf(login).getNextStartedActivity().getDataString());
        assertTrue(shadowOf(login).getOptionsMenu().findItem(ViewIds.mnInstallOpenID).isVisible());
    }

    @Test
    public void webActivityShowsThePageItIsGiven() {
        // WebActivity.start needs a host activity; CharactorPicker is built here only to have one.
        Activity host = Robolectric.buildActivity(CharactorPicker.class).setup().get();
        WebActivity.start("https://example.org/help", "Help", host);
        WebActivity web = Robolectric.buildActivity(WebActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals("https://example.org/help", shadowOf((WebView) web.findViewById(ViewIds.webview)).getLastLoadedUrl());
        assertEquals("Help", web.getTitle().toString());
    }

    @Test
    public void inputDialogKeepsAskingUntilTheCheckAccepts() {
        Activity host = Robolectric.buildActivity(CharactorPicker.class).setup().get();
        // The check accepts only the text yes, and the field starts out holding old.
        InputDialog.show(host, "Name?", "old", text -> text.equals("yes"));
        // Idling the main looper lets the show run before the latest dialog is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText field = dialog.findViewById(ViewIds.editText);
        assertEquals("old", field.getText().toString());
        field.setText("no");
        // A rejected text leaves the dialog showing so the user can try again; only an accepted
        // one dismisses it.
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        assertTrue(dialog.isShowing());
        field.setText("yes");
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        assertFalse(dialog.isShowing());
        // showWithOption passes the given input type on to the field, here numbers only.
        InputDialog.showWithOption(host, "Age?", "", text -> true, InputType.TYPE_CLASS_NUMBER);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(InputType.TYPE_CLASS_NUMBER, ((EditText) ShadowDialog.getLatestDialog().findViewById(ViewIds.editText)).getInputType());
    }

    @Test
    public void databaseFailedCloses() {
        DatabaseFailed failed = Robolectric.buildActivity(DatabaseFailed.class).setup().get();
        failed.findViewById(ViewIds.btnClose).performClick();
        assertTrue(failed.isFinishing());
    }

    @Test
    public void userConfigsAreSavedAndReadBack() {
        // Beta test is off in a fresh config. getConfig returns the config object itself, which is
        // changed in place and then saved.
        assertFalse(UserConfigs.isBetaTest(app));
        JSONObject configs = UserConfigs.getConfig(app);
        JsonUtils.put(configs, UserConfigs.DEF_KEY_BETATEST, true);
        UserConfigs.saveConfig(app);
        // Dropping the in-memory copy makes the next read come from what saveConfig stored.
        UserConfigs.userconfigs = null;
        assertTrue(UserConfigs.isBetaTest(app));
    }
}
