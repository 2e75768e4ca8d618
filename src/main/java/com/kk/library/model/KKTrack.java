/*
 * Holds the string identifiers for tracked events as public static fields, grouped by screen. A
 * bare screen name such as "loginview" marks that screen. The same name plus an underscore and an
 * action, such as "loginview_login", marks a control on it. Nested flows chain more segments, so
 * "tpayview_realnameview_next" sits under "tpayview". The "g_" group covers app start-up and
 * loading stages, and the last group uses CamelCase words instead. No field is final, so any code
 * can reassign a value at run time and every later reader sees the new string.
 */
package com.kk.library.model;

/**
 * There are only static fields and no methods, so callers read the values directly. Renaming a
 * field breaks those callers at compile time. Changing a value silently changes the string every
 * reader gets.
 */
public class KKTrack {


    /*----用户行为----*/
    //登录界面
    public static String LoginView ="loginview";
    /**
     * Values in this screen group are all lowercase with an underscore before the action. Field
     * names mix cases, as in LoginviewShowpsd next to LoginViewShowlist, so go by the value string
     * when matching.
     */
    public static String LoginViewLogin = "loginview_login";
    public static String LoginviewShowpsd ="loginview_showpsd";
    public static String LoginViewShowlist = "loginview_showlist";

    //实名认证界面
    public static String RealnameView = "realnameview";
    public static String RealnameViewSuccessview = "realnameview_successview";
    public static String RealnameviewNext = "realnameview_next";
    public static String RealnameViewFailview = "realnameview_failview";

    //修改密码
    public static String UpdatepsdView = "updatepsdview";
    public static String UpdatepsdViewUpdate = "updatepsdview_update";
    public static String UpdatepsdViewBack = "updatepsdview_back";
    public static  String UpdatepsdviewFindpsd = "updatepsdview_findpsd";

    //-->忘记密码
    public static String FindpsdView = "findpsdview";
     public static  String FindpsdViewBack = "findpsdview_back";
     public  static String FindpsdviewUpdate ="findpsdview_update";

     //-->用户协议
    public static  String UseragreeviewAgree = "useragreeview_agree";
    public static String UseragreeviewRefuse ="useragreeview_refuse";

    //-->手机号注册
    public static String PhoneregView = "phoneregview";
    public static String PhoneregviewNext = "phoneregview_next";
    public static  String PhoneregviewBack = "phoneregview_back";
    public static  String PhoneregviewUseragree = "phoneregview_useragree";

    //-->客服
    public static  String SupportView ="supportview";
    public static String SupportviewCopy = "supportview_copy";

    //-->游客账号注册
    public static String TloginviewReg = "tloginview_reg";

    //-->游客登录界面
    public static String TloginView = "tloginview";
    public static String TloginviewBack = "tloginview_back";

    //隐私协议
    public static String  privacyview = "privacyview";
    public static  String privacyview_agree = "privacyview_agree";
    public static String privacyview_reject= "privacyview_reject";

    //游客账号登录
    public static String TloginviewLogin ="tloginview_login";
    //游客账号支付
    public static String tpayview = "tpayview";
    //游客账号无时长
    public  static  String tnotimeview = "tnotimeview";
    /**
     * These entries nest a second screen under tnotimeview, giving three-part values such as
     * tnotimeview_realnameview_next. They repeat the top-level realnameview steps with the extra
     * prefix.
     */
    public static String tnotimeview_realnameview = "tnotimeview_realnameview";
    public static String tnotimeview_realnameview_next  = "tnotimeview_realnameview_next";
    public static String tnotimeview_realnameview_successview = "tnotimeview_realnameview_successview";
    public static String tnotimeview_phonebind = "tnotimeview_phonebind";

    //游客账号支付实名认证
    public static String TpayviewRealnameView = "tpayview_realnameview";
    public static String TpayviewRealnameviewSuccessview ="tpayview_realnameview_successview";
    /**
     * Its value is tpayview_realnameview_next, the pay-flow counterpart of
     * tnotimeview_realnameview_next; match on that value.
     */
    public static String TpayviewRealnameviewVext = "tpayview_realnameview_next";
    public static String  TpayviewRealnameviewFailview = "tpayview_realnameview_failview";
    /**
     * This is the only value with a fourth segment: an action on the success screen inside the
     * pay-flow real-name step.
     */
    public static String TpayviewRealnameviewSuccessviewAction = "tpayview_realnameview_successview_action";
    public static String  TpayviewPhoneBindingView = "tpayview_phonebindingview";
    public static String  TpayviewpPhonebindingviewBack = "tpayview_phonebindingview_back";



    /*----【app事件】----*/
    //游戏启动
    public static String g_start ="g_start";
    //服务器登录
    public static String g_serverlogin = "g_serverlogin";
    //游戏版本检测
    public static String g_versioncheck = "g_versioncheck";
    //游戏资源更新状态-资源开始更新
    public static String g_resourceupdatestart = "g_resourceupdatestart";
    //游戏资源更新状态-资源更新结束
    public static String g_resourceupdateend = "g_resourceupdateend";
    //资源检测-资源加载开始
    public static String g_resourceloadstart = "g_resourceloadstart";
    //资源检测-资源加载结束
    public static String g_resourceloadend = "g_resourceloadend" ;
    //角色登录
    public static String g_rolelogin = "g_rolelogin";
    //创建角色
    public static String g_rolecreator = "g_rolecreator";



    //SDK初始化
    public static String sdkinit = "sdkinit";


    //错误统计
    public static String EVENTS_TOURIST_REGISTERED_ACCOUNT = "TouristsRegisteredAccount";
    /**
     * Unlike the view_action strings above, these values are CamelCase words, and the field names
     * carry an EVENTS_ prefix.
     */
    public static String EVENTS_OLD_USER_EMPTY_ACCOUNT = "ShowOldUserUIEmptyAccount";
    public static String EVENTS_CLICK_REGISTERED_RANDOM_ACCOUNT_BTN = "ClickRegisteredRandomAccountBtn";
    public static String EVENTS_CLICK_ACCOUNT_REGISTERED_REQUEST = "ClickRegisteredAccountBtn";
    public static String EVENTS_LOGIN_UI_CREATE_SUCCESS = "LoginUiCreateSuccess";
    public static String EVENTS_CLICK_REGISTE_BTN = "ClickRegisteredBtn";
    public static String EVENTS_CACHE_URLS_EMPTY = "CacheUrlsEmpty";
    /**
     * Two entries separate tourist registration failures from normal registration failures, and a
     * third covers login. The login value is spelled NetworkLogingFailure, so anything matching it
     * must use that exact string.
     */
    public static String EVENTS_NETWORK_TOURSTS_REGISTERED_FAILURE = "NetworkTouristsRegisteredFailure";
    public static String EVENTS_NETWORK_REGISTERED_FAILURE = "NetworkRegisteredFailure";
    /**
     * These two field names have a double underscore after EVENTS. The first value starts with a
     * lowercase "show" while most values here start uppercase, so compare values case-sensitively.
     */
    public static String EVENTS__SHOW_OLD_USER_UI = "showOldUserUI";
    public static String EVENTS__CLICK_OLD_USER_BTN = "ClickOldUserBtn";
    public static String EVENTS_CLICK_OLD_USER_UI_LOGIN_BTN = "ClickOldUserUILoginBtn";
    public static String EVENTS_NETWORK_LOGIN_FAILURE = "NetworkLogingFailure";

}
