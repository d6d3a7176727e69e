package com.daldelin.ypos.usdk;

/**
 * 自动生成的R文件，非手动修改
 */
public final class R
{

    public static final class anim
    {
        public static final int continue_roll_down = 0x7f040000;
        public static final int in_from_left = 0x7f040001;
        public static final int in_from_right = 0x7f040002;
        public static final int in_leftright = 0x7f040003;
        public static final int in_rightleft = 0x7f040004;
        public static final int out_leftright = 0x7f040005;
        public static final int out_rightleft = 0x7f040006;
        public static final int push_up_in = 0x7f040007;
        public static final int roll = 0x7f040008;
        public static final int roll_down = 0x7f040009;
        public static final int roll_up = 0x7f04000a;
        public static final int spinner = 0x7f04000b;
    }

    public static final class attr
    {
    }

    public static final class color
    {
        public static final int bg_get_checkcode = 0x7f06000a;
        public static final int bg_login_activity = 0x7f060007;
        public static final int black = 0x7f060006;
        public static final int capture_text_cover_bg = 0x7f060018;
        public static final int ccb_dark_gray = 0x7f060003;
        public static final int ccb_green = 0x7f060001;
        public static final int ccb_light_green = 0x7f060002;
        public static final int clarity = 0x7f06001f;
        public static final int colorAccent = 0x7f06001c;
        public static final int colorPrimary = 0x7f06001a;
        public static final int colorPrimaryDark = 0x7f06001b;
        public static final int contents_text = 0x7f06000d;
        public static final int dark_gray = 0x7f06000b;
        public static final int encode_view = 0x7f06000e;
        public static final int login_bar = 0x7f060004;
        public static final int login_green = 0x7f060008;
        public static final int possible_result_points = 0x7f06000f;
        public static final int result_minor_text = 0x7f060010;
        public static final int result_points = 0x7f060011;
        public static final int result_text = 0x7f060012;
        public static final int result_view = 0x7f060013;
        public static final int seek_bar_text = 0x7f060019;
        public static final int status_text = 0x7f060014;
        public static final int style_blue = 0x7f06000c;
        public static final int text_blue = 0x7f060009;
        public static final int transparent = 0x7f060015;
        public static final int transparent_background = 0x7f060000;
        public static final int viewfinder_laser = 0x7f060016;
        public static final int viewfinder_mask = 0x7f060017;
        public static final int white = 0x7f060005;
        public static final int white_gray_black = 0x7f06001e;
        public static final int white_gray_plus = 0x7f06001d;
    }

    public static final class dimen
    {
        public static final int activity_horizontal_margin = 0x7f070000;
        public static final int activity_vertical_margin = 0x7f070001;
        public static final int dp_fifteen = 0x7f070009;
        public static final int dp_fifty = 0x7f070007;
        public static final int dp_fifty_five = 0x7f070008;
        public static final int dp_fourty_one = 0x7f070003;
        public static final int dp_six = 0x7f070005;
        public static final int dp_three = 0x7f07000a;
        public static final int dp_twenty_two = 0x7f070004;
        public static final int dp_two = 0x7f070002;
        public static final int sp_eighteen = 0x7f070006;
    }

    public static final class drawable
    {
        public static final int back_black = 0x7f020000;
        public static final int bg = 0x7f020001;
        public static final int bg_card_back = 0x7f020002;
        public static final int bg_card_line = 0x7f020003;
        public static final int ic_launcher = 0x7f020004;
        public static final int ic_login = 0x7f020005;
        public static final int keyboard = 0x7f020006;
        public static final int keyboard_close = 0x7f020007;
        public static final int keyboard_other_press = 0x7f020008;
        public static final int keyboard_press = 0x7f020009;
        public static final int other_keybord = 0x7f02000a;
        public static final int progress_custom_bg = 0x7f02000b;
        public static final int returngoods = 0x7f02000c;
        public static final int revoke = 0x7f02000d;
        public static final int scan_corner_bottom_left = 0x7f02000e;
        public static final int scan_corner_bottom_right = 0x7f02000f;
        public static final int scan_corner_top_left = 0x7f020010;
        public static final int scan_corner_top_right = 0x7f020011;
        public static final int scan_flashlight = 0x7f020012;
        public static final int scan_flashlight_normal = 0x7f020013;
        public static final int scan_flashlight_pressed = 0x7f020014;
        public static final int scan_laser = 0x7f020015;
        public static final int spinner_0 = 0x7f020016;
        public static final int spinner_1 = 0x7f020017;
        public static final int spinner_10 = 0x7f020018;
        public static final int spinner_11 = 0x7f020019;
        public static final int spinner_2 = 0x7f02001a;
        public static final int spinner_3 = 0x7f02001b;
        public static final int spinner_4 = 0x7f02001c;
        public static final int spinner_5 = 0x7f02001d;
        public static final int spinner_6 = 0x7f02001e;
        public static final int spinner_7 = 0x7f02001f;
        public static final int spinner_8 = 0x7f020020;
        public static final int spinner_9 = 0x7f020021;
        public static final int transaction_record = 0x7f020022;
        public static final int white_del = 0x7f020023;
    }

