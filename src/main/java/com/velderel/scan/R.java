package com.velderel.scan;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    public static final class attr {
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f040000;
        public static final int activity_vertical_margin=0x7f040001;
    }
    public static final class drawable {
        public static final int cilico_scan=0x7f020000;
        public static final int ic_launcher=0x7f020001;
        public static final int preference_divider=0x7f020002;
        public static final int preference_separator_delete=0x7f020003;
        public static final int preference_separator_edit=0x7f020004;
    }
    public static final class id {
        public static final int action_settings=0x7f080000;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
    }
    public static final class menu {
        public static final int main=0x7f070000;
    }
    public static final class string {
        public static final int action_settings=0x7f050044;
        public static final int app_name=0x7f050043;
        public static final int barcode_receive_models=0x7f050014;
        public static final int barcode_receive_models_broadcast_summary=0x7f05001a;
        public static final int barcode_receive_models_broadcast_title=0x7f050019;
        public static final int barcode_receive_models_fast_summary=0x7f050016;
        public static final int barcode_receive_models_fast_title=0x7f050015;
        public static final int barcode_receive_models_slow_summary=0x7f050018;
        public static final int barcode_receive_models_slow_title=0x7f050017;
        public static final int barcode_separator=0x7f05001b;
        public static final int barcode_separator_enter_summary=0x7f050021;
        public static final int barcode_separator_enter_title=0x7f050020;
        public static final int barcode_separator_newline_summary=0x7f05001f;
        public static final int barcode_separator_newline_title=0x7f05001e;
        public static final int barcode_separator_none_summary=0x7f05001d;
        public static final int barcode_separator_none_title=0x7f05001c;
        public static final int barcode_separator_prefix_summary=0x7f050023;
        public static final int barcode_separator_prefix_title=0x7f050022;
        public static final int barcode_separator_suffix_summary=0x7f050025;
        public static final int barcode_separator_suffix_title=0x7f050024;
        public static final int customdelay_dialog_edit_title=0x7f050039;
        public static final int customdelay_dialog_message_0=0x7f05003a;
        public static final int customdelay_dialog_message_1=0x7f05003b;
        public static final int customdelay_dialog_message_2=0x7f05003c;
        public static final int dialog_cancel=0x7f050033;
        public static final int dialog_ok=0x7f050034;
        public static final int hello_world=0x7f050045;
        public static final int prefix_dialog_delete_title=0x7f050036;
        public static final int prefix_dialog_edit_title=0x7f050035;
        public static final int scan_advanced_settings=0x7f050030;
        public static final int scan_barcode_timeout=0x7f05002e;
        public static final int scan_barcode_type=0x7f05002d;
        public static final int scan_continue_delay=0x7f05000d;
        public static final int scan_continue_delay_custom_title=0x7f050012;
        public static final int scan_continue_delay_halfsecond_title=0x7f050010;
        public static final int scan_continue_delay_none_summary=0x7f05000f;
        public static final int scan_continue_delay_none_title=0x7f05000e;
        public static final int scan_continue_delay_second_title=0x7f050011;
        public static final int scan_continue_delay_summary=0x7f050013;
        public static final int scan_head_brightness=0x7f05002f;
        public static final int scan_head_model=0x7f05002c;
        public static final int scan_head_settings=0x7f05002a;
        public static final int scan_head_settings_normal=0x7f05002b;
        public static final int scan_helper_settings=0x7f050032;
        public static final int scan_models=0x7f050006;
        public static final int scan_models_continue_auto_summary=0x7f05000a;
        public static final int scan_models_continue_auto_title=0x7f050009;
        public static final int scan_models_continue_manual_summary=0x7f05000c;
        public static final int scan_models_continue_manual_title=0x7f05000b;
        public static final int scan_models_normal_summary=0x7f050008;
        public static final int scan_models_normal_title=0x7f050007;
        public static final int scan_notification_left_close=0x7f05003f;
        public static final int scan_notification_left_open=0x7f05003e;
        public static final int scan_notification_open=0x7f05003d;
        public static final int scan_notification_right_close=0x7f050041;
        public static final int scan_notification_right_open=0x7f050040;
        public static final int scan_other_settings=0x7f050031;
        public static final int scan_settings=0x7f050000;
        public static final int scan_settings_help=0x7f050042;
        public static final int scan_settings_toggle_left=0x7f050001;
        public static final int scan_settings_toggle_middle=0x7f050002;
        public static final int scan_settings_toggle_right=0x7f050003;
        public static final int scan_sound=0x7f050027;
        public static final int scan_sound_modify=0x7f050028;
        public static final int scan_sound_prompt=0x7f050026;
        public static final int scan_switch_close=0x7f050005;
        public static final int scan_switch_open=0x7f050004;
        public static final int scan_vibrate=0x7f050029;
        public static final int suffix_dialog_delete_title=0x7f050038;
        public static final int suffix_dialog_edit_title=0x7f050037;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f060000;
        public static final int AppTheme=0x7f060001;
    }
}
