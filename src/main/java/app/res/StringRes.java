/*
 * Declares named int constants and nothing else, each set from a literal with no code computing or
 * reading them here. Going down the list, the values climb by one per entry in the same order as
 * the names sort character by character, from 2131623936 at the top to 2131624087 at the bottom.
 * Callers use them only through the constant names.
 */
package app.res;

/**
 * As static final ints set from literals, these are compile-time constants that javac copies into
 * every class reading them, so a changed value reaches callers only after those classes are
 * recompiled as well.
 */
public final class StringRes {
/**
 * The lowest value opens the abc_ group, and each later name takes the next integer, so
 * abc_capital_on at 2131623943 sits seven places past this one.
 */
public static final int abc_action_bar_home_description=2131623936;

public static final int abc_action_bar_up_description=2131623937;

public static final int abc_action_menu_overflow_description=2131623938;

public static final int abc_action_mode_done=2131623939;

public static final int abc_activity_chooser_view_see_all=2131623940;

public static final int abc_activitychooserview_choose_application=2131623941;

public static final int abc_capital_off=2131623942;

public static final int abc_capital_on=2131623943;

/**
 * The font family entries run from 2131623944 for body_1 to 2131623955 for title, one step each,
 * in the order their suffixes sort.
 */
public static final int abc_font_family_body_1_material=2131623944;

public static final int abc_font_family_body_2_material=2131623945;

public static final int abc_font_family_button_material=2131623946;

public static final int abc_font_family_caption_material=2131623947;

public static final int abc_font_family_display_1_material=2131623948;

public static final int abc_font_family_display_2_material=2131623949;

public static final int abc_font_family_display_3_material=2131623950;

public static final int abc_font_family_display_4_material=2131623951;

public static final int abc_font_family_headline_material=2131623952;

public static final int abc_font_family_menu_material=2131623953;

public static final int abc_font_family_subhead_material=2131623954;

public static final int abc_font_family_title_material=2131623955;

/**
 * The menu shortcut labels, alt through sym, take 2131623956 to 2131623964, and
 * abc_prepend_shortcut_label follows at 2131623965 because "prepend" sorts after "menu".
 */
public static final int abc_menu_alt_shortcut_label=2131623956;

public static final int abc_menu_ctrl_shortcut_label=2131623957;

public static final int abc_menu_delete_shortcut_label=2131623958;

public static final int abc_menu_enter_shortcut_label=2131623959;

public static final int abc_menu_function_shortcut_label=2131623960;

public static final int abc_menu_meta_shortcut_label=2131623961;

public static final int abc_menu_shift_shortcut_label=2131623962;

public static final int abc_menu_space_shortcut_label=2131623963;

public static final int abc_menu_sym_shortcut_label=2131623964;

public static final int abc_prepend_shortcut_label=2131623965;

public static final int abc_search_hint=2131623966;

public static final int abc_searchview_description_clear=2131623967;

public static final int abc_searchview_description_query=2131623968;

public static final int abc_searchview_description_search=2131623969;

public static final int abc_searchview_description_submit=2131623970;

public static final int abc_searchview_description_voice=2131623971;

public static final int abc_shareactionprovider_share_with=2131623972;

public static final int abc_shareactionprovider_share_with_application=2131623973;

public static final int abc_toolbar_collapse_description=2131623974;

/**
 * The sequence skips 2131623975 here: abc_toolbar_collapse_description holds 2131623974 and this
 * entry holds 2131623976, so no constant in the class has the skipped value.
 */
public static final int appbar_scrolling_view_behavior=2131623976;

public static final int beta_test_desc=2131623977;

public static final int black_theme_des=2131623978;

public static final int bluetooth_not_enable=2131623979;

public static final int bluetooth_pair=2131623980;

public static final int bottom_sheet_behavior=2131623981;

public static final int bssid=2131623982;

public static final int cancel=2131623983;

public static final int cat_update=2131623984;

public static final int cat_update_sum=2131623985;

public static final int change_default_storage_path=2131623986;

/**
 * Both character_counter names sit between change_default_storage_path and clear, because "chan"
 * sorts before "char" and "char" sorts before "cl".
 */
public static final int character_counter_content_description=2131623987;

public static final int character_counter_pattern=2131623988;

public static final int clear=2131623989;

public static final int close=2131623990;

public static final int daynigh_desc=2131623991;

public static final int expand_button_title=2131623992;

public static final int fab_transformation_scrim_behavior=2131623993;

public static final int fab_transformation_sheet_behavior=2131623994;

public static final int featiure_update=2131623995;

public static final int get_update=2131623996;

public static final int hide_bottom_view_on_scroll_behavior=2131623997;

/**
 * hn_about opens the hn_ block at 2131623998, and two entries later hn_about_sum moves into
 * 2131624000 with no break in the numbering.
 */
public static final int hn_about=2131623998;

public static final int hn_about_app=2131623999;

public static final int hn_about_sum=2131624000;

public static final int hn_add=2131624001;

public static final int hn_address=2131624002;

public static final int hn_alpha=2131624003;

public static final int hn_alpha_sum=2131624004;

/**
 * hn_alphawarn comes after hn_alpha_sum because the underscore, code 95, sorts below every
 * lowercase letter, which start at 97.
 */
public static final int hn_alphawarn=2131624005;

public static final int hn_anage_your_places=2131624006;

public static final int hn_another_setting=2131624007;

public static final int hn_author=2131624008;

public static final int hn_author_sum=2131624009;

public static final int hn_beta=2131624010;

public static final int hn_beta_check=2131624011;

public static final int hn_beta_sum=2131624012;

public static final int hn_bug_handle=2131624013;

public static final int hn_changes=2131624014;

public static final int hn_changes_sum=2131624015;

public static final int hn_close=2131624016;

public static final int hn_download=2131624017;

public static final int hn_download_failed=2131624018;

public static final int hn_download_file=2131624019;

public static final int hn_feedback=2131624020;

public static final int hn_feedback_email=2131624021;

public static final int hn_feedback_email_sum=2131624022;

public static final int hn_feedback_mess=2131624023;

public static final int hn_feedback_mess_sum=2131624024;

/**
 * hn_feedback_tmess at 2131624025 closes the run of six hn_feedback names, which starts at
 * 2131624020.
 */
public static final int hn_feedback_tmess=2131624025;

public static final int hn_get_loc=2131624026;

public static final int hn_get_openid_apps=2131624027;

public static final int hn_handle_bug=2131624028;

public static final int hn_handle_bug_sum=2131624029;

public static final int hn_in_update=2131624030;

public static final int hn_in_update_sum=2131624031;

public static final int hn_intenal_storage=2131624032;

public static final int hn_label=2131624033;

public static final int hn_loading=2131624034;

public static final int hn_manage_your_places=2131624035;

/**
 * Name length plays no part in placement: the longest name still takes the next value, 2131624036,
 * in its sort position between hn_manage_your_places and hn_move_file.
 */
public static final int hn_may_be_your_sdcard_broken_or_removed_from_phone_insert_it_or_reboot_and_reopen_app=2131624036;

public static final int hn_move_file=2131624037;

public static final int hn_other_setting=2131624038;

public static final int hn_release_sum=2131624039;

public static final int hn_reset_settings_and_data=2131624040;

public static final int hn_save=2131624041;

public static final int hn_select_a_file=2131624042;

public static final int hn_select_location=2131624043;

public static final int hn_storage=2131624044;

public static final int hn_storage_sum=2131624045;

public static final int hn_unable_read_last_sdcard_data_what_do_you_want=2131624046;

public static final int hn_update_beta_version=2131624047;

/**
 * hn_version at 2131624048 is the last hn_ name, and the hnlib names follow because "_" (95) sorts
 * below "l" (108) after the shared "hn".
 */
public static final int hn_version=2131624048;

/**
 * hnlib_unable_get_loc comes before the three hnlibs_ names, which hold 2131624050 to 2131624052,
 * since "_" sorts below "s".
 */
public static final int hnlib_unable_get_loc=2131624049;

public static final int hnlibs_no_facebook=2131624050;

public static final int hnlibs_tap_open_gps=2131624051;

public static final int hnlibs_use_current_location=2131624052;

public static final int hnresume=2131624053;

public static final int ignore_this_update=2131624054;

public static final int install_openid_apps=2131624055;

public static final int joint_beta_testing_program=2131624056;

/**
 * language_sum at 2131624057 comes before languages at 2131624058 by the same underscore rule.
 */
public static final int language_sum=2131624057;

public static final int languages=2131624058;

public static final int lorem_ipsum=2131624059;

public static final int more_setting=2131624060;

public static final int mtrl_chip_close_icon_content_description=2131624061;

public static final int new_beta=2131624062;

public static final int ok=2131624063;

public static final int open=2131624064;

public static final int password_toggle_content_description=2131624065;

/**
 * The four path_password names hold 2131624066 to 2131624069. The bare "eye" name comes first as a
 * prefix of the two "eye_mask" names, and strike_through comes last since "e" sorts before "s".
 */
public static final int path_password_eye=2131624066;

public static final int path_password_eye_mask_strike_through=2131624067;

public static final int path_password_eye_mask_visible=2131624068;

public static final int path_password_strike_through=2131624069;

public static final int release=2131624070;

public static final int search_menu_title=2131624071;

public static final int select_default_storage_location=2131624072;

public static final int ssid=2131624073;

public static final int status_bar_notification_info_overflow=2131624074;

public static final int submit_crash=2131624075;

public static final int summary_collapsed_preference_list=2131624076;

public static final int this_is_default_path_for_backup_storage_data_and_another_cache_data=2131624077;

public static final int update_avaiable=2131624078;

public static final int update_beta=2131624079;

public static final int use_black_theme=2131624080;

public static final int use_day_night_theme=2131624081;

/**
 * The off and on entries take consecutive values, 2131624082 then 2131624083, because "f" sorts
 * before "n".
 */
public static final int v7_preference_off=2131624082;

public static final int v7_preference_on=2131624083;

public static final int view_crash=2131624084;

public static final int view_crash_sum=2131624085;

public static final int with_android_4_3_and_lower_sd_cards_are_not_recommended=2131624086;

/**
 * The highest value closes the table: 151 names cover the 152 integers from 2131623936 through
 * 2131624087, every one except 2131623975.
 */
public static final int yes=2131624087;
}
