package miveren.hlibs.android.dialog;

import android.os.Bundle;
import android.view.Window;

import app.res.IdResources;
import app.res.LayoutResources;

public class DatabaseFailed extends WrapContentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(LayoutResources.hn_sheet_database_fail);

        findViewById(IdResources.btnClose).setOnClickListener(v->finish());
    }
}
