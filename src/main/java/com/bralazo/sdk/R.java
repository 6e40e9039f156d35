package com.bralazo.sdk;

/**
 * Wrapper class for resources
 */
public final class R {

    private R() {

    }

    /**
     * The drawable resources.
     */
    public static final class drawable {
        private drawable() {
        }

        public static int dy_lmd_logo = 2131165460;
    }

    /**
     * The layout resources.
     */
    public static final class layout {

        public static int activity_privacy = 2131492893;

        public static int view_maskview_logo = 2131493151;

        private layout() {
        }
    }

    /**
     * The id resources.
     */
    public static final class id {

        public static int lmdSdkClickEnable = 2131296763;

        public static int main = 2131296924;

        private id() {
        }
    }

    /**
     * The string resources.
     */
    public static final class string {
        private string() {
        }

        public static int lmd_sdk_msg_cancel = 2131886478;

        public static int lmd_sdk_msg_ok = 2131886479;

        public static int lmd_sdk_msg_register_close_text = 2131886480;

        public static int lmd_sdk_msg_title = 2131886481;

        public static int lmd_sdk_permission_setting = 2131886483;

        public static int lmd_sdk_permission_text = 2131886484;

        public static int lmd_sdk_permission_title = 2131886485;
    }
}
