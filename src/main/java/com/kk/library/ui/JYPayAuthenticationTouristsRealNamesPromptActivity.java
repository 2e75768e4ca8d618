/*
 * Prompt shown before guest phone binding. It reads a userid from its intent and hands it to
 * JYPayAuthenticationTouristsRealNamesActivity when the main button is pressed, then finishes.
 * Close and back press both dispatch PaymentEvent(3, null, "") and finish, and a tracking event is
 * logged when the screen is created.
 */
package com.kk.library.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.kk.library.KKGameSdkController;
import com.kk.library.KKGameSdkPlatform;
import com.kk.library.event.PaymentEvent;
import com.kk.library.model.KKTrack;
import com.kk.library.utils.KKR;
import com.kk.library.utils.KLog;

public class JYPayAuthenticationTouristsRealNamesPromptActivity extends Activity {
	public String userid;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(KKR.layout.jy_tourists_perfect_information_layout);
		Intent intent = getIntent();
		// Null when the screen was started without this extra, as happens from the binding
		// screen's return buttons; it is forwarded unchanged.
		userid=intent.getStringExtra("userid");

		LinearLayout jy_ll_close = (LinearLayout) findViewById(KKR.id.jy_ll_close);
		jy_ll_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				KKGameSdkController.getInstance().getEventManager().dispatchEvent(new PaymentEvent(3, null,""));
				finish();
			}
		});
		Button jy_btn_tourists_perfect_information = (Button) findViewById(KKR.id.jy_btn_tourists_perfect_information);
		jy_btn_tourists_perfect_information.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(JYPayAuthenticationTouristsRealNamesPromptActivity.this,JYPayAuthenticationTouristsRealNamesActivity.class);
				intent.putExtra("userid",userid);
				intent.putExtra("yk","yk");
				startActivity(intent);
				// Finishing here means back from the binding screen does not land on this
				// instance; that screen's return buttons start a new prompt instead.
				finish();
			}
		});
		KKGameSdkPlatform.eventTracking(JYPayAuthenticationTouristsRealNamesPromptActivity.this,
				KKTrack.tpayview, "");

	}
	@Override
	public void onBackPressed() {
		KKGameSdkController.getInstance().getEventManager().dispatchEvent(new PaymentEvent(3, null,""));
		super.onBackPressed();
	}
	@Override
	public void onDestroy() {
		KLog.i("KKLoginStage", "onDestroy");
		super.onDestroy();
	}
}
