package androidx.fragment;

public final class R {
  private R() {}

  public static final class anim {
    public static int fragment_fast_out_extra_slow_in = 0x7f01001c;

    private anim() {}
  }

  public static final class animator {
    public static int fragment_close_enter = 0x7f020003;
    public static int fragment_close_exit = 0x7f020004;
    public static int fragment_fade_enter = 0x7f020005;
    public static int fragment_fade_exit = 0x7f020006;
    public static int fragment_open_enter = 0x7f020007;
    public static int fragment_open_exit = 0x7f020008;

    private animator() {}
  }

  public static final class attr {
    public static int alpha = 0x7f03002e;
    public static int font = 0x7f0301ff;
    public static int fontProviderAuthority = 0x7f030201;
    public static int fontProviderCerts = 0x7f030202;
    public static int fontProviderFetchStrategy = 0x7f030203;
    public static int fontProviderFetchTimeout = 0x7f030204;
    public static int fontProviderPackage = 0x7f030205;
    public static int fontProviderQuery = 0x7f030206;
    public static int fontStyle = 0x7f030208;
    public static int fontVariationSettings = 0x7f030209;
    public static int fontWeight = 0x7f03020a;
    public static int ttcIndex = 0x7f0304bd;

    private attr() {}
  }

  public static final class color {
    public static int notification_action_color_filter = 0x7f0502fe;
    public static int notification_icon_bg_color = 0x7f0502ff;
    public static int ripple_material_light = 0x7f05030a;
    public static int secondary_text_default_material_light = 0x7f05030c;

    private color() {}
  }

  public static final class dimen {
    public static int compat_button_inset_horizontal_material = 0x7f060056;
    public static int compat_button_inset_vertical_material = 0x7f060057;
    public static int compat_button_padding_horizontal_material = 0x7f060058;
    public static int compat_button_padding_vertical_material = 0x7f060059;
    public static int compat_control_corner_material = 0x7f06005a;
    public static int compat_notification_large_icon_max_height = 0x7f06005b;
    public static int compat_notification_large_icon_max_width = 0x7f06005c;
    public static int notification_action_icon_size = 0x7f060305;
    public static int notification_action_text_size = 0x7f060306;
    public static int notification_big_circle_margin = 0x7f060307;
    public static int notification_content_margin_start = 0x7f060308;
    public static int notification_large_icon_height = 0x7f060309;
    public static int notification_large_icon_width = 0x7f06030a;
    public static int notification_main_column_padding_top = 0x7f06030b;
    public static int notification_media_narrow_margin = 0x7f06030c;
    public static int notification_right_icon_size = 0x7f06030d;
    public static int notification_right_side_padding_top = 0x7f06030e;
    public static int notification_small_icon_background_padding = 0x7f06030f;
    public static int notification_small_icon_size_as_large = 0x7f060310;
    public static int notification_subtext_size = 0x7f060311;
    public static int notification_top_pad = 0x7f060312;
    public static int notification_top_pad_large_text = 0x7f060313;

    private dimen() {}
  }

  public static final class drawable {
    public static int notification_action_background = 0x7f07010a;
    public static int notification_bg = 0x7f07010b;
    public static int notification_bg_low = 0x7f07010c;
    public static int notification_bg_low_normal = 0x7f07010d;
    public static int notification_bg_low_pressed = 0x7f07010e;
    public static int notification_bg_normal = 0x7f07010f;
    public static int notification_bg_normal_pressed = 0x7f070110;
    public static int notification_icon_background = 0x7f070111;
    public static int notification_template_icon_bg = 0x7f070113;
    public static int notification_template_icon_low_bg = 0x7f070114;
    public static int notification_tile_bg = 0x7f070115;
    public static int notify_panel_notification_icon_bg = 0x7f070116;

    private drawable() {}
  }

