package com.zenratec.altbeacon.beacon;

public final class R
{
  public static final class styleable
  {
    public static final int[] FontFamily = { R.attr.fontProviderAuthority, R.attr.fontProviderCerts, R.attr.fontProviderFetchStrategy, R.attr.fontProviderFetchTimeout, R.attr.fontProviderPackage, R.attr.fontProviderQuery };
    public static final int FontFamily_fontProviderAuthority = 0;
    public static final int FontFamily_fontProviderCerts = 1;
    public static final int FontFamily_fontProviderFetchStrategy = 2;
    public static final int FontFamily_fontProviderFetchTimeout = 3;
    public static final int FontFamily_fontProviderPackage = 4;
    public static final int FontFamily_fontProviderQuery = 5;
    public static final int[] FontFamilyFont = { 16844082, 16844083, 16844095, R.attr.font, R.attr.fontStyle, R.attr.fontWeight };
    public static final int FontFamilyFont_android_font = 0;
    public static final int FontFamilyFont_android_fontStyle = 2;
    public static final int FontFamilyFont_android_fontWeight = 1;
    public static final int FontFamilyFont_font = 3;
    public static final int FontFamilyFont_fontStyle = 4;
    public static final int FontFamilyFont_fontWeight = 5;
  }

  public static final class attr
  {
    public static final int font = 2130968771;
    public static final int fontProviderAuthority = 2130968773;
    public static final int fontProviderCerts = 2130968774;
    public static final int fontProviderFetchStrategy = 2130968775;
    public static final int fontProviderFetchTimeout = 2130968776;
    public static final int fontProviderPackage = 2130968777;
    public static final int fontProviderQuery = 2130968778;
    public static final int fontStyle = 2130968779;
    public static final int fontWeight = 2130968780;
  }

  public static final class layout
  {
    public static final int notification_action = 2131492974;
    public static final int notification_action_tombstone = 2131492975;
    public static final int notification_media_action = 2131492976;
    public static final int notification_media_cancel_action = 2131492977;
    public static final int notification_template_big_media = 2131492978;
    public static final int notification_template_big_media_custom = 2131492979;
    public static final int notification_template_big_media_narrow = 2131492980;
    public static final int notification_template_big_media_narrow_custom = 2131492981;
    public static final int notification_template_custom_big = 2131492982;
    public static final int notification_template_icon_group = 2131492983;
    public static final int notification_template_lines_media = 2131492984;
    public static final int notification_template_media = 2131492985;
    public static final int notification_template_media_custom = 2131492986;
    public static final int notification_template_part_chronometer = 2131492987;
    public static final int notification_template_part_time = 2131492988;
  }

  public static final class drawable
  {
    public static final int notification_action_background = 2131230947;
    public static final int notification_bg = 2131230948;
    public static final int notification_bg_low = 2131230949;
    public static final int notification_bg_low_normal = 2131230950;
    public static final int notification_bg_low_pressed = 2131230951;
    public static final int notification_bg_normal = 2131230952;
    public static final int notification_bg_normal_pressed = 2131230953;
    public static final int notification_icon_background = 2131230954;
    public static final int notification_template_icon_bg = 2131230955;
    public static final int notification_template_icon_low_bg = 2131230956;
    public static final int notification_tile_bg = 2131230957;
    public static final int notify_panel_notification_icon_bg = 2131230958;
  }

  public static final class id
  {
    public static final int action0 = 2131361799;
    public static final int action_container = 2131361807;
    public static final int action_divider = 2131361809;
    public static final int action_image = 2131361810;
    public static final int action_text = 2131361816;
    public static final int actions = 2131361817;
    public static final int async = 2131361844;
    public static final int blocking = 2131361849;
    public static final int cancel_action = 2131361868;
    public static final int chronometer = 2131361880;
    public static final int end_padder = 2131361928;
    public static final int forever = 2131361940;
    public static final int icon = 2131361951;
    public static final int icon_group = 2131361952;
    public static final int info = 2131361960;
    public static final int italic = 2131361966;
    public static final int line1 = 2131361979;
    public static final int line3 = 2131361980;
    public static final int media_actions = 2131361995;
    public static final int normal = 2131362007;
    public static final int notification_background = 2131362008;
    public static final int notification_main_column = 2131362009;
    public static final int notification_main_column_container = 2131362010;
    public static final int right_icon = 2131362081;
    public static final int right_side = 2131362082;
    public static final int status_bar_latest_event_content = 2131362143;
    public static final int text = 2131362151;
    public static final int text2 = 2131362152;
    public static final int time = 2131362159;
    public static final int title = 2131362163;
  }

