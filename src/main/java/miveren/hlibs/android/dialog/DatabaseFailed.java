/*
 * Shows the hn_sheet_database_fail layout without a title bar and closes when btnClose is tapped.
 */
package miveren.hlibs.android.dialog;

import android.os.Bundle;
import android.view.Window;

import miveren.cloundsync.ViewIds;
import app.res.LayoutResources;

public class DatabaseFailed extends WrapContentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, since window features can't be requested once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(LayoutResources.hn_sheet_database_fail);

        findViewById(ViewIds.btnClose).setOnClickListener(v->finish());
    }
}
