package androidx.viewpager;

public final class R {
	private R() {}

	public static final class attr {
		public static int alpha = 0x7f010000;
		
		private attr() {}
		
		public static int ttcIndex = 0x7f010027;
		
		public static int fontWeight = 0x7f01001e;
		
		public static int fontStyle = 0x7f01001c;
		
		public static int font = 0x7f010015;
		
		public static int fontProviderFetchTimeout = 0x7f010019;
		
		public static int fontProviderCerts = 0x7f010017;
		
		public static int fontProviderPackage = 0x7f01001a;
		
		public static int fontVariationSettings = 0x7f01001d;
		
		public static int fontProviderAuthority = 0x7f010016;
		
		public static int fontProviderQuery = 0x7f01001b;
		
		public static int fontProviderFetchStrategy = 0x7f010018;
	}
	public static final class id {
		public static int icon = 0x7f050031;
		
		public static int line1 = 0x7f050038;
		
		public static int forever = 0x7f05002e;
		
		public static int normal = 0x7f05003b;
		
		public static int async = 0x7f050028;
		
		private id() {}
		
		public static int italic = 0x7f050035;
		
		public static int text2 = 0x7f05004e;
		
		public static int right_icon = 0x7f050040;
		
		public static int blocking = 0x7f05002a;
		
		public static int tag_transition_group = 0x7f05004a;
		
		public static int tag_unhandled_key_listeners = 0x7f05004c;
		
		public static int text = 0x7f05004d;
		
		public static int action_divider = 0x7f050022;
		
		public static int time = 0x7f05004f;
		
		public static int info = 0x7f050034;
		
		public static int icon_group = 0x7f050032;
		
		public static int chronometer = 0x7f05002b;
		
		public static int title = 0x7f050050;
		
		public static int actions = 0x7f050025;
		
		public static int line3 = 0x7f050039;
		
		public static int tag_unhandled_key_event_manager = 0x7f05004b;
		
		public static int notification_background = 0x7f05003c;
		
		public static int action_image = 0x7f050023;
		
		public static int notification_main_column_container = 0x7f05003e;
		
		public static int right_side = 0x7f050041;
		
		public static int action_text = 0x7f050024;
		
		public static int action_container = 0x7f050021;
		
		public static int notification_main_column = 0x7f05003d;
	}
	public static final class color {
		public static int notification_action_color_filter = 0x7f02000f;
		
		public static int secondary_text_default_material_light = 0x7f020012;
		
		public static int notification_icon_bg_color = 0x7f020010;
		
		public static int ripple_material_light = 0x7f020011;
		
		private color() {}
	}
	public static final class style {
		public static int TextAppearance_Compat_Notification = 0x7f0b0005;
		
		public static int TextAppearance_Compat_Notification_Line2 = 0x7f0b0007;
		
		public static int Widget_Compat_NotificationActionText = 0x7f0b000d;
		
		public static int Widget_Compat_NotificationActionContainer = 0x7f0b000c;
		
		public static int TextAppearance_Compat_Notification_Info = 0x7f0b0006;
		
		private style() {}
		
		public static int TextAppearance_Compat_Notification_Title = 0x7f0b0009;
		
		public static int TextAppearance_Compat_Notification_Time = 0x7f0b0008;
	}
	public static final class drawable {
		public static int notification_bg =  0x7f040018;
		
		public static int notification_icon_background = 0x7f04001e;
		
		public static int notification_bg_low_normal =  0x7f04001a;
		
		private drawable() {}
		
		public static int notify_panel_notification_icon_bg = 0x7f040024;
		
		public static int notification_action_background = 0x7f040017;
		
		public static int notification_bg_normal_pressed = 0x7f04001d;
		
		public static int notification_template_icon_bg = 0x7f040021;
		
		public static int notification_bg_low = 0x7f040019;
		
		public static int notification_bg_normal = 0x7f04001c;
		
		public static int notification_template_icon_low_bg = 0x7f040022;
		
		public static int notification_bg_low_pressed = 0x7f04001b;
		
		public static int notification_tile_bg= 0x7f040023;
	}
	public static final class styleable {
		public static int[] FontFamilyFont = {
				0x01010532,0x01010533,0x0101053f,0x0101056f,
				0x01010570,0x7F010015,0x7F01001c,0x7F01001d,
				0x7F01001e,0x7F010027
			};

		public static int FontFamilyFont_ttcIndex = 9;
		
		public static int ColorStateListItem_alpha = 2;
		
		public static int GradientColor_android_endX = 10;
		
		public static int GradientColor_android_centerY = 4;
		
		public static int GradientColorItem_android_offset = 1;
		
