/*
 * Lets a guest user bind a phone number and password. The user requests a verification code, which
 * starts a 60-second countdown on the request button. The three inputs are then validated and
 * posted together with the stored current user's id. On success the response becomes a KKDataBean
 * that is saved as the current account and placed first in the saved-account list, the identity
 * screen opens, and a RemoveTouristsStateEvent is dispatched. The isUserAgreement flag is set only
 * by a result from JYUserAgreementDetailsActivity, and it gates both the agreement toggle and
 * submission.
 */
package com.kk.library.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kk.library.KKGameSdkController;
import com.kk.library.KKGameSdkPlatform;
import com.kk.library.event.PaymentEvent;
import com.kk.library.event.RemoveTouristsStateEvent;
import com.kk.library.model.KKDataBean;
import com.kk.library.model.KKTrack;
import com.kk.library.network.JYCommOKHttpRequest;
import com.kk.library.utils.KKR;
import com.kk.library.utils.KKRegularUtils;
import com.kk.library.utils.KKRequestUtils;
import com.kk.library.utils.KKSPUtils;
import com.kk.library.utils.KLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JYPayAuthenticationTouristsRealNamesActivity extends Activity {
	public String TAG = "JYAuthenticationTouristsRealNamesActivity";

	public EditText jyEtPhoneRegistered;
	public EditText jyEtRegisteredVerificationCode;
	public EditText jyEtRegisteredPwd;
	public TextView jyTxObtainRegisteredVerificationCode;
	public Button jyIvUserAgreement;
	public Button jyBtnPhoneRegisteredSuccess;
	/**
	 * Null until the first code request creates it, which is why every cancel below checks for
	 * null first.
	 */
	public VerificationCodeTimer countDownTimer;
	/**
	 * True means the agreement box is shown checked; each accepted tap of the toggle flips it.
	 */
	public Boolean isEnabled = true;
	public Bundle bundle;
	/**
	 * Stays empty until the agreement screen returns the literal "isUserAgreement"; every check
	 * below compares against that exact string.
	 */
	public String isUserAgreement="";
	/**
	 * Counts down in milliseconds; with the 1000 ms interval used below, the button label steps
	 * down one second per tick.
	 */
	public int VERIFICATION_CODE_COUNT_DOWN_TIME = 60 * 1000;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		KLog.i(TAG, "onCreateView" + isUserAgreement);
		// Window features must be requested before setContentView, otherwise Android throws at
		// runtime.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(KKR.layout.jy_phone_registered_stage_layout);

		KKGameSdkPlatform.eventTracking(JYPayAuthenticationTouristsRealNamesActivity.this,
				KKTrack.TpayviewPhoneBindingView, "");

		LinearLayout jyLayoutReturn = (LinearLayout) findViewById(KKR.id.jy_ll_return);
		jyLayoutReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				KKGameSdkPlatform.eventTracking(JYPayAuthenticationTouristsRealNamesActivity.this,
						KKTrack.TpayviewpPhonebindingviewBack, "");
				// Cancelling before leaving stops onTick from continuing to update this screen's
				// views after finish.
				if (countDownTimer != null) {
					countDownTimer.cancel();
				}
				// Returning goes back to the prompt screen instead of just closing, and no extras
				// are passed, so the prompt's userid will be null.
				Intent intent = new Intent(JYPayAuthenticationTouristsRealNamesActivity.this,JYPayAuthenticationTouristsRealNamesPromptActivity.class);
				startActivity(intent);
				finish();
			}
		});

		ImageView jyIvReturn = (ImageView) findViewById(KKR.id.jy_iv_returns);
		jyIvReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				KKGameSdkPlatform.eventTracking(JYPayAuthenticationTouristsRealNamesActivity.this,
						KKTrack.TpayviewpPhonebindingviewBack, "");
				if (countDownTimer != null) {
					countDownTimer.cancel();
				}
				Intent intent = new Intent(JYPayAuthenticationTouristsRealNamesActivity.this,JYPayAuthenticationTouristsRealNamesPromptActivity.class);
				startActivity(intent);
				finish();
			}
		});

		// Closing ends the flow with the same PaymentEvent(3, null, "") that back press and the
		// prompt screen's close use.
		LinearLayout jy_ll_close = (LinearLayout) findViewById(KKR.id.jy_ll_close);
		jy_ll_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (countDownTimer != null) {
					countDownTimer.cancel();
				}
				KKGameSdkController.getInstance().getEventManager().dispatchEvent(new PaymentEvent(3, null,""));
				finish();
			}
		});

		ImageView jyIvClose = (ImageView) findViewById(KKR.id.jy_iv_closes);
		jyIvClose.setVisibility(View.VISIBLE);
		jyIvClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (countDownTimer != null) {
					countDownTimer.cancel();
				}
				KKGameSdkController.getInstance().getEventManager().dispatchEvent(new PaymentEvent(3, null,""));
				finish();
			}
		});

		jyEtPhoneRegistered = (EditText) findViewById(KKR.id.jy_et_phone_registered);
		jyEtRegisteredVerificationCode = (EditText) findViewById(KKR.id.jy_et_registered_verification_code);
		jyEtRegisteredPwd = (EditText) findViewById(KKR.id.jy_et_registered_pwd);

		jyTxObtainRegisteredVerificationCode = (TextView)
				findViewById(KKR.id.jy_tx_obtain_registered_verification_code);

		jyTxObtainRegisteredVerificationCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Needs the trimmed phone to be non-empty, at least 6 characters, and accepted by
				// KKRegularUtils.matchValue; for example "12345" fails the length check and only
				// the toast is shown.
				if (TextUtils.isEmpty(jyEtPhoneRegistered.getText().toString().trim()) || jyEtPhoneRegistered.getText().toString().trim().length() < 6 ||KKRegularUtils.matchValue(jyEtPhoneRegistered.getText().toString().trim()) != true) {
					KKGameSdkController.getInstance().showToast("请输入手机号");
				}else{
					obtainRegisteredVerificationCode();
				}

			}
		});

		TextView jy_tv_user_agreement_details = (TextView) findViewById(KKR.id.jy_tv_user_agreement_details);
		jy_tv_user_agreement_details.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(JYPayAuthenticationTouristsRealNamesActivity.this,JYUserAgreementDetailsActivity.class);
				intent.putExtra("jumpPage","jyTouristsBindingPhoneStage");
				// Request code 1 is the one onActivityResult checks for when the agreement screen
				// returns.
				startActivityForResult(intent,1);
			}
		});

		jyIvUserAgreement = (Button) findViewById(KKR.id.jy_btn_user_agreement);
		jyBtnPhoneRegisteredSuccess = (Button) findViewById(KKR.id.jy_btn_phone_registered_success);
		if (isUserAgreement.equals("isUserAgreement")){
			jyIvUserAgreement.setBackgroundResource(KKR.drawable.jy_ic_iv_check_user_agreement);
			jyIvUserAgreement.setEnabled(true);
			jyBtnPhoneRegisteredSuccess.setEnabled(true);
		}
		jyIvUserAgreement.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Before the agreement has been accepted, tapping the toggle only shows a toast
				// and isEnabled is not flipped.
				if (isUserAgreement.equals("isUserAgreement")){
					// When checked, the tap unchecks the box and disables submission; otherwise it
					// rechecks the box and re-enables the submit button with its normal
					// background.
					if (isEnabled) {
						KKGameSdkPlatform.post2MainThread(new Runnable() {
							@Override
							public void run() {
								jyIvUserAgreement.setBackgroundResource(KKR.drawable.jy_ic_iv_user_agreement);
							}
						});
						jyBtnPhoneRegisteredSuccess.setEnabled(false);
						jyBtnPhoneRegisteredSuccess.setBackgroundResource(KKR.drawable.jy_ic_btn_phone_registered_not_success);
					} else {
						KKGameSdkPlatform.post2MainThread(new Runnable() {
							@Override
							public void run() {
								jyIvUserAgreement.setBackgroundResource(KKR.drawable.jy_ic_iv_check_user_agreement);
							}
						});
						jyBtnPhoneRegisteredSuccess.setEnabled(true);
						jyBtnPhoneRegisteredSuccess.setBackgroundResource(KKR.drawable.jy_ic_btn_phone_registered_success);
					}
					// Flipped after the views are updated, so the next tap takes the opposite
					// branch.
					isEnabled = !isEnabled;
				}else {
					KKGameSdkController.getInstance().showToast("请先阅读用户协议");
				}

			}
		});

		jyBtnPhoneRegisteredSuccess.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Inputs are validated first; only valid input reaches the agreement check, and an
				// unaccepted agreement opens the agreement screen instead of submitting.
				if (checkAccountIsvalid(jyEtPhoneRegistered.getText().toString().trim(),jyEtRegisteredPwd.getText().toString().trim(),jyEtRegisteredVerificationCode.getText().toString().trim())){
					if (isUserAgreement.equals("isUserAgreement")) {
						phoneRegistered();
					}else{
						Intent intent = new Intent(JYPayAuthenticationTouristsRealNamesActivity.this,JYUserAgreementDetailsActivity.class);
						intent.putExtra("jumpPage","jyTouristsBindingPhoneStage");
						startActivityForResult(intent,1);
					}
				}
			}
		});
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 1 with result 2 is handled; any other result leaves isUserAgreement
		// unchanged.
		if(resultCode==2&&requestCode==1) {
			 isUserAgreement = data.getStringExtra("isUserAgreement");
			// Only the toggle is restyled and enabled here; isEnabled is left as it was, so the
			// next tap unchecks the box.
			if (isUserAgreement.equals("isUserAgreement")) {
				KKGameSdkController.getInstance().post2MainThread(new Runnable() {
					@Override
					public void run() {
						jyIvUserAgreement.setBackgroundResource(KKR.drawable.jy_ic_iv_check_user_agreement);
						jyIvUserAgreement.setEnabled(true);
					}
				});
			}
			KLog.i(TAG, "onCreateView" + isUserAgreement);
		}

	}
	/**
	 * Checks in the order phone, code, password, and the first failure shows its toast and returns
	 * false. For example, a valid phone with code "12345" gives the code message even when the
	 * password is also bad. The code must be exactly 6 characters and pass verifyCode, and the
	 * password goes through the same matchValue test as the phone.
	 */
	public boolean checkAccountIsvalid(String userName,String pwd,String vericode){
		if (TextUtils.isEmpty(userName) || userName.length() < 6 || KKRegularUtils.matchValue(userName) ==false) {
			KKGameSdkController.getInstance().showToast("手机号输入有误");
			return false;
		}else if (TextUtils.isEmpty(vericode) || vericode.length() != 6 || KKRegularUtils.verifyCode(vericode) ==false) {
			KKGameSdkController.getInstance().showToast("请输入正确的验证码");
			return false;
		}else if (TextUtils.isEmpty(pwd) || pwd.length() < 6 || KKRegularUtils.matchValue(pwd) == false) {
			KKGameSdkController.getInstance().showToast("密码只支持字母和数字，最少6位");
			return false;
		}else{
			return true;
		}
	}
	/**
	 * Inner class, so it updates this activity's code button directly: disabled with a seconds
	 * label while counting, re-enabled with its original text at the end.
	 */
	public class VerificationCodeTimer extends CountDownTimer{

		public VerificationCodeTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			jyTxObtainRegisteredVerificationCode.setEnabled(true);
			jyTxObtainRegisteredVerificationCode.setText("获取验证码");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			KLog.d("JYPhoneRegisteredStage", "onTick " + millisUntilFinished);
			jyTxObtainRegisteredVerificationCode.setEnabled(false);
			// Integer division drops the fraction, e.g. 42700 ms shows "42s".
			jyTxObtainRegisteredVerificationCode.setText(millisUntilFinished / 1000 + "s");
		}

	}
	public void obtainRegisteredVerificationCode(){
		// The countdown starts before the request is sent, so the button is disabled at once, even
		// if the URL check below returns early.
		KKGameSdkController.getInstance().post2MainThread(new Runnable() {
			@Override
			public void run() {
				countDownTimer = new VerificationCodeTimer(VERIFICATION_CODE_COUNT_DOWN_TIME,1000);
				countDownTimer.start();
			}
		});

		KLog.i(TAG, "获取验证码...");
		String url =KKRequestUtils.ins().getUfpUrl("gc");
		// With no URL, nothing is sent, but the countdown already started keeps running.
		if (TextUtils.isEmpty(url)) {
			return;
		}
		HashMap params = new HashMap();
		params.put("phone",jyEtPhoneRegistered.getText().toString().trim());
		params.put("type","2");
		new JYCommOKHttpRequest(url, "POST", true, params) {
			@Override
			public void onCommOKHttpRequestSuccess(JSONObject data) {
			}
			@Override
			public void onCommOKHttpRequestFailed(String status, JSONObject data, String message) {
				// The toast shows the server message with the status appended, then the timer is
				// cancelled and the button restored so the user can retry.
				KKGameSdkController.getInstance().showToast(message + status);
				KKGameSdkController.getInstance().post2MainThread(new Runnable() {
					@Override
					public void run() {
						countDownTimer.cancel();
						jyTxObtainRegisteredVerificationCode.setEnabled(true);
						jyTxObtainRegisteredVerificationCode.setText("获取验证码");
					}
				});
			}
		}.connect();
	}
	@Override
	public void onBackPressed() {
		// The PaymentEvent is dispatched before super finishes the activity; the timer is
		// cancelled later in onDestroy.
		KKGameSdkController.getInstance().getEventManager().dispatchEvent(new PaymentEvent(3, null,""));
		super.onBackPressed();
	}
	@Override
	public void onDestroy() {
		KLog.i("KKLoginStage", "onDestroy");
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		super.onDestroy();
	}
	/**
	 * Posts the phone, password and code together with the uid of the stored current user to the
	 * "up" URL.
	 */
	public void phoneRegistered(){
		String url = KKRequestUtils.ins().getUfpUrl("up");
		if (TextUtils.isEmpty(url)) {
			return;
		}
		HashMap params = new HashMap();
		params.put("phone",jyEtPhoneRegistered.getText().toString().trim());
		params.put("pwd",jyEtRegisteredPwd.getText().toString().trim());
		params.put("vericode",jyEtRegisteredVerificationCode.getText().toString().trim());
		// Without a stored current user, a toast asks the user to log in and no request is made;
		// the next line reads and parses the stored JSON a second time.
		if (getUserMainAccount() == null) {
			KKGameSdkController.getInstance().showToast("请先登录");
			return;
		}
		params.put("uid",getUserMainAccount().getUserid());
		new JYCommOKHttpRequest(url, "POST", true, params) {
			@Override
			public void onCommOKHttpRequestSuccess(JSONObject data) throws JSONException{
				// Builds the new record from response fields plus the phone and password typed
				// locally, with is_adult and anti_level left empty. getString throws JSONException
				// if a key is missing, which is why the callback declares it.
				KKDataBean user = new KKDataBean();
				user.setUserid(data.getString("userid"));
				user.setPwd(jyEtRegisteredPwd.getText().toString().trim());
				user.setUsername(data.getString("username"));
				user.setPhone(jyEtPhoneRegistered.getText().toString().trim());
				user.setIs_tourist(data.getString("is_tourist"));
				user.setIs_real(data.getString("is_real"));
				user.setIs_adult("");
				user.setAnti_level("");
				user.setIs_phone(data.getString("is_phone"));
				user.setIs_treg(data.getString("is_treg"));
				// Saved before the next screen starts, so getUserMainAccount returns this user
				// from then on.
				saveAccount(user);
				Intent intent = new Intent(JYPayAuthenticationTouristsRealNamesActivity.this,JYBindingIdentityTouristsActivity.class);
				intent.putExtra("jumpPage","jyTouristsBindingPhoneStage");
				intent.putExtra("pwd",jyEtRegisteredPwd.getText().toString().trim());
				intent.putExtra("userid",data.getString("userid"));
				intent.putExtra("username",data.getString("username"));
				startActivityForResult(intent,1);
				// The event carries the new record so listeners receive the bound account.
				KKGameSdkController.getInstance().getEventManager().dispatchEvent(new RemoveTouristsStateEvent(RemoveTouristsStateEvent.SUCCESS, user));
				finish();
			}
			@Override
			public void onCommOKHttpRequestFailed(String status, JSONObject data, String message) {
				KKGameSdkController.getInstance().showToast(message + status);
			}
		}.connect();
	}

	/**
	 * 当前用户信息存储
	 */
	public void saveAccount(KKDataBean user){
		Gson gson = new Gson();
		// SAVE_USER_KEY always holds just the latest user; this is what getUserMainAccount reads
		// back.
		KKSPUtils.getInstance().putString("SAVE_USER_KEY", gson.toJson(user));
		KLog.i("saveAccount", "当前用户信息存储-成功");
		// SAVE_ACCOUNT_KEY holds a JSON list; an empty or unparsable value starts a fresh empty
		// list.
		String json = KKSPUtils.getInstance().getString("SAVE_ACCOUNT_KEY", "");
		List<KKDataBean> userList;
		if(TextUtils.isEmpty(json)){
			userList = new ArrayList<KKDataBean>();
		}else{
			try {
				userList = gson.fromJson(json,
						new TypeToken<List<KKDataBean>>() {}.getType());
			} catch (Exception e) {
				userList = new ArrayList<KKDataBean>();
			}
		}

		// Matches on userid and stops at the first hit, so only that entry is replaced.
		boolean isExist = false;
		int index = 0;
		if(userList.size() > 0){
			for (int i = 0; i < userList.size(); i++) {
				if(userList.get(i).getUserid().equals(user.getUserid())){
					isExist = true;
					index = i;
					break;
				}
			}
		}

		// Both branches put the user at index 0, and an existing entry is removed first so the id
		// is never duplicated. For example, saving B into [A,B,C] gives [B,A,C], while saving D
		// gives [D,A,B,C].
		if(isExist){
			userList.remove(index);

			userList.add(0, user);
			String userJson = gson.toJson(userList);
			KKSPUtils.getInstance().putString("SAVE_ACCOUNT_KEY",userJson);
			KLog.i("saveAccount", "本地(有)账号--存储且主账号设置成功");
		}else{
			userList.add(0, user);
			String userJson = gson.toJson(userList);
			KKSPUtils.getInstance().putString("SAVE_ACCOUNT_KEY",userJson);
			KLog.i("saveAccount", "本地(无)此账号--存储且主账号设置成功");
		}
	}
	/**
	 * 获取当前用户信息
	 * @return KKDataBean
	 */
	public KKDataBean getUserMainAccount(){
		// Returns null both when nothing is stored and when the stored JSON cannot be parsed.
		String userInfo= KKSPUtils.getInstance().getString("SAVE_USER_KEY", "");
		if(TextUtils.isEmpty(userInfo)){
			return null;
		}
		try {
			return new Gson().fromJson(userInfo, KKDataBean.class);
		} catch (Exception e) {
			return null;
		}
	}
}
