package com.belmemex.fenlabex.tv;

public final class R {
  private R() {}

  public static final class attr {
    public static int arcColor = 2130968583;

    public static int gradientEnd = 2130968577;

    public static int gradientStart = 2130968579;

    public static int maxProgress = 2130968584;

    public static int remainColor = 2130968576;

    public static int ringColor = 2130968585;

    public static int showText = 2130968586;

    public static int strokeWidth = 2130968578;

    public static int textColor = 2130968580;

    public static int textMode = 2130968582;

    public static int textSize = 2130968581;

    private attr() {}
  }

  public static final class color {
    public static int black = 2131099696;

    public static int eeeeeee = 2131099788;

    public static int purple_200 = 2131099928;

    public static int purple_500 = 2131099932;

    public static int purple_700 = 2131099934;

    public static int teal_200 = 2131099968;

    public static int teal_700 = 2131099974;

    public static int transparent = 2131099983;

    public static int white = 2131099986;

    private color() {}
  }

  public static final class drawable {
    public static int ad_icon_ad = 2131230804;

    public static int ad_icon_line = 2131230805;

    public static int ad_icon_time = 2131230806;

    public static int alipay = 2131230807;

    public static int alipay_default = 2131230808;

    public static int alipay_selected = 2131230809;

    public static int banner = 2131230810;

    public static int bg_setting_nor = 2131230812;

    public static int fobo_coner_checkedicon = 2131230905;

    public static int ic_launcher_background = 2131230829;

    public static int ic_launcher_foreground = 2131230830;

    public static int ic_phone_nor = 2131230832;

    public static int ic_scanner_nor = 2131230833;

    public static int ic_selected = 2131230834;

    public static int icon__signal_1 = 2131230835;

    public static int icon__signal_2 = 2131230836;

    public static int icon__signal_3 = 2131230837;

    public static int icon__signal_4 = 2131230838;

    public static int icon__signal_5 = 2131230839;

    public static int icon_about_nor = 2131230840;

    public static int icon_account_nor = 2131230841;

    public static int icon_boot_nor = 2131230842;

    public static int icon_checkbox_dark_nor = 2131230843;

    public static int icon_checkbox_dark_sel = 2131230844;

    public static int icon_checkbox_white_nor = 2131230845;

    public static int icon_checkbox_white_sel = 2131230846;

    public static int icon_countdown = 2131230847;

    public static int icon_logo = 2131230848;

    public static int icon_logo_about = 2131230849;

    public static int icon_mode_nor = 2131230850;

    public static int icon_newmassge_sel = 2131230851;

    public static int icon_phone = 2131230852;

    public static int icon_phone_code = 2131230853;

    public static int icon_proxy_select = 2131230854;

    public static int icon_signal2_on = 2131230855;

    public static int icon_signal_off = 2131230856;

    public static int icon_update_nor = 2131230857;

    public static int icon_verify = 2131230858;

    public static int icon_wechat = 2131230859;

    public static int icon_wechatpay_sel = 2131230860;

    public static int nav_icon_nav_nor = 2131230870;

    public static int nav_icon_set_nor = 2131230871;

    public static int nav_icon_shop_nor = 2131230872;

    public static int nav_icon_speed_nor = 2131230873;

    public static int paypal = 2131230887;

    public static int paypal_default = 2131230888;

    public static int paypal_selected = 2131230889;

    public static int pic_qrcodescan_2 = 2131230890;

    public static int pic_splashscreen = 2131230891;

    public static int pic_update = 2131230892;

    public static int qr_bg = 2131230895;

    public static int fenlabex_logo = 2131230901;

    public static int weixin_default = 2131230902;

    public static int weixin_selected = 2131230903;

    public static int wx_qr = 2131230904;

    private drawable() {}
  }

  public static final class id {
    public static int avi = 2131296321;

    public static int title = 2131296504;

    public static int toolbar = 2131296508;

