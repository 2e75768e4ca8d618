/*
 * Pairs a result code, SUCCESS or FAILED, with a user data bean; RemoveTouristsStateHandler hands
 * the bean on only for SUCCESS and ignores it otherwise.
 */
package com.kk.library.event;

import com.kk.library.model.KKDataBean;

public final class RemoveTouristsStateEvent implements Event {

    public static final int SUCCESS = 0;
    public static final int FAILED = 1;

    public int result;

    public KKDataBean userInfo;

    public RemoveTouristsStateEvent(int result, KKDataBean userInfo) {
        this.result = result;
        this.userInfo = userInfo;
    }

    public int getResult() {
        return result;
    }

    public KKDataBean getUserInfo() {
        return userInfo;
    }
}
