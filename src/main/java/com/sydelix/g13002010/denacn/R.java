package com.sydelix.g13002010.denacn;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static int app_banner = 2131165388;

        private drawable() {
        }
    }

    public static final class mipmap {
        public static int app_icon = 2131689473;

        private mipmap() {
        }
    }

    public static final class string {
        public static int app_name = 2131886229;
        public static int com_google_firebase_crashlytics_mapping_file_id = 2131886250;
        public static int default_web_client_id = 2131886297;
        public static int game_view_content_description = 2131886314;
        public static int gcm_defaultSenderId = 2131886315;
        public static int google_api_key = 2131886327;
        public static int google_app_id = 2131886328;
        public static int google_crash_reporting_api_key = 2131886329;
        public static int google_storage_bucket = 2131886330;
        public static int project_id = 2131886621;

        private string() {
        }
    }
}