  public static final class id {
    public static int accessibility_action_clickable_span = 0x7f09000f;
    public static int accessibility_custom_action_0 = 0x7f090010;
    public static int accessibility_custom_action_1 = 0x7f090011;
    public static int accessibility_custom_action_10 = 0x7f090012;
    public static int accessibility_custom_action_11 = 0x7f090013;
    public static int accessibility_custom_action_12 = 0x7f090014;
    public static int accessibility_custom_action_13 = 0x7f090015;
    public static int accessibility_custom_action_14 = 0x7f090016;
    public static int accessibility_custom_action_15 = 0x7f090017;
    public static int accessibility_custom_action_16 = 0x7f090018;
    public static int accessibility_custom_action_17 = 0x7f090019;
    public static int accessibility_custom_action_18 = 0x7f09001a;
    public static int accessibility_custom_action_19 = 0x7f09001b;
    public static int accessibility_custom_action_2 = 0x7f09001c;
    public static int accessibility_custom_action_20 = 0x7f09001d;
    public static int accessibility_custom_action_21 = 0x7f09001e;
    public static int accessibility_custom_action_22 = 0x7f09001f;
    public static int accessibility_custom_action_23 = 0x7f090020;
    public static int accessibility_custom_action_24 = 0x7f090021;
    public static int accessibility_custom_action_25 = 0x7f090022;
    public static int accessibility_custom_action_26 = 0x7f090023;
    public static int accessibility_custom_action_27 = 0x7f090024;
    public static int accessibility_custom_action_28 = 0x7f090025;
    public static int accessibility_custom_action_29 = 0x7f090026;
    public static int accessibility_custom_action_3 = 0x7f090027;
    public static int accessibility_custom_action_30 = 0x7f090028;
    public static int accessibility_custom_action_31 = 0x7f090029;
    public static int accessibility_custom_action_4 = 0x7f09002a;
    public static int accessibility_custom_action_5 = 0x7f09002b;
    public static int accessibility_custom_action_6 = 0x7f09002c;
    public static int accessibility_custom_action_7 = 0x7f09002d;
    public static int accessibility_custom_action_8 = 0x7f09002e;
    public static int accessibility_custom_action_9 = 0x7f09002f;
    public static int action_container = 0x7f09003f;
    public static int action_divider = 0x7f090041;
    public static int action_image = 0x7f090042;
    public static int action_text = 0x7f090048;
    public static int actions = 0x7f090049;
    public static int async = 0x7f09005b;
    public static int blocking = 0x7f090078;
    public static int chronometer = 0x7f090090;
    public static int dialog_button = 0x7f0900b8;
    public static int forever = 0x7f0900f3;
    public static int fragment_container_view_tag = 0x7f0900f4;
    public static int icon = 0x7f090115;
    public static int icon_group = 0x7f090116;
    public static int info = 0x7f090120;
    public static int italic = 0x7f090124;
    public static int line1 = 0x7f090130;
    public static int line3 = 0x7f090131;
    public static int normal = 0x7f090184;
    public static int notification_background = 0x7f090186;
    public static int notification_main_column = 0x7f090187;
    public static int notification_main_column_container = 0x7f090188;
    public static int right_icon = 0x7f0901c5;
    public static int right_side = 0x7f0901c6;
    public static int special_effects_controller_view_tag = 0x7f0901fa;
    public static int tag_accessibility_actions = 0x7f090211;
    public static int tag_accessibility_clickable_spans = 0x7f090212;
    public static int tag_accessibility_heading = 0x7f090213;
    public static int tag_accessibility_pane_title = 0x7f090214;
    public static int tag_screen_reader_focusable = 0x7f090218;
    public static int tag_transition_group = 0x7f09021a;
    public static int tag_unhandled_key_event_manager = 0x7f09021b;
    public static int tag_unhandled_key_listeners = 0x7f09021c;
    public static int text = 0x7f09021e;
    public static int text2 = 0x7f09021f;
    public static int time = 0x7f09022e;
    public static int title = 0x7f09022f;
    public static int view_tree_lifecycle_owner = 0x7f09024a;
    public static int view_tree_saved_state_registry_owner = 0x7f09024c;
    public static int view_tree_view_model_store_owner = 0x7f09024d;
    public static int visible_removing_fragment_view_tag = 0x7f09024f;

    private id() {}
  }

  public static final class integer {
    public static int status_bar_notification_info_maxnum = 0x7f0a0044;

    private integer() {}
  }

  public static final class layout {
    public static int custom_dialog = 0x7f0c0020;
    public static int notification_action = 0x7f0c006c;
    public static int notification_action_tombstone = 0x7f0c006d;
    public static int notification_template_custom_big = 0x7f0c006e;
    public static int notification_template_icon_group = 0x7f0c006f;
    public static int notification_template_part_chronometer = 0x7f0c0070;
    public static int notification_template_part_time = 0x7f0c0071;

    private layout() {}
  }

  public static final class string {
    public static int status_bar_notification_info_overflow = 0x7f1100c1;

    private string() {}
  }

