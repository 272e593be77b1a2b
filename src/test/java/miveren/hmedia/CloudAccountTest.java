/*
 * Robolectric tests of LoginActivity, run after TestSupport.setUp. They check register validation
 * and success, login validation, refusal of a wrong password and then success, the profile panel
 * with logout, and backup and restore of preferences through document-picker results. Messages are
 * read from the snackbar text view after idling the main looper, and waitFor is used wherever a
 * server reply is needed.
 */
package miveren.hmedia;

import static miveren.hmedia.TestSupport.prefs;
import static miveren.hmedia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import miveren.cloundsync.Activity.LoginActivity;
import miveren.cloundsync.ApiClient;
import miveren.cloundsync.ViewIds;
import miveren.cloundsync.models.AuthKey;

@RunWith(RobolectricTestRunner.class)
public class CloudAccountTest {
    private LoginActivity login;
    /**
     * Unique for each test instance through System.nanoTime, so the first registration of the name
     * succeeds and a repeat hits the taken-name message.
     */
    private final String user = "user" + System.nanoTime();

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void type(int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }

    /**
     * Idles the main looper so a pending snackbar is attached, then returns its text, or null when
     * none is shown.
     */
    private String snackbar() {
        shadowOf(Looper.getMainLooper()).idle();
        TextView text = login.findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /**
     * Opens the register panel and checks that it became visible before filling the four fields
     * and submitting.
     */
    private void register(String name, String mail, String pass, String again) {
        login.findViewById(ViewIds.btnPanelRegister).performClick();
        assertEquals(View.VISIBLE, login.findViewById(ViewIds.layoutRegister).getVisibility());
        type(ViewIds.txtUName, name);
        type(ViewIds.txtEmail, mail);
        type(ViewIds.txtPass, pass);
        type(ViewIds.txtRePass, again);
        login.findViewById(ViewIds.btnSendRegister).performClick();
    }

    @Test
    public void registerChecksEachFieldThenSignsIn() throws Exception {
        // Each failing call breaks one rule. A single space counts as an empty name or mail, and
        // 12345 fails for having five characters, below the six required.
        register(user, "a@b.c", "secret1", "secret2");
        assertEquals("Please type same password!", snackbar());
        register(" ", "a@b.c", "secret1", "secret1");
        assertEquals("Username cant be empty!", snackbar());
        register(user, " ", "secret1", "secret1");
        assertEquals("Please fill your email!", snackbar());
        register(user, "a@b.c", "12345", "12345");
        assertEquals("Password cant be empty or less than 6 charactor!", snackbar());
        // A valid registration must finish the screen with RESULT_OK and leave the new key both in
        // preferences and in ApiClient.authKey.
        register(user, "a@b.c", "secret1", "secret1");
        waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(user, AuthKey.Load(login).u);
        assertEquals(user, ApiClient.authKey.u);
        // Registering the same name again must be refused. The message comes with the server
        // reply, hence the waitFor.
        register(user, "a@b.c", "secret1", "secret1");
        waitFor(() -> "This user name is taken".equals(snackbar()));
    }

    @Test
    public void loginChecksFieldsRefusesAWrongPasswordAndSignsIn() throws Exception {
        // Registers first so the account exists, then builds a fresh login screen for the login
        // checks.
        register(user, "a@b.c", "secret1", "secret1");
        waitFor(() -> shadowOf(login).getResultCode() == Activity.RESULT_OK);
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Empty login fields are reported as EditText errors rather than snackbars, the name
        // before the password.
        login.findViewById(ViewIds.btnLogin).performClick();
        assertEquals("Please fill your account name!", ((EditText) login.findViewById(ViewIds.btnLoginU)).getError().toString());
        type(ViewIds.btnLoginU, user);
        login.findViewById(ViewIds.btnLogin).performClick();
        assertEquals("Please fill your account password!", ((EditText) login.findViewById(ViewIds.btnLoginP)).getError().toString());
        type(ViewIds.btnLoginP, "wrong!");
        login.findViewById(ViewIds.btnLogin).performClick();
        waitFor(() -> "Wrong user name or password".equals(snackbar()));
        type(ViewIds.btnLoginP, "secret1");
        login.findViewById(ViewIds.btnLogin).performClick();
        waitFor(login::isFinishing);
        assertEquals(user, ApiClient.authKey.u);
        // The signed-in key must also be handed back to the caller as JSON in EXTRA_TEXT of the
        // result intent.
        assertEquals(ApiClient.authKey.toJSONString(), shadowOf(login).getResultIntent().getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void signedInShowsTheProfileAndLogoutClearsIt() {
        // A key saved and loaded into ApiClient before the screen is built makes it open on the
        // profile panel instead of the login form.
        new AuthKey("ann", "h1").Apply(RuntimeEnvironment.getApplication());
        ApiClient.loadAuthKey(RuntimeEnvironment.getApplication());
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(View.VISIBLE, login.findViewById(ViewIds.layoutProfile).getVisibility());
        assertEquals(View.GONE, login.findViewById(ViewIds.layoutLogin).getVisibility());
        assertEquals("ann", ((TextView) login.findViewById(ViewIds.textAccName)).getText().toString());
        // Logout must finish the screen at once and leave stored preferences with no user or hash.
        login.findViewById(ViewIds.btnLogout).performClick();
        assertTrue(login.isFinishing());
        assertTrue(AuthKey.Load(login).isLogout());
    }

    @Test
    public void backupLeavesOutTheLoginKeysAndRestoreReadsItBack() throws Exception {
        // Two sign-in keys are stored next to an ordinary key, so the backup can be checked for
        // leaving them out.
        prefs().edit().putString("__key.favs", "[1]").putString("_user_auth", "{}").putString("_cloudbase_key", "{}").commit();
        File file = new File(login.getCacheDir(), "backup.conf");
        login.findViewById(ViewIds.btnBackup).performClick();
        // The backup button starts a document picker. Feeding back a file uri makes the activity
        // write its JSON into that file.
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        JSONObject backup = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        assertEquals("[1]", backup.getString("__key.favs"));
        assertFalse(backup.has("_user_auth") || backup.has("_cloudbase_key"));

        // The restore file mixes string values with an int, and the checks below read each back
        // with its own type.
        Files.write(file.toPath(), "{\"__key.favs\":\"[2]\",\"pref.cast.id\":\"tv\",\"_path_index\":1}".getBytes(StandardCharsets.UTF_8));
        login.findViewById(ViewIds.btnRestore).performClick();
        Intent pick = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
        assertTrue(TestSupport.exits(() -> shadowOf(login).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)))));
        assertEquals("[2]", prefs().getString("__key.favs", ""));
        assertEquals("tv", prefs().getString("pref.cast.id", ""));
        assertEquals(1, prefs().getInt("_path_index", 0));
    }
}
