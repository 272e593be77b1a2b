/*
 * Builds on HActivity, so the saved theme mode is read and the up button is enabled before this
 * layout is inflated.
 */
package miveren.hlibs.android.activity;

import android.os.Bundle;
import android.widget.TextView;

import app.res.LayoutResources;
import app.storage.AssetReader;

import miveren.cloundsync.ViewIds;

/**
 * Shows the change list shipped as the asset "changes.txt".
 */
public class HChangesActivity extends HActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById, or the text view lookup on the next line
        // finds nothing.
        setContentView(LayoutResources.hn_activity_changes);
        ((TextView) findViewById(ViewIds.htextview_changes)).setText(AssetReader.readAsset(this, "changes.txt"));
    }
}
