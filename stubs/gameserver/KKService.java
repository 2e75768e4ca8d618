/*
 * Answers the SDK's HTTP calls through handlers that the constructor routes on a GameServer. Each
 * handler decodes the request body into string parameters with params, works on in-memory maps of
 * accounts, SMS codes, orders, news and gift bags, and returns an encoded answer, or plain JSON
 * for the user-centre GETs. The handlers share this state: a code sent by gc is used up by the
 * first matching up, tur, pb or cfpc call, and antiLevel's age reading shapes the heartbeat,
 * login, order and user answers alike. Tests fill the maps through register, publishNews and
 * addGift, and call markPaid on an order that gb made.
 */
package gameserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kk.library.model.KKUfpBean;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the KK SDK's account, statistics and pingback servers, which can't be had. It
 * speaks the SDK network layer's own encoding (request body "access_token=" plus the three-round
 * Base64 with rotations; answers {"status":..,"msg":..,"data":..} encoded the other way), and
 * answers:
 * <ul>
 * <li>the init ({@code /show/version}): status 1000 with the {@code ufp} endpoint table, every key
 * pointing back at this server ({@code /kk/<key>}); an empty appkey is refused;</li>
 * <li>{@code uh} (heartbeat): adds the heartbeat's play time to the account and computes the
 * anti-addiction level from the age of its ID card, and for tourists whether play time is left;</li>
 * <li>{@code mup} (role statistics): accepts the report of a known account;</li>
 * <li>the pingback paths: keeps each event and switches tracking on.</li>
 * <li>the login stages and real-name screens: login, tourists, SMS codes, phone
 * registration and binding, passwords, real-name checks and the agreement page, computed from the
 * accounts (see the blocks below).</li>
 * <li>{@code gb} (order): refuses an account with no real name (data status 4) or under 18 (5),
 * otherwise makes an order with a cid and a pay page ({@code /kk/paypage}) it serves; {@code dfo}
 * (order status): unpaid unless a test's own call ({@link #markPaid}) marks the order paid.</li>
 * </ul>
 * Accounts live in memory; a test makes one with {@link #register}.
 */
public class KKService {

    public static final String INIT_PATH = "/show/version";
    public static final String EVENT_PATH = "/show/event/";
    public static final String EVENT_CODE_PATH = "/show/eventcode/";
    public static final String UFP_PATH = "/kk/";

    public static final int OK = 1000;
    public static final int NO_APPKEY = 2001;
    public static final int NO_ACCOUNT = 4001;

    /** One account: an ID card ("" when none is bound) and the play time counted by heartbeats. */
    public static class Account {
        public final String userid;
        public final String username;
        public volatile String idcard;
        public volatile boolean tourist;
        public volatile long playedSeconds;
        // login stages: password, phone, the device a tourist was made on, whether it was
        // made as a tourist, a real-name check still under review, and is_flag ("0": the account
        // must be real-named at login)
        public volatile String pwd = "";
        public volatile String phone = "";
        public volatile String device = "";
        public volatile boolean treg;
        public volatile boolean reviewing;
        public volatile String isFlag = "1";

        Account(String userid, String username, String idcard, boolean tourist) {
            this.userid = userid;
            this.username = username;
            this.idcard = idcard;
            this.tourist = tourist;
        }
    }

    private static final Gson gson = new Gson();

    public final GameServer server;
    public final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final AtomicInteger nextUid = new AtomicInteger(10001);
    /** Play time one heartbeat stands for (the SDK sends one every 300 s of use). */
    public long heartbeatSeconds = 300;
    /** Play time a tourist gets before it must complete its account. */
    public long touristSeconds = 3600;

    public KKService(GameServer server) {
        this.server = server;
        server.route(INIT_PATH, this::init);
        server.route(UFP_PATH + "uh", this::heartbeat);
        server.route(UFP_PATH + "mup", this::statistics);
        server.route(EVENT_PATH, this::pingback);
        server.route(EVENT_CODE_PATH, this::pingback);
        routeLogin();
        server.route(UFP_PATH + "pb", this::bindPhone);
        routeUserCentre();
        // pay
        server.route(UFP_PATH + "gb", this::order);
        server.route(UFP_PATH + "dfo", this::orderStatus);
        server.route(PAY_PAGE_PATH, this::payPage);
    }

    public Account register(String username, String idcard, boolean tourist) {
        Account account = new Account(String.valueOf(nextUid.getAndIncrement()), username, idcard, tourist);
        accounts.put(account.userid, account);
        return account;
    }

    public String ufpUrl(String key) {
        return "http://" + server.host() + UFP_PATH + key;
    }

    /** The decoded parameters of every request that reached a path, oldest first. */
    public List<Map<String, String>> received(String path) {
        List<Map<String, String>> found = new ArrayList<>();
        for (GameServer.Request r : server.requestsTo(path)) {
            found.add(params(r));
        }
        return found;
    }

    private String init(GameServer.Request request) {
        Map<String, String> params = params(request);
        String appkey = params.get("appkey");
        if (appkey == null || appkey.isEmpty()) {
            return answer(NO_APPKEY, "appkey为空", null);
        }
        Map<String, String> ufp = new LinkedHashMap<>();
        for (Field field : KKUfpBean.class.getFields()) {
            ufp.put(field.getName(), ufpUrl(field.getName()));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("ufp", ufp);
        return answer(OK, "success", data);
    }

    private String heartbeat(GameServer.Request request) {
        Account account = accounts.get(String.valueOf(params(request).get("uid")));
        if (account == null) {
            return answer(NO_ACCOUNT, "用户不存在", null);
        }
        account.playedSeconds += heartbeatSeconds;
        int level = antiLevel(account.idcard);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("is_anti_login", level > 0 ? 1 : 0);
        data.put("anti_level", level);
        data.put("is_treg", account.tourist ? "1" : "0");
        data.put("is_goto", account.tourist && account.playedSeconds >= touristSeconds ? "0" : "1");
        return answer(OK, "success", data);
    }

    private String statistics(GameServer.Request request) {
        Map<String, String> params = params(request);
        if (!accounts.containsKey(String.valueOf(params.get("uid")))) {
            return answer(NO_ACCOUNT, "用户不存在", null);
        }
        return answer(OK, "success", new LinkedHashMap<>());
    }

    private String pingback(GameServer.Request request) {
        Map<String, String> params = params(request);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("is_shang", params.containsKey("eventName") ? 1 : 0);
        data.put("id_code", 1);
        return answer(OK, "success", data);
    }

    // ---- login stages ----

    public static final int BAD_PASSWORD = 4002;
    public static final int BAD_CODE = 4003;
    public static final int BAD_PHONE = 4004;
    public static final int BAD_IDCARD = 4005;
    public static final int MINOR_STATIC_LOGIN = 3007;
    public static final int MINOR_TIME_USED = 3006;

    /** The last SMS code "sent" to each phone by {@code gc}; a test reads it here. */
    public final Map<String, String> codes = new ConcurrentHashMap<>();
    /** The server's clock: minors can't log in from 22:00 to 8:00. */
    public Clock clock = Clock.systemDefaultZone();
    /** Play time (counted by heartbeats) a minor gets before login answers 3006. */
    public long minorSeconds = 5400;

    private void routeLogin() {
        server.route(UFP_PATH + "spbu", this::login);
        server.route(UFP_PATH + "gr", r -> withAccount(params(r).get("uid"), a -> answer(OK, "success", Map.of("is_real", isReal(a)))));
        server.route(UFP_PATH + "sup", this::touristRegister);
        server.route(UFP_PATH + "tul", r -> withAccount(params(r).get("uid"), a -> a.tourist ? answer(OK, "success", user(a)) : answer(NO_ACCOUNT, "不是游客账号", null)));
        server.route(UFP_PATH + "gc", this::sendCode);
        // up also registers a plain account name and password with no phone: the registration of
        // the older login dialog (KKRequestUtils.regist), which has no SMS code to send
        server.route(UFP_PATH + "up", r -> params(r).containsKey("phone") ? phoneRegister(r) : accountRegister(r));
        server.route(UFP_PATH + "tur", this::touristComplete);
        server.route(UFP_PATH + "cfpc", this::forgetPassword);
        server.route(UFP_PATH + "ui", this::changePassword);
        server.route(UFP_PATH + "df", r -> withAccount(params(r).get("uid"), a -> realName(a, params(r).get("realname"), params(r).get("idcard"))));
        server.route(UFP_PATH + "ug", r -> "<html><head><meta charset=\"utf-8\"><title>用户协议</title></head><body><h3>用户协议</h3>"
                + "<p>使用本游戏账号服务即表示同意本协议。</p></body></html>");
    }

    /** The account whose username or phone is the given name. */
    public Account byName(String name) {
        for (Account a : accounts.values()) {
            if (name != null && !name.isEmpty() && (name.equals(a.username) || name.equals(a.phone))) {
                return a;
            }
        }
        return null;
    }

    private String withAccount(String uid, java.util.function.Function<Account, String> then) {
        Account account = uid == null ? null : accounts.get(uid);
        return account == null ? answer(NO_ACCOUNT, "用户不存在", null) : then.apply(account);
    }

    private String login(GameServer.Request request) {
        Map<String, String> p = params(request);
        Account a = byName(p.get("username"));
        if (a == null) {
            return answer(NO_ACCOUNT, "账号不存在", null);
        }
        if (!a.pwd.equals(p.get("pwd"))) {
            return answer(BAD_PASSWORD, "密码错误", null);
        }
        if (antiLevel(a.idcard) > 0) {
            int hour = LocalTime.now(clock).getHour();
            if (hour >= 22 || hour < 8) {
                return answer(MINOR_STATIC_LOGIN, "未成年人每日22时至次日8时禁止登录", null);
            }
            if (a.playedSeconds >= minorSeconds) {
                return answer(MINOR_TIME_USED, "未成年人今日游戏时间已用完", null);
            }
        }
        return answer(OK, "success", user(a));
    }

    /** A tourist per device: made on its first request, then whether it still has play time. */
    private String touristRegister(GameServer.Request request) {
        Map<String, String> p = params(request);
        String device = p.get("imei") + "/" + p.get("androidid") + "/" + p.get("oaid") + "/" + p.get("idfa");
        Account tourist = null;
        for (Account a : accounts.values()) {
            if (a.tourist && device.equals(a.device)) {
                tourist = a;
            }
        }
        boolean first = tourist == null;
        if (first) {
            tourist = register("yk" + nextUid.get(), "", true);
            tourist.device = device;
            tourist.treg = true;
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("is_first", first ? "1" : "0");
        data.put("is_goto", tourist.playedSeconds < touristSeconds ? "1" : "0");
        data.put("userid", tourist.userid);
        data.put("username", tourist.username);
        return answer(OK, "success", data);
    }

    /** type 1 register/login, 2 bind (the phone must be free), 3 forgotten password (it must be in use). */
    private String sendCode(GameServer.Request request) {
        Map<String, String> p = params(request);
        String phone = p.get("phone");
        if (phone == null || !phone.matches("1\\d{10}")) {
            return answer(BAD_PHONE, "手机号格式错误", null);
        }
        if ("2".equals(p.get("type")) && byName(phone) != null) {
            return answer(BAD_PHONE, "该手机号已被绑定", null);
        }
        if ("3".equals(p.get("type")) && byName(phone) == null) {
            return answer(BAD_PHONE, "该手机号未注册", null);
        }
        codes.put(phone, String.format("%06d", new java.security.SecureRandom().nextInt(1000000)));
        return answer(OK, "success", new LinkedHashMap<>());
    }

    private boolean codeMatches(String phone, String code) {
        return phone != null && code != null && codes.remove(phone, code);
    }

    /** A new phone account, a known phone's new password, or (with uid) a tourist's phone and password. */
    private String phoneRegister(GameServer.Request request) {
        Map<String, String> p = params(request);
        String phone = p.get("phone");
        if (!codeMatches(phone, p.get("vericode"))) {
            return answer(BAD_CODE, "验证码错误", null);
        }
        Account a;
        if (p.containsKey("uid")) {
            a = accounts.get(p.get("uid"));
            if (a == null) {
                return answer(NO_ACCOUNT, "用户不存在", null);
            }
            a.tourist = false;
        } else {
            a = byName(phone);
            if (a == null) {
                a = register("kk" + nextUid.get(), "", false);
            }
        }
        a.phone = phone;
        a.pwd = p.get("pwd");
        return answer(OK, "success", user(a));
    }

    private String touristComplete(GameServer.Request request) {
        Map<String, String> p = params(request);
        return withAccount(p.get("uid"), a -> {
            if (!codeMatches(p.get("phone"), p.get("vericode"))) {
                return answer(BAD_CODE, "验证码错误", null);
            }
            String checked = realName(a, p.get("realname"), p.get("idcard"));
            if (a.idcard.isEmpty() && !a.reviewing) {
                return checked;
            }
            a.tourist = false;
            a.phone = p.get("phone");
            a.pwd = p.get("pwd");
            return answer(OK, "success", user(a));
        });
    }

    private String forgetPassword(GameServer.Request request) {
        Map<String, String> p = params(request);
        Account a = byName(p.get("phone"));
        if (a == null || !codeMatches(p.get("phone"), p.get("verifycode"))) {
            return answer(BAD_CODE, "验证码错误", null);
        }
        a.pwd = p.get("newpwd");
        return answer(OK, "success", new LinkedHashMap<>());
    }

    private String changePassword(GameServer.Request request) {
        Map<String, String> p = params(request);
        Account a = byName(p.get("username"));
        if (a == null) {
            return answer(NO_ACCOUNT, "账号不存在", null);
        }
        if (!a.pwd.equals(p.get("pwd"))) {
            return answer(BAD_PASSWORD, "原密码错误", null);
        }
        a.pwd = p.get("newpwd");
        return answer(OK, "success", new LinkedHashMap<>());
    }

    /**
     * Real-name check: an ID must have 18 characters and a right check digit (GB 11643); a Chinese
     * name passes at once (is_real 1), any other name goes to review (is_real 2).
     */
    private String realName(Account a, String realname, String idcard) {
        if (idcard == null || idcard.length() != 18 || !idcard.matches("\\d{17}[\\dX]")) {
            return answer(BAD_IDCARD, "身份证号码须为18位", null);
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idcard.charAt(i) - '0') * weights[i];
        }
        if ("10X98765432".charAt(sum % 11) != idcard.charAt(17)) {
            return answer(BAD_IDCARD, "身份证号码有误", null);
        }
        if (realname != null && realname.matches("[\\u4e00-\\u9fa5]+(·[\\u4e00-\\u9fa5]+)*")) {
            a.idcard = idcard;
            a.reviewing = false;
        } else {
            a.reviewing = true;
        }
        return answer(OK, "success", Map.of("is_real", isReal(a)));
    }

    private static String isReal(Account a) {
        return !a.idcard.isEmpty() ? "1" : a.reviewing ? "2" : "0";
    }

    /** An account as the login answers give it (the names KKDataBean reads). */
    private static Map<String, Object> user(Account a) {
        int level = antiLevel(a.idcard);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("userid", a.userid);
        data.put("username", a.username);
        data.put("vkey", Integer.toHexString((a.userid + a.pwd).hashCode()));
        data.put("phone", a.phone);
        data.put("is_tourist", a.tourist ? "1" : "0");
        data.put("is_treg", a.tourist || a.treg ? "1" : "0");
        data.put("is_phone", a.phone.isEmpty() ? "0" : "1");
        data.put("is_real", isReal(a));
        data.put("is_adult", !a.idcard.isEmpty() && level == 0 ? "1" : "0");
        data.put("anti_level", String.valueOf(level));
        data.put("is_flag", a.isFlag);
        return data;
    }

    // ---- end of login stages ----

    // ---- bind phone ----

    /** Binds a phone to an account that has none, with the code {@code gc} sent to it. */
    private String bindPhone(GameServer.Request request) {
        Map<String, String> p = params(request);
        return withAccount(p.get("uid"), a -> {
            if (!a.phone.isEmpty()) {
                return answer(BAD_PHONE, "已绑定手机号", null);
            }
            if (!codeMatches(p.get("phone"), p.get("vericode"))) {
                return answer(BAD_CODE, "验证码错误", null);
            }
            a.phone = p.get("phone");
            return answer(OK, "success", user(a));
        });
    }

    // ---- end of bind phone ----
    // pay

    public static final String PAY_PAGE_PATH = "/kk/paypage";
    public static final int NO_ORDER = 4004;
    public static final int UNPAID = 4005;

    /** One order: made by gb, paid only when a test calls {@link #markPaid}. */
    public static class Order {
        public final String cid;
        public final Map<String, String> params;
        public volatile boolean paid;

        Order(String cid, Map<String, String> params) {
            this.cid = cid;
            this.params = params;
        }
    }

    public final Map<String, Order> orders = new ConcurrentHashMap<>();
    private final AtomicInteger nextOrder = new AtomicInteger(1);

    public void markPaid(String cid) {
        orders.get(cid).paid = true;
    }

    /** gb: an account with no ID card is refused with data status 4, a minor with 5; else an order and its pay page list. */
    private String order(GameServer.Request request) {
        Map<String, String> params = params(request);
        Account account = accounts.get(String.valueOf(params.get("uid")));
        if (account == null) {
            return answer(NO_ACCOUNT, "用户不存在", null);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        if (account.idcard == null || account.idcard.isEmpty()) {
            data.put("status", 4);
            data.put("info", "未实名认证，不能充值");
        } else if (antiLevel(account.idcard) > 0) {
            data.put("status", 5);
            data.put("info", "未成年人不能充值");
        } else {
            Order order = new Order("KK" + account.userid + "-" + nextOrder.getAndIncrement(), params);
            orders.put(order.cid, order);
            data.put("status", 1);
            data.put("cid", order.cid);
            data.put("order", params.get("cporder"));
            data.put("info", "weixin://,alipays://,http://" + server.host() + PAY_PAGE_PATH + "?cid=" + order.cid);
        }
        return answer(OK, "success", data);
    }

    /** dfo: status 1 for a paid order; an unpaid or unknown one is refused with a message. */
    private String orderStatus(GameServer.Request request) {
        Order order = orders.get(String.valueOf(params(request).get("cid")));
        if (order == null) {
            return answer(NO_ORDER, "订单不存在", null);
        }
        if (!order.paid) {
            return answer(UNPAID, "订单未支付", null);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("status", 1);
        data.put("cid", order.cid);
        return answer(OK, "success", data);
    }

    /** The pay page the pay screen loads: the order, its amount and whether it is paid. */
    private String payPage(GameServer.Request request) {
        Order order = orders.get(String.valueOf(request.get("cid")));
        if (order == null) {
            return "<html><body>订单不存在</body></html>";
        }
        return "<html><body><p>订单 " + order.cid + "</p><p>金额 " + order.params.get("amt") + "</p><p>"
                + (order.paid ? "已支付" : "未支付") + "</p></body></html>";
    }

    // end pay

    /** 0 for an adult or no ID card; 1 under 8, 2 under 16, 3 under 18 (from the birth date in the ID). */
    static int antiLevel(String idcard) {
        if (idcard == null || idcard.length() != 18) {
            return 0;
        }
        LocalDate birth = LocalDate.parse(idcard.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
        long age = ChronoUnit.YEARS.between(birth, LocalDate.now());
        return age < 8 ? 1 : age < 16 ? 2 : age < 18 ? 3 : 0;
    }

    private static String answer(int status, String msg, Object data) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", status);
        body.put("msg", msg);
        if (data != null) {
            body.put("data", data);
        }
        return encode(gson.toJson(body));
    }

    private static Map<String, String> params(GameServer.Request request) {
        Map<String, Object> raw = gson.fromJson(decode(request.body), new TypeToken<Map<String, Object>>() {}.getType());
        Map<String, String> params = new LinkedHashMap<>();
        if (raw != null) {
            raw.forEach((k, v) -> params.put(k, v == null ? null : String.valueOf(v)));
        }
        return params;
    }

    /** Reads a request body the SDK encoded ("access_token=" and three Base64 rounds with rotations). */
    public static String decode(String body) {
        String token = body.startsWith("access_token=") ? body.substring("access_token=".length()) : body;
        String round3 = b64decode(token);
        int back = round(round3.length() * 3, 5);
        String round2 = round3.substring(back) + round3.substring(0, back);
        String rotated = b64decode(round2);
        int front = rotated.length() - round(rotated.length() * 4, 7);
        return b64decode(rotated.substring(front) + rotated.substring(0, front));
    }

    /** Encodes an answer so the SDK's decoding gives back the JSON. */
    public static String encode(String json) {
        String round1 = b64encode(json);
        int cut = round1.length() - round(round1.length() * 3, 7);
        String round2 = b64encode(round1.substring(cut) + round1.substring(0, cut));
        int tail = round(round2.length() * 2, 5);
        return b64encode(round2.substring(tail) + round2.substring(0, tail));
    }

    /** The SDK's split point: the quotient rounded half up to one decimal, then to a whole number. */
    private static int round(int dividend, int divisor) {
        double d = new BigDecimal(dividend).divide(new BigDecimal(divisor), 1, RoundingMode.HALF_UP).doubleValue();
        return (int) Math.round(d);
    }

    private static String b64encode(String s) {
        return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    private static String b64decode(String s) {
        return new String(Base64.getDecoder().decode(s), StandardCharsets.UTF_8);
    }

    // user centre: news (al, at) and gift bags (gbl, gtb). These are plain GETs answered
    // with plain JSON {"status":1|..,"message":..,"data":..} (status 1 is success), the form the
    // float ball's dialogs read. A test or start publishes news and gift bags with the calls below.

    /** One article of a game (gid); type "0" notice, "1" event, "2" guide. */
    public static class News {
        public final String id, gid, type, title, content, createdate;

        News(String id, String gid, String type, String title, String content, String createdate) {
            this.id = id;
            this.gid = gid;
            this.type = type;
            this.title = title;
            this.content = content;
            this.createdate = createdate;
        }
    }

    /** One gift bag of a game: its exchange codes, and the code each user has taken. */
    public static class Gift {
        public final String id, gid, name, info;
        public final List<String> codes = new ArrayList<>();
        public final Map<String, String> taken = new LinkedHashMap<>();

        Gift(String id, String gid, String name, String info) {
            this.id = id;
            this.gid = gid;
            this.name = name;
            this.info = info;
        }
    }

    public static final int ACCOUNT_TAKEN = 4006;
    public static final int NEWS_PAGE_SIZE = 10;
    public final List<News> news = new java.util.concurrent.CopyOnWriteArrayList<>();
    public final Map<String, Gift> gifts = java.util.Collections.synchronizedMap(new LinkedHashMap<>());
    private final AtomicInteger nextContentId = new AtomicInteger(1);
    private final java.security.SecureRandom random = new java.security.SecureRandom();

    private void routeUserCentre() {
        server.route(UFP_PATH + "al", this::newsList);
        server.route(UFP_PATH + "at", this::newsArticle);
        server.route(UFP_PATH + "gbl", this::giftList);
        server.route(UFP_PATH + "gtb", this::giftCode);
    }

    private String accountRegister(GameServer.Request request) {
        Map<String, String> p = params(request);
        String username = p.get("username");
        if (username == null || !username.matches("[A-Za-z0-9]{6,}") || p.get("pwd") == null || p.get("pwd").length() < 6) {
            return answer(BAD_PASSWORD, "账号或密码格式错误", null);
        }
        synchronized (accounts) {
            if (byName(username) != null) {
                return answer(ACCOUNT_TAKEN, "账号已存在", null);
            }
            Account a = register(username, "", false);
            a.pwd = p.get("pwd");
            return answer(OK, "success", user(a));
        }
    }

    public News publishNews(String gid, String type, String title, String content) {
        News item = new News(String.valueOf(nextContentId.getAndIncrement()), gid, type, title, content, LocalDate.now().toString());
        news.add(item);
        return item;
    }

    /** A gift bag with {@code count} fresh random exchange codes. */
    public Gift addGift(String gid, String name, String info, int count) {
        Gift gift = new Gift(String.valueOf(nextContentId.getAndIncrement()), gid, name, info);
        for (int i = 0; i < count; i++) {
            gift.codes.add(String.format("KK%08X", random.nextInt()));
        }
        gifts.put(gift.id, gift);
        return gift;
    }

    /** al: the game's news, newest first, NEWS_PAGE_SIZE a page (page counts from 1). */
    private String newsList(GameServer.Request request) {
        String gid = request.get("gid");
        int page = Integer.parseInt(request.params.getOrDefault("page", "1"));
        List<Map<String, Object>> rows = new ArrayList<>();
        List<News> all = new ArrayList<>(news);
        java.util.Collections.reverse(all);
        int skip = (page - 1) * NEWS_PAGE_SIZE;
        for (News item : all) {
            if (item.gid.equals(gid) && skip-- <= 0 && rows.size() < NEWS_PAGE_SIZE) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", item.id);
                row.put("type", item.type);
                row.put("title", item.title);
                row.put("createdate", item.createdate);
                rows.add(row);
            }
        }
        return plain(1, "success", rows);
    }

    /** at: one article; content goes out with its non-ASCII characters as \\uXXXX escapes. */
    private String newsArticle(GameServer.Request request) {
        for (News item : news) {
            if (item.id.equals(request.get("id"))) {
                StringBuilder escaped = new StringBuilder();
                for (char c : item.content.toCharArray()) {
                    escaped.append(c < 128 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("id", item.id);
                data.put("title", item.title);
                data.put("content", escaped.toString());
                return plain(1, "success", data);
            }
        }
        return plain(0, "文章不存在", null);
    }

    /** gbl: the game's gift bags; balance is the number of codes, balanced the number taken. */
    private String giftList(GameServer.Request request) {
        String uid = request.get("uid");
        List<Map<String, Object>> rows = new ArrayList<>();
        synchronized (gifts) {
            for (Gift gift : gifts.values()) {
                if (!gift.gid.equals(request.get("gid"))) {
                    continue;
                }
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", gift.id);
                row.put("gid", gift.gid);
                row.put("name", gift.name);
                row.put("instructions", gift.info);
                row.put("info", gift.info);
                row.put("balance", String.valueOf(gift.codes.size()));
                row.put("balanced", String.valueOf(gift.taken.size()));
                row.put("receive", uid != null && gift.taken.containsKey(uid) ? 1 : 0);
                rows.add(row);
            }
        }
        return plain(1, "success", rows);
    }

    /** gtb: hands a logged-in user the next free code of a gift bag; again its own code (-2). */
    private String giftCode(GameServer.Request request) {
        Gift gift = gifts.get(request.get("id"));
        String uid = request.get("uid");
        if (gift == null || !gift.gid.equals(request.get("gid"))) {
            return plain(0, "礼包不存在", null);
        }
        if (uid == null || !accounts.containsKey(uid)) {
            return plain(0, "请先登录", null);
        }
        synchronized (gifts) {
            Map<String, Object> data = new LinkedHashMap<>();
            if (gift.taken.containsKey(uid)) {
                data.put("code", gift.taken.get(uid));
                return plain(-2, "已领取", data);
            }
            if (gift.taken.size() >= gift.codes.size()) {
                return plain(0, "礼包已领完", null);
            }
            String code = gift.codes.get(gift.taken.size());
            gift.taken.put(uid, code);
            data.put("code", code);
            return plain(1, "领取成功", data);
        }
    }

    private static String plain(int status, String message, Object data) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", status);
        body.put("message", message);
        if (data != null) {
            body.put("data", data);
        }
        return gson.toJson(body);
    }
}
