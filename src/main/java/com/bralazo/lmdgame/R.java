package com.bralazo.lmdgame;

public final class R {
    private R() {
    }

	public static final class style{

		public static int LmdGameBaseUnityTheme = 0x7f13012c;

		private style() {
		}
	}
}
