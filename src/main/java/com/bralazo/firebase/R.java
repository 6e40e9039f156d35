package com.bralazo.firebase;

public final class R {
    private R() {
    }

    public static final class drawable {
        private drawable() {
        }

        public static int ct_logo_image = 2131165453;
    }
}
