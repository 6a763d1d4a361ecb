/*
 * Gives Java code one place to read named int ids as R$id.<name>, where it would otherwise use
 * bare numbers, for view lookups and view tag keys. The class has only constant fields and a
 * private constructor. It has no methods, no state that changes after compilation, and no call
 * order to follow. Each field is a constant variable, so reading one does not trigger
 * initialization of R$id, and a read costs nothing at run time. The only contract is that every
 * name and value here matches the resource table the layouts are compiled into.
 */
package com.synerel.vosapp.commons.logic;

/**
 * Integer ids for views and view tags in com.synerel.vosapp.commons.logic. Each field is a static
 * final int set from a literal, so it is a compile-time constant. Java copies it into every class
 * that reads it. Changing a number here without recompiling those classes leaves them holding the
 * old value. Being constants, these fields can also be used as case labels in a switch. Each value
 * must equal the id the packaged resource table assigns to the same name. Otherwise findViewById
 * and similar lookups return a different view or null.
 */
public final class R$id {
    /**
     * The fields are sorted by the character codes of their names, so every all-capital name such
     * as BOTTOM_END comes before any lowercase name. The values rise in that same order:
     * BOTTOM_END is 2131296257 and the next field, BOTTOM_START, is 2131296258. Keeping a new
     * entry in both orders makes it easy to spot a misplaced or repeated number.
     */
    public static final int BOTTOM_END = 2131296257;
    public static final int BOTTOM_START = 2131296258;
    /**
     * Java names are case-sensitive, so CENTER (2131296259) and the lowercase center further down
     * (2131296498) are two unrelated ids. If one is typed for the other, the code still compiles
     * but looks up a different view or tag.
     */
    public static final int CENTER = 2131296259;
    /**
     * The ids are not contiguous: CENTER is 2131296259 and the next field, CellRecyclerView, is
     * 2131296261, a step of 2. Code must name each field directly and must not derive one id by
     * adding to another.
     */
    public static final int CellRecyclerView = 2131296261;
    public static final int ColumnHeaderRecyclerView = 2131296264;
    public static final int FixedBehind = 2131296269;
    public static final int FixedFront = 2131296270;
    /**
     * LEFT (2131296272) is not the lowercase left (2131296986). A lookup with the wrong case gets
     * a different id and usually a null view.
     */
    public static final int LEFT = 2131296272;
    public static final int MatchLayout = 2131296274;
    public static final int NO_DEBUG = 2131296277;
    /**
     * RIGHT (2131296280) and the lowercase right (2131297367) are separate constants, like the
     * LEFT and left pair.
     */
    public static final int RIGHT = 2131296280;
    public static final int RowHeaderRecyclerView = 2131296283;
    public static final int SHOW_ALL = 2131296285;
    public static final int SHOW_PATH = 2131296286;
    public static final int SHOW_PROGRESS = 2131296287;
    /**
     * Scale (2131296289) and the lowercase scale (2131297439) differ only in the first letter, yet
     * they are different ids, so a switch case on one never matches the other.
     */
    public static final int Scale = 2131296289;
    public static final int TOP_END = 2131296290;
    public static final int TOP_START = 2131296291;
    public static final int Translate = 2131296293;
    public static final int accelerate = 2131296296;
    public static final int accessibility_action_clickable_span = 2131296297;
    /**
     * The numbered accessibility_custom_action fields sort as text, not as numbers: _0, _1, _10 …
     * _19, _2, _20 and so on. Their values follow that text order. So
     * accessibility_custom_action_0 + 2 gives 2131296300, which is accessibility_custom_action_10,
     * not accessibility_custom_action_2.
     */
    public static final int accessibility_custom_action_0 = 2131296298;
    public static final int accessibility_custom_action_1 = 2131296299;
    public static final int accessibility_custom_action_10 = 2131296300;
    public static final int accessibility_custom_action_11 = 2131296301;
    public static final int accessibility_custom_action_12 = 2131296302;
    public static final int accessibility_custom_action_13 = 2131296303;
    public static final int accessibility_custom_action_14 = 2131296304;
    public static final int accessibility_custom_action_15 = 2131296305;
    public static final int accessibility_custom_action_16 = 2131296306;
    public static final int accessibility_custom_action_17 = 2131296307;
    public static final int accessibility_custom_action_18 = 2131296308;
    public static final int accessibility_custom_action_19 = 2131296309;
    /**
     * accessibility_custom_action_2 is 2131296310, eleven above accessibility_custom_action_1
     * (2131296299), because the ten fields _10 to _19 fall between them. Code that needs the id
     * for an index n must map n to a field explicitly, for example through an array literal
     * listing the fields in numeric order.
     */
    public static final int accessibility_custom_action_2 = 2131296310;
    public static final int accessibility_custom_action_20 = 2131296311;
    public static final int accessibility_custom_action_21 = 2131296312;
    public static final int accessibility_custom_action_22 = 2131296313;
    public static final int accessibility_custom_action_23 = 2131296314;
    public static final int accessibility_custom_action_24 = 2131296315;
    public static final int accessibility_custom_action_25 = 2131296316;
    public static final int accessibility_custom_action_26 = 2131296317;
    public static final int accessibility_custom_action_27 = 2131296318;
    public static final int accessibility_custom_action_28 = 2131296319;
    public static final int accessibility_custom_action_29 = 2131296320;
    public static final int accessibility_custom_action_3 = 2131296321;
    public static final int accessibility_custom_action_30 = 2131296322;
    /**
     * accessibility_custom_action_31 (2131296323) is the highest suffix declared, and
     * accessibility_custom_action_4 follows it at 2131296324. The suffixes run from 0 to 31, 32
     * fields in all. An index outside that range has no field, and a reference to one fails to
     * compile.
     */
    public static final int accessibility_custom_action_31 = 2131296323;
    public static final int accessibility_custom_action_4 = 2131296324;
    public static final int accessibility_custom_action_5 = 2131296325;
    public static final int accessibility_custom_action_6 = 2131296326;
    public static final int accessibility_custom_action_7 = 2131296327;
    public static final int accessibility_custom_action_8 = 2131296328;
    public static final int accessibility_custom_action_9 = 2131296329;
    /**
     * The action_ fields from action_bar (2131296333) to action_text (2131296354) take consecutive
     * values here. Nothing in this class keeps them that way once entries are added or removed, so
     * no code should iterate over them by number.
     */
    public static final int action_bar = 2131296333;
    public static final int action_bar_activity_content = 2131296334;
    public static final int action_bar_container = 2131296335;
    public static final int action_bar_root = 2131296336;
    public static final int action_bar_spinner = 2131296337;
    public static final int action_bar_subtitle = 2131296338;
    public static final int action_bar_title = 2131296339;
    public static final int action_close = 2131296340;
    public static final int action_container = 2131296341;
    public static final int action_context_bar = 2131296342;
    public static final int action_divider = 2131296343;
    public static final int action_go_back = 2131296344;
    public static final int action_go_forward = 2131296345;
    public static final int action_image = 2131296346;
    public static final int action_menu_divider = 2131296347;
    public static final int action_menu_presenter = 2131296348;
    public static final int action_mode_bar = 2131296349;
    public static final int action_mode_bar_stub = 2131296350;
    public static final int action_mode_close_button = 2131296351;
    public static final int action_reload = 2131296352;
    public static final int action_share = 2131296353;
    public static final int action_text = 2131296354;
    public static final int actions = 2131296355;
    public static final int activity_chooser_view_content = 2131296356;
    public static final int add = 2131296357;
    /**
     * If a field such as album_local_image_load_tag is used as the key in View.setTag(int,
     * Object), Android requires the key to be an id from the application's resources, or it throws
     * IllegalArgumentException. So tag keys must come from fields here and never from arbitrary
     * literals.
     */
    public static final int album_local_image_load_tag = 2131296362;
    public static final int alertTitle = 2131296363;
    public static final int aligned = 2131296364;
    public static final int androidx_window_activity_scope = 2131296367;
    public static final int animateToEnd = 2131296368;
    public static final int animateToStart = 2131296369;
    public static final int animation_background_SimpleDraweeView = 2131296370;
    public static final int animation_element_SimpleDraweeView = 2131296371;
    public static final int animation_loading_icon = 2131296372;
    public static final int animation_tip_TextView = 2131296373;
    public static final int asConfigured = 2131296382;
    public static final int async = 2131296384;
    public static final int auto = 2131296387;
    public static final int autoComplete = 2131296388;
    public static final int autoCompleteToEnd = 2131296389;
    public static final int autoCompleteToStart = 2131296390;
    public static final int back_img = 2131296394;
    public static final int backspace = 2131296401;
    public static final int banner = 2131296402;
    public static final int barrier = 2131296403;
    public static final int base_title = 2131296405;
    public static final int baseline = 2131296406;
    public static final int blocking = 2131296411;
    public static final int both_month_week_view = 2131296412;
    public static final int bottom = 2131296413;
    public static final int bottom_action_bar = 2131296415;
    public static final int bottom_bar = 2131296416;
    public static final int bottom_left = 2131296421;
    public static final int bottom_right = 2131296423;
    public static final int bounce = 2131296424;
    public static final int browse_history_root = 2131296428;
    public static final int btn_back = 2131296441;
    public static final int btn_camerarotat = 2131296443;
    /**
     * btn_cancel (2131296445) and btn_cancle (2131296446) are separate fields one letter apart,
     * with adjacent values. A layout that declares one is not found by a lookup with the other,
     * and findViewById returns null.
     */
    public static final int btn_cancel = 2131296445;
    public static final int btn_cancle = 2131296446;
    public static final int btn_clip = 2131296448;
    public static final int btn_confirm = 2131296450;
    public static final int btn_record = 2131296462;
    public static final int btn_record_cancel = 2131296463;
    public static final int btn_record_define = 2131296464;
    public static final int btn_text = 2131296475;
    public static final int btn_undo = 2131296476;
    public static final int buttonPanel = 2131296480;
    public static final int camera_lin = 2131296487;
    public static final int cancel_button = 2131296490;
    /**
     * The lowercase center is 2131296498 and is unrelated to CENTER above. centerCrop and
     * centerInside follow at 2131296499 and 2131296500 only because they sort directly after it.
     */
    public static final int center = 2131296498;
    public static final int centerCrop = 2131296499;
    public static final int centerInside = 2131296500;
    public static final int cg_colors = 2131296506;
    public static final int chain = 2131296507;
    public static final int checkbox = 2131296516;
    public static final int checked = 2131296517;
    public static final int chip = 2131296519;
    /**
     * chip is 2131296519, and chip1, chip2 and chip3 are 2131296520 to 2131296522, so here chip1
     * happens to equal chip + 1. That comes from sort position, not from any rule, and code must
     * still refer to each field by name.
     */
    public static final int chip1 = 2131296520;
    public static final int chip2 = 2131296521;
    public static final int chip3 = 2131296522;
    public static final int chip_group = 2131296523;
    public static final int chronometer = 2131296526;
    public static final int circle = 2131296527;
    public static final int circle_center = 2131296528;
    public static final int clear_text = 2131296534;
    public static final int clockwise = 2131296543;
    public static final int confirm_button = 2131296553;
    /**
     * contailer (2131296556) and container (2131296557) are separate fields with adjacent values.
     * Each must be used exactly as a layout spells it.
     */
    public static final int contailer = 2131296556;
    public static final int container = 2131296557;
    public static final int container_view = 2131296558;
    public static final int content = 2131296559;
    public static final int contentPanel = 2131296560;
    public static final int content_layout = 2131296562;
    public static final int content_view = 2131296564;
    public static final int contiguous = 2131296565;
    public static final int coordinator = 2131296569;
    public static final int cos = 2131296570;
    public static final int counterclockwise = 2131296572;
    public static final int cp_auto_expose = 2131296573;
    public static final int cp_auto_marked = 2131296574;
    public static final int cp_expose_provider = 2131296575;
    public static final int cp_red_point = 2131296576;
    public static final int cp_set_provider = 2131296577;
    public static final int cp_view_expose_record = 2131296578;
    public static final int cp_view_ext_attr = 2131296579;
    public static final int cp_view_ext_expose_parent = 2131296580;
    public static final int cp_widget_id = 2131296581;
    public static final int cube_views_load_more_default_footer_text_view = 2131296582;
    public static final int current_month_view = 2131296583;
    public static final int custom = 2131296584;
    public static final int customPanel = 2131296585;
    public static final int custom_btn = 2131296586;
    public static final int cut = 2131296587;
    /**
     * A field whose name matches a Java identifier used elsewhere, like dataBinding, is still just
     * an int id here. Its value 2131296589 carries no link to any class of that name.
     */
    public static final int dataBinding = 2131296589;
    public static final int data_content = 2131296590;
    public static final int date_layout = 2131296593;
    public static final int date_picker_actions = 2131296595;
    public static final int decelerate = 2131296596;
    public static final int decelerateAndComplete = 2131296597;
    public static final int decor_content_parent = 2131296598;
    public static final int default_activity_button = 2131296599;
    public static final int default_mode = 2131296600;
    public static final int deltaRelative = 2131296601;
    public static final int design_bottom_sheet = 2131296608;
    public static final int design_menu_item_action_area = 2131296609;
    public static final int design_menu_item_action_area_stub = 2131296610;
    public static final int design_menu_item_text = 2131296611;
    public static final int design_navigation_view = 2131296612;
    public static final int dialog_button = 2131296613;
    public static final int dialog_container = 2131296614;
    public static final int dialog_content_main = 2131296615;
    public static final int dialog_middle_button = 2131296619;
    public static final int dialog_negative_button = 2131296621;
    public static final int dialog_positive_button = 2131296623;
    public static final int dialog_title = 2131296626;
    public static final int dialog_title_layout = 2131296627;
    public static final int disabled = 2131296634;
    public static final int disjoint = 2131296636;
    public static final int divider = 2131296637;
    public static final int dragDown = 2131296641;
    public static final int dragEnd = 2131296642;
    public static final int dragLeft = 2131296643;
    public static final int dragRight = 2131296644;
    public static final int dragStart = 2131296645;
    public static final int dragUp = 2131296646;
    public static final int dropdown_loading_icon = 2131296648;
    public static final int dropdown_loading_tip = 2131296649;
    public static final int dropdown_menu = 2131296650;
    public static final int dropdown_pic = 2131296651;
    public static final int easeIn = 2131296652;
    public static final int easeInOut = 2131296653;
    public static final int easeOut = 2131296654;
    public static final int edit_query = 2131296657;
    public static final int edit_text_id = 2131296660;
    public static final int elastic = 2131296661;
    public static final int emoji = 2131296662;
    public static final int emoji_pager = 2131296664;
    public static final int empty_click_event = 2131296666;
    public static final int empty_icon = 2131296667;
    public static final int empty_layout = 2131296668;
    public static final int empty_text = 2131296669;
    public static final int enable_bg_btn = 2131296671;
    public static final int enable_service_text = 2131296672;
    public static final int end = 2131296673;
    public static final int endToStart = 2131296674;
    /**
     * error_code (2131296681) and error_layout (2131296682) share a prefix but are independent
     * ids. Renaming or removing either breaks, at compile time, every class that reads it.
     */
    public static final int error_code = 2131296681;
    public static final int error_layout = 2131296682;
    public static final int et_text = 2131296687;
    public static final int expand = 2131296689;
    public static final int expand_activities_button = 2131296690;
    public static final int expanded_menu = 2131296691;
    public static final int fade = 2131296692;
    public static final int fill = 2131296696;
    public static final int filled = 2131296702;
    public static final int fingerprint_description = 2131296708;
    public static final int fingerprint_error = 2131296709;
    public static final int fingerprint_icon = 2131296710;
    public static final int fingerprint_required = 2131296711;
    public static final int fingerprint_subtitle = 2131296712;
    public static final int first_day_of_month = 2131296713;
    public static final int fitBottomStart = 2131296715;
    public static final int fitCenter = 2131296716;
    public static final int fitEnd = 2131296717;
    public static final int fitStart = 2131296718;
    public static final int fitXY = 2131296720;
    public static final int fixed = 2131296721;
    public static final int fl_back_frame = 2131296725;
    public static final int fl_date_next_layout = 2131296732;
    public static final int fl_date_pre_layout = 2131296733;
    public static final int fl_flutter = 2131296739;
    public static final int flip = 2131296763;
    public static final int floating = 2131296764;
    public static final int flush_btn = 2131296765;
    public static final int focusCrop = 2131296766;
    public static final int forever = 2131296768;
    /**
     * fragment_container_view_tag is one of several fields with tag in the name. If used as a
     * View.setTag key it must stay distinct from every other key set on the same view, or one
     * stored object overwrites the other.
     */
    public static final int fragment_container_view_tag = 2131296769;
    public static final int frameContent = 2131296770;
    public static final int fresh = 2131296771;
    public static final int ghost_view = 2131296776;
    public static final int ghost_view_holder = 2131296777;
    /**
     * glide_custom_view_target_tag (2131296778) keeps its value only as long as this class and the
     * packaged table agree. A mismatch means a tag stored under one number is read back under
     * another and comes back null.
     */
    public static final int glide_custom_view_target_tag = 2131296778;
    public static final int goToSetting = 2131296779;
    public static final int go_to_setting_description = 2131296781;
    public static final int go_top = 2131296782;
    public static final int go_top_image = 2131296783;
    public static final int go_top_position = 2131296784;
    public static final int go_top_text = 2131296785;
    public static final int go_top_total = 2131296786;
    public static final int gone = 2131296787;
    public static final int goto_native = 2131296790;
    public static final int gotop_browhis_root = 2131296791;
    public static final int group_divider = 2131296795;
    /**
     * guideline (2131296798) and guideline3 (2131296799) are consecutive, but no guideline2 field
     * is declared. A reference to R$id.guideline2 does not compile.
     */
    public static final int guideline = 2131296798;
    public static final int guideline3 = 2131296799;
    public static final int header_id = 2131296802;
    public static final int header_title = 2131296804;
    public static final int header_view = 2131296805;
    public static final int hide_ime_id = 2131296806;
    public static final int home = 2131296809;
    public static final int home_top_text = 2131296812;
    public static final int honorRequest = 2131296813;
    /**
     * The ten hwid_ fields run without gaps from 2131296815 to 2131296824. Adding one in the
     * middle of the sort order would shift the values after it, so the numbers here have to match
     * the table the app is packaged with, not an edited copy.
     */
    public static final int hwid_button_theme_full_title = 2131296815;
    public static final int hwid_button_theme_no_title = 2131296816;
    public static final int hwid_color_policy_black = 2131296817;
    public static final int hwid_color_policy_gray = 2131296818;
    public static final int hwid_color_policy_red = 2131296819;
    public static final int hwid_color_policy_white = 2131296820;
    public static final int hwid_color_policy_white_with_border = 2131296821;
    public static final int hwid_corner_radius_large = 2131296822;
    public static final int hwid_corner_radius_medium = 2131296823;
    public static final int hwid_corner_radius_small = 2131296824;
    public static final int ib_clip_cancel = 2131296825;
    public static final int ib_clip_done = 2131296826;
    public static final int ib_clip_rotate = 2131296827;
    /**
     * icon (2131296829) and icon_iv (2131296835) are different ids. Layouts using the same word in
     * different forms need the exact field, since findViewById matches only the number.
     */
    public static final int icon = 2131296829;
    public static final int icon_camera = 2131296830;
    public static final int icon_group = 2131296834;
    public static final int icon_iv = 2131296835;
    public static final int ignore = 2131296841;
    public static final int ignoreRequest = 2131296842;
    public static final int im_num = 2131296845;
    public static final int image = 2131296847;
    public static final int image_canvas = 2131296848;
    public static final int image_load_finish = 2131296856;
    public static final int image_select = 2131296861;
    public static final int image_viewpager = 2131296869;
    public static final int img_btn = 2131296872;
    public static final int img_cs = 2131296873;
    public static final int img_logo = 2131296874;
    public static final int img_select = 2131296875;
    public static final int info = 2131296883;
    public static final int invisible = 2131296891;
    public static final int inward = 2131296892;
    public static final int italic = 2131296893;
    public static final int item_touch_helper_previous_elevation = 2131296895;
    public static final int iv_close = 2131296911;
    public static final int iv_date_next = 2131296914;
    public static final int iv_date_pre = 2131296915;
    public static final int iv_download = 2131296918;
    public static final int iv_error_icon = 2131296920;
    public static final int iv_play = 2131296935;
    public static final int iv_play_btn = 2131296936;
    public static final int jumpToEnd = 2131296964;
    public static final int jumpToStart = 2131296965;
    public static final int labelGroup = 2131296967;
    public static final int labeled = 2131296968;
    public static final int largeLabel = 2131296969;
    public static final int last_select_day = 2131296970;
    public static final int last_select_day_ignore_current = 2131296971;
    public static final int layout = 2131296972;
    public static final int layout_choose_button = 2131296975;
    public static final int layout_op_sub = 2131296977;
    public static final int layout_record_button = 2131296980;
    public static final int left = 2131296986;
    public static final int leftToRight = 2131296987;
    public static final int left_button = 2131296989;
    public static final int line = 2131296991;
    /**
     * line1 (2131296992) and line3 (2131296993) are adjacent and no line2 is declared, so the
     * suffixes don't count the fields. Code must not build the name from a number.
     */
    public static final int line1 = 2131296992;
    public static final int line3 = 2131296993;
    public static final int linear = 2131296994;
    public static final int listMode = 2131296995;
    public static final int list_item = 2131296996;
    /**
     * The ll_ fields jump from 2131297006 to 2131297010, 2131297047 and 2131297057. Gaps this size
     * are normal in this class, so code should treat ids as opaque keys and never compare or
     * subtract them.
     */
    public static final int ll_description_layout = 2131297006;
    public static final int ll_filter_content = 2131297010;
    public static final int ll_tab_contailer = 2131297047;
    public static final int ll_week = 2131297057;
    public static final int load_fail = 2131297060;
    public static final int loading_animation = 2131297065;
    public static final int loading_text = 2131297066;
    public static final int locale = 2131297067;
    public static final int ltr = 2131297072;
    public static final int ly_textview = 2131297073;
    public static final int masked = 2131297080;
    /**
     * The material_ fields run from 2131297081 to 2131297099 in sort order. Because every field is
     * a compile-time constant, a class that read material_label still holds 2131297089 until it is
     * recompiled, even if this file changes.
     */
    public static final int material_clock_display = 2131297081;
    public static final int material_clock_face = 2131297082;
    public static final int material_clock_hand = 2131297083;
    public static final int material_clock_period_am_button = 2131297084;
    public static final int material_clock_period_pm_button = 2131297085;
    public static final int material_clock_period_toggle = 2131297086;
    public static final int material_hour_text_input = 2131297087;
    public static final int material_hour_tv = 2131297088;
    public static final int material_label = 2131297089;
    public static final int material_minute_text_input = 2131297090;
    public static final int material_minute_tv = 2131297091;
    public static final int material_textinput_timepicker = 2131297092;
    public static final int material_timepicker_cancel_button = 2131297093;
    public static final int material_timepicker_container = 2131297094;
    public static final int material_timepicker_edit_text = 2131297095;
    public static final int material_timepicker_mode_button = 2131297096;
    public static final int material_timepicker_ok_button = 2131297097;
    public static final int material_timepicker_view = 2131297098;
    public static final int material_value_index = 2131297099;
    public static final int menu_search = 2131297103;
    public static final int message = 2131297104;
    public static final int middle = 2131297110;
    public static final int mini = 2131297111;
    public static final int mode_all = 2131297112;
    public static final int mode_fix = 2131297113;
    public static final int mode_only_current = 2131297114;
    public static final int mon = 2131297115;
    public static final int month_container = 2131297116;
    public static final int month_grid = 2131297117;
    public static final int month_navigation_bar = 2131297119;
    public static final int month_navigation_fragment_toggle = 2131297120;
    public static final int month_navigation_next = 2131297121;
    public static final int month_navigation_previous = 2131297122;
    public static final int month_title = 2131297124;
    public static final int motion_base = 2131297131;
    /**
     * mtrl_anchor_parent starts a run of mtrl_ fields up to 2131297154. Two of them,
     * mtrl_internal_children_alpha_tag and mtrl_view_tag_bottom_padding, have tag in the name, and
     * any setTag use of those keys follows the same resource-id rule as the others.
     */
    public static final int mtrl_anchor_parent = 2131297132;
    public static final int mtrl_calendar_day_selector_frame = 2131297133;
    public static final int mtrl_calendar_days_of_week = 2131297134;
    public static final int mtrl_calendar_frame = 2131297135;
    public static final int mtrl_calendar_main_pane = 2131297136;
    public static final int mtrl_calendar_months = 2131297137;
    public static final int mtrl_calendar_selection_frame = 2131297138;
    public static final int mtrl_calendar_text_input_frame = 2131297139;
    public static final int mtrl_calendar_year_selector_frame = 2131297140;
    public static final int mtrl_card_checked_layer_id = 2131297141;
    public static final int mtrl_child_content_container = 2131297142;
    public static final int mtrl_internal_children_alpha_tag = 2131297143;
    public static final int mtrl_motion_snapshot_view = 2131297144;
    public static final int mtrl_picker_fullscreen = 2131297145;
    public static final int mtrl_picker_header = 2131297146;
    public static final int mtrl_picker_header_selection_text = 2131297147;
    public static final int mtrl_picker_header_title_and_selection = 2131297148;
    public static final int mtrl_picker_header_toggle = 2131297149;
    public static final int mtrl_picker_text_input_date = 2131297150;
    public static final int mtrl_picker_text_input_range_end = 2131297151;
    public static final int mtrl_picker_text_input_range_start = 2131297152;
    public static final int mtrl_picker_title_text = 2131297153;
    public static final int mtrl_view_tag_bottom_padding = 2131297154;
    public static final int multi_button = 2131297155;
    public static final int multi_mode = 2131297156;
    public static final int multiply = 2131297157;
    public static final int navigation_header_container = 2131297160;
    public static final int net_work_image = 2131297161;
    public static final int network_error_icon = 2131297162;
    public static final int network_error_show = 2131297163;
    public static final int no_net_text = 2131297166;
    /**
     * The node_ fields (2131297170 to 2131297174) are consecutive. As with every group here, a
     * switch over them stays valid only while the values stay distinct; two equal case labels in
     * one switch do not compile.
     */
    public static final int node_module_name = 2131297170;
    public static final int node_page = 2131297171;
    public static final int node_page_id = 2131297172;
    public static final int node_scene_entry_id = 2131297173;
    public static final int node_sr = 2131297174;
    public static final int none = 2131297175;
    public static final int normal = 2131297176;
    public static final int normal_permission_layout = 2131297177;
    public static final int notification_background = 2131297180;
    public static final int notification_main_column = 2131297183;
    public static final int notification_main_column_container = 2131297184;
    public static final int number = 2131297187;
    public static final int numberPassword = 2131297188;
    public static final int off = 2131297189;
    public static final int ok = 2131297190;
    /**
     * on (2131297192) and one_button (2131297195) are unrelated ids despite the shared start.
     * onAttachStateChangeListener and onDateChanged sort between them, which is why the values are
     * not adjacent.
     */
    public static final int on = 2131297192;
    public static final int onAttachStateChangeListener = 2131297193;
    public static final int onDateChanged = 2131297194;
    public static final int one_button = 2131297195;
    public static final int only_month_view = 2131297196;
    public static final int only_week_view = 2131297197;
    public static final int outline = 2131297203;
    public static final int outward = 2131297204;
    public static final int packed = 2131297205;
    public static final int parallax = 2131297209;
    public static final int parent = 2131297210;
    public static final int parentPanel = 2131297211;
    public static final int parentRelative = 2131297212;
    public static final int parent_matrix = 2131297213;
    public static final int password_toggle = 2131297220;
    public static final int path = 2131297221;
    public static final int pathRelative = 2131297222;
    public static final int pb_loading = 2131297223;
    public static final int percent = 2131297227;
    public static final int phone_content_view1 = 2131297238;
    public static final int phone_permission_layout = 2131297240;
    public static final int phone_submit_button = 2131297241;
    public static final int photo_video_btn = 2131297242;
    public static final int pin = 2131297253;
    public static final int pop_line = 2131297255;
    public static final int position = 2131297256;
    public static final int possibleResonView = 2131297257;
    public static final int postLayout = 2131297258;
    public static final int pro_record = 2131297266;
    /**
     * progressBar (2131297300) and progress_bar (2131297301) differ only in case and underscore.
     * They are two ids, and a view declared under one is not found under the other.
     */
    public static final int progressBar = 2131297300;
    public static final int progress_bar = 2131297301;
    public static final int progress_bar_loading = 2131297302;
    public static final int progress_bar_loading_bg = 2131297303;
    public static final int progress_circular = 2131297304;
    public static final int progress_horizontal = 2131297305;
    public static final int progress_text = 2131297306;
    public static final int ptr_classic_header_rotate_view = 2131297307;
    public static final int ptr_classic_header_rotate_view_header_last_update = 2131297308;
    public static final int ptr_classic_header_rotate_view_header_text = 2131297309;
    public static final int ptr_classic_header_rotate_view_header_title = 2131297310;
    public static final int ptr_classic_header_rotate_view_progressbar = 2131297311;
    public static final int pullToRefresh = 2131297313;
    public static final int pull_down_animation_view = 2131297314;
    public static final int pull_down_bg = 2131297315;
    public static final int pull_down_configurable = 2131297316;
    public static final int pull_to_load_footer_content = 2131297317;
    public static final int pull_to_load_footer_hint_textview = 2131297318;
    public static final int pull_to_load_footer_progressbar = 2131297319;
    public static final int pull_to_refresh_header_arrow = 2131297320;
    public static final int pull_to_refresh_header_content = 2131297321;
    public static final int pull_to_refresh_header_hint_textview = 2131297322;
    public static final int pull_to_refresh_header_time = 2131297323;
    public static final int pull_to_refresh_last_update_time_text = 2131297324;
    public static final int radio = 2131297332;
    public static final int range_mode = 2131297333;
    public static final int rb_doodle = 2131297336;
    public static final int rb_mosaic = 2131297337;
    public static final int reConnectLoding = 2131297338;
    public static final int rectangles = 2131297348;
    /**
     * recyclerView (2131297349) and recycler_view (2131297350) are a second such pair. The name
     * must match the layout's spelling exactly.
     */
    public static final int recyclerView = 2131297349;
    public static final int recycler_view = 2131297350;
    public static final int refresh = 2131297353;
    public static final int refresh_view = 2131297356;
    public static final int refreshing = 2131297357;
    public static final int report_drawn = 2131297362;
    public static final int resonText = 2131297364;
    public static final int reverseSawtooth = 2131297365;
    public static final int rg_modes = 2131297366;
    public static final int right = 2131297367;
    public static final int rightToLeft = 2131297368;
    public static final int right_button = 2131297369;
    public static final int right_icon = 2131297370;
    public static final int right_side = 2131297372;
    public static final int rim = 2131297373;
    public static final int rlContent = 2131297376;
    public static final int rl_titlebar = 2131297398;
    /**
     * root, root_dialog, root_layout and root_view have values 2131297403, 2131297406, 2131297407
     * and 2131297408. Each is its own id, so code expecting one root must use the field the layout
     * declares.
     */
    public static final int root = 2131297403;
    public static final int root_dialog = 2131297406;
    public static final int root_layout = 2131297407;
    public static final int root_view = 2131297408;
    public static final int round = 2131297411;
    public static final int roundProgressBar = 2131297412;
    public static final int rounded = 2131297413;
    /**
     * row_index_key (2131297419) has key in its name. If it is used with setTag(int, Object), the
     * object stored under it is reachable only through this same number, so changing the value
     * here without repackaging loses the stored data.
     */
    public static final int row_index_key = 2131297419;
    public static final int rtl = 2131297420;
    public static final int rv_brandList = 2131297422;
    public static final int rv_first = 2131297423;
    public static final int rv_month = 2131297425;
    public static final int rv_second = 2131297429;
    public static final int rv_third = 2131297430;
    public static final int sat = 2131297435;
    public static final int save_non_transition_alpha = 2131297436;
    public static final int save_overlay_view = 2131297437;
    public static final int sawtooth = 2131297438;
    /**
     * The lowercase scale (2131297439) comes long after Scale (2131296289) because every
     * capitalized name sorts before every lowercase one.
     */
    public static final int scale = 2131297439;
    public static final int scan_area = 2131297442;
    public static final int scan_qr_line = 2131297444;
    public static final int scan_result_view = 2131297445;
    public static final int screen = 2131297461;
    public static final int scrollIndicatorDown = 2131297463;
    public static final int scrollIndicatorUp = 2131297464;
    public static final int scrollView = 2131297465;
    public static final int scroll_layout = 2131297466;
    public static final int scrollable = 2131297467;
    public static final int search_badge = 2131297470;
    public static final int search_bar = 2131297471;
    public static final int search_button = 2131297472;
    public static final int search_close_btn = 2131297476;
    public static final int search_edit_frame = 2131297477;
    public static final int search_go_btn = 2131297478;
    public static final int search_mag_icon = 2131297479;
    public static final int search_plate = 2131297480;
    public static final int search_src_text = 2131297481;
    public static final int search_voice_btn = 2131297484;
    public static final int seekbar = 2131297485;
    public static final int selectLayout = 2131297487;
    public static final int select_dialog_listview = 2131297489;
    public static final int selected = 2131297492;
    public static final int selection_type = 2131297494;
    public static final int shortcut = 2131297508;
    public static final int shrink = 2131297512;
    public static final int sin = 2131297514;
    public static final int single_mode = 2131297516;
    public static final int slide = 2131297519;
    public static final int smallLabel = 2131297522;
    public static final int snackbar_action = 2131297528;
    public static final int snackbar_text = 2131297529;
    public static final int spacer = 2131297532;
    public static final int special_effects_controller_view_tag = 2131297533;
    public static final int spline = 2131297535;
    public static final int split_action_bar = 2131297536;
    public static final int spread = 2131297537;
    public static final int spread_inside = 2131297538;
    public static final int square = 2131297539;
    public static final int src_atop = 2131297540;
    public static final int src_in = 2131297541;
    public static final int src_over = 2131297542;
    public static final int srl_classics_arrow = 2131297543;
    public static final int srl_classics_center = 2131297544;
    public static final int srl_classics_progress = 2131297545;
    public static final int srl_classics_title = 2131297546;
    public static final int srl_classics_update = 2131297547;
    /**
     * srl_tag (2131297548) directly follows the srl_classics_ run, 2131297543 to 2131297547. Its
     * adjacency says nothing about how it is used. Tag keys and view ids share one number space,
     * so a tag key must never equal a view id read on the same view.
     */
    public static final int srl_tag = 2131297548;
    public static final int standard = 2131297549;
    public static final int start = 2131297550;
    public static final int startHorizontal = 2131297551;
    public static final int startToEnd = 2131297552;
    public static final int startVertical = 2131297553;
    public static final int staticLayout = 2131297557;
    public static final int staticPostLayout = 2131297558;
    public static final int status_bar_view = 2131297561;
    public static final int status_filter_list = 2131297562;
    public static final int status_recyclew = 2131297563;
    public static final int sticker_img = 2131297565;
    public static final int sticker_img_space = 2131297566;
    public static final int stop = 2131297569;
    public static final int stretch = 2131297570;
    public static final int subTitle = 2131297571;
    public static final int subject_web_header = 2131297573;
    public static final int subject_web_layout = 2131297574;
    public static final int submenuarrow = 2131297575;
    public static final int submit_area = 2131297576;
    public static final int submit_button = 2131297577;
    public static final int sun = 2131297581;
    public static final int surfaceView = 2131297582;
    public static final int tabMode = 2131297586;
    public static final int tabs = 2131297596;
    /**
     * The fourteen tag_ fields run from 2131297597 to 2131297610 without gaps. Each is a separate
     * setTag key, and a view can hold one object per key at the same time.
     */
    public static final int tag_accessibility_actions = 2131297597;
    public static final int tag_accessibility_clickable_spans = 2131297598;
    public static final int tag_accessibility_heading = 2131297599;
    public static final int tag_accessibility_pane_title = 2131297600;
    public static final int tag_group_month_view = 2131297601;
    public static final int tag_on_apply_window_listener = 2131297602;
    public static final int tag_on_receive_content_listener = 2131297603;
    public static final int tag_on_receive_content_mime_types = 2131297604;
    public static final int tag_screen_reader_focusable = 2131297605;
    public static final int tag_state_description = 2131297606;
    public static final int tag_transition_group = 2131297607;
    public static final int tag_unhandled_key_event_manager = 2131297608;
    public static final int tag_unhandled_key_listeners = 2131297609;
    public static final int tag_window_insets_animation_callback = 2131297610;
    public static final int target_view = 2131297611;
    /**
     * The four test_ fields (2131297612 to 2131297615) are ordinary constants like the rest.
     * Whether anything reads them is not decided here, but removing one breaks compilation of any
     * class that does.
     */
    public static final int test_checkbox_android_button_tint = 2131297612;
    public static final int test_checkbox_app_button_tint = 2131297613;
    public static final int test_radiobutton_android_button_tint = 2131297614;
    public static final int test_radiobutton_app_button_tint = 2131297615;
    public static final int text = 2131297616;
    public static final int text2 = 2131297617;
    public static final int textPassword = 2131297619;
    public static final int textSpacerNoButtons = 2131297620;
    public static final int textSpacerNoTitle = 2131297621;
    public static final int textWatcher = 2131297624;
    public static final int text_input_end_icon = 2131297631;
    public static final int text_input_error_icon = 2131297632;
    public static final int text_input_start_icon = 2131297633;
    public static final int text_status = 2131297644;
    public static final int textinput_counter = 2131297656;
    public static final int textinput_error = 2131297657;
    public static final int textinput_helper_text = 2131297658;
    public static final int textinput_placeholder = 2131297659;
    public static final int textinput_prefix_text = 2131297660;
    public static final int textinput_suffix_text = 2131297661;
    public static final int time = 2131297675;
    public static final int time_tv = 2131297676;
    public static final int tips_ll = 2131297677;
    /**
     * title, title_text, title_tv, title_txt and tv_title hold 2131297678, 2131297691, 2131297692,
     * 2131297693 and 2131297943. These are five independent ids, and a lookup finds a view only if
     * the layout used that exact one.
     */
    public static final int title = 2131297678;
    public static final int titleDividerNoCustom = 2131297680;
    public static final int title_back_button = 2131297681;
    public static final int title_bar = 2131297682;
    public static final int title_layout = 2131297683;
    public static final int title_template = 2131297690;
    public static final int title_text = 2131297691;
    public static final int title_tv = 2131297692;
    public static final int title_txt = 2131297693;
    public static final int top = 2131297703;
    public static final int topPanel = 2131297704;
    public static final int top_layout_container = 2131297708;
    public static final int top_left = 2131297709;
    public static final int top_right = 2131297711;
    public static final int touch_outside = 2131297713;
    public static final int transition_current_scene = 2131297717;
    public static final int transition_layout_save = 2131297718;
    public static final int transition_position = 2131297719;
    public static final int transition_scene_layoutid_cache = 2131297720;
    public static final int transition_transform = 2131297721;
    public static final int triangle = 2131297722;
    public static final int tv_brandName = 2131297769;
    public static final int tv_brand_research = 2131297770;
    /**
     * tv_cancel (2131297774) and tv_cansel (2131297775) differ by one letter, with values one
     * apart. Like btn_cancel and btn_cancle, each matches only the layout that spells it the same
     * way.
     */
    public static final int tv_cancel = 2131297774;
    public static final int tv_cansel = 2131297775;
    public static final int tv_categoryName = 2131297778;
    public static final int tv_clip_reset = 2131297783;
    public static final int tv_content = 2131297786;
    public static final int tv_current_time = 2131297791;
    public static final int tv_date = 2131297793;
    public static final int tv_date_remark = 2131297794;
    public static final int tv_description_content = 2131297797;
    public static final int tv_description_title = 2131297798;
    public static final int tv_done = 2131297803;
    public static final int tv_fail_content = 2131297811;
    public static final int tv_fail_image = 2131297812;
    public static final int tv_fail_title = 2131297813;
    public static final int tv_feedback = 2131297814;
    public static final int tv_name = 2131297850;
    public static final int tv_network_error = 2131297851;
    public static final int tv_record_time = 2131297891;
    public static final int tv_reset = 2131297893;
    public static final int tv_scan = 2131297901;
    public static final int tv_state = 2131297912;
    public static final int tv_status_item = 2131297917;
    public static final int tv_tip = 2131297941;
    public static final int tv_title = 2131297943;
    public static final int tv_total_time = 2131297946;
    public static final int unchecked = 2131297970;
    public static final int uniform = 2131297971;
    public static final int unlabeled = 2131297973;
    public static final int up = 2131297975;
    public static final int vDarkModeCover = 2131297980;
    public static final int video = 2131297984;
    public static final int view_click_filter = 2131297991;
    public static final int view_offset_helper = 2131297998;
    /**
     * The four view_tree_ fields take consecutive values 2131298004 to 2131298007. If they are
     * used as setTag keys on a view, each key holds its own object, and overwriting one leaves the
     * others unchanged.
     */
    public static final int view_tree_lifecycle_owner = 2131298004;
    public static final int view_tree_on_back_pressed_dispatcher_owner = 2131298005;
    public static final int view_tree_saved_state_registry_owner = 2131298006;
    public static final int view_tree_view_model_store_owner = 2131298007;
    /**
     * The thirteen vip_dialog_ fields run without gaps from 2131298010 to 2131298022. Code
     * switching over them relies only on their being distinct, not on their order or spacing.
     */
    public static final int vip_dialog_layout_bg = 2131298010;
    public static final int vip_dialog_layout_content = 2131298011;
    public static final int vip_dialog_layout_content_bottom = 2131298012;
    public static final int vip_dialog_layout_content_center = 2131298013;
    public static final int vip_dialog_layout_content_top = 2131298014;
    public static final int vip_dialog_normal_content_view = 2131298015;
    public static final int vip_dialog_normal_left_button = 2131298016;
    public static final int vip_dialog_normal_multi_button = 2131298017;
    public static final int vip_dialog_normal_one_button = 2131298018;
    public static final int vip_dialog_normal_right_button = 2131298019;
    public static final int vip_dialog_normal_submit_button = 2131298020;
    public static final int vip_dialog_normal_title_text = 2131298021;
    public static final int vip_dialog_normal_title_text_view = 2131298022;
    public static final int visible = 2131298028;
    /**
     * visible (2131298028) and visible_removing_fragment_view_tag (2131298029) are adjacent only
     * because of sort order. One is not derived from the other.
     */
    public static final int visible_removing_fragment_view_tag = 2131298029;
    public static final int vp_month = 2131298031;
    public static final int vp_week = 2131298033;
    public static final int vs_op = 2131298034;
    public static final int vs_op_sub = 2131298035;
    /**
     * webView (2131298036) and webview_go_back (2131298041) differ in case as well as length. The
     * capital V sorts before the underscore in web_progress, which is why webView comes first.
     */
    public static final int webView = 2131298036;
    public static final int web_progress = 2131298038;
    public static final int web_topic = 2131298039;
    public static final int webview_go_back = 2131298041;
    public static final int webview_go_pre = 2131298042;
    public static final int withinBounds = 2131298050;
    public static final int wrap = 2131298051;
    /**
     * wrap (2131298051) and wrap_content (2131298052) are separate ids. Matching by a name prefix
     * would pick the wrong one, so each reference must use the full field name.
     */
    public static final int wrap_content = 2131298052;
    public static final int xlistview_footer_content = 2131298057;
    public static final int xlistview_footer_hint_textview = 2131298058;
    public static final int xlistview_footer_progressbar = 2131298059;
    public static final int xlistview_header_content = 2131298060;
    /**
     * zero_corner_chip is the largest value, 2131298061, which leaves 16185586 below
     * Integer.MAX_VALUE (2147483647), so every value fits in an int without overflow. All values
     * are positive, so none equals View.NO_ID, which is -1.
     */
    public static final int zero_corner_chip = 2131298061;

    /**
     * The private constructor and the final class mean R$id is never instantiated or extended. Its
     * fields are read only as static constants, so no instance state exists to manage.
     */
    private R$id() {
    }
}
