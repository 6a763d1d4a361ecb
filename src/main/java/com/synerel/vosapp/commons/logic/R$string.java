/*
 * Holds a fixed table of named int constants, all between 0x7f110000 and 0x7f110241, every one
 * sharing the upper half 0x7f11. The class cannot be instantiated, so other code only reads its
 * static fields. Fields are declared in ASCII order of their names, and each value is larger than
 * the one before it, so no two fields share a value. Every field is a compile-time constant, so
 * the Java compiler copies its number into each class that reads it. Changing a value here
 * therefore only reaches callers once they are recompiled.
 */
package com.synerel.vosapp.commons.logic;

/**
 * Marked final so the table cannot be extended; it carries no state beyond its constants.
 */
public final class R$string {
    /**
     * The abc_ group takes 27 consecutive values, 0x7f110000 through 0x7f11001a, with no gaps. Do
     * not treat a value as an index and add to it to reach a neighbour: gaps further down mean
     * value + 1 often matches no field at all.
     */
    public static final int abc_action_bar_home_description = 0x7f110000;
    public static final int abc_action_bar_up_description = 0x7f110001;
    public static final int abc_action_menu_overflow_description = 0x7f110002;
    public static final int abc_action_mode_done = 0x7f110003;
    public static final int abc_activity_chooser_view_see_all = 0x7f110004;
    public static final int abc_activitychooserview_choose_application = 0x7f110005;
    public static final int abc_capital_off = 0x7f110006;
    public static final int abc_capital_on = 0x7f110007;
    public static final int abc_menu_alt_shortcut_label = 0x7f110008;
    public static final int abc_menu_ctrl_shortcut_label = 0x7f110009;
    public static final int abc_menu_delete_shortcut_label = 0x7f11000a;
    public static final int abc_menu_enter_shortcut_label = 0x7f11000b;
    public static final int abc_menu_function_shortcut_label = 0x7f11000c;
    public static final int abc_menu_meta_shortcut_label = 0x7f11000d;
    public static final int abc_menu_shift_shortcut_label = 0x7f11000e;
    public static final int abc_menu_space_shortcut_label = 0x7f11000f;
    public static final int abc_menu_sym_shortcut_label = 0x7f110010;
    public static final int abc_prepend_shortcut_label = 0x7f110011;
    public static final int abc_search_hint = 0x7f110012;
    public static final int abc_searchview_description_clear = 0x7f110013;
    public static final int abc_searchview_description_query = 0x7f110014;
    public static final int abc_searchview_description_search = 0x7f110015;
    public static final int abc_searchview_description_submit = 0x7f110016;
    public static final int abc_searchview_description_voice = 0x7f110017;
    public static final int abc_shareactionprovider_share_with = 0x7f110018;
    public static final int abc_shareactionprovider_share_with_application = 0x7f110019;
    public static final int abc_toolbar_collapse_description = 0x7f11001a;
    /**
     * Continues the run directly: 0x7f11001a + 1 = 0x7f11001b.
     */
    public static final int accept_header = 0x7f11001b;
    public static final int action_close = 0x7f11001c;
    public static final int action_go_back = 0x7f11001d;
    public static final int action_go_forward = 0x7f11001e;
    public static final int action_reload = 0x7f11001f;
    public static final int action_share = 0x7f110020;
    /**
     * After action_share at 0x7f110020 the next value is 0x7f110071, so no field in this class
     * holds any of the 80 values from 0x7f110021 to 0x7f110070.
     */
    public static final int androidx_startup = 0x7f110071;
    /**
     * Values step by two here (0x72, 0x74, 0x76), so 0x7f110073 and 0x7f110075 belong to no field
     * in this class.
     */
    public static final int app_back_run = 0x7f110072;
    public static final int app_fore_run = 0x7f110074;
    public static final int app_name = 0x7f110076;
    public static final int app_text_to_plain = 0x7f110077;
    public static final int appbar_scrolling_view_behavior = 0x7f110079;
    public static final int bottom_sheet_behavior = 0x7f11007c;
    public static final int bottomsheet_action_expand_halfway = 0x7f11007d;
    public static final int button_cancel = 0x7f11007e;
    /**
     * Callers must use the name exactly as spelled here; its value 0x7f11007f is one above
     * button_cancel only because of sort order.
     */
    public static final int button_comfirm = 0x7f11007f;
    /**
     * The seven call_notification_ fields run without gaps from 0x7f110080 to 0x7f110086.
     */
    public static final int call_notification_answer_action = 0x7f110080;
    public static final int call_notification_answer_video_action = 0x7f110081;
    public static final int call_notification_decline_action = 0x7f110082;
    public static final int call_notification_hang_up_action = 0x7f110083;
    public static final int call_notification_incoming_text = 0x7f110084;
    public static final int call_notification_ongoing_text = 0x7f110085;
    public static final int call_notification_screening_text = 0x7f110086;
    /**
     * Distinct from button_cancel (0x7f11007e), image_cancel (0x7f110115) and mtrl_picker_cancel
     * (0x7f110157). Code comparing ids must use the exact field it means, since none of them
     * equals another.
     */
    public static final int cancel = 0x7f110087;
    public static final int character_counter_content_description = 0x7f110088;
    public static final int character_counter_overflowed_content_description = 0x7f110089;
    public static final int character_counter_pattern = 0x7f11008a;
    public static final int chip_text = 0x7f11008c;
    public static final int clear_text_end_icon_content_description = 0x7f11008d;
    public static final int click_set = 0x7f11008e;
    /**
     * Follows click_set (0x7f11008e) after a gap of 20 values, 0x7f11008f through 0x7f1100a2.
     */
    public static final int confirm_device_credential_password = 0x7f1100a3;
    public static final int confirm_exit_screen_tip = 0x7f1100a4;
    public static final int copy_success = 0x7f1100a6;
    /**
     * The cube_ptr_ fields (0x7f1100a8 to 0x7f1100b0) and cube_views_ fields (0x7f1100b1 to
     * 0x7f1100b6) form one unbroken run of 15. That run starts after copy_success at 0x7f1100a6
     * and skips 0x7f1100a7.
     */
    public static final int cube_ptr_hours_ago = 0x7f1100a8;
    public static final int cube_ptr_last_update = 0x7f1100a9;
    public static final int cube_ptr_minutes_ago = 0x7f1100aa;
    public static final int cube_ptr_pull_down = 0x7f1100ab;
    public static final int cube_ptr_pull_down_to_refresh = 0x7f1100ac;
    public static final int cube_ptr_refresh_complete = 0x7f1100ad;
    public static final int cube_ptr_refreshing = 0x7f1100ae;
    public static final int cube_ptr_release_to_refresh = 0x7f1100af;
    public static final int cube_ptr_seconds_ago = 0x7f1100b0;
    public static final int cube_views_load_more_click_to_load_more = 0x7f1100b1;
    public static final int cube_views_load_more_error = 0x7f1100b2;
    public static final int cube_views_load_more_loaded_empty = 0x7f1100b3;
    public static final int cube_views_load_more_loaded_no_more = 0x7f1100b4;
    public static final int cube_views_load_more_loading = 0x7f1100b5;
    public static final int cube_views_load_more_to_load_more = 0x7f1100b6;
    public static final int data_error = 0x7f1100b7;
    public static final int default_error_msg = 0x7f1100b8;
    /**
     * Follows default_error_msg (0x7f1100b8) after a gap of 15 values, 0x7f1100b9 through
     * 0x7f1100c7.
     */
    public static final int error_icon_content_description = 0x7f1100c8;
    public static final int exit = 0x7f1100c9;
    public static final int exposed_dropdown_menu_content_description = 0x7f1100d5;
    public static final int fab_transformation_scrim_behavior = 0x7f1100d6;
    public static final int fab_transformation_sheet_behavior = 0x7f1100d7;
    /**
     * In ASCII order an underscore sorts before letters. So fail_content_1 comes before its _1, _2
     * and _3 forms, and fail_title_2 comes after them; values 0x7f1100d8 to 0x7f1100dc follow that
     * same order.
     */
    public static final int fail_content_1 = 0x7f1100d8;
    public static final int fail_content_1_1 = 0x7f1100d9;
    public static final int fail_content_1_2 = 0x7f1100da;
    public static final int fail_content_1_3 = 0x7f1100db;
    public static final int fail_title_2 = 0x7f1100dc;
    public static final int find_file_path_fail = 0x7f1100e0;
    public static final int fingerprint_dialog_touch_sensor = 0x7f1100e2;
    public static final int fingerprint_error_hw_not_available = 0x7f1100e3;
    public static final int fingerprint_error_hw_not_present = 0x7f1100e4;
    public static final int fingerprint_error_lockout = 0x7f1100e5;
    public static final int fingerprint_error_no_fingerprints = 0x7f1100e6;
    public static final int fingerprint_error_user_canceled = 0x7f1100e7;
    public static final int fingerprint_not_recognized = 0x7f1100e8;
    /**
     * The weekday fields are spread apart because placement follows name order, not calendar
     * order. They sit at fri 0x7f1100e9, mon 0x7f11014f, sat 0x7f1101e5, sun 0x7f11021d, thu
     * 0x7f110221, tue 0x7f110224 and wed 0x7f11023c. Code needing them in weekday order must list
     * them itself, not sort by value.
     */
    public static final int fri = 0x7f1100e9;
    public static final int generic_error_no_device_credential = 0x7f1100eb;
    public static final int generic_error_no_keyguard = 0x7f1100ec;
    public static final int generic_error_user_canceled = 0x7f1100ed;
    public static final int go = 0x7f1100f2;
    public static final int hide_bottom_view_on_scroll_behavior = 0x7f1100f3;
    /**
     * The seven hms_ fields fill 0x7f1100f5 to 0x7f1100fb without gaps.
     */
    public static final int hms_apk_not_installed_hints = 0x7f1100f5;
    public static final int hms_bindfaildlg_message = 0x7f1100f6;
    public static final int hms_bindfaildlg_title = 0x7f1100f7;
    public static final int hms_confirm = 0x7f1100f8;
    public static final int hms_is_spoof = 0x7f1100f9;
    public static final int hms_push_channel = 0x7f1100fa;
    public static final int hms_spoof_hints = 0x7f1100fb;
    /**
     * Skips 0x7f1100fc.
     */
    public static final int hostname_no_associated = 0x7f1100fd;
    public static final int hubconn_null = 0x7f1100fe;
    public static final int hwid_huawei_login_button_text = 0x7f1100ff;
    /**
     * Follows hwid_huawei_login_button_text (0x7f1100ff) after a gap of 20 values, 0x7f110100
     * through 0x7f110113.
     */
    public static final int icon_content_description = 0x7f110114;
    public static final int image_cancel = 0x7f110115;
    public static final int image_done = 0x7f110116;
    public static final int incompatible_type = 0x7f110117;
    public static final int indoor_navigation_share = 0x7f110118;
    public static final int item_view_role_description = 0x7f110119;
    public static final int lable_ok = 0x7f11011a;
    /**
     * Follows lable_ok (0x7f11011a) after a gap of 19 values, 0x7f11011b through 0x7f11012d.
     */
    public static final int loading = 0x7f11012e;
    /**
     * The material_ fields restart after another gap of 15 values (0x7f11012f to 0x7f11013d). They
     * then run without a break to 0x7f11014d.
     */
    public static final int material_clock_display_divider = 0x7f11013e;
    public static final int material_clock_toggle_content_description = 0x7f11013f;
    public static final int material_hour_selection = 0x7f110140;
    public static final int material_hour_suffix = 0x7f110141;
    public static final int material_minute_selection = 0x7f110142;
    public static final int material_minute_suffix = 0x7f110143;
    public static final int material_slider_range_end = 0x7f110144;
    public static final int material_slider_range_start = 0x7f110145;
    public static final int material_timepicker_am = 0x7f110146;
    public static final int material_timepicker_clock_mode_description = 0x7f110147;
    public static final int material_timepicker_hour = 0x7f110148;
    public static final int material_timepicker_minute = 0x7f110149;
    public static final int material_timepicker_pm = 0x7f11014a;
    public static final int material_timepicker_select_time = 0x7f11014b;
    public static final int material_timepicker_text_input_mode_description = 0x7f11014c;
    public static final int menu_search = 0x7f11014d;
    public static final int mon = 0x7f11014f;
    /**
     * The 35 mtrl_ fields fill 0x7f110150 through 0x7f110172 without gaps; network_error continues
     * straight on at 0x7f110173.
     */
    public static final int mtrl_badge_numberless_content_description = 0x7f110150;
    public static final int mtrl_chip_close_icon_content_description = 0x7f110151;
    public static final int mtrl_exceed_max_badge_number_content_description = 0x7f110152;
    public static final int mtrl_exceed_max_badge_number_suffix = 0x7f110153;
    public static final int mtrl_picker_a11y_next_month = 0x7f110154;
    public static final int mtrl_picker_a11y_prev_month = 0x7f110155;
    public static final int mtrl_picker_announce_current_selection = 0x7f110156;
    public static final int mtrl_picker_cancel = 0x7f110157;
    public static final int mtrl_picker_confirm = 0x7f110158;
    public static final int mtrl_picker_date_header_selected = 0x7f110159;
    public static final int mtrl_picker_date_header_title = 0x7f11015a;
    public static final int mtrl_picker_date_header_unselected = 0x7f11015b;
    public static final int mtrl_picker_day_of_week_column_header = 0x7f11015c;
    public static final int mtrl_picker_invalid_format = 0x7f11015d;
    public static final int mtrl_picker_invalid_format_example = 0x7f11015e;
    public static final int mtrl_picker_invalid_format_use = 0x7f11015f;
    public static final int mtrl_picker_invalid_range = 0x7f110160;
    public static final int mtrl_picker_navigate_to_year_description = 0x7f110161;
    public static final int mtrl_picker_out_of_range = 0x7f110162;
    public static final int mtrl_picker_range_header_only_end_selected = 0x7f110163;
    public static final int mtrl_picker_range_header_only_start_selected = 0x7f110164;
    public static final int mtrl_picker_range_header_selected = 0x7f110165;
    public static final int mtrl_picker_range_header_title = 0x7f110166;
    public static final int mtrl_picker_range_header_unselected = 0x7f110167;
    public static final int mtrl_picker_save = 0x7f110168;
    public static final int mtrl_picker_text_input_date_hint = 0x7f110169;
    public static final int mtrl_picker_text_input_date_range_end_hint = 0x7f11016a;
    public static final int mtrl_picker_text_input_date_range_start_hint = 0x7f11016b;
    public static final int mtrl_picker_text_input_day_abbr = 0x7f11016c;
    public static final int mtrl_picker_text_input_month_abbr = 0x7f11016d;
    public static final int mtrl_picker_text_input_year_abbr = 0x7f11016e;
    public static final int mtrl_picker_toggle_to_calendar_input_mode = 0x7f11016f;
    public static final int mtrl_picker_toggle_to_day_selection = 0x7f110170;
    public static final int mtrl_picker_toggle_to_text_input_mode = 0x7f110171;
    public static final int mtrl_picker_toggle_to_year_selection = 0x7f110172;
    public static final int network_error = 0x7f110173;
    public static final int network_timeout = 0x7f110174;
    public static final int no_install_weixin = 0x7f110175;
    /**
     * Skips 0x7f110176, and ok below skips 0x7f110178.
     */
    public static final int no_net_notice = 0x7f110177;
    public static final int ok = 0x7f110179;
    public static final int other_user_screening = 0x7f11017a;
    public static final int password_toggle_content_description = 0x7f11017b;
    public static final int path_password_eye = 0x7f11017c;
    public static final int path_password_eye_mask_strike_through = 0x7f11017d;
    public static final int path_password_eye_mask_visible = 0x7f11017e;
    public static final int path_password_strike_through = 0x7f11017f;
    public static final int pause_screen = 0x7f110180;
    /**
     * The five permission_msg fields follow pause_screen (0x7f110180) after skipping two values.
     * Message n sits at 0x7f110182 + n: n = 1 gives 0x7f110183 and n = 5 gives 0x7f110187. This
     * relation holds only for these five fields.
     */
    public static final int permission_msg1 = 0x7f110183;
    public static final int permission_msg2 = 0x7f110184;
    public static final int permission_msg3 = 0x7f110185;
    public static final int permission_msg4 = 0x7f110186;
    public static final int permission_msg5 = 0x7f110187;
    /**
     * Follows permission_msg5 (0x7f110187) after the widest gap in the class: the 67 values
     * 0x7f110188 through 0x7f1101ca.
     */
    public static final int please_reset_foreground_service = 0x7f1101cb;
    public static final int point_loading = 0x7f1101cc;
    public static final int pro_disconnect_reset = 0x7f1101ce;
    /**
     * The pro_screen fields run without gaps from 0x7f1101ce to 0x7f1101d4. pro_screen_ names sort
     * before pro_screening because an underscore is lower than a letter in ASCII.
     */
    public static final int pro_screen = 0x7f1101cf;
    public static final int pro_screen_connect_fail = 0x7f1101d0;
    public static final int pro_screen_connect_tip = 0x7f1101d1;
    public static final int pro_screen_success = 0x7f1101d2;
    public static final int pro_screen_tip = 0x7f1101d3;
    public static final int pro_screening = 0x7f1101d4;
    /**
     * The pull_to_ fields (0x7f1101d5 to 0x7f1101db) and push_ fields (0x7f1101dc to 0x7f1101de)
     * form one unbroken run of ten.
     */
    public static final int pull_to_load_footer_hint_normal = 0x7f1101d5;
    public static final int pull_to_load_footer_no_more_data = 0x7f1101d6;
    public static final int pull_to_refresh_header_hint_load_error = 0x7f1101d7;
    public static final int pull_to_refresh_header_hint_loading = 0x7f1101d8;
    public static final int pull_to_refresh_header_hint_normal = 0x7f1101d9;
    public static final int pull_to_refresh_header_hint_ready = 0x7f1101da;
    public static final int pull_to_refresh_header_last_time = 0x7f1101db;
    public static final int push_cat_body = 0x7f1101dc;
    public static final int push_cat_head = 0x7f1101dd;
    public static final int push_id_not_found = 0x7f1101de;
    public static final int refresh_loading_text = 0x7f1101e0;
    public static final int reset_pro_error = 0x7f1101e2;
    public static final int reset_screen = 0x7f1101e3;
    public static final int room_empty = 0x7f1101e4;
    public static final int sat = 0x7f1101e5;
    public static final int scan_tip = 0x7f1101e6;
    /**
     * Follows scan_tip (0x7f1101e6) after a gap of 12 values, 0x7f1101e7 through 0x7f1101f2.
     */
    public static final int screen = 0x7f1101f3;
    public static final int screen_code = 0x7f1101f4;
    public static final int screen_tip = 0x7f1101f5;
    /**
     * screened_min sorts after screen_tip because an underscore precedes the letter e.
     */
    public static final int screened_min = 0x7f1101f6;
    public static final int search_menu_title = 0x7f1101f9;
    public static final int send_header_error = 0x7f1101fa;
    public static final int send_header_null = 0x7f1101fb;
    public static final int send_msm_info = 0x7f1101fc;
    public static final int service_disconnect_reset = 0x7f1101fd;
    public static final int service_header_error = 0x7f1101fe;
    public static final int share_to_weimi = 0x7f1101ff;
    /**
     * Skips 0x7f110200 and 0x7f110201 after share_to_weimi.
     */
    public static final int signalr_address_null = 0x7f110202;
    public static final int signalr_error = 0x7f110203;
    public static final int signalr_init = 0x7f110204;
    /**
     * The 17 srl_ fields fill 0x7f110209 through 0x7f110219 without gaps, with the footer names
     * before the header names.
     */
    public static final int srl_component_falsify = 0x7f110209;
    public static final int srl_content_empty = 0x7f11020a;
    public static final int srl_footer_failed = 0x7f11020b;
    public static final int srl_footer_finish = 0x7f11020c;
    public static final int srl_footer_loading = 0x7f11020d;
    public static final int srl_footer_nothing = 0x7f11020e;
    public static final int srl_footer_pulling = 0x7f11020f;
    public static final int srl_footer_refreshing = 0x7f110210;
    public static final int srl_footer_release = 0x7f110211;
    public static final int srl_header_failed = 0x7f110212;
    public static final int srl_header_finish = 0x7f110213;
    public static final int srl_header_loading = 0x7f110214;
    public static final int srl_header_pulling = 0x7f110215;
    public static final int srl_header_refreshing = 0x7f110216;
    public static final int srl_header_release = 0x7f110217;
    public static final int srl_header_secondary = 0x7f110218;
    public static final int srl_header_update = 0x7f110219;
    public static final int status_bar_notification_info_overflow = 0x7f11021a;
    public static final int sun = 0x7f11021d;
    public static final int system_default_channel = 0x7f11021f;
    public static final int thu = 0x7f110221;
    public static final int title = 0x7f110222;
    public static final int top = 0x7f110223;
    public static final int tue = 0x7f110224;
    /**
     * Follows tue (0x7f110224) after a gap of 23 values, 0x7f110225 through 0x7f11023b.
     */
    public static final int wed = 0x7f11023c;
    public static final int weimi_proscreen_running = 0x7f11023d;
    public static final int xlistview_footer_hint_lazy_loading = 0x7f11023e;
    public static final int xlistview_footer_hint_normal = 0x7f11023f;
    public static final int xlistview_footer_hint_ready = 0x7f110240;
    /**
     * Holds the largest value in the class; anything added after it in name order would need a
     * value above 0x7f110241 to keep the rising order.
     */
    public static final int you_screening = 0x7f110241;

    /**
     * Private and empty so no instance can be made; every member is static, so none is ever
     * needed.
     */
    private R$string() {
    }
}
