package com.bralazo.sdk.global.privacy;

public final class R {
    private R() {}

    public static final class animator {
        public static int lmd_global_privacy_button_press=0x7f02000a;

        private animator() {}
    }

    public static final class color {
        public static int btn_blue=0x7f050039;
        public static int btn_blue_pressed=0x7f05003a;
        public static int common_background=0x7f050054;
        public static int common_text=0x7f050060;
        public static int primary_text=0x7f050310;

        private color() {}
    }

    public static final class drawable {
        public static int bg=0x7f0700d1;
        public static int btn1=0x7f0700d2;
        public static int btn2=0x7f0700d3;
        public static int lmd_ui_privacy_logo=0x7f070154;
        public static int title=0x7f0701a2;
        public static int ug_title_back=0x7f0701a5;
        public static int ui_bg_v3=0x7f0701a6;
        public static int ui_btn1_v3=0x7f0701a7;
        public static int ui_btn2_v3=0x7f0701a8;
        public static int ui_db02_v3=0x7f0701a9;
        public static int ui_db02_xz_v3=0x7f0701aa;
        public static int ui_gouxuan_v3=0x7f0701ab;
        public static int ui_gouxuankongbaikuang_v3=0x7f0701ac;
        public static int ui_icon_tuichu_v3=0x7f0701ad;
        public static int ui_shurukuang_v3=0x7f0701ae;
        public static int ui_xian_v3=0x7f0701af;
        public static int ui_xinxiquyudiban_v3=0x7f0701b0;
        public static int ui_xinxiquyufanweinei_v3=0x7f0701b1;
        public static int ui_xinxiquyuxian_v3=0x7f0701b2;

        private drawable() {}
    }

    public static final class font {
        public static int htzzmxt=0x7f080000;
        public static int hyzyj=0x7f080001;

        private font() {}
    }

    public static final class id {
        public static int btn_agree=0x7f090154;
        public static int btn_disagree=0x7f090155;
        public static int linearlayout_button=0x7f0901f8;
        public static int privacy_policy=0x7f090312;
        public static int ug_p_back=0x7f09039a;
        public static int ug_phone=0x7f09039b;
        public static int ug_protocol_content=0x7f09039c;
        public static int ug_protocol_desc=0x7f09039d;
        public static int ug_protocol_title=0x7f09039e;
        public static int ug_tips_cancel=0x7f09039f;
        public static int ug_tips_desc=0x7f0903a0;
        public static int ug_tips_ok=0x7f0903a1;
        public static int user_agreement=0x7f0903a9;

        private id() {}
    }

    public static final class layout {
        public static int global_privacy_dialog_lmd_common_tip=0x7f0c00a5;
        public static int global_privacy_lmd_privacy_policy=0x7f0c00a6;
        public static int global_privacy_lmd_protocol_webview=0x7f0c00a7;

        private layout() {}
    }

    public static final class string {
        public static int global_privacy_agree=0x7f1200ec;
        public static int global_privacy_disagree=0x7f1200ed;
        public static int global_privacy_disagree_agreement=0x7f1200ee;
        public static int global_privacy_disagree_agreement_warning=0x7f1200ef;
        public static int global_privacy_exit_game=0x7f1200f0;
        public static int global_privacy_look_agreement=0x7f1200f1;
        public static int global_privacy_network_error=0x7f1200f2;
        public static int global_privacy_note=0x7f1200f3;
        public static int global_privacy_privacy_policy_text=0x7f1200f4;
        public static int global_privacy_user_privacy_agreement=0x7f1200f5;
        public static int global_privacy_user_service_agreement=0x7f1200f6;

        private string() {}
    }

    public static final class style {
        public static int common_divide=0x7f130485;
        public static int common_tip=0x7f130486;
        public static int common_title=0x7f130487;
        public static int common_title_bg=0x7f130488;
        public static int privacy_protocol_title_bg=0x7f130489;
        public static int privacy_protocol_view=0x7f13048a;
        public static int tip_title=0x7f13048b;

        private style() {}
    }

}
