/*
 * Groups int slots for resource ids into one nested class per resource type, read as
 * KKR.layout.name and so on. Every field is static, non-final and never assigned here, so each
 * reads 0 until other code stores a value; Android never hands out 0 as a resource id, so no
 * resource matches a slot used before it is set. Four groups, xml, dimen, attr and anim, declare
 * no fields at all.
 */
package com.kk.library.utils;

/**
 * Final, with every group final too, so the set of names is fixed in this source; removing or
 * renaming a field breaks each reference to it at compile time, while adding one breaks nothing.
 */
public final class KKR {
    /**
     * The public no-argument constructors here and in each group create objects with no state,
     * since every member is static.
     */
    public KKR() {
    }

    /**
     * Declares no fields, so KKR.xml compiles as a name but offers nothing to read.
     */
    public static final class xml {
        public xml() {
        }
    }

    public static final class string {
        /**
         * The single string slot; reading it before assignment gives 0.
         */
        public static int library_real_name_tips;

        public string() {
        }
    }

    public static final class style {
        /**
         * The fields are not volatile, so a value stored on one thread is guaranteed visible to
         * another only after some synchronising action between them.
         */
        public static int ThemeDialogCustom;
        public static int kk_dialog_activity;

        public style() {
        }
    }

    public static final class layout {
        /**
         * Forty-one layout slots in alphabetical order: this one float_ entry, then twenty jy_
         * names, then twenty kk_ names; a new name keeps that order, and the compiler rejects a
         * duplicate.
         */
        public static int float_item_layout_new;
        public static int jy_bind_mobile_phone_layout;
        public static int jy_binding_identity_stage_layout;
        public static int jy_change_pwd_stage_layout;
        public static int jy_customer_service_stage_layout;
        public static int jy_dialog_anti_level;
        public static int jy_dialog_privacy_url;
        public static int jy_forget_pwd_stage_layout;
        public static int jy_identity_authentication_failed_stage_layout;
        public static int jy_identity_authentication_success_stage_layout;
        public static int jy_login_dialog_anti_level;
        public static int jy_login_stage_layout;
        public static int jy_phone_registered_and_login_stage_layout;
        public static int jy_phone_registered_stage_layout;
        public static int jy_quick_login_stage_layout;
        public static int jy_request_real_name_authentication_activity;
        public static int jy_request_real_name_authentication_ongoing_activity;
        public static int jy_tourists_binding_phone_stage_layout;
        public static int jy_tourists_login_stage_layout;
        public static int jy_tourists_perfect_information_layout;
        public static int jy_user_agreement_details_stage_layout;
        /**
         * The kk_ layout run starts here and ends with kk_stage_layout.
         */
        public static int kk_activity_pay_h5;
        public static int kk_item_account;
        public static int kk_layout_auth_name_real_dialog;
        public static int kk_layout_gift_bag;
        public static int kk_layout_gift_bag_details;
        public static int kk_layout_gift_bag_listview_item;
        public static int kk_layout_login_dialog;
        public static int kk_layout_new;
        public static int kk_layout_news_details;
        public static int kk_layout_news_listview_item;
        public static int kk_layout_pwd_change_dialog;
        public static int kk_layout_service_customer_dialog;
        public static int kk_layout_user_dialog;
        public static int kk_login_stage_layout;
        public static int kk_login_style_stage_layout;
        public static int kk_login_type_stage_layout;
        public static int kk_new_register_stage_layout;
        public static int kk_register_stage_layout;
        public static int kk_register_success_stage_layout;
        public static int kk_stage_layout;

        public layout() {
        }
    }

