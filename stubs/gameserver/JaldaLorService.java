package gameserver;

import com.jaldalor.sdk.utils.Constants;
import com.kk.library.utils.KKAESUtils;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the JaldaLor SDK's game servers (init, third-party login, Xiaomi orders, role
 * reports, anti-addiction heartbeat, account deletion), which can't be had: registers their paths
 * on a {@link GameServer}, keeps accounts, orders and reports in memory and answers in the envelope
 * the SDK parses: JSON with {@code status}, and a {@code data} field AES-encrypted with
 * Constants.AES_KEY (KKAESUtils' scheme) where the SDK decrypts it.
 */
public class JaldaLorService {

    /** One account, keyed by login type and the channel's user id. */
    public static class Account {
        public final String userid;
        public final String type;
        public final String openid;
        public String username;
        public String vkey;
        public String pushId;
        /** "0": the account may be deleted now. */
        public String ybs = "0";

        Account(String userid, String type, String openid) {
            this.userid = userid;
            this.type = type;
            this.openid = openid;
            this.username = type + "_" + openid;
        }
    }

    public final Map<String, Account> accounts = new ConcurrentHashMap<>();
    public final List<Account> deleted = new CopyOnWriteArrayList<>();
    /** Orders by cid, oldest first: the /MiSave parameters as sent. Nothing here marks an order paid. */
    public final Map<String, Map<String, String>> orders = Collections.synchronizedMap(new LinkedHashMap<>());
    public final List<Map<String, String>> reports = new CopyOnWriteArrayList<>();

    public JaldaLorService(GameServer server) {
        // 初始化：回显所报的应用，SDK不读内容
        server.route(Constants.INTERFACE_INIT, request -> new JSONObject()
                .put("status", request.get("appkey") == null ? 0 : 1)
                .put("appkey", request.get("appkey"))
                .put("appVersion", request.get("appVersion"))
                .toString());
        server.route("/userv3/trlogin", this::login);
        server.route("/MiSave", this::createOrder);
        server.route(Constants.DATA_REPORTED, this::report);
        server.route("/show/userheartbeat_new", this::heartbeat);
        server.route("/userv3/cleanuser", this::cleanUser);
    }

    public Account account(String userid) {
        for (Account account : accounts.values()) {
            if (account.userid.equals(userid)) {
                return account;
            }
        }
        return null;
    }

    private String login(GameServer.Request request) throws Exception {
        String type = request.get("type");
        String openid = "xiaomi".equals(type) ? request.get("xmuid") : request.get("openid");
        String session = "xiaomi".equals(type) ? request.get("xmsession") : request.get("token");
        if (isEmpty(type) || isEmpty(openid) || isEmpty(session)) {
            return failure("missing login parameters");
        }
        Account account = accounts.computeIfAbsent(type + ":" + openid,
                key -> new Account(String.valueOf(100000 + accounts.size() + deleted.size() + 1), type, openid));
        account.vkey = UUID.randomUUID().toString().replace("-", "");
        if (!isEmpty(request.get("xiaomipushdid"))) {
            account.pushId = request.get("xiaomipushdid");
        }
        JSONObject data = new JSONObject().put("userid", account.userid).put("vkey", account.vkey)
                .put("username", account.username).put("ybs", account.ybs);
        return encrypted(data);
    }

    private String createOrder(GameServer.Request request) throws Exception {
        if (account(request.get("uid")) == null) {
            return failure("unknown uid");
        }
        String amt = request.get("amt");
        if (amt == null || !amt.matches("[1-9][0-9]*") || isEmpty(request.get("cporder"))) {
            return failure("bad order");
        }
        String cid = "MI" + (System.currentTimeMillis() / 1000) + String.format("%04d", orders.size() + 1);
        orders.put(cid, request.params);
        return new JSONObject().put("status", 1).put("cid", cid).toString();
    }

    private String report(GameServer.Request request) throws Exception {
        if (account(request.get("uid")) == null) {
            return failure("unknown uid");
        }
        reports.add(request.params);
        return encrypted(new JSONObject().put("roleid", request.get("roleid")).put("reports", reports.size()));
    }

    /** A minor (age under 18) is stopped: level 1 under 8, 2 from 8 to 15, 3 from 16 to 17; adults are level 4. */
    private String heartbeat(GameServer.Request request) throws Exception {
        int age = Integer.parseInt(request.get("age"));
        int level = age < 8 ? 1 : age < 16 ? 2 : age < 18 ? 3 : 4;
        JSONObject data = new JSONObject().put("is_anti_login", level < 4 ? 1 : 0).put("anti_level", level);
        return new JSONObject().put("status", 1).put("data", data.toString()).toString();
    }

    private String cleanUser(GameServer.Request request) throws Exception {
        String uid = request.get("uid");
        String type = request.get("type");
        String openid = request.get("openid");
        String sign = md5("shouyou" + request.get("time") + type + openid + uid);
        Account account = accounts.get(type + ":" + openid);
        if (!sign.equals(request.get("sign")) || account == null || !account.userid.equals(uid)) {
            return failure("bad sign or account");
        }
        accounts.remove(type + ":" + openid);
        deleted.add(account);
        return new JSONObject().put("status", 1).put("msg", "deleted").toString();
    }

    private static String encrypted(JSONObject data) throws Exception {
        String plain = new JSONObject().put("data", data).toString();
        return new JSONObject().put("status", 1).put("data", KKAESUtils.encrypt(plain, Constants.AES_KEY)).toString();
    }

    private static String failure(String msg) throws Exception {
        return new JSONObject().put("status", 0).put("msg", msg).put("data", "").toString();
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
