package org.cocos2dx.lib;

public final class R {
    private R() {
    }

    public static final class string {
            private string() {
            }
            public static final int done = 0x7f0d0033;
            public static final int go = 0x7f0d0036;
            public static final int next = 0x7f0d0043;
            public static final int search = 0x7f0d0049;
            public static final int send = 0x7f0d004b;
        }        
}
