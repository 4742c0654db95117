package com.zenratec.connectplace.beacondetection;

public final class R {

    public static final class anim {

        public static final int abc_fade_in = 0x7f010000;
        public static final int abc_fade_out = 0x7f010001;
        public static final int abc_grow_fade_in_from_bottom = 0x7f010002;
        public static final int abc_popup_enter = 0x7f010003;
        public static final int abc_popup_exit = 0x7f010004;
        public static final int abc_shrink_fade_out_from_bottom = 0x7f010005;
        public static final int abc_slide_in_bottom = 0x7f010006;
        public static final int abc_slide_in_top = 0x7f010007;
        public static final int abc_slide_out_bottom = 0x7f010008;
        public static final int abc_slide_out_top = 0x7f010009;
    }

    public static final class bool {

        public static final int abc_action_bar_embed_tabs = 0x7f050000;
        public static final int autoStartAuthorised = 0x7f050004;
        public static final int cp_channel_enable_light_color = 0x7f050005;
        public static final int cp_channel_enable_vibration = 0x7f050006;
        public static final int scanInBackground = 0x7f050009;
        public static final int scanInForeground = 0x7f05000a;
    }

    public static final class integer {

        public static final int cancel_button_image_alpha = 0x7f0b0004;
        public static final int cp_channel_importance = 0x7f0b0006;
        public static final int cp_channel_lock_screen_visibility = 0x7f0b0007;
        public static final int cp_channel_sound_content_type = 0x7f0b0008;
        public static final int cp_channel_sound_usage = 0x7f0b0009;
        public static final int cp_notif_turn_on_lock_screen_time_out = 0x7f0b000a;
        public static final int listSize = 0x7f0b0010;
        public static final int maxDelayToWaitBeforeStoppingRanging = 0x7f0b0011;
        public static final int maxScanningTime = 0x7f0b0012;
        public static final int maxTrackingAge = 0x7f0b0013;
        public static final int scanningPeriod = 0x7f0b0014;
        public static final int securityDelayBeforeDispatching = 0x7f0b0015;
        public static final int status_bar_notification_info_maxnum = 0x7f0b0017;
        public static final int waitingPeriod = 0x7f0b0018;
    }

    public static final class string {

        public static final int app_name = 0x7f0e001f;
        public static final int background_status = 0x7f0e0026;
        public static final int cp_channel_description = 0x7f0e0055;
        public static final int cp_channel_id = 0x7f0e0056;
        public static final int cp_channel_name = 0x7f0e0057;
        public static final int cp_channel_sound_uri = 0x7f0e0058;
        public static final int foreground_status = 0x7f0e0066;
        public static final int notification_ble_bg_desc = 0x7f0e0092;
        public static final int notification_ble_bg_title = 0x7f0e0093;
        public static final int notification_ble_btn_grant = 0x7f0e0094;
        public static final int notification_ble_btn_refuse = 0x7f0e0095;
        public static final int status_bar_notification_info_overflow = 0x7f0e00c5;
    }

    public static final class styleable {

        public static final int[] CoordinatorLayout = {
                0x7f0400e8, 0x7f04017a
        };

        public static final int[] CoordinatorLayout_Layout = {
                0x010100b3, 0x7f0400ef, 0x7f0400f0, 0x7f0400f1, 0x7f04011d,
                0x7f040126, 0x7f040127
        };
        public static final int CoordinatorLayout_Layout_android_layout_gravity = 0;
        public static final int CoordinatorLayout_Layout_layout_anchor = 1;
        public static final int CoordinatorLayout_Layout_layout_anchorGravity = 2;
        public static final int CoordinatorLayout_Layout_layout_behavior = 3;
        public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
        public static final int CoordinatorLayout_Layout_layout_insetEdge = 5;
        public static final int CoordinatorLayout_Layout_layout_keyline = 6;
        public static final int CoordinatorLayout_keylines = 0;
        public static final int CoordinatorLayout_statusBarBackground = 1;

        public static final int[] FontFamily = {
                0x7f0400c5, 0x7f0400c6, 0x7f0400c7, 0x7f0400c8, 0x7f0400c9,
                0x7f0400ca
        };
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;

        public static final int[] FontFamilyFont = {
                0x01010532, 0x01010533, 0x0101053f, 0x7f0400c3, 0x7f0400cb,
                0x7f0400cc
        };
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_font = 3;
        public static final int FontFamilyFont_fontStyle = 4;
        public static final int FontFamilyFont_fontWeight = 5;
    }

    public static final class style {

