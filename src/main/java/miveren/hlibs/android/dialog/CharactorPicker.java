/*
 * Shows the hn_activity_charactor_picker layout as a plain AppCompat screen with no listeners or
 * logic of its own.
 */
package miveren.hlibs.android.dialog;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import app.res.LayoutResources;

public class CharactorPicker extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.hn_activity_charactor_picker);
    }
}
