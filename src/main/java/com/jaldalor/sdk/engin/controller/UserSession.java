/*
 * Tracks who is logged in: activeUser is the current user in memory, and cachedUser is the last
 * user to log in. That last user's id, token and display name are also kept in a SharedPreferences
 * file so they survive restarts. A second preferences file stores each username passed to
 * saveHistoryUserName as a key, with the save time as its value. init must run before the
 * persistence methods, since both preference handles are null until then and again after release;
 * login and logout changes are announced through the controller's event manager.
 */
package com.jaldalor.sdk.engin.controller;

import android.content.Context;
import android.content.SharedPreferences;

import com.jaldalor.sdk.engin.JaldaLorRunConfig;
import com.jaldalor.sdk.engin.event.UserLoginEvent;
import com.jaldalor.sdk.engin.event.UserLogoutEvent;
import com.jaldalor.sdk.engin.manager.Manager;
import com.jaldalor.sdk.entity.User;

import java.util.ArrayList;

public class UserSession implements Manager {
	private static final String IS_SAVED_KEY = "GAVEAGME_SAVED";
	private static final String LOGIN_TOKEN_KEY = "GAVEAGME_LOGIN_TOKEN";
	private static final String USERID_KEY = "GAVEAGME_USER_ID";
	private static final String DISPLAYNAME_KEY = "GAVEAGME_DISPLAY_NAME";
	private static final String MOBILE_KEY = "GAVEAGME_MOBILE";
	private static final String PASSWORD_KEY = "GAVEAGME_PASSWORD";
	
	private static final int CONTEXT_MODE = Context.MODE_PRIVATE;
	private static final String SP_KEY = "GAVEAGME_USERINFO";
	private static final String USER_KEY = "GAVEAGME_USERNAME";
	
	private SharedPreferences lastUserCached;
	private SharedPreferences historyUserNameCached;
	private User activeUser;
	private User cachedUser;
	private String loginToken;

	@Override
	public void init(JaldaLorRunConfig config) {
		// SP_KEY names the file for the last logged-in user and USER_KEY the file for the username
		// history; both are opened in private mode.
		this.lastUserCached = config.getContext().getSharedPreferences(SP_KEY, CONTEXT_MODE);
		this.historyUserNameCached = config.getContext().getSharedPreferences(USER_KEY, CONTEXT_MODE);
		// Restores cachedUser right away, so getCachedUser can answer before anyone logs in during
		// this run.
		loadCachedUser();
	}

	@Override
	public void release() {
		// The handles are dropped, but the stored data stays on disk and the in-memory user fields
		// are kept.
		lastUserCached = null;
		historyUserNameCached = null;
	}

	public User getActiveUser() {
		return activeUser;
	}

	public User getCachedUser() {
		return cachedUser;
	}

	public void saveCachedUser() {
		// Nothing is written when no user has logged in or been loaded.
		if(this.cachedUser != null){
			SharedPreferences.Editor editor = this.lastUserCached.edit();
			editor.putString(USERID_KEY, cachedUser.getUserId());
			editor.putString(LOGIN_TOKEN_KEY, cachedUser.getToken());
			editor.putString(DISPLAYNAME_KEY, cachedUser.getDisplayName());
			// commit writes synchronously. Only id, token and display name are stored, so
			// third-platform values and the anti level are not kept across restarts.
			editor.commit();
		}
	}

	public void clearCachedUser() {
		// Erases the stored last user only; the in-memory cachedUser is left as it is.
		SharedPreferences.Editor editor = this.lastUserCached.edit();
		editor.clear();
		editor.commit();
	}
	
	public void loadCachedUser(){
		String userId = this.lastUserCached.getString(USERID_KEY, null);
		String loginToken = this.lastUserCached.getString(LOGIN_TOKEN_KEY, null);
		String displayName = this.lastUserCached.getString(DISPLAYNAME_KEY, null);

		// Both id and token must be present, while the display name may be null; when either is
		// missing, cachedUser keeps whatever value it had.
		if(userId != null && loginToken != null){
			this.cachedUser = new UserImpl(userId, displayName, loginToken,null,null);
		}
	}
	
	public ArrayList<String> getHistoryUserName() {
		// The order follows the map from getAll, not the saved times.
		ArrayList<String> userList = new ArrayList<String>();
		userList.addAll(this.historyUserNameCached.getAll().keySet());
		return userList;
	}

	public void saveHistoryUserName(String username) {
		SharedPreferences.Editor editor = historyUserNameCached.edit();
		// Saving a name again only replaces its timestamp, so each name appears once in the
		// history.
		editor.putString(username, String.valueOf(System.currentTimeMillis()));
		editor.commit();
	}

	public void removeHistoryUserName(String username) {
		SharedPreferences.Editor editor = historyUserNameCached.edit();
		editor.remove(username);
		editor.commit();
	}