  public static final class integer
  {
    public static final int cancel_button_image_alpha = 2131427332;
    public static final int status_bar_notification_info_maxnum = 2131427351;
  }

  public static final class bool
  {
    public static final int abc_action_bar_embed_tabs = 2131034112;
  }

  public static final class anim
  {
    public static final int abc_fade_in = 2130771968;
    public static final int abc_fade_out = 2130771969;
    public static final int abc_grow_fade_in_from_bottom = 2130771970;
    public static final int abc_popup_enter = 2130771971;
    public static final int abc_popup_exit = 2130771972;
    public static final int abc_shrink_fade_out_from_bottom = 2130771973;
    public static final int abc_slide_in_bottom = 2130771974;
    public static final int abc_slide_in_top = 2130771975;
    public static final int abc_slide_out_bottom = 2130771976;
    public static final int abc_slide_out_top = 2130771977;
  }

  public static final class dimen
  {
    public static final int compat_button_inset_horizontal_material = 2131165280;
    public static final int compat_button_inset_vertical_material = 2131165281;
    public static final int compat_button_padding_horizontal_material = 2131165282;
    public static final int compat_button_padding_vertical_material = 2131165283;
    public static final int compat_control_corner_material = 2131165284;
    public static final int notification_action_icon_size = 2131165340;
    public static final int notification_action_text_size = 2131165341;
    public static final int notification_big_circle_margin = 2131165342;
    public static final int notification_content_margin_start = 2131165343;
    public static final int notification_large_icon_height = 2131165344;
    public static final int notification_large_icon_width = 2131165345;
    public static final int notification_main_column_padding_top = 2131165346;
    public static final int notification_media_narrow_margin = 2131165347;
    public static final int notification_right_icon_size = 2131165348;
    public static final int notification_right_side_padding_top = 2131165349;
    public static final int notification_small_icon_background_padding = 2131165350;
    public static final int notification_small_icon_size_as_large = 2131165351;
    public static final int notification_subtext_size = 2131165352;
    public static final int notification_top_pad = 2131165353;
    public static final int notification_top_pad_large_text = 2131165354;
  }

  public static final class color
  {
    public static final int notification_action_color_filter = 2131099774;
    public static final int notification_icon_bg_color = 2131099775;
    public static final int notification_material_background_media_default_color = 2131099776;
    public static final int primary_text_default_material_dark = 2131099781;
    public static final int ripple_material_light = 2131099787;
    public static final int secondary_text_default_material_dark = 2131099789;
    public static final int secondary_text_default_material_light = 2131099790;
  }

  public static final class string
  {
    public static final int status_bar_notification_info_overflow = 2131624133;
  }

  public static final class style
  {
    public static final int TextAppearance_Compat_Notification = 2131689734;
    public static final int TextAppearance_Compat_Notification_Info = 2131689735;
    public static final int TextAppearance_Compat_Notification_Info_Media = 2131689736;
    public static final int TextAppearance_Compat_Notification_Line2 = 2131689737;
    public static final int TextAppearance_Compat_Notification_Line2_Media = 2131689738;
    public static final int TextAppearance_Compat_Notification_Media = 2131689739;
    public static final int TextAppearance_Compat_Notification_Time = 2131689740;
    public static final int TextAppearance_Compat_Notification_Time_Media = 2131689741;
    public static final int TextAppearance_Compat_Notification_Title = 2131689742;
    public static final int TextAppearance_Compat_Notification_Title_Media = 2131689743;
    public static final int Widget_Compat_NotificationActionContainer = 2131689862;
    public static final int Widget_Compat_NotificationActionText = 2131689863;
  }
}
