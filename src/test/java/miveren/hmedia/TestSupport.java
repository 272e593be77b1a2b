package miveren.hmedia;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.EditText;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.lang.reflect.Field;
import java.security.Permission;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.register.theme.ThemeManager;
import app.storage.StorageLocator;
import app.util2.HttpClient;
import app.util2.JsonUtils;
import miveren.cloundsync.ApiClient;
import miveren.cloundsync.SyncSettings;
import miveren.cloundsync.ViewIds;
import miveren.cloundsync.models.AuthKey;
import miveren.hlibs.android.models.UserConfigs;
import miveren.hmedia.Fragments.YoutubeFragment;
import miveren.hmedia.search.YoutubeSearch;
import stubs.GlobalRegisterProvider;
import stubs.SyncServer;
import stubs.YoutubeSearchServer;

/** Points the app at the stand-ins and clears the state the app keeps in static fields. */
public final class TestSupport {
    public static YoutubeSearchServer youtube;
    public static SyncServer sync;

    public static void setUp() throws Exception {
        if (youtube == null) {
            youtube = new YoutubeSearchServer();
            sync = new SyncServer();
        }
        YoutubeSearch.baseUrl = youtube.baseUrl();
        SyncSettings.baseUrl = sync.baseUrl();
        SyncSettings.syncState = 0;
        Robolectric.setupContentProvider(GlobalRegisterProvider.class, GlobalRegisterProvider.AUTHORITY);
        YoutubeFragment.youtubeAdapter = null;
        YoutubeFragment.selectedVideo = null;
        PlaybackState.castId = "";
        PlaybackState.playlists = new org.json.JSONArray();
        PlaybackState.status = 0;
        ApiClient.authKey = new AuthKey();
        HttpClient.cancelled = false;
        UserConfigs.userconfigs = null;
        setStatic(StorageLocator.class, "storedPath", "");
        setStatic(StorageLocator.class, "storedIndex", -1);
        setStatic(ThemeManager.class, "themeMode", 0);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    public static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Runs the main looper until the condition holds; the app's HTTP calls run on other threads. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out");
            Thread.sleep(10);
        }
    }

    /** The sync version that this device has saved for a key, as PlaybackState.incrementCounter raises it. */
    public static int syncVersion(String key) {
        return JsonUtils.getInt(JsonUtils.parseJsonObject(prefs().getString("_cloudbase_key", "")), key);
    }

    /** Long-presses the row and returns the context menu that the app builds for it. */
    public static ContextMenuBuilder contextMenu(Context context, View row) {
        row.performLongClick();
        ContextMenuBuilder menu = new ContextMenuBuilder(context);
        row.createContextMenu(menu);
        return menu;
    }

    /** Types the text into the open InputDialog and presses OK. */
    public static void answer(String text) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(ViewIds.editText)).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Measures and lays out a view tree as a 1080x1920 screen would. */
    public static void layout(View view) {
        for (int pass = 0; pass < 2; pass++) {
            view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 1080, 1920);
        }
    }

    /** The row that a laid-out list shows at the position. */
    public static View row(RecyclerView list, int position) {
        layout(list.getRootView());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Swipes the row at the position away, as the list's ItemTouchHelper reports a swipe. */
    public static void swipe(RecyclerView list, int position) throws Exception {
        row(list, position);
        ItemTouchHelper helper = (ItemTouchHelper) list.getItemDecorationAt(0);
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        ((ItemTouchHelper.Callback) callback.get(helper)).onSwiped(list.findViewHolderForAdapterPosition(position), ItemTouchHelper.LEFT);
    }

    /** Runs code that ends the process with System.exit and reports whether it did. */
    @SuppressWarnings("removal")
    public static boolean exits(Runnable code) {
        boolean[] exited = {false};
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exited[0] = true;
                throw new SecurityException("exit");
            }
        });
        try {
            code.run();
        } catch (SecurityException e) {
            // the exit, caught where the app does not catch it itself
        } finally {
            System.setSecurityManager(previous);
        }
        return exited[0];
    }
}
