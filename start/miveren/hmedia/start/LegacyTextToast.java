package miveren.hmedia.start;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * Part of the host: a device gives an app that targets SDK 23 a view for its text toasts, which
 * HToast pads; Robolectric's toast has none, so this one makes it.
 */
@Implements(Toast.class)
public class LegacyTextToast extends ShadowToast {
    @Implementation
    @Override
    protected View getView() {
        if (super.getView() == null) {
            super.setView(new TextView(RuntimeEnvironment.getApplication()));
        }
        return super.getView();
    }
}
