/*
 * Answers every share through its listener without sending anything: a COMPLETE or CANCEL answer
 * set by setAnswer for the platform's name is reported, any other or unset answer is an error, and
 * without a listener nothing happens.
 */
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for ShareSDK's share platform (ShareSDK is not served). No share client is on the
 * device, so a share answers its listener with an error, unless a run sets another answer for the
 * platform with {@link #setAnswer}.
 */
public abstract class Platform {

    public static final int SHARE_IMAGE = 2;
    public static final int ACTION_SHARE = 9;

    /** The answers a share can get. */
    public static final int COMPLETE = 0;
    public static final int ERROR = 1;
    public static final int CANCEL = 2;

    private static final Map<String, Integer> answers = new ConcurrentHashMap<String, Integer>();

    private PlatformActionListener listener;

    /** Sets how shares to the named platform are answered from now on. */
    public static void setAnswer(String platformName, int answer) {
        answers.put(platformName, answer);
    }

    public abstract String getName();

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams params) {
        if (listener == null) {
            return;
        }
        Integer answer = answers.get(getName());
        if (answer != null && answer == COMPLETE) {
            listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>(params.values));
        } else if (answer != null && answer == CANCEL) {
            listener.onCancel(this, ACTION_SHARE);
        } else {
            listener.onError(this, ACTION_SHARE, new Throwable("no " + getName() + " client on this device"));
        }
    }

    public static class ShareParams {
        private final Map<String, Object> values = new HashMap<String, Object>();

        public void setShareType(int shareType) {
            values.put("shareType", shareType);
        }

        public void setImagePath(String imagePath) {
            values.put("imagePath", imagePath);
        }

        public void setText(String text) {
            values.put("text", text);
        }

        public void setTitle(String title) {
            values.put("title", title);
        }

        @Override
        public String toString() {
            return values.toString();
        }
    }
}
