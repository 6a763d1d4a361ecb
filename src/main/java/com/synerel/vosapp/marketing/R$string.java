/*
 * Maps each of 257 string names to a fixed int literal, with no state, no methods and no logic run
 * at any time. The values are meant to be read straight from the static fields, and the private
 * constructor stops anyone from making an instance. The top-level name R$string is also the binary
 * name that a nested class string inside a class R of this package would get, so the two cannot
 * both be compiled into the same build.
 */
package com.synerel.vosapp.marketing;

/**
 * 对应string
 */
@SuppressWarnings("all")  
public final class R$string {
    /**
     * Every field here is a compile-time constant, so javac copies its literal value into each
     * class that reads it. Editing a number here changes nothing for those callers until they are
     * recompiled too. Values rise strictly from one line to the next and no two are equal. They
     * run from 2131820544 on this line to 2131821121 on the last field, a span of 578 numbers that
     * holds only 257 names.
     */
    public static final int abc_action_bar_home_description = 2131820544;
    public static final int abc_action_bar_up_description = 2131820545;
    public static final int abc_action_menu_overflow_description = 2131820546;
    public static final int abc_action_mode_done = 2131820547;
    public static final int abc_activity_chooser_view_see_all = 2131820548;
    public static final int abc_activitychooserview_choose_application = 2131820549;
    public static final int abc_capital_off = 2131820550;
    public static final int abc_capital_on = 2131820551;
    public static final int abc_menu_alt_shortcut_label = 2131820552;
    public static final int abc_menu_ctrl_shortcut_label = 2131820553;
    public static final int abc_menu_delete_shortcut_label = 2131820554;
    public static final int abc_menu_enter_shortcut_label = 2131820555;
    public static final int abc_menu_function_shortcut_label = 2131820556;
    public static final int abc_menu_meta_shortcut_label = 2131820557;
    public static final int abc_menu_shift_shortcut_label = 2131820558;
    public static final int abc_menu_space_shortcut_label = 2131820559;
    public static final int abc_menu_sym_shortcut_label = 2131820560;
    public static final int abc_prepend_shortcut_label = 2131820561;
    public static final int abc_search_hint = 2131820562;
    public static final int abc_searchview_description_clear = 2131820563;
    public static final int abc_searchview_description_query = 2131820564;
    public static final int abc_searchview_description_search = 2131820565;
    public static final int abc_searchview_description_submit = 2131820566;
    public static final int abc_searchview_description_voice = 2131820567;
    public static final int abc_shareactionprovider_share_with = 2131820568;
    public static final int abc_shareactionprovider_share_with_application = 2131820569;
    public static final int abc_toolbar_collapse_description = 2131820570;
    /**
     * The first 33 names, up to action_share, take every value from 2131820544 to 2131820576
     * without a gap. A name added inside this run in sorted order would therefore have no free
     * number between its neighbours, and the entries after it would have to move.
     */
    public static final int accept_header = 2131820571;
    public static final int action_close = 2131820572;
    public static final int action_go_back = 2131820573;
    public static final int action_go_forward = 2131820574;
    public static final int action_reload = 2131820575;
    public static final int action_share = 2131820576;
    /**
     * The value jumps by 81 here, from 2131820576 for action_share to 2131820657, the widest gap
     * in the table. Neighbouring constants cannot be derived from one another by adding one, so
     * code that needs a value should read its named field rather than add an offset to another.
     */
    public static final int androidx_startup = 2131820657;
    /**
     * From here the steps are uneven: 2131820657 and 2131820658, then 2131820660 and 2131820662,
     * each skipping one number, so no fixed stride holds even over a few lines.
     */
    public static final int app_back_run = 2131820658;
    public static final int app_fore_run = 2131820660;
    public static final int app_name = 2131820662;
    public static final int app_text_to_plain = 2131820663;
    public static final int appbar_scrolling_view_behavior = 2131820665;
    public static final int bottom_sheet_behavior = 2131820668;
    public static final int bottomsheet_action_expand_halfway = 2131820669;
    public static final int button_cancel = 2131820670;
    public static final int button_comfirm = 2131820671;
    public static final int call_notification_answer_action = 2131820672;
    public static final int call_notification_answer_video_action = 2131820673;
    public static final int call_notification_decline_action = 2131820674;
    public static final int call_notification_hang_up_action = 2131820675;
    public static final int call_notification_incoming_text = 2131820676;
    public static final int call_notification_ongoing_text = 2131820677;
    public static final int call_notification_screening_text = 2131820678;
    public static final int cancel = 2131820679;
    public static final int character_counter_content_description = 2131820680;
    public static final int character_counter_overflowed_content_description = 2131820681;
    public static final int character_counter_pattern = 2131820682;
    public static final int chip_text = 2131820684;
    public static final int clear_text_end_icon_content_description = 2131820685;
    public static final int click_set = 2131820686;
    /**
     * This comes 21 past click_set (2131820686 to 2131820707). No name in this class holds the
     * numbers inside such gaps, so an int that falls there is not a value this table defines.
     */
    public static final int confirm_device_credential_password = 2131820707;
    public static final int confirm_exit_screen_tip = 2131820708;
    public static final int copy_success = 2131820710;
    /**
     * The cube_ names fill 2131820712 through 2131820726 one apart, and data_error and
     * default_error_msg carry the run on to 2131820728 before the next gap.
     */
    public static final int cube_ptr_hours_ago = 2131820712;
    public static final int cube_ptr_last_update = 2131820713;
    public static final int cube_ptr_minutes_ago = 2131820714;
    public static final int cube_ptr_pull_down = 2131820715;
    public static final int cube_ptr_pull_down_to_refresh = 2131820716;
    public static final int cube_ptr_refresh_complete = 2131820717;
    public static final int cube_ptr_refreshing = 2131820718;
    public static final int cube_ptr_release_to_refresh = 2131820719;
    public static final int cube_ptr_seconds_ago = 2131820720;
    public static final int cube_views_load_more_click_to_load_more = 2131820721;
    public static final int cube_views_load_more_error = 2131820722;
    public static final int cube_views_load_more_loaded_empty = 2131820723;
    public static final int cube_views_load_more_loaded_no_more = 2131820724;
    public static final int cube_views_load_more_loading = 2131820725;
    public static final int cube_views_load_more_to_load_more = 2131820726;
    public static final int data_error = 2131820727;
    public static final int default_error_msg = 2131820728;
    /**
     * This follows a gap of 16 from default_error_msg (2131820728 to 2131820744), while exit right
     * after it sits only one higher at 2131820745.
     */
    public static final int error_icon_content_description = 2131820744;
    public static final int exit = 2131820745;
    /**
     * The step here is 12, from 2131820745 to 2131820757; the fab_ and fail_ names then run one
     * apart up to 2131820764.
     */
    public static final int exposed_dropdown_menu_content_description = 2131820757;
    public static final int fab_transformation_scrim_behavior = 2131820758;
    public static final int fab_transformation_sheet_behavior = 2131820759;
    public static final int fail_content_1 = 2131820760;
    public static final int fail_content_1_1 = 2131820761;
    public static final int fail_content_1_2 = 2131820762;
    public static final int fail_content_1_3 = 2131820763;
    public static final int fail_title_2 = 2131820764;
    public static final int find_file_path_fail = 2131820768;
    public static final int fingerprint_dialog_touch_sensor = 2131820770;
    public static final int fingerprint_error_hw_not_available = 2131820771;
    public static final int fingerprint_error_hw_not_present = 2131820772;
    public static final int fingerprint_error_lockout = 2131820773;
    public static final int fingerprint_error_no_fingerprints = 2131820774;
    public static final int fingerprint_error_user_canceled = 2131820775;
    public static final int fingerprint_not_recognized = 2131820776;
    public static final int fri = 2131820777;
    /**
     * This skips one number after fri (2131820777 to 2131820779), and go at 2131820786 skips four
     * more after generic_error_user_canceled at 2131820781.
     */
    public static final int generic_error_no_device_credential = 2131820779;
    public static final int generic_error_no_keyguard = 2131820780;
    public static final int generic_error_user_canceled = 2131820781;
    public static final int go = 2131820786;
    public static final int hide_bottom_view_on_scroll_behavior = 2131820787;
    public static final int hms_apk_not_installed_hints = 2131820789;
    public static final int hms_bindfaildlg_message = 2131820790;
    public static final int hms_bindfaildlg_title = 2131820791;
    public static final int hms_confirm = 2131820792;
    public static final int hms_is_spoof = 2131820793;
    public static final int hms_push_channel = 2131820794;
    public static final int hms_spoof_hints = 2131820795;
    public static final int hostname_no_associated = 2131820797;
    public static final int hubconn_null = 2131820798;
    public static final int hwid_huawei_login_button_text = 2131820799;
    /**
     * This comes 21 past hwid_huawei_login_button_text (2131820799 to 2131820820). The seven names
     * from here to lable_ok then hold 2131820820 through 2131820826.
     */
    public static final int icon_content_description = 2131820820;
    public static final int image_cancel = 2131820821;
    public static final int image_done = 2131820822;
    public static final int incompatible_type = 2131820823;
    public static final int indoor_navigation_share = 2131820824;
    public static final int item_view_role_description = 2131820825;
    public static final int lable_ok = 2131820826;
    /**
     * This stands alone between two gaps, 20 below it (from 2131820826) and 16 above it (to
     * 2131820862).
     */
    public static final int loading = 2131820846;
    public static final int material_clock_display_divider = 2131820862;
    public static final int material_clock_toggle_content_description = 2131820863;
    public static final int material_hour_selection = 2131820864;
    public static final int material_hour_suffix = 2131820865;
    public static final int material_minute_selection = 2131820866;
    public static final int material_minute_suffix = 2131820867;
    public static final int material_slider_range_end = 2131820868;
    public static final int material_slider_range_start = 2131820869;
    public static final int material_timepicker_am = 2131820870;
    public static final int material_timepicker_clock_mode_description = 2131820871;
    public static final int material_timepicker_hour = 2131820872;
    public static final int material_timepicker_minute = 2131820873;
    public static final int material_timepicker_pm = 2131820874;
    public static final int material_timepicker_select_time = 2131820875;
    public static final int material_timepicker_text_input_mode_description = 2131820876;
    public static final int menu_search = 2131820877;
    public static final int mon = 2131820879;
    /**
     * The 35 mtrl_ names fill 2131820880 through 2131820914 with no gap, and network_error through
     * no_install_weixin carry the run on to 2131820917.
     */
    public static final int mtrl_badge_numberless_content_description = 2131820880;
    public static final int mtrl_chip_close_icon_content_description = 2131820881;
    public static final int mtrl_exceed_max_badge_number_content_description = 2131820882;
    public static final int mtrl_exceed_max_badge_number_suffix = 2131820883;
    public static final int mtrl_picker_a11y_next_month = 2131820884;
    public static final int mtrl_picker_a11y_prev_month = 2131820885;
    public static final int mtrl_picker_announce_current_selection = 2131820886;
    public static final int mtrl_picker_cancel = 2131820887;
    public static final int mtrl_picker_confirm = 2131820888;
    public static final int mtrl_picker_date_header_selected = 2131820889;
    public static final int mtrl_picker_date_header_title = 2131820890;
    public static final int mtrl_picker_date_header_unselected = 2131820891;
    public static final int mtrl_picker_day_of_week_column_header = 2131820892;
    public static final int mtrl_picker_invalid_format = 2131820893;
    public static final int mtrl_picker_invalid_format_example = 2131820894;
    public static final int mtrl_picker_invalid_format_use = 2131820895;
    public static final int mtrl_picker_invalid_range = 2131820896;
    public static final int mtrl_picker_navigate_to_year_description = 2131820897;
    public static final int mtrl_picker_out_of_range = 2131820898;
    public static final int mtrl_picker_range_header_only_end_selected = 2131820899;
    public static final int mtrl_picker_range_header_only_start_selected = 2131820900;
    public static final int mtrl_picker_range_header_selected = 2131820901;
    public static final int mtrl_picker_range_header_title = 2131820902;
    public static final int mtrl_picker_range_header_unselected = 2131820903;
    public static final int mtrl_picker_save = 2131820904;
    public static final int mtrl_picker_text_input_date_hint = 2131820905;
    public static final int mtrl_picker_text_input_date_range_end_hint = 2131820906;
    public static final int mtrl_picker_text_input_date_range_start_hint = 2131820907;
    public static final int mtrl_picker_text_input_day_abbr = 2131820908;
    public static final int mtrl_picker_text_input_month_abbr = 2131820909;
    public static final int mtrl_picker_text_input_year_abbr = 2131820910;
    public static final int mtrl_picker_toggle_to_calendar_input_mode = 2131820911;
    public static final int mtrl_picker_toggle_to_day_selection = 2131820912;
    public static final int mtrl_picker_toggle_to_text_input_mode = 2131820913;
    public static final int mtrl_picker_toggle_to_year_selection = 2131820914;
    public static final int network_error = 2131820915;
    public static final int network_timeout = 2131820916;
    public static final int no_install_weixin = 2131820917;
    public static final int no_net_notice = 2131820919;
    public static final int ok = 2131820921;
    public static final int other_user_screening = 2131820922;
    public static final int password_toggle_content_description = 2131820923;
    public static final int path_password_eye = 2131820924;
    public static final int path_password_eye_mask_strike_through = 2131820925;
    public static final int path_password_eye_mask_visible = 2131820926;
    public static final int path_password_strike_through = 2131820927;
    public static final int pause_screen = 2131820928;
    /**
     * The five permission_msg names hold 2131820931 through 2131820935 in suffix order, so each
     * value is 2131820930 plus its digit only as the table stands now; code should still read the
     * field.
     */
    public static final int permission_msg1 = 2131820931;
    public static final int permission_msg2 = 2131820932;
    public static final int permission_msg3 = 2131820933;
    public static final int permission_msg4 = 2131820934;
    public static final int permission_msg5 = 2131820935;
    /**
     * This jumps 68 past permission_msg5 (2131820935 to 2131821003), the second widest gap after
     * the one at androidx_startup.
     */
    public static final int please_reset_foreground_service = 2131821003;
    public static final int point_loading = 2131821004;
    /**
     * From here to push_id_not_found the 17 names take 2131821006 through 2131821022, one apart.
     */
    public static final int pro_disconnect_reset = 2131821006;
    public static final int pro_screen = 2131821007;
    public static final int pro_screen_connect_fail = 2131821008;
    public static final int pro_screen_connect_tip = 2131821009;
    public static final int pro_screen_success = 2131821010;
    public static final int pro_screen_tip = 2131821011;
    public static final int pro_screening = 2131821012;
    public static final int pull_to_load_footer_hint_normal = 2131821013;
    public static final int pull_to_load_footer_no_more_data = 2131821014;
    public static final int pull_to_refresh_header_hint_load_error = 2131821015;
    public static final int pull_to_refresh_header_hint_loading = 2131821016;
    public static final int pull_to_refresh_header_hint_normal = 2131821017;
    public static final int pull_to_refresh_header_hint_ready = 2131821018;
    public static final int pull_to_refresh_header_last_time = 2131821019;
    public static final int push_cat_body = 2131821020;
    public static final int push_cat_head = 2131821021;
    public static final int push_id_not_found = 2131821022;
    public static final int refresh_loading_text = 2131821024;
    public static final int reset_pro_error = 2131821026;
    public static final int reset_screen = 2131821027;
    public static final int room_empty = 2131821028;
    public static final int sat = 2131821029;
    public static final int scan_tip = 2131821030;
    /**
     * This follows a gap of 13 from scan_tip (2131821030 to 2131821043). This name, screen_code,
     * screen_tip and screened_min then sit one apart.
     */
    public static final int screen = 2131821043;
    public static final int screen_code = 2131821044;
    public static final int screen_tip = 2131821045;
    public static final int screened_min = 2131821046;
    public static final int search_menu_title = 2131821049;
    public static final int send_header_error = 2131821050;
    public static final int send_header_null = 2131821051;
    public static final int send_msm_info = 2131821052;
    public static final int service_disconnect_reset = 2131821053;
    public static final int service_header_error = 2131821054;
    public static final int share_to_weimi = 2131821055;
    public static final int signalr_address_null = 2131821058;
    public static final int signalr_error = 2131821059;
    public static final int signalr_init = 2131821060;
    /**
     * The 17 srl_ names fill 2131821065 through 2131821081 without a gap, and
     * status_bar_notification_info_overflow continues the run to 2131821082.
     */
    public static final int srl_component_falsify = 2131821065;
    public static final int srl_content_empty = 2131821066;
    public static final int srl_footer_failed = 2131821067;
    public static final int srl_footer_finish = 2131821068;
    public static final int srl_footer_loading = 2131821069;
    public static final int srl_footer_nothing = 2131821070;
    public static final int srl_footer_pulling = 2131821071;
    public static final int srl_footer_refreshing = 2131821072;
    public static final int srl_footer_release = 2131821073;
    public static final int srl_header_failed = 2131821074;
    public static final int srl_header_finish = 2131821075;
    public static final int srl_header_loading = 2131821076;
    public static final int srl_header_pulling = 2131821077;
    public static final int srl_header_refreshing = 2131821078;
    public static final int srl_header_release = 2131821079;
    public static final int srl_header_secondary = 2131821080;
    public static final int srl_header_update = 2131821081;
    public static final int status_bar_notification_info_overflow = 2131821082;
    /**
     * The day names are placed by the sort order of their names, not by weekday. Here that gives
     * sun 2131821085, thu 2131821089, tue 2131821092 and wed 2131821116, while fri (2131820777),
     * mon (2131820879) and sat (2131821029) sit much earlier.
     */
    public static final int sun = 2131821085;
    public static final int system_default_channel = 2131821087;
    public static final int thu = 2131821089;
    public static final int title = 2131821090;
    public static final int top = 2131821091;
    public static final int tue = 2131821092;
    /**
     * This comes 24 past tue (2131821092 to 2131821116). The six names from here to the end then
     * run one apart up to 2131821121.
     */
    public static final int wed = 2131821116;
    public static final int weimi_proscreen_running = 2131821117;
    public static final int xlistview_footer_hint_lazy_loading = 2131821118;
    public static final int xlistview_footer_hint_normal = 2131821119;
    public static final int xlistview_footer_hint_ready = 2131821120;
    /**
     * This is the largest value in the class, and every value is positive. It leaves 15662526
     * below Integer.MAX_VALUE (2147483647).
     */
    public static final int you_screening = 2131821121;

    /**
     * This private constructor is the only one declared, so ordinary code cannot create an
     * instance. Because the class is also final, every use goes through the static fields.
     */
    private R$string() {}
}
