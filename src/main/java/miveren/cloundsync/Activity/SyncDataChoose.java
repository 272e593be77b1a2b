package miveren.cloundsync.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioButton;

import miveren.cloundsync.CloudSyncService;
import miveren.cloundsync.LayoutIds;
import miveren.cloundsync.ViewIds;
import miveren.hlibs.android.activity.HActivity;

/**
 * Offers two choices, cloud or this device. Checking either one starts CloudSyncService with that
 * choice's action and closes the screen.
 */
public class SyncDataChoose extends HActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(LayoutIds.layout_cloudsync_device_choose);
        Intent ii = getIntent();
        if (ii == null) {
            finish();
            return;
        }
        // A missing extra gives null, which then appears as the text "null" in the label.
        String cloudDev = ii.getStringExtra("CLOUD_DEV");
        String localDev = ii.getStringExtra("LOCAL_DEV");
        RadioButton r1 = findViewById(ViewIds.radioButtonOnline);
        RadioButton r2 = findViewById(ViewIds.radioButtonThisDevice);
        r1.setText("Cloud: " + cloudDev);
        r2.setText("Thiết bị này:" + localDev);
        r1.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Only a check reacts, not an uncheck. finish follows so just one action is sent.
            if (isChecked) {
                Intent intent = new Intent(SyncDataChoose.this, CloudSyncService.class);
                intent.setAction("act.online");
                startService(intent);
                finish();
            }
        });
        r2.setOnCheckedChangeListener((buttonView, isChecked) -> {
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
