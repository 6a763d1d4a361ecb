package com.jaltelio.image.ioffice_flutter_plugin;

public final class R {
  private R() {}

  public static final class anim {
    public static final int anim_dialog_enter = 2130771980;

    public static final int anim_dialog_exit = 2130771981;

    public static final int anim_fade_in = 2130771982;

    public static final int anim_fade_out = 2130771983;

    private anim() {}
  }

  public static final class attr {
    public static final int borderRadius = 2130968693;

    public static final int hasExtraType = 2130969042;

    public static final int image_color = 2130969079;

    public static final int image_stroke_color = 2130969080;

    public static final int type = 2130969845;

    private attr() {}
  }

  public static final class color {
    public static final int black = 2131099712;

    public static final int btn_press = 2131099725;

    public static final int color_1890ff = 2131099748;

    public static final int color_ec4280 = 2131099750;

    public static final int purple_200 = 2131100008;

    public static final int purple_500 = 2131100009;

    public static final int purple_700 = 2131100010;

    public static final int set_line = 2131100028;

    public static final int teal_200 = 2131100042;

    public static final int teal_700 = 2131100043;

    public static final int text_color_normal = 2131100046;

    public static final int text_gray = 2131100047;

    public static final int text_normal = 2131100048;

    public static final int transparent = 2131100051;

    public static final int vip_red = 2131100105;

    public static final int white = 2131100107;

    public static final int image_color_primary = 2131099854;

    public static final int image_color_text = 2131099857;

    public static final int main_background = 2131099863;

    public static final int emoji_tab_indicator = 2131099829;

    public static final int emoji_tab_underline = 2131099830;

    public static final int image_color_accent = 2131099850;

    public static final int image_color_black = 2131099851;

    public static final int image_color_blue = 2131099852;

    public static final int image_color_cyan = 2131099853;

    public static final int image_color_purple = 2131099855;

    public static final int image_color_red = 2131099856;

    public static final int image_color_white = 2131099858;

    public static final int image_color_yellow = 2131099859;

    private color() {}
  }

  public static final class dimen {
    public static final int appBar_height = 2131165266;

    public static final int fab_margin = 2131165381;

    public static final int font_size_large = 2131165387;

    public static final int font_size_normal = 2131165388;

    public static final int font_size_small = 2131165389;

    public static final int font_size_xsmall = 2131165390;

    public static final int image_mode_space = 2131165404;

    public static final int main_margin_start = 2131165419;

    public static final int margin22dp = 2131165420;

    public static final int margin_left_right = 2131165421;

    public static final int emoji_drawer_size = 2131165380;

    public static final int image_color = 2131165402;

    public static final int image_color_margin = 2131165403;

    public static final int emoji_drawer_indicator_height = 2131165377;

    public static final int emoji_drawer_item_padding = 2131165378;

    public static final int emoji_drawer_left_right_padding = 2131165379;

    private dimen() {}
  }

  public static final class drawable {
    public static final int bg_1890ff_line = 2131230829;

    public static final int bg_bottom = 2131230831;

    public static final int bg_cccccc_line_5 = 2131230832;

    public static final int bg_ec4280_line = 2131230836;

    public static final int bg_top = 2131230842;

    public static final int btn_cancel = 2131230847;

    public static final int btn_cancel_1890ff = 2131230848;

    public static final int btn_confirm = 2131230853;

    public static final int btn_confirm_1890ff = 2131230854;

    public static final int btn_doodle = 2131230855;

    public static final int btn_mosaic = 2131230858;

    public static final int colors = 2131230905;

    public static final int default_person_avatar_pink = 2131230964;

    public static final int dimens = 2131230973;

    public static final int enable_draw_bg = 2131230979;

    public static final int header_bg = 2131230991;

    public static final int ic_emoji_backspace = 2131231008;

    public static final int ic_launcher_background = 2131231012;

    public static final int launch_background = 2131231164;

    public static final int pro_btn = 2131231321;

    public static final int pro_btn_blue = 2131231322;

    public static final int progress_anim = 2131231323;

    public static final int red_bound = 2131231332;

    public static final int default_person_avatar = 2131230963;

    public static final int emoji_category_bell = 2131230974;

    public static final int emoji_category_car = 2131230975;

    public static final int emoji_category_flower = 2131230976;

    public static final int emoji_category_smile = 2131230977;

