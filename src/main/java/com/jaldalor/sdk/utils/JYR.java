/*
 * Mirrors a generated resource class: each nested class name matches an Android resource type and
 * each field name a resource entry, so JYResourcesUtil can look ids up by those two names through
 * reflection. Renaming either one breaks the lookup.
 */
package com.jaldalor.sdk.utils;

/**
 * SDK资源id。字段非final，启动时由 {@link JYResourcesUtil#initResources} 按名字填入
 * （嵌套类名即资源类型），未填时为0。
 */
public final class JYR {

    public static final class style {
        public static int jy_dialog_activity;
    }

    public static final class layout {
        public static int jy_dialog_privacy_url;
        public static int jy_banned_account;
        public static int jy_isrelamne;
        public static int jy_dialog_anti_level;
        public static int jy_request_accountdelete_url;
        public static int jy_request_agreement_url;
        public static int jy_request_account_delete;
    }

    public static final class id {
        public static int jy_webview_dialog_privacy;
        public static int jy_btn_not_agree_privacy;
        public static int jy_btn_agree_privacy;
        public static int jy_ll_close;
        public static int jy_tv_dialog_anti_level_content;
    }
}
