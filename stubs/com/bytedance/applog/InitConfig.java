package com.bytedance.applog;

/**
 * Stand-in for the Bytedance AppLog SDK's start configuration (the SDK is not served): the app id
 * and channel, the server set and the play-time switch.
 */
public class InitConfig {

    public final String aid;
    public final String channel;
    public int uriConfig;
    public boolean enablePlay;

    public InitConfig(String aid, String channel) {
        this.aid = aid;
        this.channel = channel;
    }

    public InitConfig setUriConfig(int uriConfig) {
        this.uriConfig = uriConfig;
        return this;
    }

    public InitConfig setEnablePlay(boolean enablePlay) {
        this.enablePlay = enablePlay;
        return this;
    }
}
