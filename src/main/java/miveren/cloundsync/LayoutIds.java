package miveren.cloundsync;

import miveren.hmedia.R;

/**
 * Layout resource ids of the sync screens.
 */
public final class LayoutIds {
    public static final int activity_login = R.layout.activity_login;
    public static final int layout_cloudsync_device_choose = R.layout.layout_cloudsync_device_choose;
}
