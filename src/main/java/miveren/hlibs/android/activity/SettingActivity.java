/*
 * Lets the user pick a theme mode with two switches that exclude each other, and move the app's
 * stored data to another storage location. onCreate sets the switches from the current
 * ThemeManager mode before attaching the listener classes, which call back into setAutoTheme and
 * setDarkTheme. The location button opens StoragePickerDialog. If its reply names a different
 * path, a worker thread moves database, backup, top-level and cache files in that order and shows
 * each file name in a progress dialog on the UI thread. When every pass has run, the dialog is
 * dismissed and the process exits.
 */
package miveren.hlibs.android.activity;

import android.app.ProgressDialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;

import android.support.v4.content.ContextCompat;

import miveren.cloundsync.ViewIds;
import app.res.LayoutResources;
import app.res.StringRes;
import app.register.theme.ThemeManager;
import app.storage.JsonFileStore;
import app.storage.StorageLocator;

import static app.storage.PathUtils.withTrailingSlash;

import miveren.hlibs.android.dialog.StoragePickerDialog;
import miveren.hlibs.android.dialog.WrapContentActivity;
import miveren.hlibs.android.models.UserConfigs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SettingActivity extends WrapContentActivity {

    private SwitchCompat darkThemeSwitch;
    private SwitchCompat autoThemeSwitch;
    /**
     * Shared between the UI thread and the move worker: it is created before the thread starts and
     * afterwards only touched through runOnUiThread, so the dialog is always changed on its own
     * thread.
     */
    ProgressDialog progressDialog;

    /**
     * Called by AutoThemeListener. Checking stores mode 3 and disables the dark switch so both
     * can't be on at once; unchecking enables it again and falls back to mode 1. The button
     * argument is not read.
     */
    void setAutoTheme(CompoundButton button, Boolean isChecked){
        if (isChecked){
            ThemeManager.setThemeMode(3, this);
            darkThemeSwitch.setEnabled(false);
        }else{
            darkThemeSwitch.setEnabled(true);
            ThemeManager.setThemeMode(1, this);
        }
    }

    /**
     * Mirror of setAutoTheme for the dark switch: checking stores mode 2 and disables the auto
     * switch, unchecking enables it and stores mode 1. onCreate reads the same values 2 and 3 to
     * restore the switches.
     */
    void setDarkTheme(CompoundButton button, Boolean isChecked){
        if (isChecked){
            ThemeManager.setThemeMode(2, this);
            autoThemeSwitch.setEnabled(false);
        }else{
            autoThemeSwitch.setEnabled(true);
            ThemeManager.setThemeMode(1, this);
        }
    }

    /**
     * Bound to the change-location button in onCreate. Request code 109 is the value
     * onActivityResult matches to recognize the picker's reply.
     */
    public void changeLocation(View view){
        startActivityForResult(new Intent(this, StoragePickerDialog.class), 109);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a picker reply that carries data goes further; any other result is ignored.
        if (requestCode == 109 && data != null){
            String _data_pre = data.getStringExtra("_data_pre");
            String _data = data.getStringExtra("_data");
            // Both indexes default to 0 when absent. 0 selects app-internal storage; any other
            // value n selects entry n-1 of ContextCompat.getExternalCacheDirs in the cache pass,
            // while the other passes use the _data_pre and _data paths directly.
            final int preType = data.getIntExtra("_data_pre_index", 0);
            final int curType = data.getIntExtra("_data_index", 0);
            // Picking the current location again moves nothing and shows no dialog.
            if (!_data_pre.equals(_data)){

                // Indeterminate dialog shown on the UI thread before the worker starts, so the
                // worker's later runOnUiThread updates find the field already set.
                progressDialog = ProgressDialog.show(this, "Moving data", "Please wait", true);
                // Copying runs off the UI thread. The lambda captures preType, curType, _data_pre
                // and _data, which is why those locals must stay effectively final.
                new Thread(()->{

                    // move files in database directory
                    File preDbDir = null;
                    // Old database folder: the databases folder under dataDir for internal
                    // storage, otherwise _data_pre + "/databases/".
                    if (preType == 0) {
                        preDbDir = new File(withTrailingSlash(getApplicationInfo().dataDir) + "databases/");
                    } else {
                        preDbDir = new File(withTrailingSlash(_data_pre + "/databases/"));
                    }
                    // listFiles returns null when the folder is missing or unreadable, and in that
                    // case this pass is skipped.
                    File[] preLocFiles = preDbDir.listFiles();

                    if (preLocFiles != null){
                        for (File dbFile : preLocFiles){
                            try {
                                if (dbFile.isFile()){
                                    String fileName = dbFile.getName();
                                    // Dialog changes must go through the UI thread. fileName is a
                                    // fresh local on each iteration, so each posted message names
                                    // the file being moved at that point.
                                    runOnUiThread(()-> progressDialog.setMessage(getString(StringRes.hn_move_file) + fileName));

                                    File newLocFile = null;
                                    // For internal storage the target is the framework's database
                                    // path for the same name; otherwise JsonFileStore gives the
                                    // path.
                                    if (curType == 0){
                                        ContextWrapper ctw = new ContextWrapper(this);
                                        newLocFile = ctw.getDatabasePath(fileName);
                                    }else{
                                        JsonFileStore fileStore = new JsonFileStore(this);
                                        newLocFile = new File(fileStore.getDatabasePathFor(fileName));
                                    }

                                    // A file already present at the target is neither overwritten
                                    // nor deleted at the source, so both copies remain.
                                    if (!newLocFile.exists()){

                                        // Copies in 1024-byte chunks: a 2500-byte file is written
                                        // as 1024, 1024 and 452 bytes, then read returns -1 and
                                        // the loop ends.
                                        byte[] buffer = new byte[1024];
                                        int length;

                                        InputStream input = null;
                                        OutputStream output = null;

                                        try {
                                            input = new FileInputStream(dbFile.getPath());
                                            output = new FileOutputStream(newLocFile.getPath());
                                            while ((length = input.read(buffer)) > 0) {
                                                output.write(buffer, 0, length);
                                            }

                                            output.close();
                                            output.flush();
                                            input.close();

                                            // The source is deleted only after the copy loop and
                                            // the closes complete. An IOException jumps past this
                                            // line and leaves the source in place, and the loop
                                            // goes on with the next file.
                                            dbFile.delete();

                                        }catch (IOException e){
                                            e.printStackTrace();
                                        }

                                    }
                                }
                            }catch (Exception ignored){}
                        }
                    }
                    // end move files in database directory

                    // move files in backup directory
                    File backupDir = null;
                    // Old backup folder is backup/ under filesDir for internal storage, otherwise
                    // backup/ under _data_pre.
                    if (preType == 0){
                        ContextWrapper wrapper = new ContextWrapper(this);
                        backupDir = new File(withTrailingSlash(wrapper.getFilesDir().getPath()) + "backup/");
                    }else{
                        backupDir = new File(withTrailingSlash(_data_pre) + "backup/");
                    }

                    File [] fileList = backupDir.listFiles();
                    if (fileList != null){
                        for (File backupFile : fileList){

                            try {
                                if (backupFile.isFile()){
                                    String fileName = backupFile.getName();
                                    runOnUiThread(()-> progressDialog.setMessage(getString(StringRes.hn_move_file) + fileName));

                                    File newLocFile = null;
                                    if (curType == 0){
                                        ContextWrapper ctw = new ContextWrapper(this);
                                        // The target backup folder is created first, because
                                        // FileOutputStream does not create missing parent folders
                                        // and would throw.
                                        JsonFileStore.makeDirs(withTrailingSlash(ctw.getFilesDir().getPath()) + "backup/");
                                        newLocFile =  new File(withTrailingSlash(ctw.getFilesDir().getPath()) + "backup/" + fileName);
                                    }else{
                                        JsonFileStore.makeDirs(withTrailingSlash(_data) + "backup/");
                                        newLocFile =  new File(withTrailingSlash(_data) + "backup/" + fileName);
                                    }

                                    // Same rule as the database pass: when the target already
                                    // exists, both copies remain.
                                    if (!newLocFile.exists()){

                                        byte[] buffer = new byte[1024];
                                        int length;

                                        InputStream input = null;
                                        OutputStream output = null;

                                        try {
                                            input = new FileInputStream(backupFile.getPath());
                                            output = new FileOutputStream(newLocFile.getPath());
                                            while ((length = input.read(buffer)) > 0) {
                                                output.write(buffer, 0, length);
                                            }

                                            output.close();
                                            output.flush();
                                            input.close();

                                            backupFile.delete();

                                        }catch (IOException e){
                                            e.printStackTrace();
                                        }
                                    }
                                }

                            }catch (Exception e){
                                e.printStackTrace();
                            }

                        }
                    }
                    // end move files in backup directory

                    // move files to new location
                    File preFileDir = null;
                    // This pass takes only the plain files directly in the old root. isFile skips
                    // subfolders such as backup/, which is why backup needed its own pass before
                    // this one.
                    if (preType == 0){
                        preFileDir = new File(withTrailingSlash(new ContextWrapper(this).getFilesDir().getPath()));
                    }else{
                        preFileDir = new File(withTrailingSlash(_data_pre));
                    }

                    File[] curLocFiles = preFileDir.listFiles();
                    if (curLocFiles != null){
                        for (File file : curLocFiles){
                            try{
                                if (file.isFile()){
                                    String fileName = file.getName();
                                    runOnUiThread(()-> progressDialog.setMessage(getString(StringRes.hn_move_file) + fileName));

                                    File newLocFile = null;
                                    if (curType == 0){
                                        newLocFile = new File(withTrailingSlash(getFilesDir().getPath()) + fileName);
                                    }else{
                                        newLocFile =  new File(withTrailingSlash(_data) + fileName);
                                    }

                                    if (!newLocFile.exists()){
                                        byte[] buffer = new byte[1024];
                                        int length;

                                        InputStream input = null;
                                        OutputStream output = null;

                                        try {
                                            input = new FileInputStream(file.getPath());
                                            output = new FileOutputStream(newLocFile.getPath());
                                            while ((length = input.read(buffer)) > 0) {
                                                output.write(buffer, 0, length);
                                            }

                                            output.close();
                                            output.flush();
                                            input.close();

                                            file.delete();

                                        }catch (IOException e){
                                            e.printStackTrace();
                                        }
                                    }

                                }
                            }catch (Exception e){e.printStackTrace();}
                        }
                    }
                    // end move files to new location

                    // move cache file to new location
                    File preCacheDir = null;
                    if (preType == 0){
                        preCacheDir = new File(withTrailingSlash(new ContextWrapper(this).getCacheDir().getPath()));
                    }else {
                        // A non-zero index n picks external cache folder n-1; for example, preType
                        // 2 reads getExternalCacheDirs(this)[1].
                        File preLoc = ContextCompat.getExternalCacheDirs(this)[preType - 1];
                        preCacheDir = new File(withTrailingSlash(preLoc.getPath()));
                    }

                    File[] cacheFiles = preCacheDir.listFiles();
                    if (cacheFiles != null){
                        for (File cacheFile:cacheFiles){
                            try {
                                if (cacheFile.isFile()){
                                    String fileName = cacheFile.getName();
                                    runOnUiThread(()-> progressDialog.setMessage(getString(StringRes.hn_move_file) + fileName));

                                    File newLocFile = null;
                                    if (curType == 0){
                                        newLocFile =  new File(withTrailingSlash(new ContextWrapper(this).getCacheDir().getPath()) + fileName);
                                    }else{
                                        // The same shift applies to the target: curType 1 uses
                                        // entry 0.
                                        File curLoc = ContextCompat.getExternalCacheDirs(this)[curType - 1];
                                        newLocFile =  new File(withTrailingSlash(curLoc.getPath()) + fileName);
                                    }

                                    // Unlike the other passes, an existing cache file at the
                                    // target is removed, so the copy from the old location
                                    // replaces it.
                                    if (newLocFile.exists()){
                                        newLocFile.delete();
                                    }

                                    byte[] buffer = new byte[1024];
                                    int length;

                                    InputStream input = null;
                                    OutputStream output = null;

                                    try {
                                        input = new FileInputStream(cacheFile.getPath());
                                        output = new FileOutputStream(newLocFile.getPath());
                                        while ((length = input.read(buffer)) > 0) {
                                            output.write(buffer, 0, length);
                                        }

                                        output.close();
                                        output.flush();
                                        input.close();

                                        // As in the other passes, the source is removed only after
                                        // a complete copy.
                                        cacheFile.delete();

                                    }catch (IOException e){
                                        e.printStackTrace();
                                    }
                                }
                            }catch (Exception ignored){}
                        }
                    }
                    // end move cache file to new location

                    runOnUiThread(()->{
                        progressDialog.dismiss();
                        // Ends the whole process once every pass has run, instead of returning to
                        // this screen.
                        System.exit(0);
                    });
                }).start();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.hn_dialog_settings);
        setTitle(getString(StringRes.more_setting));

        darkThemeSwitch = findViewById(ViewIds.sw_darktheme);
        autoThemeSwitch = findViewById(ViewIds.sw_autotheme);
        findViewById(ViewIds.hn_btnChangeLocation).setOnClickListener(this::changeLocation);

        UserConfigs.getConfig(this);

        // Restores the switches from the stored mode: 2 checks dark and disables auto, 3 checks
        // auto and disables dark, and any other value leaves both unchecked and enabled.
        int theme = ThemeManager.getThemeMode();

        if (theme == 2){
            darkThemeSwitch.setChecked(true);
            autoThemeSwitch.setEnabled(false);
        }
        if (theme == 3){
            darkThemeSwitch.setEnabled(false);
            autoThemeSwitch.setChecked(true);
        }

        // Listeners are attached only after the initial setChecked calls, so restoring the state
        // does not fire setDarkTheme or setAutoTheme and rewrite the mode.
        darkThemeSwitch.setOnCheckedChangeListener(new DarkThemeListener(this));
        autoThemeSwitch.setOnCheckedChangeListener(new AutoThemeListener(this));

        ((AppCompatTextView)findViewById(ViewIds.txtdefpath)).setText(StorageLocator.getStoredPath(this));
    }
}
