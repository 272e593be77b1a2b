/*
 * Shows a prompt to download an APK. On confirmation it downloads the file through HttpClient to a
 * JsonFileStore path, shows progress, and starts the package installer when progress reaches 100
 * percent. The extras link and file_name are read unconditionally; dialog_title and
 * dialog_messenger are optional. Cancel sets the shared static HttpClient.cancelled flag before
 * closing.
 */
package miveren.hlibs.android.dialog;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import miveren.cloundsync.ViewIds;
import app.res.LayoutResources;
import app.storage.JsonFileStore;
import app.util2.HttpClient;

import java.io.File;

public class DialogDownloadAPK extends WrapContentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.hn_dialog_download);

        String link;
        final String fileName;
        String title;
        String message;

        Intent msgIntent = getIntent();
        Bundle bundle = msgIntent.getExtras();

        link = bundle.getString("link");
        fileName = bundle.getString("file_name");

        try{
            // Without dialog_title, the title falls back to the file name.
            title = bundle.getString("dialog_title", fileName);
            setTitle(title);
        }catch (Exception e){
            setTitle(fileName);
        }

        try{
            message = bundle.getString("dialog_messenger");
            ((TextView)findViewById(ViewIds.textViewDesc)).setText(message);
        }catch (Exception e){}

        findViewById(ViewIds.btnCancel).setOnClickListener((view) -> {
            HttpClient.cancelled = true;
            finish();
        });

        findViewById(ViewIds.btnUpdate).setOnClickListener((view)->{
            findViewById(ViewIds.btnUpdate).setVisibility(View.GONE);

            JsonFileStore fileStore = new JsonFileStore(this);
            // The target is file_name plus ".apk", resolved by JsonFileStore; an older file at
            // that path is deleted first.
            File apkFile = new File(fileStore.resolvePath(fileName + ".apk"));

            if (apkFile.exists()) apkFile.delete();

            ProgressBar progress = findViewById(ViewIds.progressBar);
            progress.setVisibility(View.VISIBLE);

            HttpClient.downloadFile(link, apkFile.getPath(), (percent, havePercent)->{
                // Progress arrives through the callback, so the bar is updated on the UI thread.
                // Without a percent the bar switches to indeterminate.
                runOnUiThread(()->{

                    if (havePercent) {
                        progress.setIndeterminate(false);
                        progress.setProgress(percent);
                    } else {
                        progress.setIndeterminate(true);
                    }

                    if (percent == 100) {
                        // At 100 percent the file goes to the installer through ACTION_VIEW with
                        // the APK MIME type. NEW_TASK lets it open as a separate task, and this
                        // dialog closes.
                        Intent install = new Intent(Intent.ACTION_VIEW);
                        install.setDataAndType(Uri.fromFile(apkFile),
                                "application/vnd.android.package-archive");
                        install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(install);
                        finish();
                    }
                });
            }, this::finish);
        });
    }

}
