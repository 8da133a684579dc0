package com.google.android.gms.appindexing;

public final class R
{
    public static final class styleable
    {

        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int LoadingImageView[] = {
            2130772369, 2130772370, 2130772371
        };
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
        public static final int SignInButton[] = {
            2130772501, 2130772502, 2130772503
        };

    }

    public static final class string
    {

        public static final int auth_google_play_services_client_facebook_display_name = 2131296317;
        public static final int auth_google_play_services_client_google_display_name = 2131296318;
        public static final int common_google_play_services_api_unavailable_text = 2131296275;
        public static final int common_google_play_services_enable_button = 2131296276;
        public static final int common_google_play_services_enable_text = 2131296277;
        public static final int common_google_play_services_enable_title = 2131296278;
        public static final int common_google_play_services_install_button = 2131296279;
        public static final int common_google_play_services_install_text_phone = 2131296280;
        public static final int common_google_play_services_install_text_tablet = 2131296281;
        public static final int common_google_play_services_install_title = 2131296282;
        public static final int common_google_play_services_invalid_account_text = 2131296283;
        public static final int common_google_play_services_invalid_account_title = 2131296284;
        public static final int common_google_play_services_network_error_text = 2131296285;
        public static final int common_google_play_services_network_error_title = 2131296286;
        public static final int common_google_play_services_notification_ticker = 2131296287;
        public static final int common_google_play_services_restricted_profile_text = 2131296288;
        public static final int common_google_play_services_restricted_profile_title = 2131296289;
        public static final int common_google_play_services_sign_in_failed_text = 2131296290;
        public static final int common_google_play_services_sign_in_failed_title = 2131296291;
        public static final int common_google_play_services_unknown_issue = 2131296292;
        public static final int common_google_play_services_unsupported_text = 2131296293;
        public static final int common_google_play_services_unsupported_title = 2131296294;
        public static final int common_google_play_services_update_button = 2131296295;
        public static final int common_google_play_services_update_text = 2131296296;
        public static final int common_google_play_services_update_title = 2131296297;
        public static final int common_google_play_services_updating_text = 2131296298;
        public static final int common_google_play_services_updating_title = 2131296299;
        public static final int common_google_play_services_wear_update_text = 2131296300;
        public static final int common_open_on_phone = 2131296301;
        public static final int common_signin_button_text = 2131296302;
        public static final int common_signin_button_text_long = 2131296303;

    }

    public static final class integer
    {

        public static final int google_play_services_version = 2131492870;

    }

    public static final class id
    {

        public static final int adjust_height = 2131624051;
        public static final int adjust_width = 2131624052;
        public static final int auto = 2131624072;
        public static final int dark = 2131624073;
        public static final int icon_only = 2131624069;
        public static final int light = 2131624074;
        public static final int none = 2131624014;
        public static final int normal = 2131624010;
        public static final int standard = 2131624070;
        public static final int wide = 2131624071;
        public static final int wrap_content = 2131624027;

    }

    public static final class drawable
    {

