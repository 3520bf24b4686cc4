package com.nearme.gamecenter.open;

public final class R {
	public static final class layout{
		public static final int loading_view=0x7f050001;
	}

	public static final class drawable{
		public static final int bg_loading_view=0x7f030000;
		public static final int sdk_init_loading=0x7f03000f;
	}

	public static final class id{
		public static final int iv_icon=0x7f04002e;
		public static final int ll_content=0x7f04003c;
		public static final int tv_text=0x7f04007d;
	}

	public static final class string{
		public static final int app_name=0x7f060000;
	}
}
