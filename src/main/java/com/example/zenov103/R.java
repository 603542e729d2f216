package com.example.zenov103;

public final class R {
    private R() {
    }

    public static final class color {
        public static int black = 0x7f060022;
        public static int ic_launcher_background = 0x7f06005f;
        public static int ic_zenoimg_background = 0x7f060060;
        public static int white = 0x7f060281;

        private color() {
        }
    }

    public static final class drawable {
        public static int baseline_arrow_back_ios_24 = 0x7f08007a;
        public static int baseline_delete_outline_24 = 0x7f08007b;
        public static int baseline_fingerprint_24 = 0x7f08007c;
        public static int baseline_home_24 = 0x7f08007d;
        public static int baseline_info_24 = 0x7f08007e;
        public static int baseline_mail_outline_24 = 0x7f08007f;
        public static int baseline_open_in_browser_24 = 0x7f080080;
        public static int baseline_person_pin_24 = 0x7f080081;
        public static int baseline_save_24 = 0x7f080082;
        public static int baseline_settings_24 = 0x7f080083;
        public static int ic_launcher_background = 0x7f080097;
        public static int ic_launcher_foreground = 0x7f080098;
        public static int rounded_button_background = 0x7f0800e8;
        public static int shadow_background = 0x7f0800e9;
        public static int zenologin = 0x7f0800ed;

        private drawable() {
        }
    }

    public static final class id {
        public static int Alias = 0x7f090001;
        public static int FingerPrint = 0x7f090006;
        public static int ImgLogo = 0x7f090007;
        public static int LoginUsername = 0x7f090008;
        public static int Password = 0x7f09000b;
        public static int Settings = 0x7f090011;
        public static int Username = 0x7f090014;
        public static int Website = 0x7f090015;
        public static int bottombar = 0x7f090066;
        public static int btnBackHome = 0x7f09006b;
        public static int btnClearProf = 0x7f09006c;
        public static int btnSave = 0x7f09006d;
        public static int licenseImageView = 0x7f0900f8;
        public static int licenseTextView = 0x7f0900f9;
        public static int main_layout = 0x7f090100;
        public static int sampleTextView = 0x7f09016f;
        public static int spnProfiles = 0x7f0901a8;
        public static int zenoview = 0x7f090201;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_main = 0x7f0c001c;
        public static int invalide_license = 0x7f0c002e;
        public static int settings_page = 0x7f0c006b;
        public static int zeno_viewer = 0x7f0c006d;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 0x7f0e0000;
        public static int ic_launcher_foreground = 0x7f0e0001;
        public static int ic_launcher_round = 0x7f0e0002;
        public static int ic_zeno = 0x7f0e0003;
        public static int ic_zenoimg = 0x7f0e0004;
        public static int ic_zenoimg_round = 0x7f0e0005;

        private mipmap() {
        }
    }

    public static final class string {
        public static int app_name = 0x7f10001c;

        private string() {
        }
    }

    public static final class style {
        public static int Base_Theme_ZenoV103 = 0x7f110072;
        public static int Theme_ZenoV103 = 0x7f110263;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 0x7f130000;
        public static int data_extraction_rules = 0x7f130001;
        public static int file_paths = 0x7f130002;
        public static int network_security_config = 0x7f130003;

        private xml() {
        }
    }
}