        public static final int common_full_open_on_phone = 2130837673;
        public static final int common_google_signin_btn_icon_dark = 2130837674;
        public static final int common_google_signin_btn_icon_dark_disabled = 2130837675;
        public static final int common_google_signin_btn_icon_dark_focused = 2130837676;
        public static final int common_google_signin_btn_icon_dark_normal = 2130837677;
        public static final int common_google_signin_btn_icon_dark_pressed = 2130837678;
        public static final int common_google_signin_btn_icon_light = 2130837679;
        public static final int common_google_signin_btn_icon_light_disabled = 2130837680;
        public static final int common_google_signin_btn_icon_light_focused = 2130837681;
        public static final int common_google_signin_btn_icon_light_normal = 2130837682;
        public static final int common_google_signin_btn_icon_light_pressed = 2130837683;
        public static final int common_google_signin_btn_text_dark = 2130837684;
        public static final int common_google_signin_btn_text_dark_disabled = 2130837685;
        public static final int common_google_signin_btn_text_dark_focused = 2130837686;
        public static final int common_google_signin_btn_text_dark_normal = 2130837687;
        public static final int common_google_signin_btn_text_dark_pressed = 2130837688;
        public static final int common_google_signin_btn_text_light = 2130837689;
        public static final int common_google_signin_btn_text_light_disabled = 2130837690;
        public static final int common_google_signin_btn_text_light_focused = 2130837691;
        public static final int common_google_signin_btn_text_light_normal = 2130837692;
        public static final int common_google_signin_btn_text_light_pressed = 2130837693;
        public static final int common_ic_googleplayservices = 2130837695;
        public static final int common_plus_signin_btn_icon_dark = 2130837696;
        public static final int common_plus_signin_btn_icon_dark_disabled = 2130837697;
        public static final int common_plus_signin_btn_icon_dark_focused = 2130837698;
        public static final int common_plus_signin_btn_icon_dark_normal = 2130837699;
        public static final int common_plus_signin_btn_icon_dark_pressed = 2130837700;
        public static final int common_plus_signin_btn_icon_light = 2130837701;
        public static final int common_plus_signin_btn_icon_light_disabled = 2130837702;
        public static final int common_plus_signin_btn_icon_light_focused = 2130837703;
        public static final int common_plus_signin_btn_icon_light_normal = 2130837704;
        public static final int common_plus_signin_btn_icon_light_pressed = 2130837705;
        public static final int common_plus_signin_btn_text_dark = 2130837706;
        public static final int common_plus_signin_btn_text_dark_disabled = 2130837707;
        public static final int common_plus_signin_btn_text_dark_focused = 2130837708;
        public static final int common_plus_signin_btn_text_dark_normal = 2130837709;
        public static final int common_plus_signin_btn_text_dark_pressed = 2130837710;
        public static final int common_plus_signin_btn_text_light = 2130837711;
        public static final int common_plus_signin_btn_text_light_disabled = 2130837712;
        public static final int common_plus_signin_btn_text_light_focused = 2130837713;
        public static final int common_plus_signin_btn_text_light_normal = 2130837714;
        public static final int common_plus_signin_btn_text_light_pressed = 2130837715;

    }

    public static final class color
    {

        public static final int common_action_bar_splitter = 2131558437;
        public static final int common_google_signin_btn_text_dark = 2131558595;
        public static final int common_google_signin_btn_text_dark_default = 2131558439;
        public static final int common_google_signin_btn_text_dark_disabled = 2131558440;
        public static final int common_google_signin_btn_text_dark_focused = 2131558441;
        public static final int common_google_signin_btn_text_dark_pressed = 2131558442;
        public static final int common_google_signin_btn_text_light = 2131558596;
        public static final int common_google_signin_btn_text_light_default = 2131558443;
        public static final int common_google_signin_btn_text_light_disabled = 2131558444;
        public static final int common_google_signin_btn_text_light_focused = 2131558445;
        public static final int common_google_signin_btn_text_light_pressed = 2131558446;
        public static final int common_plus_signin_btn_text_dark = 2131558597;
        public static final int common_plus_signin_btn_text_dark_default = 2131558447;
        public static final int common_plus_signin_btn_text_dark_disabled = 2131558448;
        public static final int common_plus_signin_btn_text_dark_focused = 2131558449;
        public static final int common_plus_signin_btn_text_dark_pressed = 2131558450;
        public static final int common_plus_signin_btn_text_light = 2131558598;
        public static final int common_plus_signin_btn_text_light_default = 2131558451;
        public static final int common_plus_signin_btn_text_light_disabled = 2131558452;
        public static final int common_plus_signin_btn_text_light_focused = 2131558453;
        public static final int common_plus_signin_btn_text_light_pressed = 2131558454;

    }

    public static final class attr
    {

        public static final int buttonSize = 2130772501;
        public static final int circleCrop = 2130772371;
        public static final int colorScheme = 2130772502;
        public static final int imageAspectRatio = 2130772370;
        public static final int imageAspectRatioAdjust = 2130772369;
        public static final int scopeUris = 2130772503;

    }

}
