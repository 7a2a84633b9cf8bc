package com.galratix.games.touken;

public final class R {
	private R() {}

	public static final class mipmap {
		public static int ic_launcher_foreground = 0x7f080003;
		public static int ic_launcher_background = 0x7f080002;
		public static int app_icon_round = 0x7f080001;
		public static int app_icon = 0x7f080000;

		private mipmap() {}
	}
	public static final class string {
		public static int app_name = 0x7f0a0014;

		private string() {}
	}
	public static final class drawable {
		public static int unity_static_splash = 0x7f040025;

		private drawable() {}
	}
}
