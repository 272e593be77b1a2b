/*
 * Copies six layout ids from the generated R class into constants of a final holder, so dialog and
 * view code can name these layouts through app.base.
 */
package app.base;

import miveren.hmedia.R;

/**
 * Layout resource ids of the hlibs dialogs and views.
 */
public final class LayoutRes {
    public static final int hn_item_list_storage = R.layout.hn_item_list_storage;
    public static final int hn_item_location_view = R.layout.hn_item_location_view;
    public static final int hn_item_one_input = R.layout.hn_item_one_input;
    public static final int hn_location_picker_dialog = R.layout.hn_location_picker_dialog;
    public static final int hn_storage_picker = R.layout.hn_storage_picker;
    public static final int hsiderbarbutton = R.layout.hsiderbarbutton;
}
