package com.solbenor.unity_android_plugin;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static int app_icon = 0x7f0700cd;
        public static int lmd_logo = 0x7f070147;
        public static int lmd_logo_cn = 0x7f070148;
        public static int lmd_logo_jp = 0x7f070149;
        public static int lmd_logo_tw = 0x7f07014a;
        public static int share_icon = 0x7f07019e;

        private drawable() {
        }
    }

    public static final class id {
        public static int progress_bar_loading = 0x7f090315;
        public static int tv_start_loading = 0x7f090396;

        private id() {
        }
    }

    public static final class layout {
        public static int start_loading = 0x7f0c0119;
        public static int start_loading_cn = 0x7f0c011a;
        public static int start_loading_jp = 0x7f0c011b;
        public static int start_loading_tw = 0x7f0c011c;

        private layout() {
        }
    }

    public static final class string {
        public static int app_name = 0x7f120095;
        public static int lmd_btn_cancel = 0x7f120100;
        public static int lmd_btn_sure = 0x7f120101;
        public static int lmd_check_new_error = 0x7f120102;
        public static int lmd_check_update_url = 0x7f120103;
        public static int lmd_download_error = 0x7f120104;
        public static int lmd_is_check_new = 0x7f120105;
        public static int lmd_is_unziping = 0x7f120106;
        public static int lmd_update_apk_content = 0x7f120196;
        public static int lmd_update_apk_title = 0x7f120197;
        public static int lmd_update_is_download = 0x7f120198;
        public static int permission_EXTERNAL_READ_msg = 0x7f120212;
        public static int permission_EXTERNAL_WRITE_msg = 0x7f120213;
        public static int permission_RECORD_AUDIO_msg = 0x7f120214;
        public static int permission_base_msg_taiwan = 0x7f120215;
        public static int permission_negative_btn_ok_txt_taiwan = 0x7f120216;
        public static int permission_negative_btn_txt_taiwan = 0x7f120217;
        public static int permission_negative_exit_btn_txt_taiwan = 0x7f120218;
        public static int permission_positive_btn_txt_taiwan = 0x7f120219;
        public static int permission_req_msg = 0x7f12021a;
        public static int permission_req_title = 0x7f12021b;
        public static int permission_title_txt_taiwan = 0x7f12021c;
        public static int text_confirm_exit_game = 0x7f12025e;
        public static int text_confirm_msg = 0x7f12025f;
        public static int text_confirm_start_download = 0x7f120260;
        public static int text_confirm_tip = 0x7f120261;

        private string() {
        }
    }
}
