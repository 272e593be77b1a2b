/*
 * Two int constants with the consecutive values 2131492868 and 2131492869.
 */
package app.res;

public final class LayoutRes {
    public static final int crash_report = 2131492868;
    
    public static final int hn_social_setup = 2131492869;
}