    public static final class id
    {
        public static final int MenuActivityrlActionbar = 0x7f08000e;
        public static final int MenuGrid = 0x7f08000f;
        public static final int action_settings = 0x7f080040;
        public static final int back_to_desktop = 0x7f080010;
        public static final int block = 0x7f080035;
        public static final int blockvalue = 0x7f080036;
        public static final int btn = 0x7f08003c;
        public static final int button_close = 0x7f080021;
        public static final int button_dec = 0x7f08003a;
        public static final int button_inc = 0x7f080039;
        public static final int button_open = 0x7f080020;
        public static final int button_read = 0x7f080023;
        public static final int button_write = 0x7f080038;
        public static final int buttoncontain = 0x7f080037;
        public static final int cancel = 0x7f08003e;
        public static final int capture_bottom_hint = 0x7f08000d;
        public static final int capture_flashlight = 0x7f08000c;
        public static final int capture_frame = 0x7f080007;
        public static final int capture_preview_view = 0x7f080008;
        public static final int capture_scan_photo = 0x7f08000a;
        public static final int capture_top_hint = 0x7f08000b;
        public static final int capture_viewfinder_view = 0x7f080009;
        public static final int confirm = 0x7f08003d;
        public static final int container = 0x7f08001f;
        public static final int decode = 0x7f080000;
        public static final int decode_failed = 0x7f080001;
        public static final int decode_succeeded = 0x7f080002;
        public static final int image = 0x7f08001d;
        public static final int inputarr = 0x7f080022;
        public static final int keyboard_btn0 = 0x7f080032;
        public static final int keyboard_btn1 = 0x7f08002e;
        public static final int keyboard_btn2 = 0x7f08002f;
        public static final int keyboard_btn3 = 0x7f080030;
        public static final int keyboard_btn4 = 0x7f08002b;
        public static final int keyboard_btn5 = 0x7f08002c;
        public static final int keyboard_btn6 = 0x7f08002d;
        public static final int keyboard_btn7 = 0x7f080028;
        public static final int keyboard_btn8 = 0x7f080029;
        public static final int keyboard_btn9 = 0x7f08002a;
        public static final int keyboard_btn_confirm = 0x7f080031;
        public static final int keyboard_btn_del = 0x7f080033;
        public static final int keyboard_cancle = 0x7f080026;
        public static final int launch_product_query = 0x7f080003;
        public static final int login_keyboard_layout = 0x7f080025;
        public static final int menuactivitytitle = 0x7f080011;
        public static final int message = 0x7f08003b;
        public static final int pinText = 0x7f080027;
        public static final int quit = 0x7f080004;
        public static final int restart_preview = 0x7f080005;
        public static final int return_scan_result = 0x7f080006;
        public static final int section = 0x7f080034;
        public static final int spinnerImageView = 0x7f08003f;
        public static final int textView1 = 0x7f080014;
        public static final int textView2 = 0x7f080016;
        public static final int textView3 = 0x7f080018;
        public static final int textView4 = 0x7f08001a;
        public static final int title = 0x7f08001e;
        public static final int trans_number = 0x7f080012;
        public static final int tv_dis = 0x7f080024;
        public static final int txt_title = 0x7f080013;
        public static final int txt_transAmt = 0x7f08001b;
        public static final int txt_transBatch = 0x7f080017;
        public static final int txt_transDateTime = 0x7f080019;
        public static final int txt_transNO = 0x7f080015;
        public static final int viewBack = 0x7f08001c;
    }

