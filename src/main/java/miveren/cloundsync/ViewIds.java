/*
 * Integer view ID constants that the activities pass to findViewById and fixLayout to reach views
 * in their current layout. A findViewById lookup for an ID that is not in the layout set by
 * setContentView returns null, so an ID here only works on screens whose layout holds it. The
 * activities also fix the view types: btnLoginU, btnLoginP, txtUName, txtEmail, txtPass and
 * txtRePass are used as EditText, radioButtonOnline and radioButtonThisDevice as RadioButton, and
 * textAccName as TextView, and a view of another type fails the cast at run time.
 */
package miveren.cloundsync;

/**
 * Holds only public static final int fields, so each use is a compile-time constant and no
 * instance is needed.
 */
public final class ViewIds {
    /**
     * Passed to fixLayout in LoginActivity.onCreate right after its layout is set.
     */
    public static final int drawer = 2131230808;
    /**
     * Shown by default in LoginActivity; hidden when the register panel opens or when a logged-in
     * key is present at start.
     */
    public static final int layoutLogin = 2131230863;
    /**
     * Made visible in LoginActivity only when ApiClient holds a key that is not logged out.
     */
    public static final int layoutProfile = 2131230864;
    /**
     * Shown by a btnPanelRegister click; hidden by btnBackToLogin or by a logged-in start.
     */
    public static final int layoutRegister = 2131230865;
    public static final int action0 = 2131230726;
    public static final int action_bar = 2131230727;
    public static final int action_bar_activity_content = 2131230728;
    public static final int action_bar_container = 2131230729;
    public static final int action_bar_root = 2131230730;
    public static final int action_bar_spinner = 2131230731;
    public static final int action_bar_subtitle = 2131230732;
    public static final int action_bar_title = 2131230733;
    public static final int action_container = 2131230734;
    public static final int action_context_bar = 2131230735;
    public static final int action_divider = 2131230736;
    public static final int action_image = 2131230737;
    public static final int action_menu_divider = 2131230738;
    public static final int action_menu_presenter = 2131230739;
    public static final int action_mode_bar = 2131230740;
    public static final int action_mode_bar_stub = 2131230741;
    public static final int action_mode_close_button = 2131230742;
    public static final int action_text = 2131230743;
    public static final int actions = 2131230744;
    public static final int activity_chooser_view_content = 2131230745;
    public static final int add = 2131230746;
    public static final int alertTitle = 2131230747;
    public static final int app_bar = 2131230750;
    public static final int async = 2131230751;
    public static final int auto = 2131230752;
    public static final int blocking = 2131230754;
    public static final int bottom = 2131230755;
    public static final int browser_actions_header_text = 2131230756;
    public static final int browser_actions_menu_item_icon = 2131230757;
    public static final int browser_actions_menu_item_text = 2131230758;
    public static final int browser_actions_menu_items = 2131230759;
    public static final int browser_actions_menu_view = 2131230760;
    /**
     * A click hides layoutRegister and shows layoutLogin.
     */
    public static final int btnBackToLogin = 2131230761;
    /**
     * A click opens the create-document picker with request code 1000, whose result goes to
     * exportSettings.
     */
    public static final int btnBackup = 2131230762;
    public static final int btnCancel = 2131230763;
    public static final int btnClose = 2131230764;
    public static final int btnCloudDownload = 2131230765;
    public static final int btnCloudUpload = 2131230766;
    /**
     * A click runs attemptLogin.
     */
    public static final int btnLogin = 2131230767;
    public static final int btnLoginFacebook = 2131230768;
    /**
     * LoginActivity holds this view in an EditText variable, reads the password from it and sets
     * the empty-password error on it.
     */
    public static final int btnLoginP = 2131230769;
    /**
     * LoginActivity reads the account name from this EditText and sets the empty-name error on it;
     * this check runs before the password check.
     */
    public static final int btnLoginU = 2131230770;
    /**
     * A click clears the stored key, resets the sync state and closes LoginActivity.
     */
    public static final int btnLogout = 2131230771;
    public static final int btnOtherSettings = 2131230772;
    /**
     * A click hides layoutLogin and shows layoutRegister.
     */
    public static final int btnPanelRegister = 2131230773;
    /**
     * A click opens the open-document picker with request code 1001; the chosen file is read back
     * by importSettings, which then ends the process.
     */
    public static final int btnRestore = 2131230774;
    /**
     * A click runs attemptRegister.
     */
    public static final int btnSendRegister = 2131230775;
    public static final int btnSkipt = 2131230777;
    public static final int btnUpdate = 2131230778;
    public static final int btn_install_myplaces = 2131230779;
    public static final int buttonLoadloc = 2131230780;
    public static final int buttonPanel = 2131230781;
    public static final int buttonSave = 2131230782;
    public static final int cancel_action = 2131230783;
    public static final int card_view = 2131230784;
    public static final int center = 2131230785;
    public static final int checkbox = 2131230788;
    public static final int chronometer = 2131230789;
    /**
     * Shares its name with MenuIds.cloudsync_login but holds a different value; the menu inflation
     * in LoginActivity uses the MenuIds one.
     */
    public static final int cloudsync_login = 2131230792;
    public static final int container = 2131230794;
    public static final int content = 2131230795;
    public static final int contentPanel = 2131230796;
    public static final int coordinator = 2131230797;
    public static final int custom = 2131230798;
    public static final int customPanel = 2131230799;
    public static final int decor_content_parent = 2131230800;
    public static final int default_activity_button = 2131230801;
    public static final int design_bottom_sheet = 2131230802;
    public static final int design_menu_item_action_area = 2131230803;
    public static final int design_menu_item_action_area_stub = 2131230804;
    public static final int design_menu_item_text = 2131230805;
    public static final int design_navigation_view = 2131230806;
    public static final int drawer_layout = 2131230809;
    public static final int editText = 2131230810;
    public static final int edit_query = 2131230811;
    public static final int end = 2131230812;
    public static final int end_padder = 2131230813;
    public static final int expand_activities_button = 2131230817;
    public static final int expanded_menu = 2131230818;
    public static final int fill = 2131230819;
    public static final int filled = 2131230822;
    public static final int fixed = 2131230823;
    public static final int forever = 2131230824;
    public static final int ghost_view = 2131230825;
    public static final int group_divider = 2131230826;
    public static final int hnRvListDevices = 2131230827;
    public static final int hn_activity_charactor_picker = 2131230828;
    public static final int hn_block_change_location = 2131230829;
    public static final int hn_btnChangeLocation = 2131230830;
    public static final int hn_editext_address = 2131230831;
    public static final int hn_editext_label = 2131230832;
    public static final int hn_editext_latitude = 2131230833;
    public static final int hn_editext_longitude = 2131230834;
    public static final int hn_image_view = 2131230835;
    public static final int hn_rcvListWifi = 2131230836;
    public static final int hn_rd_picked = 2131230837;
    public static final int hn_recyleview_listsave_location = 2131230838;
    public static final int hn_rv_list_storages = 2131230839;
    public static final int hn_textview_loading = 2131230840;
    public static final int hn_textview_loading_warnning = 2131230841;
    public static final int hn_tv_path = 2131230842;
    public static final int hn_tv_title = 2131230843;
    public static final int hnlibs_btnAddMoreLocation = 2131230844;
    public static final int hnlibs_btnGetlocation = 2131230845;
    public static final int home = 2131230846;
    public static final int htextview_changes = 2131230848;
    public static final int icon = 2131230849;
    public static final int icon_frame = 2131230850;
    public static final int icon_group = 2131230851;
    public static final int image = 2131230853;
    public static final int imageViewIcon = 2131230855;
    public static final int info = 2131230857;
    public static final int italic = 2131230858;
    public static final int item_touch_helper_previous_elevation = 2131230859;
    public static final int labeled = 2131230860;
    public static final int largeLabel = 2131230861;
    public static final int layout = 2131230862;
    public static final int left = 2131230866;
    public static final int line1 = 2131230867;
    public static final int line3 = 2131230868;
    public static final int listMode = 2131230869;
    public static final int list_item = 2131230870;
    public static final int masked = 2131230871;
    public static final int media_actions = 2131230872;
    public static final int message = 2131230873;
    public static final int mini = 2131230875;
    public static final int mnInstallOpenID = 2131230877;
    public static final int mn_clear = 2131230879;
    public static final int mn_share = 2131230880;
    public static final int mniForgetPass = 2131230888;
    public static final int mniPrivacyPolicy = 2131230889;
    public static final int mtrl_child_content_container = 2131230897;
    public static final int mtrl_internal_children_alpha_tag = 2131230898;
    public static final int multiply = 2131230899;
    public static final int navigation_header_container = 2131230904;
    public static final int none = 2131230906;
    public static final int normal = 2131230907;
    public static final int notification_background = 2131230908;
    public static final int notification_main_column = 2131230909;
    public static final int notification_main_column_container = 2131230910;
    public static final int outline = 2131230911;
    public static final int parallax = 2131230913;
    public static final int parentPanel = 2131230914;
    public static final int parent_matrix = 2131230915;
    public static final int pin = 2131230916;
    public static final int progressBar = 2131230918;
    public static final int progress_circular = 2131230919;
    public static final int progress_horizontal = 2131230920;
    public static final int radio = 2131230921;
    /**
     * SyncDataChoose labels this with the CLOUD_DEV extra; checking it starts CloudSyncService
     * with action act.online.
     */
    public static final int radioButtonOnline = 2131230922;
    /**
     * Labelled with the LOCAL_DEV extra; checking it sends act.this.device to CloudSyncService.
     */
    public static final int radioButtonThisDevice = 2131230923;
    public static final int rcListFiles = 2131230924;
    public static final int recycler_view = 2131230928;
    public static final int right = 2131230929;
    public static final int right_icon = 2131230930;
    public static final int right_side = 2131230931;
    public static final int save_image_matrix = 2131230932;
    public static final int save_non_transition_alpha = 2131230933;
    public static final int save_scale_type = 2131230934;
    public static final int screen = 2131230935;
    public static final int scrollIndicatorDown = 2131230937;
    public static final int scrollIndicatorUp = 2131230938;
    public static final int scrollView = 2131230939;
    public static final int scrollable = 2131230940;
    public static final int search_badge = 2131230941;
    public static final int search_bar = 2131230942;
    public static final int search_button = 2131230943;
    public static final int search_close_btn = 2131230944;
    public static final int search_edit_frame = 2131230945;
    public static final int search_go_btn = 2131230946;
    public static final int search_mag_icon = 2131230947;
    public static final int search_plate = 2131230948;
    public static final int search_src_text = 2131230949;
    public static final int search_voice_btn = 2131230950;
    public static final int seekbar = 2131230951;
    public static final int seekbar_value = 2131230952;
    public static final int select_dialog_listview = 2131230953;
    public static final int selected = 2131230954;
    public static final int shortcut = 2131230955;
    public static final int smallLabel = 2131230959;
    public static final int snackbar_action = 2131230960;
    public static final int snackbar_text = 2131230961;
    public static final int spacer = 2131230964;
    public static final int spinner = 2131230965;
    public static final int split_action_bar = 2131230966;
    public static final int src_atop = 2131230967;
    public static final int src_in = 2131230968;
    public static final int src_over = 2131230969;
    public static final int start = 2131230970;
    public static final int status_bar_latest_event_content = 2131230971;
    public static final int stretch = 2131230972;
    public static final int submenuarrow = 2131230973;
    public static final int submit_area = 2131230974;
    public static final int sw_autotheme = 2131230975;
    public static final int sw_darktheme = 2131230976;
    public static final int switchWidget = 2131230978;
    public static final int tabMode = 2131230979;
    public static final int tag_transition_group = 2131230980;
    public static final int tag_unhandled_key_event_manager = 2131230981;
    public static final int tag_unhandled_key_listeners = 2131230982;
    public static final int text = 2131230983;
    public static final int text2 = 2131230984;
    /**
     * TextView that LoginActivity fills with the account name u of the current key.
     */
    public static final int textAccName = 2131230985;
    public static final int textSpacerNoButtons = 2131230986;
    public static final int textSpacerNoTitle = 2131230987;
    public static final int textView = 2131230989;
    public static final int textView1 = 2131230990;
    public static final int textView11 = 2131230991;
    public static final int textView12 = 2131230992;
    public static final int textView14 = 2131230993;
    public static final int textViewAddress = 2131230994;
    public static final int textViewDesc = 2131230995;
    public static final int textViewLabel = 2131230996;
    public static final int textViewShowMoreQuote = 2131230997;
    public static final int text_input_password_toggle = 2131230998;
    public static final int textinput_counter = 2131230999;
    public static final int textinput_error = 2131231000;
    public static final int textinput_helper_text = 2131231001;
    public static final int time = 2131231002;
    public static final int title = 2131231003;
    public static final int titleDividerNoCustom = 2131231004;
    public static final int title_template = 2131231005;
    public static final int toolbar = 2131231006;
    public static final int top = 2131231007;
    public static final int topPanel = 2131231008;
    public static final int touch_outside = 2131231009;
    public static final int transition_current_scene = 2131231010;
    public static final int transition_layout_save = 2131231011;
    public static final int transition_position = 2131231012;
    public static final int transition_scene_layoutid_cache = 2131231013;
    public static final int transition_transform = 2131231014;
    /**
     * Register form email; only checked for being blank after trim.
     */
    public static final int txtEmail = 2131231015;
    /**
     * Register password; it must equal txtRePass exactly, have at least six characters and not be
     * all spaces.
     */
    public static final int txtPass = 2131231016;
    /**
     * Repeat of the password; compared untrimmed with txtPass before any other register check.
     */
    public static final int txtRePass = 2131231017;
    public static final int txtSize = 2131231018;
    /**
     * Register user name; rejected when blank after trim, but sent untrimmed.
     */
    public static final int txtUName = 2131231019;
    public static final int txtdefpath = 2131231020;
    public static final int uniform = 2131231021;
    public static final int unlabeled = 2131231022;
    public static final int up = 2131231023;
    public static final int view_offset_helper = 2131231026;
    public static final int visible = 2131231027;
    public static final int webview = 2131231028;
    public static final int wrap_content = 2131231030;
}
