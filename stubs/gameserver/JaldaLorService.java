package gameserver;

import org.json.JSONObject;

/**
 * Stand-in for the JaldaLor SDK's game servers (init, login, orders, reports), which can't be had:
 * registers their paths on a {@link GameServer} and answers in the envelope the SDK parses.
 */
public class JaldaLorService {

    public JaldaLorService(GameServer server) {
        // 初始化：回显所报的应用，SDK不读内容
        server.route("/show/version", request -> new JSONObject()
                .put("status", request.get("appkey") == null ? 0 : 1)
                .put("appkey", request.get("appkey"))
                .put("appVersion", request.get("appVersion"))
                .toString());
    }
}
