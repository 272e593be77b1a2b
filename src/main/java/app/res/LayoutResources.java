/*
 * Holds ten screen, dialog and sheet layout ids from the generated R class under stable names in
 * app.res. Screens such as the change list pass these constants to setContentView without
 * importing R themselves.
 */
package app.res;

import miveren.hmedia.R;

/**
 * Layout resource ids of the hlibs screens.
 */
public final class LayoutResources {
    public static final int hn_activity_changes = R.layout.hn_activity_changes;
    public static final int hn_activity_charactor_picker = R.layout.hn_activity_charactor_picker;
    public static final int hn_add_custom_location = R.layout.hn_add_custom_location;
    public static final int hn_dialog_download = R.layout.hn_dialog_download;
    public static final int hn_dialog_facebook_login = R.layout.hn_dialog_facebook_login;
    public static final int hn_dialog_settings = R.layout.hn_dialog_settings;
    public static final int hn_file_selector = R.layout.hn_file_selector;
    public static final int hn_lazy_item_list = R.layout.hn_lazy_item_list;
    public static final int hn_sheet_database_fail = R.layout.hn_sheet_database_fail;
    public static final int hn_web_activity = R.layout.hn_web_activity;
}