    public static final class layout
    {
        public static final int activity_capture = 0x7f030000;
        public static final int activity_main = 0x7f030001;
        public static final int base_menu_grid = 0x7f030002;
        public static final int base_menu_title = 0x7f030003;
        public static final int dialog = 0x7f030004;
        public static final int dialog_consume_result = 0x7f030005;
        public static final int grid_item = 0x7f030006;
        public static final int id_main = 0x7f030007;
        public static final int keyboard_layout = 0x7f030008;
        public static final int mifare_activity_main = 0x7f030009;
        public static final int pboc_alert_dialog = 0x7f03000a;
        public static final int progress_dialog = 0x7f03000b;
    }

    public static final class menu
    {
        public static final int main = 0x7f0b0000;
    }

    public static final class raw
    {
        public static final int beep = 0x7f050000;
    }

    public static final class string
    {
        public static final int Magnetic_card = 0x7f09006c;
        public static final int action_settings = 0x7f090002;
        public static final int app_name = 0x7f090000;
        public static final int app_picker_name = 0x7f090084;
        public static final int block_empty = 0x7f090105;
        public static final int bookmark_picker_name = 0x7f090085;
        public static final int bottom_hint = 0x7f090004;
        public static final int button_add_calendar = 0x7f090086;
        public static final int button_add_contact = 0x7f090087;
        public static final int button_book_search = 0x7f090088;
        public static final int button_cancel = 0x7f090089;
        public static final int button_custom_product_search = 0x7f09008a;
        public static final int button_dial = 0x7f09008b;
        public static final int button_email = 0x7f09008c;
        public static final int button_get_directions = 0x7f09008d;
        public static final int button_mms = 0x7f09008e;
        public static final int button_ok = 0x7f09008f;
        public static final int button_open_browser = 0x7f090090;
        public static final int button_product_search = 0x7f090091;
        public static final int button_search_book_contents = 0x7f090092;
        public static final int button_share_app = 0x7f090093;
        public static final int button_share_bookmark = 0x7f090094;
        public static final int button_share_by_email = 0x7f090095;
        public static final int button_share_by_sms = 0x7f090096;
        public static final int button_share_clipboard = 0x7f090097;
        public static final int button_share_contact = 0x7f090098;
        public static final int button_show_map = 0x7f090099;
        public static final int button_sms = 0x7f09009a;
        public static final int button_web_search = 0x7f09009b;
        public static final int button_wifi = 0x7f09009c;
        public static final int buttonstr_close = 0x7f09010d;
        public static final int buttonstr_dec = 0x7f09010b;
        public static final int buttonstr_inc = 0x7f09010a;
        public static final int buttonstr_scan = 0x7f09010c;
        public static final int buttonstr_wr = 0x7f090109;
        public static final int card_found = 0x7f090108;
        public static final int cashier_signin = 0x7f09006f;
        public static final int contents_contact = 0x7f09009d;
        public static final int contents_email = 0x7f09009e;
        public static final int contents_location = 0x7f09009f;
        public static final int contents_phone = 0x7f0900a0;
        public static final int contents_sms = 0x7f0900a1;
        public static final int contents_text = 0x7f0900a2;
        public static final int data_outofbound = 0x7f090107;
        public static final int dialog_cancel = 0x7f090017;
        public static final int dialog_ok = 0x7f090016;
        public static final int display_cardid = 0x7f090101;
        public static final int error_code = 0x7f090019;
        public static final int hello_world = 0x7f090001;
        public static final int history_clear_one_history_text = 0x7f0900a4;
        public static final int history_clear_text = 0x7f0900a3;
        public static final int history_email_title = 0x7f0900a5;
        public static final int history_empty = 0x7f0900a6;
        public static final int history_empty_detail = 0x7f0900a7;
        public static final int history_send = 0x7f0900a8;
        public static final int history_title = 0x7f0900a9;
        public static final int input_block = 0x7f090103;
        public static final int input_section = 0x7f090102;
        public static final int input_value = 0x7f090104;
        public static final int keyboard_title = 0x7f090006;
        public static final int menu_encode_mecard = 0x7f0900aa;
        public static final int menu_encode_vcard = 0x7f0900ab;
        public static final int menu_help = 0x7f0900ac;
        public static final int menu_history = 0x7f0900ad;
        public static final int menu_lock_device = 0x7f090076;
        public static final int menu_manage = 0x7f090080;
        public static final int menu_offline = 0x7f09007e;
        public static final int menu_operator = 0x7f090077;
        public static final int menu_preAuth = 0x7f090070;
        public static final int menu_preAuth_add = 0x7f090071;
        public static final int menu_preAuth_complete_request = 0x7f090073;
        public static final int menu_preAuth_completion_notification = 0x7f090079;
        public static final int menu_preAuth_completion_revoke = 0x7f09007a;
        public static final int menu_preAuth_revoke = 0x7f090072;
        public static final int menu_print = 0x7f09007f;
        public static final int menu_query_balance = 0x7f090081;
        public static final int menu_return = 0x7f09007c;
        public static final int menu_revoke = 0x7f09007b;
        public static final int menu_settings = 0x7f0900ae;
        public static final int menu_settle = 0x7f090075;
        public static final int menu_share = 0x7f0900af;
        public static final int menu_signin = 0x7f09006b;
        public static final int menu_signout = 0x7f090074;
        public static final int menu_transaction_record = 0x7f09007d;
        public static final int menu_version = 0x7f090078;
        public static final int msg_POSRespond_status0xA0 = 0x7f09005b;
        public static final int msg_POSRespond_status0xA1 = 0x7f09005c;
        public static final int msg_POSRespond_status0xA2 = 0x7f09005d;
        public static final int msg_POSRespond_status0xA3 = 0x7f09005e;
        public static final int msg_POSRespond_status0xA6 = 0x7f09005f;
        public static final int msg_POSRespond_status0xA7 = 0x7f090060;
        public static final int msg_POSRespond_status1 = 0x7f090035;
        public static final int msg_POSRespond_status10 = 0x7f090039;
        public static final int msg_POSRespond_status11 = 0x7f09003a;
        public static final int msg_POSRespond_status12 = 0x7f09003b;
        public static final int msg_POSRespond_status13 = 0x7f09003c;
        public static final int msg_POSRespond_status14 = 0x7f09003d;
        public static final int msg_POSRespond_status15 = 0x7f09003e;
        public static final int msg_POSRespond_status21 = 0x7f09003f;
        public static final int msg_POSRespond_status22 = 0x7f090040;
        public static final int msg_POSRespond_status25 = 0x7f090041;
        public static final int msg_POSRespond_status3 = 0x7f090036;
        public static final int msg_POSRespond_status30 = 0x7f090042;
        public static final int msg_POSRespond_status34 = 0x7f090043;
        public static final int msg_POSRespond_status38 = 0x7f090044;
        public static final int msg_POSRespond_status4 = 0x7f090037;
        public static final int msg_POSRespond_status40 = 0x7f090045;
        public static final int msg_POSRespond_status41 = 0x7f090046;
        public static final int msg_POSRespond_status43 = 0x7f090047;
        public static final int msg_POSRespond_status5 = 0x7f090038;
        public static final int msg_POSRespond_status51 = 0x7f090048;
        public static final int msg_POSRespond_status54 = 0x7f090049;
        public static final int msg_POSRespond_status55 = 0x7f09004a;
        public static final int msg_POSRespond_status57 = 0x7f09004b;
        public static final int msg_POSRespond_status58 = 0x7f09004c;
        public static final int msg_POSRespond_status59 = 0x7f09004d;
        public static final int msg_POSRespond_status61 = 0x7f09004e;
        public static final int msg_POSRespond_status62 = 0x7f09004f;
        public static final int msg_POSRespond_status64 = 0x7f090050;
        public static final int msg_POSRespond_status65 = 0x7f090051;
        public static final int msg_POSRespond_status68 = 0x7f090052;
        public static final int msg_POSRespond_status75 = 0x7f090053;
        public static final int msg_POSRespond_status90 = 0x7f090054;
        public static final int msg_POSRespond_status91 = 0x7f090055;
        public static final int msg_POSRespond_status92 = 0x7f090056;
        public static final int msg_POSRespond_status94 = 0x7f090057;
        public static final int msg_POSRespond_status96 = 0x7f090058;
        public static final int msg_POSRespond_status97 = 0x7f090059;
        public static final int msg_POSRespond_status98 = 0x7f09005a;
        public static final int msg_RTRespond_status77 = 0x7f090066;
        public static final int msg_RTRespond_statusH0 = 0x7f090061;
        public static final int msg_RTRespond_statusH5 = 0x7f090062;
        public static final int msg_RTRespond_statusHJ = 0x7f090063;
        public static final int msg_RTRespond_statusHV = 0x7f090064;
        public static final int msg_RTRespond_statusJF = 0x7f090065;
        public static final int msg_bulk_mode_scanned = 0x7f0900b0;
        public static final int msg_camera_framework_bug = 0x7f0900b1;
        public static final int msg_default_format = 0x7f0900b2;
        public static final int msg_default_meta = 0x7f0900b3;
        public static final int msg_default_mms_subject = 0x7f0900b4;
        public static final int msg_default_status = 0x7f0900b5;
        public static final int msg_default_time = 0x7f0900b6;
        public static final int msg_default_type = 0x7f0900b7;
        public static final int msg_device_connected = 0x7f090009;
        public static final int msg_device_disconnected = 0x7f090008;
        public static final int msg_encode_contents_failed = 0x7f0900b8;
        public static final int msg_error = 0x7f0900b9;
        public static final int msg_error_connect_fail = 0x7f09002b;
        public static final int msg_error_connect_timeout = 0x7f09002c;
        public static final int msg_error_connecting = 0x7f09002a;
        public static final int msg_error_fail = 0x7f090028;
        public static final int msg_error_notkownerror = 0x7f090031;
        public static final int msg_error_null = 0x7f090029;
        public static final int msg_error_packfile_fail = 0x7f090032;
        public static final int msg_error_recevied_null = 0x7f090030;
        public static final int msg_error_receving = 0x7f09002f;
        public static final int msg_error_select_null = 0x7f090034;
        public static final int msg_error_send_fail = 0x7f09002e;
        public static final int msg_error_sending = 0x7f09002d;
        public static final int msg_error_unpackfile_fail = 0x7f090033;
        public static final int msg_google_books = 0x7f0900ba;
        public static final int msg_google_product = 0x7f0900bb;
        public static final int msg_intent_failed = 0x7f0900bc;
        public static final int msg_invalid_value = 0x7f0900bd;
        public static final int msg_please_first_sign = 0x7f09000b;
        public static final int msg_redirect = 0x7f0900be;
        public static final int msg_sbc_book_not_searchable = 0x7f0900bf;
        public static final int msg_sbc_failed = 0x7f0900c0;
        public static final int msg_sbc_no_page_returned = 0x7f0900c1;
        public static final int msg_sbc_page = 0x7f0900c2;
        public static final int msg_sbc_results = 0x7f0900c3;
        public static final int msg_sbc_searching_book = 0x7f0900c4;
        public static final int msg_sbc_snippet_unavailable = 0x7f0900c5;
        public static final int msg_share_explanation = 0x7f0900c6;
        public static final int msg_share_text = 0x7f0900c7;
        public static final int msg_status_DebitForPurchase = 0x7f090021;
        public static final int msg_status_GZYKT_CreditForLoad = 0x7f09001f;
        public static final int msg_status_TradeQuery = 0x7f090020;
        public static final int msg_status_creditforload = 0x7f09001a;
        public static final int msg_status_queryprimarybalace = 0x7f09001c;
        public static final int msg_status_success_OnlineActive = 0x7f090022;
        public static final int msg_status_success_OnlineConsume = 0x7f090024;
        public static final int msg_status_success_OnlineReversal = 0x7f090027;
        public static final int msg_status_success_OnlineRevoke = 0x7f090026;
        public static final int msg_status_success_OnlineSettlement = 0x7f090025;
        public static final int msg_status_success_OnlineSignin = 0x7f090023;
        public static final int msg_status_transfer = 0x7f09001b;
        public static final int msg_status_unitollload = 0x7f09001e;
        public static final int msg_status_unitollverify = 0x7f09001d;
        public static final int msg_sure = 0x7f0900c8;
        public static final int msg_trans_start_hint = 0x7f09000a;
        public static final int msg_txn_progess_hint = 0x7f090007;
        public static final int msg_unmount_usb = 0x7f0900c9;
        public static final int online_activating = 0x7f09000e;
        public static final int online_consume = 0x7f090010;
        public static final int online_revoke = 0x7f090011;
        public static final int online_settle = 0x7f09000c;
        public static final int online_signin = 0x7f09000f;
        public static final int operator_signin = 0x7f09006e;
        public static final int over_pin_length = 0x7f090005;
        public static final int please_input_product_number = 0x7f090083;
        public static final int pos_signin = 0x7f09006d;
        public static final int preferences_actions_title = 0x7f0900ca;
        public static final int preferences_auto_focus_title = 0x7f0900cb;
        public static final int preferences_auto_open_web_title = 0x7f0900cc;
        public static final int preferences_bulk_mode_summary = 0x7f0900cd;
        public static final int preferences_bulk_mode_title = 0x7f0900ce;
        public static final int preferences_copy_to_clipboard_title = 0x7f0900cf;
        public static final int preferences_custom_product_search_summary = 0x7f0900d0;
        public static final int preferences_custom_product_search_title = 0x7f0900d1;
        public static final int preferences_decode_1D_industrial_title = 0x7f0900d2;
        public static final int preferences_decode_1D_product_title = 0x7f0900d3;
        public static final int preferences_decode_Aztec_title = 0x7f0900d4;
        public static final int preferences_decode_Data_Matrix_title = 0x7f0900d5;
        public static final int preferences_decode_PDF417_title = 0x7f0900d6;
        public static final int preferences_decode_QR_title = 0x7f0900d7;
        public static final int preferences_device_bug_workarounds_title = 0x7f0900d8;
        public static final int preferences_disable_barcode_scene_mode_title = 0x7f0900d9;
        public static final int preferences_disable_continuous_focus_summary = 0x7f0900da;
        public static final int preferences_disable_continuous_focus_title = 0x7f0900db;
        public static final int preferences_disable_exposure_title = 0x7f0900dc;
        public static final int preferences_disable_metering_title = 0x7f0900dd;
        public static final int preferences_front_light_auto = 0x7f0900e0;
        public static final int preferences_front_light_off = 0x7f0900e1;
        public static final int preferences_front_light_on = 0x7f0900e2;
        public static final int preferences_front_light_summary = 0x7f0900de;
        public static final int preferences_front_light_title = 0x7f0900df;
        public static final int preferences_general_title = 0x7f0900e3;
        public static final int preferences_history_summary = 0x7f0900e4;
        public static final int preferences_history_title = 0x7f0900e5;
        public static final int preferences_invert_scan_summary = 0x7f0900e7;
        public static final int preferences_invert_scan_title = 0x7f0900e6;
        public static final int preferences_name = 0x7f0900e8;
        public static final int preferences_orientation_title = 0x7f0900e9;
        public static final int preferences_play_beep_title = 0x7f0900ea;
        public static final int preferences_remember_duplicates_summary = 0x7f0900eb;
        public static final int preferences_remember_duplicates_title = 0x7f0900ec;
        public static final int preferences_result_title = 0x7f0900ed;
        public static final int preferences_scanning_title = 0x7f0900ee;
        public static final int preferences_search_country = 0x7f0900ef;
        public static final int preferences_supplemental_summary = 0x7f0900f0;
        public static final int preferences_supplemental_title = 0x7f0900f1;
        public static final int preferences_vibrate_title = 0x7f0900f2;
        public static final int query_result_null = 0x7f090082;
        public static final int read_cardid = 0x7f090100;
        public static final int reminders = 0x7f090018;
        public static final int result_address_book = 0x7f0900f3;
        public static final int result_calendar = 0x7f0900f4;
        public static final int result_email_address = 0x7f0900f5;
        public static final int result_geo = 0x7f0900f6;
        public static final int result_isbn = 0x7f0900f7;
        public static final int result_product = 0x7f0900f8;
        public static final int result_sms = 0x7f0900f9;
        public static final int result_tel = 0x7f0900fa;
        public static final int result_text = 0x7f0900fb;
        public static final int result_uri = 0x7f0900fc;
        public static final int result_wifi = 0x7f0900fd;
        public static final int sbc_name = 0x7f0900fe;
        public static final int section_empty = 0x7f090106;
        public static final int string_TransBatch = 0x7f090068;
        public static final int string_TransDate = 0x7f090069;
        public static final int string_TransNO = 0x7f090067;
        public static final int string_TransTime = 0x7f09006a;
        public static final int toast_no_empty = 0x7f090015;
        public static final int toast_please_input_money = 0x7f090012;
        public static final int toast_please_input_passward = 0x7f090013;
        public static final int toast_please_input_transaction_number = 0x7f090014;
        public static final int toast_success_login = 0x7f09000d;
        public static final int top_hint = 0x7f090003;
        public static final int wifi_changing_network = 0x7f0900ff;
    }

    public static final class style
    {
        public static final int AppBaseTheme = 0x7f0a0000;
        public static final int AppTheme = 0x7f0a0001;
        public static final int Custom_Progress = 0x7f0a0006;
        public static final int alert_dialog = 0x7f0a0003;
        public static final int common_dialog = 0x7f0a0002;
        public static final int dialog = 0x7f0a0004;
        public static final int mystyle = 0x7f0a0005;
    }
}
