/*
 * Exposes the dark and dialog style ids from R as constants.
 */
package app.res;

import miveren.hmedia.R;

/**
 * Style resource ids.
 */
public final class ThemeRes {
    public static final int HNTheme_Dark = R.style.HNTheme_Dark;
    public static final int HNTheme_Dialog = R.style.HNTheme_Dialog;
}
