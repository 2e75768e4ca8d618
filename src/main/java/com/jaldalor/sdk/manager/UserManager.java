/*
 * Declares the user-facing SDK operations: login and logout with callback handlers, reading the
 * active user, real-status queries and views, and reporting the game's role data. JYGameUserInfo
 * carries that role data as a plain mutable object. Some of its values are public fields and some
 * are private, and every value also has a getter and setter. It also holds two maps: balances
 * keyed by balance ID and free-form extra string pairs. Callers fill one instance, add balances
 * through putBalance, and pass it to updateGameUserInfo.
 */
package com.jaldalor.sdk.manager;

import android.app.Activity;

import com.jaldalor.sdk.engin.event.handler.RealResultHandle;
import com.jaldalor.sdk.engin.event.handler.RealStatusHandle;
import com.jaldalor.sdk.engin.event.handler.UserLoginHandler;
import com.jaldalor.sdk.engin.event.handler.UserLogoutHandler;
import com.jaldalor.sdk.entity.BalaceInfo;
import com.jaldalor.sdk.entity.User;
import com.jaldalor.sdk.utils.NotProguard;

import java.util.HashMap;

/**
 * 用户控制器
 */
public interface UserManager extends NotProguard{


    /**
     * UserManagerImpl accepts a null handler and registers a non-null one with the event manager
     * before the login screen is requested.
     */
    public void requestLogin(final Activity activity, UserLoginHandler handler);

    public User getActiveUser();

    /**
     * UserManagerImpl registers the handler first and then delegates the logout to the user
     * session.
     */
    public void requestLogout(UserLogoutHandler handler);

    public void queryUserRealStatus(RealStatusHandle handle);

    public void requestUserRealView(Activity activity, RealResultHandle handle);

    public void updateGameUserInfo(JYGameUserInfo info);

    class JYGameUserInfo implements NotProguard {
        /**
         * String constants named after the values of the type field, shared by every instance.
         */
        public static String TYPE_ENTERSERVER = "EnterServer";
        public static String TYPE_CREATEROLE = "CreateRole";
        public static String TYPE_LEVELUP = "LevelUp";
        public static String TYPE_EXITGAME = "ExitGame";
        public static String TYPE_CHANGENAME = "ChangeName";
        /**
         * These fields are public and also have getters and setters, so both paths read and write
         * the same value.
         */
        public String gameUserId = null;
        public String gameUserName = null;
        public String gameServerId = null;
        public String gameServerName = null;
        /**
         * Both levels stay 0 until set.
         */
        public int gameUserLevel = 0;
        public int gameUserVipLevel = 0;
        public String gameRoleCreateAt = null;

        /**
         * Unlike the fields above, these are reachable only through their accessors, and all of
         * them start as null.
         */
        private String type =null;
        private String professionRoleId = null;
        private String professionRoleName = null;
        private String power = null;
        private String partyId = null;
        private String partyName = null;

        /**
         * Both maps start empty, but setBalance or setExtraData can replace them with another map
         * or with null.
         */
        private HashMap<String,BalaceInfo>balance = new HashMap<>();
        private HashMap<String,String> extraData =new HashMap<>();

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getGameUserId() {
            return gameUserId;
        }

        public void setGameUserId(String gameUserId) {
            this.gameUserId = gameUserId;
        }

        public String getGameUserName() {
            return gameUserName;
        }

        public void setGameUserName(String gameUserName) {
            this.gameUserName = gameUserName;
        }

        public String getGameServerId() {
            return gameServerId;
        }

        public void setGameServerId(String gameServerId) {
            this.gameServerId = gameServerId;
        }

        public String getGameServerName() {
            return gameServerName;
        }

        public void setGameServerName(String gameServerName) {
            this.gameServerName = gameServerName;
        }

        public int getGameUserLevel() {
            return gameUserLevel;
        }

        public void setGameUserLevel(int gameUserLevel) {
            this.gameUserLevel = gameUserLevel;
        }

        public int getGameUserVipLevel() {
            return gameUserVipLevel;
        }

        public void setGameUserVipLevel(int gameUserVipLevel) {
            this.gameUserVipLevel = gameUserVipLevel;
        }

        public String getGameRoleCreateAt() {
            return gameRoleCreateAt;
        }

        public void setGameRoleCreateAt(String gameRoleCreateAt) {
            this.gameRoleCreateAt = gameRoleCreateAt;
        }

        public String getProfessionRoleId() {
            return professionRoleId;
        }

        public void setProfessionRoleId(String professionRoleId) {
            this.professionRoleId = professionRoleId;
        }

        public String getProfessionRoleName() {
            return professionRoleName;
        }

        public void setProfessionRoleName(String professionRoleName) {
            this.professionRoleName = professionRoleName;
        }

        public String getPower() {
            return power;
        }

        public void setPower(String power) {
            this.power = power;
        }

        public String getPartyId() {
            return partyId;
        }

        public void setPartyId(String partyId) {
            this.partyId = partyId;
        }

        public String getPartyName() {
            return partyName;
        }

        public void setPartyName(String partyName) {
            this.partyName = partyName;
        }

        /**
         * Returns the live map, so changes the caller makes show up in this object and in
         * toString.
         */
        public HashMap<String, String> getExtraData() {
            return extraData;
        }

        public void setExtraData(HashMap<String, String> extraData) {
            this.extraData = extraData;
        }

        public HashMap<String, BalaceInfo> getBalance() {
            return balance;
        }

        /**
         * Adds or merges one balance keyed by its balance ID, and returns whether anything was
         * stored.
         */
        public boolean putBalance(BalaceInfo info){

            // Returns false without changing anything when setBalance(null) removed the map or
            // info is null.
            if(balance == null || info == null){
                return  false;
            }

            // An existing entry is updated in place rather than replaced. References to the stored
            // object therefore see the new values, and the passed info is not kept. Example:
            // putting ("g","Gold","10") and then ("g","Gold","25") leaves one entry, the first
            // object, now holding "25".
            if(balance.containsKey(info.getBalanceID())){
                balance.get(info.getBalanceID()).set(info);
            }else {
                // HashMap accepts a null key, so all balances with a null ID share one slot.
                balance.put(info.getBalanceID(), info);
            }

            return true;
        }
        public void setBalance(HashMap<String, BalaceInfo> balance) {
            this.balance = balance;
        }

        @Override
        public String toString() {
            // Quotes the string fields, prints the numeric levels bare, and renders both maps
            // through their own toString.
            return "JYGameUserInfo{" +
                    "gameUserId='" + gameUserId + '\'' +
                    ", gameUserName='" + gameUserName + '\'' +
                    ", gameServerId='" + gameServerId + '\'' +
                    ", gameServerName='" + gameServerName + '\'' +
                    ", gameUserLevel=" + gameUserLevel +
                    ", gameUserVipLevel=" + gameUserVipLevel +
                    ", gameRoleCreateAt='" + gameRoleCreateAt + '\'' +
                    ", type='" + type + '\'' +
                    ", professionRoleId='" + professionRoleId + '\'' +
                    ", professionRoleName='" + professionRoleName + '\'' +
                    ", power='" + power + '\'' +
                    ", partyId='" + partyId + '\'' +
                    ", partyName='" + partyName + '\'' +
                    ", balance=" + balance +
                    ", extraData=" + extraData +
                    '}';
        }
    }
}