        public static final int TextAppearance_Compat_Notification = 0x7f0f0106;
        public static final int TextAppearance_Compat_Notification_Info = 0x7f0f0107;
        public static final int TextAppearance_Compat_Notification_Info_Media = 0x7f0f0108;
        public static final int TextAppearance_Compat_Notification_Line2 = 0x7f0f0109;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 0x7f0f010a;
        public static final int TextAppearance_Compat_Notification_Media = 0x7f0f010b;
        public static final int TextAppearance_Compat_Notification_Time = 0x7f0f010c;
        public static final int TextAppearance_Compat_Notification_Time_Media = 0x7f0f010d;
        public static final int TextAppearance_Compat_Notification_Title = 0x7f0f010e;
        public static final int TextAppearance_Compat_Notification_Title_Media = 0x7f0f010f;
        public static final int Theme_Transparent = 0x7f0f0136;
        public static final int Widget_Compat_NotificationActionContainer = 0x7f0f0186;
        public static final int Widget_Compat_NotificationActionText = 0x7f0f0187;
        public static final int Widget_Support_CoordinatorLayout = 0x7f0f0193;
    }

    public static final class array {

        public static final int cp_channel_vibration_pattern = 0x7f030003;
        public static final int uuids = 0x7f030005;
    }

    public static final class dimen {

        public static final int compat_button_inset_horizontal_material = 0x7f070060;
        public static final int compat_button_inset_vertical_material = 0x7f070061;
        public static final int compat_button_padding_horizontal_material = 0x7f070062;
        public static final int compat_button_padding_vertical_material = 0x7f070063;
        public static final int compat_control_corner_material = 0x7f070064;
        public static final int notification_action_icon_size = 0x7f07009c;
        public static final int notification_action_text_size = 0x7f07009d;
        public static final int notification_big_circle_margin = 0x7f07009e;
        public static final int notification_content_margin_start = 0x7f07009f;
        public static final int notification_large_icon_height = 0x7f0700a0;
        public static final int notification_large_icon_width = 0x7f0700a1;
        public static final int notification_main_column_padding_top = 0x7f0700a2;
        public static final int notification_media_narrow_margin = 0x7f0700a3;
        public static final int notification_right_icon_size = 0x7f0700a4;
        public static final int notification_right_side_padding_top = 0x7f0700a5;
        public static final int notification_small_icon_background_padding = 0x7f0700a6;
        public static final int notification_small_icon_size_as_large = 0x7f0700a7;
        public static final int notification_subtext_size = 0x7f0700a8;
        public static final int notification_top_pad = 0x7f0700a9;
        public static final int notification_top_pad_large_text = 0x7f0700aa;
    }

    public static final class drawable {

        public static final int btn_notification_ble_grant = 0x7f080078;
        public static final int btn_notification_ble_refuse = 0x7f080079;
        public static final int icon_notification_ble_ask_permission = 0x7f0800cc;
        public static final int icon_notification_ble_ask_permission_android4 = 0x7f0800cd;
        public static final int notification_action_background = 0x7f0800e3;
        public static final int notification_bg = 0x7f0800e4;
        public static final int notification_bg_low = 0x7f0800e5;
        public static final int notification_bg_low_normal = 0x7f0800e6;
        public static final int notification_bg_low_pressed = 0x7f0800e7;
        public static final int notification_bg_normal = 0x7f0800e8;
        public static final int notification_bg_normal_pressed = 0x7f0800e9;
        public static final int notification_icon_background = 0x7f0800ea;
        public static final int notification_template_icon_bg = 0x7f0800eb;
        public static final int notification_template_icon_low_bg = 0x7f0800ec;
        public static final int notification_tile_bg = 0x7f0800ed;
        public static final int notify_panel_notification_icon_bg = 0x7f0800ee;
    }

    public static final class color {

        public static final int cp_channel_light_color = 0x7f060058;
        public static final int notification_action_color_filter = 0x7f06007e;
        public static final int notification_icon_bg_color = 0x7f06007f;
        public static final int notification_material_background_media_default_color = 0x7f060080;
        public static final int primary_text_default_material_dark = 0x7f060085;
        public static final int ripple_material_light = 0x7f06008b;
        public static final int secondary_text_default_material_dark = 0x7f06008d;
        public static final int secondary_text_default_material_light = 0x7f06008e;
    }

    public static final class id {

