package com.bralazo.sdk.global;

public final class R {
    private R() {
    }

    public static final class string {
        public static int lmd_sdk_installGoogleFramework = 0x7f12018c;

        private string() {
        }
    }

    public static final class style {
        public static int LmdBaseDialog = 0x7f13012b;

        private style() {
        }
    }
}
