/*
 * Robolectric tests of CloudSyncService's sync directions against the key-value map in
 * TestSupport.sync. There each preference key is stored without its double-underscore prefix under
 * the path user/miveren.hmedia/. A keyset maps each key to a version number and also holds
 * __sync_device. Each test registers a fresh user, sets ApiClient.authKey from the returned hash,
 * starts the service with one action, then waits for the DATA_CHANGE broadcast before comparing
 * cloud and local values. The local keyset is kept in preferences under _cloudbase_key.
 */
package miveren.hmedia;

import static miveren.hmedia.TestSupport.prefs;
import static miveren.hmedia.TestSupport.sync;
import static miveren.hmedia.TestSupport.syncVersion;
import static miveren.hmedia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RadioButton;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util2.JsonUtils;
import miveren.cloundsync.Activity.SyncDataChoose;
import miveren.cloundsync.ApiClient;
import miveren.cloundsync.CloudSyncService;
import miveren.cloundsync.UserAuth;
import miveren.cloundsync.ViewIds;
import miveren.cloundsync.models.AuthKey;

@RunWith(RobolectricTestRunner.class)
public class CloudSyncTest {
    private String user;
    private String prefix;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
        user = "sync" + System.nanoTime();
        prefix = user + "/miveren.hmedia/";
        JSONObject[] answer = new JSONObject[1];
        // The reply comes through a callback, so it is caught in a one-element array that the
        // lambda can write to, then polled until set.
        UserAuth.register(user, "s@y.nc", "secret1", data -> answer[0] = data, () -> { });
        waitFor(() -> answer[0] != null);
        ApiClient.authKey = new AuthKey(user, JsonUtils.getString(answer[0], "h"));
    }

    /**
     * Creates the service and delivers one start command with the action as intent action, flags 0
     * and start id 1.
     */
    private void run(String action) {
        Robolectric.buildService(CloudSyncService.class, new Intent(action)).create().startCommand(0, 1);
    }

    /**
     * Searches every broadcast the application has sent for the sync completion action.
     */
    private boolean broadcastSent() {
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "cloudsync.sync.DATA_CHANGE".equals(i.getAction()));
    }


    @Test
    public void changedLocalKeysAreUploadedWithTheKeyset() throws Exception {
        // favs has local version 3, and key.new is missing from the keyset. After upload, favs
        // keeps 3, the new key starts at 1, and the local keyset equals the uploaded one.
        prefs().edit().putString("__key.favs", "[\"a\"]").putString("__key.new", "x")
                .putString("_cloudbase_key", "{\"key.favs\":3}").commit();
        run("sync_configs");
        waitFor(this::broadcastSent);
        assertEquals("[\"a\"]", sync.configs.get(prefix + "key.favs"));
        assertEquals("x", sync.configs.get(prefix + "key.new"));
        JSONObject keyset = new JSONObject(sync.configs.get(prefix + "keyset"));
        assertEquals(3, keyset.getInt("key.favs"));
        assertEquals(1, keyset.getInt("key.new"));
        assertFalse(keyset.getString("__sync_device").isEmpty());
        assertEquals(keyset.toString(), prefs().getString("_cloudbase_key", ""));
    }

    @Test
    public void newerCloudKeysAreDownloaded() throws Exception {
        // playlist is at 5 in the cloud against 2 locally, so it is downloaded and the local
        // version becomes 5. favs exists only in the cloud and is fetched. key.lost is newer in
        // the cloud, 3 against 1, but cannot be fetched, so the local value mine must stay.
        sync.configs.put(prefix + "keyset", "{\"key.playlist\":5,\"key.favs\":1,\"key.lost\":3,\"__sync_device\":\"tv\"}");
        sync.configs.put(prefix + "key.playlist", "[{\"name\":\"cloud\"}]");
        sync.configs.put(prefix + "key.favs", "[\"f\"]");
        sync.unreachable.add("key.lost");
        prefs().edit().putString("__key.playlist", "[]").putString("__key.lost", "mine")
                .putString("_cloudbase_key", "{\"key.playlist\":2,\"key.lost\":1,\"__sync_device\":\"me\"}").commit();
        run("sync_configs");
        waitFor(this::broadcastSent);
        sync.unreachable.clear();
        assertEquals("[{\"name\":\"cloud\"}]", prefs().getString("__key.playlist", ""));
        assertEquals("[\"f\"]", prefs().getString("__key.favs", ""));
        assertEquals("mine", prefs().getString("__key.lost", ""));
        assertEquals(5, syncVersion("key.playlist"));
    }

    @Test
    public void thisDeviceChoiceUploadsOverANewerCloudKey() throws Exception {
        // Cloud version 9 against local 2 would favour the cloud, but act.this.device must upload
        // the local value while the keyset keeps version 9.
        sync.configs.put(prefix + "keyset", "{\"key.favs\":9,\"__sync_device\":\"tv\"}");
        sync.configs.put(prefix + "key.favs", "cloud");
        prefs().edit().putString("__key.favs", "local").putString("_cloudbase_key", "{\"key.favs\":2}").commit();
        run("act.this.device");
        waitFor(this::broadcastSent);
        assertEquals("local", sync.configs.get(prefix + "key.favs"));
        assertEquals(9, new JSONObject(sync.configs.get(prefix + "keyset")).getInt("key.favs"));
    }

    @Test
    public void cloudChoiceDownloadsOverANewerLocalKey() throws Exception {
        // Local version 4 is newer than cloud version 2, yet act.online must copy the cloud value
        // down and leave the cloud copy as it is.
        sync.configs.put(prefix + "keyset", "{\"key.favs\":2,\"__sync_device\":\"tv\"}");
        sync.configs.put(prefix + "key.favs", "cloud");
        prefs().edit().putString("__key.favs", "local").putString("_cloudbase_key", "{\"key.favs\":4}").commit();
        run("act.online");
        waitFor(this::broadcastSent);
        assertEquals("cloud", prefs().getString("__key.favs", ""));
        assertEquals("cloud", sync.configs.get(prefix + "key.favs"));
    }

    @Test
    public void nothingIsSentWhenSignedOutOrWithAWrongKey() throws Exception {
        // Neither a wrong hash nor an empty key may write to the cloud. Without a broadcast to
        // wait for, fixed sleeps give each run time to act.
        prefs().edit().putString("__key.favs", "[1]").putString("_cloudbase_key", "{\"key.favs\":3}").commit();
        ApiClient.authKey = new AuthKey(user, "not the hash");
        run("sync_configs");
        Thread.sleep(500);
        ApiClient.authKey = new AuthKey();
        run("sync_configs");
        Thread.sleep(500);
        assertFalse(sync.configs.containsKey(prefix + "key.favs"));
    }

    @Test
    public void choiceScreenIsOpenedAndStartsTheChosenDirection() throws Exception {
        // act.choose.services must open SyncDataChoose. The test adds the CLOUD_DEV and LOCAL_DEV
        // extras itself before building the screen.
        run("act.choose.services");
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent choose = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SyncDataChoose.class.getName(), choose.getComponent().getClassName());
        choose.putExtra("CLOUD_DEV", "tv").putExtra("LOCAL_DEV", "phone");
        SyncDataChoose screen = Robolectric.buildActivity(SyncDataChoose.class, choose).setup().get();
        RadioButton online = screen.findViewById(ViewIds.radioButtonOnline);
        assertEquals("Cloud: tv", online.getText().toString());
        // Checking a radio button must start CloudSyncService with the matching action and finish
        // the screen. A fresh screen is built for the second choice because the first one is
        // already finishing.
        online.setChecked(true);
        Intent started = shadowOf(screen).getNextStartedService();
        assertEquals(CloudSyncService.class.getName(), started.getComponent().getClassName());
        assertEquals("act.online", started.getAction());
        assertTrue(screen.isFinishing());
        screen = Robolectric.buildActivity(SyncDataChoose.class, choose).setup().get();
        ((RadioButton) screen.findViewById(ViewIds.radioButtonThisDevice)).setChecked(true);
        assertEquals("act.this.device", shadowOf(screen).getNextStartedService().getAction());
    }
}
