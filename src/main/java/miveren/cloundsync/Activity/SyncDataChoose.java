/*
 * Asks which copy of the data to keep. Two radio buttons are labelled with the CLOUD_DEV and
 * LOCAL_DEV extras of the starting intent. Checking either one starts CloudSyncService with the
 * action act.online or act.this.device and closes the screen. Without a starting intent the screen
 * closes at once.
 */
package miveren.cloundsync.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioButton;

import miveren.cloundsync.CloudSyncService;
import miveren.cloundsync.LayoutIds;
import miveren.cloundsync.ViewIds;
import miveren.hlibs.android.activity.HActivity;

public class SyncDataChoose extends HActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(LayoutIds.layout_cloudsync_device_choose);
        Intent request = getIntent();
        if (request == null) {
            finish();
            return;
        }
        String cloudDev = request.getStringExtra("CLOUD_DEV");
        String localDev = request.getStringExtra("LOCAL_DEV");
        RadioButton onlineButton = findViewById(ViewIds.radioButtonOnline);
        RadioButton thisDeviceButton = findViewById(ViewIds.radioButtonThisDevice);
        // A missing extra is appended as the text null by string concatenation.
        onlineButton.setText("Cloud: " + cloudDev);
        thisDeviceButton.setText("Thiết bị này:" + localDev);
        // Only a change to checked acts; an unchecked event is ignored.
        onlineButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                Intent intent = new Intent(SyncDataChoose.this, CloudSyncService.class);
                intent.setAction("act.online");
                startService(intent);
                finish();
            }
        });
        thisDeviceButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                Intent intent = new Intent(SyncDataChoose.this, CloudSyncService.class);
                intent.setAction("act.this.device");
                startService(intent);
                finish();
            }
        });
        super.onCreate(savedInstanceState);
    }
}