		public static int FontFamilyFont_fontVariationSettings = 7;
		
		public static int GradientColorItem_android_color = 0x00000000;
		
		public static int[] FontFamily = {
			0x7F010016,0x7F010017,0x7F010018,0x7F010019,
			0x7F01001a,0x7F01001b
		};
		
		public static int GradientColor_android_type = 2;
		
		private styleable() {}
		
		public static int FontFamilyFont_font = 5;
		
		public static int GradientColor_android_centerColor = 7;
		
		public static int[] ColorStateListItem = {
			0x010101a5,0x0101031f,0x7F010000
		};
		
		public static int GradientColor_android_startX = 8;
		
		public static int FontFamilyFont_fontWeight = 8;
		
		public static int ColorStateListItem_android_color = 0x00000000;
		
		public static int GradientColor_android_gradientRadius = 5;
		
		public static int[] GradientColorItem = {
			0x010101a5,0x01010514
		};
		
		public static int FontFamilyFont_android_ttcIndex = 3;
		
		public static int FontFamilyFont_android_fontStyle = 2;
		
		public static int FontFamilyFont_fontStyle = 6;
		
		public static int FontFamilyFont_android_font = 0x00000000;
		
		public static int GradientColor_android_tileMode = 6;
		
		public static int GradientColor_android_endColor = 1;
		
		public static int GradientColor_android_startColor = 0;
		
		public static int GradientColor_android_centerX = 3;
		
		public static int GradientColor_android_startY = 9;
		
		public static int GradientColor_android_endY = 11;
		
		public static int ColorStateListItem_android_alpha = 1;
		
		public static int FontFamily_fontProviderQuery = 5;
		
		public static int[] GradientColor = {
			0x0101019d,0x0101019e,0x010101a1,0x010101a2,
			0x010101a3,0x010101a4,0x01010201,0x0101020b,
			0x01010510,0x01010511,0x01010512,0x01010513
		};
		
		public static int FontFamily_fontProviderCerts = 1;
		
		public static int FontFamily_fontProviderFetchStrategy = 2;
		
		public static int FontFamily_fontProviderAuthority = 0;
		
		public static int FontFamilyFont_android_fontVariationSettings = 4;
		
		public static int FontFamilyFont_android_fontWeight = 1;
		
		public static int FontFamily_fontProviderFetchTimeout = 3;
		
		public static int FontFamily_fontProviderPackage = 4;
	}
	public static final class layout {
		private layout() {}
		
		public static int notification_template_icon_group = 0x7f070004;
		
		public static int notification_action_tombstone = 0x7f070002;
		
		public static int notification_template_part_chronometer = 0x7f070005;
		
		public static int notification_action = 0x7f070001;
		
		public static int notification_template_part_time = 0x7f070006;
		
		public static int notification_template_custom_big = 0x7f070003;
	}
	public static final class integer {
		public static int status_bar_notification_info_maxnum = 0x7f060001;
		
		private integer() {}
	}
	public static final class string {
		public static int status_bar_notification_info_overflow = 0x7f0a0031;
		
		private string() {}
	}
	public static final class dimen {
		public static int notification_main_column_padding_top = 0x7f030016;
		
		public static int notification_action_icon_size = 0x7f030010;
		
		public static int compat_button_padding_horizontal_material = 0x7f030005;
		
		public static int notification_right_icon_size =  0x7f030018;
		
		public static int compat_button_inset_vertical_material = 0x7f030004;
		
		public static int notification_large_icon_height = 0x7f030014;
		
		public static int notification_subtext_size = 0x7f03001c;
		
		public static int notification_small_icon_background_padding = 0x7f03001a;
		
		public static int compat_button_inset_horizontal_material = 0x7f030003;
		
		public static int notification_media_narrow_margin = 0x7f030017;
		
		public static int compat_notification_large_icon_max_height = 0x7f030008;
		
		public static int notification_small_icon_size_as_large = 0x7f03001b;
		
		public static int compat_control_corner_material =  0x7f030007;
		
		public static int notification_top_pad  = 0x7f03001d;
		
		public static int compat_button_padding_vertical_material = 0x7f030006;
		
		public static int notification_big_circle_margin = 0x7f030012;
		
		private dimen() {}
		
		public static int notification_large_icon_width = 0x7f030015;
		
		public static int notification_content_margin_start = 0x7f030013;
		
		public static int compat_notification_large_icon_max_width = 0x7f030009;
		
		public static int notification_action_text_size =  0x7f030011;
		
		public static int notification_top_pad_large_text = 0x7f03001e;
		
		public static int notification_right_side_padding_top = 0x7f030019;
	}
}