    public static int tv_close = 2131296517;

    public static int tv_content = 2131296518;

    private id() {}
  }

  public static final class layout {
    public static int dialog_loading = 2131492894;

    public static int dialog_loading_text = 2131492895;

    public static int layout_local_html = 2131492904;

    public static int layout_qr_loading = 2131492906;

    private layout() {}
  }

  public static final class mipmap {
    public static int ic_launcher_round = 2131558401;

    public static int ic_launcher_tv = 2131558402;

    private mipmap() {}
  }

  public static final class string {
    public static int about = 2131623963;

    public static int account = 2131623964;

    public static int account_title = 2131623965;

    public static int agree = 2131623966;

    public static int alipay_in = 2131623967;

    public static int and = 2131623969;

    public static int app_mode_title = 2131623971;

    public static int app_model = 2131623972;

    public static int app_name = 2131623973;

    public static int auto_renewal = 2131623975;

    public static int auto_select1 = 2131623976;

    public static int back = 2131623977;

    public static int boot = 2131623979;

    public static int boot_des = 2131623980;

    public static int boot_title = 2131623981;

    public static int cacel = 2131623986;

    public static int can_auto_select_line = 2131623995;

    public static int check_device_support_vpn = 2131623996;

    public static int check_now = 2131623997;

    public static int clear_cache = 2131624001;

    public static int clear_over = 2131624002;

    public static int close = 2131624003;

    public static int code = 2131624006;

    public static int com_google_firebase_crashlytics_mapping_file_id = 2131624008;

    public static int compatible_model = 2131624009;

    public static int confirm = 2131624011;

    public static int connect_view_connected = 2131624012;

    public static int connect_view_connecting = 2131624013;

    public static int connect_view_disconnected = 2131624014;

    public static int contact_service = 2131624016;

    public static int contact_service1 = 2131624017;

    public static int copyright = 2131624018;

    public static int country = 2131624019;

    public static int day = 2131624052;

    public static int dear_fri = 2131624053;

    public static int default_web_client_id = 2131624056;

    public static int disagree = 2131624058;

    public static int discount = 2131624059;

    public static int downloaded = 2131624060;

    public static int downloading = 2131624061;

    public static int exit = 2131624071;

    public static int exit_login = 2131624072;

    public static int filing = 2131624084;

    public static int firebase_database_url = 2131624085;

    public static int follow = 2131624086;

    public static int free_servers = 2131624089;

    public static int gcm_defaultSenderId = 2131624091;

    public static int get_install_app = 2131624092;

    public static int global_model = 2131624093;

    public static int google_api_key = 2131624094;

    public static int google_app_id = 2131624095;

    public static int google_crash_reporting_api_key = 2131624096;

    public static int google_storage_bucket = 2131624097;

    public static int hint = 2131624259;

    public static int in_payment = 2131624098;

    public static int input_phone_login = 2131624101;

    public static int input_verify = 2131624102;

    public static int language = 2131624108;

    public static int latest_update = 2131624109;

    public static int line = 2131624110;

    public static int line_delay = 2131624111;

    public static int line_name = 2131624112;

    public static int line_select = 2131624113;

    public static int line_status = 2131624114;

    public static int login_phone_login_content = 2131624119;

    public static int login_success = 2131624120;

    public static int model_content1 = 2131624124;

    public static int model_content2 = 2131624125;

    public static int model_content3 = 2131624126;

    public static int model_content4 = 2131624127;

    public static int model_title = 2131624128;

    public static int next_page = 2131624260;

    public static int no_data = 2131624131;

    public static int no_update = 2131624132;

    public static int not_bind_phone = 2131624133;

    public static int not_support_vpn_tips = 2131624135;

    public static int pay = 2131624141;

    public static int pay_fail_1 = 2131624142;

    public static int pay_failed = 2131624143;

    public static int pay_problem = 2131624144;

    public static int pay_success = 2131624145;

