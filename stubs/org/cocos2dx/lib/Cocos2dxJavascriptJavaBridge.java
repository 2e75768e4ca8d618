package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Cocos2d-x engine's Java-to-JS bridge (the engine and its JS runtime are not
 * served). There is no script engine here: each script asked for is kept in {@link #evaluated},
 * oldest first, so a run can read what the game handed to JS.
 */
public class Cocos2dxJavascriptJavaBridge {

    public static final List<String> evaluated = Collections.synchronizedList(new ArrayList<String>());

    /**
     * This stub only records the script, unlike the engine's native method, which evaluates it.
     */
    public static int evalString(String value) {
        evaluated.add(value);
        return 1;
    }
}