  public static final class style {
    public static int TextAppearance_Compat_Notification = 0x7f1201c6;
    public static int TextAppearance_Compat_Notification_Info = 0x7f1201c7;
    public static int TextAppearance_Compat_Notification_Line2 = 0x7f1201c8;
    public static int TextAppearance_Compat_Notification_Time = 0x7f1201c9;
    public static int TextAppearance_Compat_Notification_Title = 0x7f1201ca;
    public static int Widget_Compat_NotificationActionContainer = 0x7f120330;
    public static int Widget_Compat_NotificationActionText = 0x7f120331;

    private style() {}
  }

  public static final class styleable {
    public static int ColorStateListItem_alpha = 0x00000003;
    public static int ColorStateListItem_android_alpha = 0x00000001;
    public static int ColorStateListItem_android_color;
    public static int ColorStateListItem_android_lStar = 0x00000002;
    public static int ColorStateListItem_lStar = 0x00000004;
    public static int FontFamilyFont_android_font;
    public static int FontFamilyFont_android_fontStyle = 0x00000002;
    public static int FontFamilyFont_android_fontVariationSettings = 0x00000004;
    public static int FontFamilyFont_android_fontWeight = 0x00000001;
    public static int FontFamilyFont_android_ttcIndex = 0x00000003;
    public static int FontFamilyFont_font = 0x00000005;
    public static int FontFamilyFont_fontStyle = 0x00000006;
    public static int FontFamilyFont_fontVariationSettings = 0x00000007;
    public static int FontFamilyFont_fontWeight = 0x00000008;
    public static int FontFamilyFont_ttcIndex = 0x00000009;
    public static int FontFamily_fontProviderAuthority;
    public static int FontFamily_fontProviderCerts = 0x00000001;
    public static int FontFamily_fontProviderFetchStrategy = 0x00000002;
    public static int FontFamily_fontProviderFetchTimeout = 0x00000003;
    public static int FontFamily_fontProviderPackage = 0x00000004;
    public static int FontFamily_fontProviderQuery = 0x00000005;
    public static int FontFamily_fontProviderSystemFontFamily = 0x00000006;
    public static int FragmentContainerView_android_name;
    public static int FragmentContainerView_android_tag = 0x00000001;
    public static int Fragment_android_id = 0x00000001;
    public static int Fragment_android_name;
    public static int Fragment_android_tag = 0x00000002;
    public static int GradientColorItem_android_color;
    public static int GradientColorItem_android_offset = 0x00000001;
    public static int GradientColor_android_centerColor = 0x00000007;
    public static int GradientColor_android_centerX = 0x00000003;
    public static int GradientColor_android_centerY = 0x00000004;
    public static int GradientColor_android_endColor = 0x00000001;
    public static int GradientColor_android_endX = 0x0000000a;
    public static int GradientColor_android_endY = 0x0000000b;
    public static int GradientColor_android_gradientRadius = 0x00000005;
    public static int GradientColor_android_startColor;
    public static int GradientColor_android_startX = 0x00000008;
    public static int GradientColor_android_startY = 0x00000009;
    public static int GradientColor_android_tileMode = 0x00000006;
    public static int GradientColor_android_type = 0x00000002;
    public static int[] ColorStateListItem = new int[] {
          0x010101a5,
          0x0101031f,
          0x01010647,
          0x7f03002e,
          0x7f030269
    };
    public static int[] FontFamily = new int[] {
          0x7f030201,
          0x7f030202,
          0x7f030203,
          0x7f030204,
          0x7f030205,
          0x7f030206,
          0x7f030207
    };
    public static int[] FontFamilyFont = new int[] {
          0x01010532,
          0x01010533,
          0x0101053f,
          0x0101056f,
          0x01010570,
          0x7f0301ff,
          0x7f030208,
          0x7f030209,
          0x7f03020a,
          0x7f0304bd
    };
    public static int[] Fragment = new int[] {
          0x01010003,
          0x010100d0,
          0x010100d1
    };
    public static int[] FragmentContainerView = new int[] {
          0x01010003,
          0x010100d1
    };
    public static int[] GradientColor = new int[] {
          0x0101019d,
          0x0101019e,
          0x010101a1,
          0x010101a2,
          0x010101a3,
          0x010101a4,
          0x01010201,
          0x0101020b,
          0x01010510,
          0x01010511,
          0x01010512,
          0x01010513
    };
    public static int[] GradientColorItem = new int[] {
          0x010101a5,
          0x01010514
    };

    private styleable() {}
  }
}
