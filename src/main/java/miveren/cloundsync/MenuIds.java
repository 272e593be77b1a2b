/*
 * Menu resource ID constants; cloudsync_login is inflated into LoginActivity's options menu.
 */
package miveren.cloundsync;

public final class MenuIds {
    public static final int cloudsync_login = 2131492864;
    public static final int crash_report = 2131492868;
    public static final int hn_social_setup = 2131492869;
}