    public static int pay_success_1 = 2131624146;

    public static int pay_title = 2131624147;

    public static int paypal = 2131624148;

    public static int phone_code_is_not_null = 2131624149;

    public static int phone_num = 2131624261;

    public static int please_input_phone_code = 2131624151;

    public static int privacy = 2131624152;

    public static int privacy_proto = 2131624153;

    public static int privacy_str = 2131624154;

    public static int privacy_str2 = 2131624155;

    public static int privacy_user = 2131624156;

    public static int project_id = 2131624163;

    public static int psw_at_least_4 = 2131624165;

    public static int purchase_successful = 2131624166;

    public static int push_message = 2131624167;

    public static int refresh = 2131624262;

    public static int renew = 2131624172;

    public static int sacner_phone_login = 2131624175;

    public static int scan_contact = 2131624176;

    public static int scan_pay_out = 2131624177;

    public static int scan_time_out = 2131624178;

    public static int scaner_phone_login_content = 2131624179;

    public static int search_result = 2131624182;

    public static int select_country = 2131624183;

    public static int selected_1 = 2131624185;

    public static int send = 2131624186;

    public static int send_success = 2131624187;

    public static int service = 2131624188;

    public static int setting = 2131624189;

    public static int shop = 2131624190;

    public static int smart_model = 2131624191;

    public static int speed = 2131624193;

    public static int support_vpn_tips = 2131624205;

    public static int time = 2131624209;

    public static int toogle_app_model = 2131624225;

    public static int toogle_model = 2131624226;

    public static int udp = 2131624229;

    public static int udpSwich = 2131624230;

    public static int update = 2131624231;

    public static int update_size = 2131624233;

    public static int update_text = 2131624235;

    public static int update_to_gp = 2131624236;

    public static int upload_log = 2131624238;

    public static int upload_over = 2131624239;

    public static int user_phone_to_login = 2131624244;

    public static int version = 2131624245;

    public static int vip_expied = 2131624246;

    public static int vip_expired = 2131624247;

    public static int vip_feature_des1 = 2131624248;

    public static int vip_feature_des2 = 2131624249;

    public static int vip_feature_des3 = 2131624250;

    public static int vip_feature_title = 2131624251;

    public static int weixin_in = 2131624256;

    public static int wx_qr_title = 2131624257;

    private string() {}
  }

  public static final class style {
    public static int AppThemeTranslucent = 2131689480;

    public static int Theme_TestTV = 2131689748;

    private style() {}
  }

  public static final class styleable {
    public static int[] CustomProgressBar = { 0x7f040002, 0x7f040004, 0x7f040005, 0x7f040007, 0x7f040008, 0x7f040009, 0x7f04000a };

    public static int CustomProgressBar_arcColor = 3;

    public static int CustomProgressBar_maxProgress = 4;

    public static int CustomProgressBar_ringColor = 5;

    public static int CustomProgressBar_showText = 6;

    public static int CustomProgressBar_strokeWidth = 0;

    public static int CustomProgressBar_textColor = 1;

    public static int CustomProgressBar_textSize = 2;

    public static int[] ProgressWithNum = { 0x7f040000, 0x7f040001, 0x7f040002, 0x7f040003, 0x7f040004, 0x7f040005, 0x7f040006 };

    public static int ProgressWithNum_gradientEnd = 1;

    public static int ProgressWithNum_gradientStart = 3;

    public static int ProgressWithNum_remainColor = 0;

    public static int ProgressWithNum_strokeWidth = 2;

    public static int ProgressWithNum_textColor = 4;

    public static int ProgressWithNum_textMode = 6;

    public static int ProgressWithNum_textSize = 5;

    private styleable() {}
  }

  public static final class xml {
    public static int backup_rules = 2131820544;

    public static int data_extraction_rules = 2131820545;

    public static int provider_paths = 2131820547;

    private xml() {}
  }
}