    public static final int emoji_category_symbol = 2131230978;

    public static final int white_rectangle = 2131231573;

    private drawable() {}
  }

  public static final class id {
    public static final int action_container = 2131296341;

    public static final int bottom_action_bar = 2131296415;

    public static final int bottom_bar = 2131296416;

    public static final int btn_cancel = 2131296445;

    public static final int btn_confirm = 2131296450;

    public static final int circle = 2131296527;

    public static final int container = 2131296557;

    public static final int guideline3 = 2131296799;

    public static final int img_logo = 2131296874;

    public static final int rb_doodle = 2131297336;

    public static final int rb_mosaic = 2131297337;

    public static final int refreshing = 2131297357;

    public static final int round = 2131297411;

    public static final int title_bar = 2131297682;

    public static final int tv_cancel = 2131297774;

    public static final int tv_content = 2131297786;

    public static final int tv_done = 2131297803;

    public static final int tv_tip = 2131297941;

    public static final int tv_title = 2131297943;

    public static final int backspace = 2131296401;

    public static final int btn_clip = 2131296448;

    public static final int btn_text = 2131296475;

    public static final int btn_undo = 2131296476;

    public static final int cg_colors = 2131296506;

    public static final int emoji = 2131296662;

    public static final int emoji_pager = 2131296664;

    public static final int et_text = 2131296687;

    public static final int image_canvas = 2131296848;

    public static final int rg_modes = 2131297366;

    public static final int root_dialog = 2131297406;

    public static final int root_view = 2131297408;

    public static final int tabs = 2131297596;

    public static final int text = 2131297616;

    public static final int ib_clip_cancel = 2131296825;

    public static final int ib_clip_done = 2131296826;

    public static final int ib_clip_rotate = 2131296827;

    public static final int tv_clip_reset = 2131297783;

    public static final int enable_bg_btn = 2131296671;

    public static final int sticker_img = 2131297565;

    public static final int sticker_img_space = 2131297566;

    public static final int layout_op_sub = 2131296977;

    public static final int vs_op = 2131298034;

    public static final int vs_op_sub = 2131298035;

    private id() {}
  }

  public static final class layout {
    public static final int dialog_confirm = 2131492976;

    public static final int float_frame = 2131493004;

    public static final int tip_holder = 2131493305;

    public static final int picture_edit_activity = 2131493217;

    public static final int progress_dialog_view = 2131493254;

    public static final int sticker_layout = 2131493284;

    public static final int edit_clip_layout = 2131492995;

    public static final int edit_opt_layout = 2131492996;

    public static final int edit_text_dialog = 2131492997;

    public static final int emoji_drawer = 2131492998;

    public static final int emoji_grid_layout = 2131492999;

    private layout() {}
  }

  public static final class mipmap {
    public static final int app_logo = 2131623936;

    public static final int default_person = 2131623941;

    public static final int delete_1 = 2131623942;

    public static final int float_pc_logo = 2131623943;

    public static final int float_pc_logo_blue = 2131623944;

    public static final int flow_dialog_bg = 2131623945;

    public static final int ic_back = 2131623947;

    public static final int ic_clip = 2131623948;

    public static final int ic_doodle_checked = 2131623952;

    public static final int ic_draw_bg = 2131623953;

    public static final int ic_draw_bg_none = 2131623954;

    public static final int ic_emoji = 2131623955;

    public static final int ic_launcher = 2131623959;

    public static final int ic_launcher_round = 2131623960;

    public static final int ic_mosaic = 2131623964;

    public static final int ic_mosaic_checked = 2131623965;

    public static final int ic_reset = 2131623966;

    public static final int ic_rotate = 2131623967;

    public static final int ic_smiles_backspace = 2131623968;

    public static final int ic_smiles_backspace_active = 2131623969;

    public static final int ic_smiles_bell = 2131623970;

    public static final int ic_smiles_bell_active = 2131623971;

    public static final int ic_smiles_car = 2131623972;

    public static final int ic_smiles_car_active = 2131623973;

    public static final int ic_smiles_flower = 2131623974;

    public static final int ic_smiles_flower_active = 2131623975;

    public static final int ic_smiles_grid = 2131623976;

    public static final int ic_smiles_grid_active = 2131623977;

    public static final int ic_smiles_smile = 2131623978;

    public static final int ic_smiles_smile_active = 2131623979;

