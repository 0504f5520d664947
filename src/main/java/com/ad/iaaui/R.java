package com.ad.iaaui;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int agree_stroke = 2131034454;
        public static final int bg_container = 2131034455;
        public static final int bg_web_view_title = 2131034456;
        public static final int bt_agree_normal = 2131034458;
        public static final int bt_agree_pressed = 2131034459;
        public static final int bt_reject_normal = 2131034460;
        public static final int bt_reject_pressed = 2131034461;
        public static final int privacy_accent = 2131034465;
        public static final int privacy_bg_overlay = 2131034466;
        public static final int privacy_btn_agree = 2131034467;
        public static final int privacy_btn_agree_pressed = 2131034468;
        public static final int privacy_btn_disagree = 2131034469;
        public static final int privacy_btn_disagree_text = 2131034470;
        public static final int privacy_card_bg = 2131034471;
        public static final int privacy_divider = 2131034472;
        public static final int privacy_icon_bg = 2131034473;
        public static final int privacy_primary = 2131034474;
        public static final int privacy_primary_dark = 2131034475;
        public static final int privacy_text_content = 2131034476;
        public static final int privacy_text_link = 2131034477;
        public static final int privacy_text_title = 2131034478;
        public static final int reject_stroke_normal = 2131034484;
        public static final int reject_stroke_pressed = 2131034485;
        public static final int text_content = 2131034488;
        public static final int text_title = 2131034489;
        public static final int text_web_view_title = 2131034490;
        public static final int white = 2131034491;

        private color() {
        }
    }

    public static final class drawable {
        public static final int bg_dialog_white_shape = 2131165953;
        public static final int hx_contacts = 2131165991;
        public static final int hx_privacy = 2131165992;
        public static final int ic_launcher_background = 2131165994;
        public static final int ic_launcher_foreground = 2131165995;
        public static final int icon_back = 2131165996;
        public static final int privacy_icon_bg = 2131165997;
        public static final int selector_btn_agree = 2131165998;
        public static final int selector_btn_reject = 2131165999;
        public static final int ys_policy = 2131166018;
        public static final int ys_privacy_bg = 2131166019;
        public static final int ys_privacy_btn_agree = 2131166020;
        public static final int ys_privacy_btn_disagree = 2131166021;

        private drawable() {
        }
    }

    public static final class id {
        public static final int btn_container = 2131297253;
        public static final int header_container = 2131297257;
        public static final int iv_back = 2131297258;
        public static final int privacy_btn_no = 2131297263;
        public static final int privacy_btn_yes = 2131297264;
        public static final int privacy_content = 2131297265;
        public static final int privacy_title = 2131297266;
        public static final int tv_privacy_content = 2131297270;
        public static final int tv_title = 2131297271;
        public static final int web_progressBar = 2131297274;
        public static final int web_wv = 2131297275;

        private id() {
        }
    }

    public static final class layout {
        public static final int hx_activity_webview = 2131493132;
        public static final int hx_policy = 2131493133;

        private layout() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131623940;
        public static final int ic_launcher_round = 2131623941;

        private mipmap() {
        }
    }

    public static final class string {
        public static final int app_name = 2131820627;
        public static final int policy_content = 2131821061;
        public static final int policy_title = 2131821062;

        private string() {
        }
    }

    public static final class xml {
        public static final int backup_rules = 2132017156;
        public static final int data_extraction_rules = 2132017157;

        private xml() {
        }
    }
}