        public static final int action0 = 0x7f0a0007;
        public static final int action_container = 0x7f0a000f;
        public static final int action_divider = 0x7f0a0011;
        public static final int action_image = 0x7f0a0012;
        public static final int action_text = 0x7f0a0018;
        public static final int actions = 0x7f0a0019;
        public static final int async = 0x7f0a0034;
        public static final int blocking = 0x7f0a0039;
        public static final int bottom = 0x7f0a003d;
        public static final int button_grant = 0x7f0a0048;
        public static final int button_panel = 0x7f0a0049;
        public static final int button_refuse = 0x7f0a004a;
        public static final int cancel_action = 0x7f0a004c;
        public static final int chronometer = 0x7f0a0058;
        public static final int content_panel = 0x7f0a006d;
        public static final int end = 0x7f0a0087;
        public static final int end_padder = 0x7f0a0088;
        public static final int forever = 0x7f0a0094;
        public static final int icon = 0x7f0a009f;
        public static final int icon_group = 0x7f0a00a0;
        public static final int info = 0x7f0a00a8;
        public static final int italic = 0x7f0a00ae;
        public static final int left = 0x7f0a00b7;
        public static final int line1 = 0x7f0a00bb;
        public static final int line3 = 0x7f0a00bc;
        public static final int media_actions = 0x7f0a00cb;
        public static final int none = 0x7f0a00d6;
        public static final int normal = 0x7f0a00d7;
        public static final int notification_background = 0x7f0a00d8;
        public static final int notification_main_column = 0x7f0a00d9;
        public static final int notification_main_column_container = 0x7f0a00da;
        public static final int parent_panel = 0x7f0a00e8;
        public static final int right = 0x7f0a0120;
        public static final int right_icon = 0x7f0a0121;
        public static final int right_side = 0x7f0a0122;
        public static final int scroll_indicator_down = 0x7f0a0138;
        public static final int scroll_indicator_up = 0x7f0a0139;
        public static final int scroll_view = 0x7f0a013a;
        public static final int spacer = 0x7f0a0153;
        public static final int start = 0x7f0a015b;
        public static final int status_bar_latest_event_content = 0x7f0a015f;
        public static final int tag_transition_group = 0x7f0a0165;
        public static final int text = 0x7f0a0167;
        public static final int text2 = 0x7f0a0168;
        public static final int textSpacerNoButtons = 0x7f0a0169;
        public static final int time = 0x7f0a016f;
        public static final int title = 0x7f0a0173;
        public static final int top = 0x7f0a0178;
    }

    public static final class attr {

        public static final int coordinatorLayoutStyle = 0x7f040098;
        public static final int font = 0x7f0400c3;
        public static final int fontProviderAuthority = 0x7f0400c5;
        public static final int fontProviderCerts = 0x7f0400c6;
        public static final int fontProviderFetchStrategy = 0x7f0400c7;
        public static final int fontProviderFetchTimeout = 0x7f0400c8;
        public static final int fontProviderPackage = 0x7f0400c9;
        public static final int fontProviderQuery = 0x7f0400ca;
        public static final int fontStyle = 0x7f0400cb;
        public static final int fontWeight = 0x7f0400cc;
        public static final int keylines = 0x7f0400e8;
        public static final int layout_anchor = 0x7f0400ef;
        public static final int layout_anchorGravity = 0x7f0400f0;
        public static final int layout_behavior = 0x7f0400f1;
        public static final int layout_dodgeInsetEdges = 0x7f04011d;
        public static final int layout_insetEdge = 0x7f040126;
        public static final int layout_keyline = 0x7f040127;
        public static final int statusBarBackground = 0x7f04017a;
    }

    public static final class layout {

        public static final int dialog_ble = 0x7f0c0042;
        public static final int notification_action = 0x7f0c006e;
        public static final int notification_action_tombstone = 0x7f0c006f;
        public static final int notification_media_action = 0x7f0c0070;
        public static final int notification_media_cancel_action = 0x7f0c0071;
        public static final int notification_template_big_media = 0x7f0c0072;
        public static final int notification_template_big_media_custom = 0x7f0c0073;
        public static final int notification_template_big_media_narrow = 0x7f0c0074;
        public static final int notification_template_big_media_narrow_custom = 0x7f0c0075;
        public static final int notification_template_custom_big = 0x7f0c0076;
        public static final int notification_template_icon_group = 0x7f0c0077;
        public static final int notification_template_lines_media = 0x7f0c0078;
        public static final int notification_template_media = 0x7f0c0079;
        public static final int notification_template_media_custom = 0x7f0c007a;
        public static final int notification_template_part_chronometer = 0x7f0c007b;
        public static final int notification_template_part_time = 0x7f0c007c;
    }
}
