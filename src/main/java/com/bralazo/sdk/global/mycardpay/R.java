package com.bralazo.sdk.global.mycardpay;

public final class R {
    private R() {}
    public static final class string {
        private string() {}
        public static int lmd_sdk_paymentMyCard = 0x7f120192;
    }
    public static final class drawable {
        private drawable() {}
        public static int lmd_sdk_icon_pay_mycard = 0x7f07014d;
    }
}
