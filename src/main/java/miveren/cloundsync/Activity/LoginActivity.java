/*
 * Runs the account screen: a login panel, a register panel and, when ApiClient already holds a key
 * that is not logged out, a profile panel with logout, backup and restore buttons. Login and
 * register read the form fields and check them locally. They then hand the values to UserAuth with
 * a reply callback and a connection-failure callback. On a reply whose status is true, an AuthKey
 * is built and applied, returned to the caller as JSON under EXTRA_TEXT with RESULT_OK, reloaded
 * into ApiClient, and the screen finishes. Backup and restore go through the system document
 * picker and come back in onActivityResult, which writes the default shared preferences to the
 * chosen file as one JSON object or reads such a file back into them.
 */
package miveren.cloundsync.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.storage.ToastUtils;
import app.util2.JsonUtils;

import miveren.cloundsync.ApiClient;
import miveren.cloundsync.Drawables;
import miveren.cloundsync.LayoutIds;
import miveren.cloundsync.MenuIds;
import miveren.cloundsync.SyncSettings;
import miveren.cloundsync.UserAuth;
import miveren.cloundsync.ViewIds;
import miveren.cloundsync.models.AuthKey;
import miveren.hlibs.android.activity.HActivity;
import miveren.hlibs.android.display.HBar;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class LoginActivity extends HActivity {
    /**
     * Default shared preferences of the app, assigned in onCreate before any button exists;
     * importSettings writes into them and exportSettings reads all of them.
     */
    private SharedPreferences preferences;

    /**
     * Reads the whole document at uri as text, parses it as one JSON object and stores every key
     * into the preferences, then ends the process. Keys already stored but absent from the file
     * keep their values; keys in both are overwritten. A failure in opening, reading or parsing is
     * only printed, nothing is committed and the process keeps running.
     */
    private void importSettings(Uri uri) {
        try {
            InputStream input = getContentResolver().openInputStream(uri);
            BufferedReader reader = new BufferedReader(new InputStreamReader(input));
            StringBuilder sb = new StringBuilder();
            String line;
            // Lines are joined without their line breaks, which JSON treats as whitespace between
            // tokens; a file from exportSettings is a single line anyway.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            reader.close();
            input.close();
            SharedPreferences.Editor editor = preferences.edit();
            JSONObject json = new JSONObject(sb.toString());
            for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                String k = it.next();
                // Each value goes back with the type it was exported with; JSON gives whole
                // numbers as int or long and decimals as double, which is kept as float.
                Object v = json.get(k);
                if (v instanceof Boolean) editor.putBoolean(k, (Boolean) v);
                else if (v instanceof Integer) editor.putInt(k, (Integer) v);
                else if (v instanceof Long) editor.putLong(k, (Long) v);
                else if (v instanceof Double) editor.putFloat(k, ((Double) v).floatValue());
                else editor.putString(k, v.toString());
            }
            // commit writes synchronously, so the values are on disk before the process is ended
            // two lines below.
            editor.commit();
            finish();
            // The whole process ends right after the commit, so nothing in it keeps running with
            // preference values read before the restore.
            System.exit(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes every preference except the keys _user_auth and _cloudbase_key to the document at uri
     * as one JSON object in UTF-8, so a backup never holds those two entries and a restore from it
     * never brings them back. A key that json.put rejects is skipped silently; an error opening or
     * writing the file is only printed.
     */
    private void exportSettings(Uri uri) {
        Map<String, ?> all = preferences.getAll();
        JSONObject json = new JSONObject();
        for (String k : all.keySet()) {
            try {
                // Both checks must pass for a key to be copied. Example: stored keys theme,
                // _user_auth and _cloudbase_key give a file holding only theme.
                if (!k.equals("_user_auth"))
                    if (!k.equals("_cloudbase_key"))
                        json.put(k, all.get(k));
            } catch (Exception e) {
            }
        }

        try {
            OutputStream fileOutputStream = getContentResolver().openOutputStream(uri);
            fileOutputStream.write(json.toString().getBytes("UTF-8"));
            fileOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows msg in an HBar on fixedView, routed through ToastUtils.postToMainThread; the login and
     * register reply callbacks use this, while the local checks in attemptRegister call HBar
     * directly.
     */
    private void showMessage(String msg) {
        ToastUtils.postToMainThread(() -> HBar.Make(msg, fixedView, LoginActivity.this).show());
    }

    /**
     * Validates the two login fields, then calls UserAuth.login with a reply callback and a
     * connection-failure callback. The user name is checked first, so with both fields empty only
     * it gets an error; input is not trimmed, so a name made of spaces passes.
     */
    private void attemptLogin() {
        EditText userField = findViewById(ViewIds.btnLoginU);
        EditText passField = findViewById(ViewIds.btnLoginP);
        String user = userField.getText().toString();
        String pass = passField.getText().toString();
        if (user.equals("")) {
            userField.setError("Please fill your account name!");
            return;
        }

        if (pass.equals("")) {
            passField.setError("Please fill your account password!");
            return;
        }

        // Clears errors left by an earlier attempt once both fields are filled.
        passField.setError(null);
        userField.setError(null);

        UserAuth.login(user, pass,
                (reply) -> {
                    // In a login reply the hash sits inside the nested user object, unlike the
                    // register reply, which carries it at the top level.
                    boolean status = JsonUtils.getBoolean(reply, "status");
                    if (status) {
                        String hash = JsonUtils.getString(JsonUtils.getJsonObject(reply, "user"), "hash");
                        AuthKey authKey = new AuthKey(user, hash);
                        // Order on success: apply the key, put its JSON in the result intent for
                        // the caller, reload it into ApiClient, then finish.
                        authKey.Apply(LoginActivity.this);
                        Intent intentData = new Intent();
                        intentData.putExtra(Intent.EXTRA_TEXT, authKey.toJSONString());
                        setResult(RESULT_OK, intentData);
                        ApiClient.loadAuthKey(LoginActivity.this);
                        finish();
                    } else {
                        // A reply with status false carries its reason in msg, which is shown
                        // while the screen stays open for another try.
                        showMessage(JsonUtils.getString(reply, "msg"));
                    }
                },
                () -> {
                    showMessage("Unable connect to server!");
                });
    }

    /**
     * Checks the register form in a fixed order and stops at the first failure: matching
     * passwords, non-blank user name, non-blank email, then a password that is not blank and has
     * at least six characters. Example: password and repeat both abc12 pass the first check but
     * fail the last, since the length is 5. Blank checks use trim, but the values sent to
     * UserAuth.register are untrimmed.
     */
    private void attemptRegister() {
        String username = ((EditText) findViewById(ViewIds.txtUName)).getText().toString();
        String email = ((EditText) findViewById(ViewIds.txtEmail)).getText().toString();
        String pass = ((EditText) findViewById(ViewIds.txtPass)).getText().toString();
        String rpass = ((EditText) findViewById(ViewIds.txtRePass)).getText().toString();
        if (!pass.equals(rpass)) {
            HBar.Make("Please type same password!", fixedView, LoginActivity.this).show();
            return;
        }
        if (username.trim().equals("")) {
            HBar.Make("Username cant be empty!", fixedView, LoginActivity.this).show();
            return;
        }
        if (email.trim().equals("")) {
            HBar.Make("Please fill your email!", fixedView, LoginActivity.this).show();
            return;
        }

        // Six spaces has length 6 but trims to empty, so the first test is what rejects it.
        if (pass.trim().equals("") || pass.length() < 6) {
            HBar.Make("Password cant be empty or less than 6 charactor!", fixedView, LoginActivity.this).show();
            return;
        }

        UserAuth.register(username, email, pass,
                (reply) -> {
                    boolean status = JsonUtils.getBoolean(reply, "status");
                    if (status) {
                        // Here the hash comes from key h and the account name from key u of the
                        // reply, not from the typed username.
                        String hash = JsonUtils.getString(reply, "h");
                        String user = JsonUtils.getString(reply, "u");
                        AuthKey authKey = new AuthKey(user, hash);
                        authKey.Apply(LoginActivity.this);
                        Intent intentData = new Intent();
                        intentData.putExtra(Intent.EXTRA_TEXT, authKey.toJSONString());
                        setResult(RESULT_OK, intentData);
                        // As after a login, the key is reloaded and the screen closes.
                        ApiClient.loadAuthKey(LoginActivity.this);
                        finish();
                    } else {
                        showMessage(JsonUtils.getString(reply, "msg"));
                    }
                },
                () -> {
                    showConnectError();
                });
    }

    /**
     * Shows the connection failure text; used by the register failure callback.
     */
    private void showConnectError() {
        showMessage("Unable connect to server!");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        // Results other than RESULT_OK, such as a cancelled picker, are ignored; super is still
        // called for every result.
        if (resultCode == RESULT_OK) {
            // 1000: target chosen for the settings backup, 1001: file chosen for restore
            if (requestCode == 1000) {
                // Without a result intent there is no uri, so nothing is written or read.
                if (resultData != null) {
                    exportSettings(resultData.getData());
                }
            } else if (requestCode == 1001) {
                if (resultData != null) {
                    importSettings(resultData.getData());
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, resultData);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, which would otherwise find
        // nothing.
        setContentView(LayoutIds.activity_login);
        fixLayout(ViewIds.drawer);
        getSupportActionBar().setHomeAsUpIndicator(Drawables.ic_chevron_left);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        findViewById(ViewIds.btnSendRegister).setOnClickListener(view -> attemptRegister());
        findViewById(ViewIds.btnLogin).setOnClickListener(view -> attemptLogin());

        // Each of these two handlers swaps the login and register panels by hiding one and showing
        // the other.
        findViewById(ViewIds.btnPanelRegister).setOnClickListener((view) -> {
            findViewById(ViewIds.layoutLogin).setVisibility(View.GONE);
            findViewById(ViewIds.layoutRegister).setVisibility(View.VISIBLE);
        });

        findViewById(ViewIds.btnBackToLogin).setOnClickListener((view) -> {
            findViewById(ViewIds.layoutLogin).setVisibility(View.VISIBLE);
            findViewById(ViewIds.layoutRegister).setVisibility(View.GONE);
        });

        // With a key present that is not logged out, only the profile panel is visible and it
        // shows the account name u.
        if (ApiClient.authKey != null && !ApiClient.authKey.isLogout()) {
            findViewById(ViewIds.layoutLogin).setVisibility(View.GONE);
            findViewById(ViewIds.layoutProfile).setVisibility(View.VISIBLE);
            findViewById(ViewIds.layoutRegister).setVisibility(View.GONE);
            ((TextView) findViewById(ViewIds.textAccName)).setText(ApiClient.authKey.u);
        }

        // Logout replaces the key with an empty AuthKey, applies it, resets SyncSettings.syncState
        // to 0 and closes the screen.
        findViewById(ViewIds.btnLogout).setOnClickListener((view -> {
            ApiClient.authKey = new AuthKey();
            ApiClient.authKey.Apply(LoginActivity.this);
            SyncSettings.syncState = 0;
            finish();
        }));

        findViewById(ViewIds.btnBackup).setOnClickListener(v -> {
            // Both document pickers need KITKAT or later; on older versions the backup and restore
            // buttons do nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Intent intent = new Intent()
                        .setAction(Intent.ACTION_CREATE_DOCUMENT)
                        .setType("*/*");
                // The suggested file name is the package name plus .conf; request code 1000 routes
                // the chosen target to exportSettings.
                intent.putExtra(Intent.EXTRA_TITLE, getPackageName() + ".conf");
                startActivityForResult(Intent.createChooser(intent, "Select a target to save the file"), 1000);
            }
        });

        findViewById(ViewIds.btnRestore).setOnClickListener(v -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                // Filter to only show results that can be "opened", such as a
                // file (as opposed to a list of contacts or timezones)
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                intent.putExtra(Intent.EXTRA_TITLE, getPackageName() + ".conf");
                // Request code 1001 routes the chosen file to importSettings in onActivityResult.
                startActivityForResult(intent, 1001);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(MenuIds.cloudsync_login, menu);
        return super.onCreateOptionsMenu(menu);

    }

}