    public static final class id {
        /**
         * The largest group, 188 view id slots, sorted alphabetically over the full name, so the
         * jy_ and kk_ runs sit between shorter prefixes instead of at the end.
         */
        public static int bt_retry;
        public static int btn_email_service;
        public static int btn_gifi_bag_default_receive;
        public static int btn_gifi_bag_receive;
        public static int btn_qq_service;
        public static int btn_weixin_service;
        public static int et_id_card;
        public static int et_login_pwd;
        public static int et_login_username;
        public static int et_name;
        public static int et_new_pwd1;
        public static int et_new_pwd2;
        public static int et_old_pwd;
        public static int et_regist_pwd;
        public static int et_regist_pwd_confirm;
        public static int et_regist_username;
        public static int iv_close;
        public static int iv_del;
        public static int iv_id_card_clear;
        public static int iv_login_account_clear;
        public static int iv_login_account_down;
        public static int iv_login_pwd_clear;
        public static int iv_name_clear;
        public static int iv_new_pwd_clear1;
        public static int iv_new_pwd_clear2;
        public static int iv_old_pwd_clear;
        public static int iv_pay_close;
        public static int iv_random;
        public static int iv_regist_pwd_clear;
        /**
         * The jy_ run starts here: 96 entries through jy_webview_dialog_privacy, themselves
         * alphabetical.
         */
        public static int jy_btn_agree_privacy;
        public static int jy_btn_agree_user_agreement;
        public static int jy_btn_binding_identity_success;
        public static int jy_btn_change_pwd_success;
        public static int jy_btn_customer_service;
        public static int jy_btn_forget_pwd;
        public static int jy_btn_forget_pwd_success;
        public static int jy_btn_identity_authentication_failed;
        public static int jy_btn_identity_authentication_success;
        public static int jy_btn_login;
        public static int jy_btn_login_change_pwd;
        public static int jy_btn_not_agree_privacy;
        public static int jy_btn_not_agree_user_agreement;
        public static int jy_btn_phone;
        public static int jy_btn_phone_registered_and_login_jump_login_stage;
        public static int jy_btn_phone_registered_and_login_success;
        public static int jy_btn_phone_registered_and_login_tourists;
        public static int jy_btn_phone_registered_success;
        public static int jy_btn_quick_login;
        public static int jy_btn_request_real_name_authentication_agree_user_agreement;
        public static int jy_btn_request_real_name_authentication_cg;
        public static int jy_btn_request_real_name_authentication_failed;
        public static int jy_btn_request_real_name_authentication_not_agree_user_agreement;
        public static int jy_btn_request_real_name_authentication_ongoing_cg;
        public static int jy_btn_request_real_name_authentication_success;
        public static int jy_btn_request_real_name_authentication_user_agreement;
        public static int jy_btn_tourists;
        public static int jy_btn_tourists_binding_phone_success;
        public static int jy_btn_tourists_binding_phone_user_agreement;
        public static int jy_btn_tourists_login;
        public static int jy_btn_tourists_perfect_information;
        public static int jy_btn_tourists_to_register;
        public static int jy_btn_user_agreement;
        public static int jy_et_binding_identity_id;
        public static int jy_et_binding_identity_username;
        public static int jy_et_change_confirm_new_pwd;
        public static int jy_et_change_new_pwd;
        public static int jy_et_change_pwd;
        public static int jy_et_forget_pwd;
        public static int jy_et_forget_pwd_username;
        public static int jy_et_forget_pwd_verification_code;
        public static int jy_et_login_pwd;
        public static int jy_et_login_username;
        public static int jy_et_phone_registered;
        public static int jy_et_phone_registered_and_login;
        public static int jy_et_phone_registered_and_login_verification_code;
        public static int jy_et_registered_pwd;
        public static int jy_et_registered_verification_code;
        public static int jy_et_request_real_name_authentication_id;
        public static int jy_et_request_real_name_authentication_username;
        public static int jy_et_tourists_binding_phone;
        public static int jy_et_tourists_binding_phone_id_card;
        public static int jy_et_tourists_binding_phone_pwd;
        public static int jy_et_tourists_binding_phone_username;
        public static int jy_et_tourists_binding_phone_verification_code;
        public static int jy_iv_binding_identity_account_clear;
        public static int jy_iv_binding_identity_id_clear;
        public static int jy_iv_change_confirm_new_pwd_clear;
        public static int jy_iv_change_new_pwd_clear;
        public static int jy_iv_change_pwd_clear;
        public static int jy_iv_closes;
        public static int jy_iv_login_account_clear;
        public static int jy_iv_login_account_down;
        public static int jy_iv_login_pwd_enable;
        public static int jy_iv_returns;
        public static int jy_iv_tourists_binding_phone_account_clear;
        public static int jy_iv_tourists_binding_phone_id_clear;
        public static int jy_ll_change_confirm_new_pwd_clear;
        public static int jy_ll_change_new_pwd_clear;
        public static int jy_ll_change_pwd_clear;
        public static int jy_ll_close;
        public static int jy_ll_login_pwd_enable;
        public static int jy_ll_request_real_name_authentication;
        public static int jy_ll_request_real_name_authentication_cg;
        public static int jy_ll_request_real_name_authentication_sb;
        public static int jy_ll_request_real_name_authentication_user_agreement_details;
        public static int jy_ll_return;
        public static int jy_rv_account;
        public static int jy_tourists_perfect_information_msg;
        public static int jy_tv_change_user_account;
        public static int jy_tv_dialog_anti_level_content;
        public static int jy_tv_dialog_anti_level_title;
        public static int jy_tv_forget_pwd;
        public static int jy_tv_forget_pwd_customer_service;
        public static int jy_tv_obtain_forget_pwd_verification_code;
        public static int jy_tv_request_real_name_authentication_user_agreement_details;
        public static int jy_tv_show_phone_number;
        public static int jy_tv_tourists_binding_phone_user_agreement_details;
        public static int jy_tv_user_agreement_details;
        public static int jy_tx_customer_service_qq;
        public static int jy_tx_obtain_phone_registered_and_login_verification_code;
        public static int jy_tx_obtain_registered_verification_code;
        public static int jy_tx_obtain_tourists_binding_phone_verification_code;
        public static int jy_web_request_real_name_authentication_user_agreement_details;
        public static int jy_web_user_agreement_details;
        public static int jy_webview_dialog_privacy;
        public static int kk_bt_old_user;
        public static int kk_bt_regitst;
        public static int kk_stage_container;
        public static int kk_tv_privacy_policy;
        public static int kk_tv_usernaeme;
        /**
         * Twenty-four ll_ slots run from here to ll_weixin_service.
         */
        public static int ll_auth;
        public static int ll_auth_result;
        public static int ll_change_Pwd;
        public static int ll_content;
        public static int ll_default_details;
        public static int ll_email_service;
        public static int ll_gifi_bag_code;
        public static int ll_gifi_bag_prompt_content;
        public static int ll_group;
        public static int ll_loading;
        public static int ll_login_old;
        public static int ll_login_regist;
        public static int ll_login_regist_suc;
        public static int ll_login_style;
        public static int ll_news;
        public static int ll_old;
        public static int ll_phone;
        public static int ll_qq_service;
        public static int ll_quick;
        public static int ll_real_name_auth;
        public static int ll_regist;
        public static int ll_retry;
        public static int ll_user_logout;
        public static int ll_weixin_service;
        public static int lv_gift_bag_listview;
        public static int lv_listview;
        public static int pb_gifi_bag_progress_bar;
        public static int rl_bg;
        public static int rv_account;
        /**
         * Twenty-seven tv_ slots follow, the last large run before the two web entries.
         */
        public static int tv_account_number;
        public static int tv_auth;
        public static int tv_enter_game;
        public static int tv_gifi_bag_Percentage;
        public static int tv_gifi_bag_code;
        public static int tv_gifi_bag_code_copy;
        public static int tv_gifi_bag_info;
        public static int tv_gifi_bag_title;
        public static int tv_gift_bag;
        public static int tv_group;
        public static int tv_login;
        public static int tv_logout;
        public static int tv_news;
        public static int tv_news_createdate;
        public static int tv_news_title;
        public static int tv_news_type;
        public static int tv_ok;
        public static int tv_phone;
        public static int tv_reg_suc_account;
        public static int tv_reg_suc_pwd;
        public static int tv_regitst;
        public static int tv_result_ok;
        public static int tv_sdk_version;
        public static int tv_service;
        public static int tv_tips;
        public static int tv_title;
        public static int tv_username;
        public static int wb_news_details;
        public static int web_view;

        public id() {
        }
    }

    public static final class drawable {
        /**
         * Eleven drawable slots, alphabetical like the rest: five jy_ic_, two kk_ic_ and four
         * servicce_ entries.
         */
        public static int jy_ic_bg_tourists_gray;
        public static int jy_ic_btn_phone_registered_not_success;
        public static int jy_ic_btn_phone_registered_success;
        public static int jy_ic_iv_check_user_agreement;
        public static int jy_ic_iv_user_agreement;
        public static int kk_ic_disable;
        public static int kk_ic_enable;
        public static int servicce_email_bg;
        public static int servicce_gray_bg;
        public static int servicce_qq_bg;
        public static int servicce_weixin_bg;

        public drawable() {
        }
    }

    public static final class dimen {
        public dimen() {
        }
    }

    public static final class color {
        /**
         * Three color slots, ordered like the others.
         */
        public static int gray;
        public static int jy_black;
        public static int jy_orange;

        public color() {
        }
    }

    public static final class attr {
        public attr() {
        }
    }

    public static final class anim {
        public anim() {
        }
    }
}