    public static final int ic_undo = 2131623980;

    public static final int icon_set_wifi = 2131623985;

    public static final int pc = 2131623989;

    public static final int pro_screen_min = 2131623991;

    public static final int pro_screen_status = 2131623992;

    public static final int pro_screen_status_blue = 2131623993;

    public static final int progress = 2131623994;

    public static final int ic_delete = 2131623950;

    public static final int ic_doodle = 2131623951;

    public static final int ic_adjust = 2131623946;

    public static final int launch_image = 2131623986;

    private mipmap() {}
  }

  public static final class string {
    public static final int accept_header = 2131820571;

    public static final int app_back_run = 2131820658;

    public static final int app_fore_run = 2131820660;

    public static final int cancel = 2131820679;

    public static final int click_set = 2131820686;

    public static final int confirm_exit_screen_tip = 2131820708;

    public static final int copy_success = 2131820710;

    public static final int data_error = 2131820727;

    public static final int exit = 2131820745;

    public static final int hubconn_null = 2131820798;

    public static final int image_cancel = 2131820821;

    public static final int image_done = 2131820822;

    public static final int indoor_navigation_share = 2131820824;

    public static final int no_install_weixin = 2131820917;

    public static final int ok = 2131820921;

    public static final int other_user_screening = 2131820922;

    public static final int pause_screen = 2131820928;

    public static final int please_reset_foreground_service = 2131821003;

    public static final int pro_disconnect_reset = 2131821006;

    public static final int pro_screen = 2131821007;

    public static final int pro_screen_connect_fail = 2131821008;

    public static final int pro_screen_connect_tip = 2131821009;

    public static final int pro_screen_success = 2131821010;

    public static final int pro_screen_tip = 2131821011;

    public static final int pro_screening = 2131821012;

    public static final int reset_pro_error = 2131821026;

    public static final int reset_screen = 2131821027;

    public static final int room_empty = 2131821028;

    public static final int screen = 2131821043;

    public static final int screen_code = 2131821044;

    public static final int screen_tip = 2131821045;

    public static final int screened_min = 2131821046;

    public static final int send_header_error = 2131821050;

    public static final int send_header_null = 2131821051;

    public static final int send_msm_info = 2131821052;

    public static final int service_disconnect_reset = 2131821053;

    public static final int service_header_error = 2131821054;

    public static final int share_to_weimi = 2131821055;

    public static final int signalr_address_null = 2131821058;

    public static final int signalr_error = 2131821059;

    public static final int signalr_init = 2131821060;

    public static final int weimi_proscreen_running = 2131821117;

    public static final int you_screening = 2131821121;

    public static final int find_file_path_fail = 2131820768;

    public static final int hostname_no_associated = 2131820797;

    public static final int incompatible_type = 2131820823;

    public static final int loading = 2131820846;

    public static final int network_timeout = 2131820916;

    private string() {}
  }

  public static final class style {
    public static final int BottomDialogAnimation = 2131886315;

    public static final int EditTheme = 2131886326;

    public static final int LaunchTheme = 2131886329;

    public static final int NormalTheme = 2131886344;

    public static final int activityTheme = 2131886930;

    public static final int txt_14_888888 = 2131886950;

    public static final int txt_14_ec4280 = 2131886951;

    public static final int txt_16_ec4280 = 2131886952;

    public static final int txt_18_333333 = 2131886953;

    public static final int txt_18_ec4280 = 2131886954;

    public static final int txt_18_ffffff = 2131886955;

    public static final int txt_22_222222 = 2131886956;

    public static final int txt_theme14dp9b9b9b = 2131886957;

    public static final int txt_theme18dp33 = 2131886958;

    public static final int BottomDialog = 2131886314;

    public static final int ProgressDialog = 2131886401;

    public static final int TextEditDialog = 2131886591;

    private style() {}
  }

  public static final class styleable {
    public static final int ColorRadio_image_color = 0;

    public static final int ColorRadio_image_stroke_color = 1;

    public static final int CustomColorGroup_hasExtraType = 0;

    public static final int RoundImageView_borderRadius = 0;

    public static final int RoundImageView_type = 1;

    public static final int[] ColorRadio = {2130969079, 2130969080};

    public static final int[] CustomColorGroup = {2130969042};

    public static final int[] RoundImageView = {2130968693, 2130969845};

    private styleable() {}
  }
}