	public String getLoginToken() {
		return loginToken;
	}

	public void Clear() {
		// Leaves cachedUser and the stored copy untouched, so the last user can still be restored.
		this.loginToken = null;
		this.activeUser = null;
	}


	public void requestLogout() {
		// Dispatches the logout event with no user and does not clear activeUser or the token.
		this.notifyLogoutSuccess(null);
	}

	public void notifyLogoutNotLogin(){
		// Sends status 1 with a null user, where notifyLogoutSuccess sends 0.
		JaldaLorSDKController.getInstance().getEventManager().dispatchEvent(new UserLogoutEvent(1, null));
	}
	
	public void notifyLogoutSuccess(User user) {
		JaldaLorSDKController.getInstance().getEventManager()
				.dispatchEvent(new UserLogoutEvent(0, user));
	}

	public void notifyLoginSuccess(String userId, String displayName, String loginToken, String tpName, String tpUserId) {
		// The new user is cached and persisted before any event is sent, so listeners already see
		// it through getCachedUser.
		this.loginToken = loginToken;
		User user = new UserImpl(userId, displayName, loginToken, tpName, tpUserId);
		this.cachedUser = user;
		this.saveCachedUser();
		// A login while someone is active counts as a switch. With user A active and B logging in,
		// listeners get a logout event for A and then a login event for B. The check is only for
		// null, so A logging in again also triggers both events.
		if (this.activeUser == null) {
			this.activeUser = user;
			JaldaLorSDKController.getInstance().getEventManager()
				.dispatchEvent(new UserLoginEvent(UserLoginEvent.SUCCESS, user));
		} else {
			User oldUser = this.activeUser;
			this.activeUser = user;
			JaldaLorSDKController.getInstance().getEventManager()
				.dispatchEvent(new UserLogoutEvent(0, oldUser));
			JaldaLorSDKController.getInstance().getEventManager()
				.dispatchEvent(new UserLoginEvent(UserLoginEvent.SUCCESS, user));
		}
	}
	
	public void updateUserInfo(Integer userAntiLevel){
		if(this.activeUser == null){
			return;
		}
		// String.valueOf on an Integer takes the Object overload, so a null level is stored as the
		// text "null" and 3 as "3".
		String anti = String.valueOf(userAntiLevel);
		// The active user is replaced with a copy carrying the new level; cachedUser and the
		// stored preferences keep the old values.
		this.activeUser = new UserImpl(this.activeUser.getUserId(), this.activeUser.getDisplayName(),
				this.activeUser.getToken(), this.activeUser.getThirdPlatformName(), this.activeUser.getThirdPlatformUserId(),
				anti);
	}

	 /**
	  * A user value with no setters; equality and hash use only userId, so two instances with the
	  * same id but different tokens are equal.
	  */
	 public static final class UserImpl implements User {

		private String token;
		private String userId;
		private String displayName;
		private String tpName;
		private String tpUserId;
		private String userAntiLevel;

		/**
		 * Leaves userAntiLevel null.
		 */
		public UserImpl(String userId, String displayName, String token, String tpName, String tpUserId) {
			super();
			this.token = token;
			this.userId = userId;
			this.displayName = displayName;
			this.tpName = tpName;
			this.tpUserId = tpUserId;
		}
		
		public UserImpl(String userId, String displayName, String token, String tpName, String tpUserId,String userAntiLevel){
			super();
			this.token = token;
			this.userId = userId;
			this.displayName = displayName;
			this.tpName = tpName;
			this.tpUserId = tpUserId;
			this.userAntiLevel = userAntiLevel;
		}

		@Override
		public String getUserId() {
			return userId;
		}

		@Override
		public String getDisplayName() {
			return displayName;
		}

		@Override
		public String getToken() {
			return token;
		}

		@Override
		public String getThirdPlatformName() {
			return tpName;
		}

		@Override
		public String getThirdPlatfromUserId() {
			// Returns the same value as getThirdPlatformUserId, so both method spellings give the
			// same result.
			return tpUserId;
		}

		@Override
		public String getThirdPlatformUserId() {
			return tpUserId;
		}

		@Override
		public String getUserAntiLevel() {
			return this.userAntiLevel;
		}

		@Override
		public int hashCode() {
			// Gives 31 + userId.hashCode(), or 31 when userId is null, consistent with equals.
			final int prime = 31;
			int result = 1;
			result = prime * result + ((userId == null) ? 0 : userId.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			// Requires an exact class match, so only UserImpl instances can be equal to each
			// other.
			if (getClass() != obj.getClass()) {
				return false;
			}
			UserImpl other = (UserImpl) obj;
			if (userId == null) {
				if (other.userId != null) {
					return false;
				}
			} else if (!userId.equals(other.userId)) {
				return false;
			}
			return true;
		}
	}
}
