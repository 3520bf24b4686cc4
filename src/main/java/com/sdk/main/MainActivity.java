/*
 * Demo screen that wires five buttons to calls on one shared SDK entry object and forwards
 * activity lifecycle events, activity results and back presses to it. onCreate binds the buttons,
 * obtains the SDK instance and starts its initialisation. The login callback stores the uid and
 * token on success, and the pay action reads that uid back. Leaving the screen goes through the
 * SDK's exit callback rather than the default back behaviour.
 */
package com.sdk.main;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.deepsea.login.LoginResult;
import com.deepsea.sdk.SDKEntry;
import com.deepsea.sdk.callback.ExitCallback;
import com.deepsea.sdk.callback.InitCallback;
import com.deepsea.sdk.callback.LoginCallback;
import com.deepsea.sdk.callback.PayCallback;
import com.sgj.aligames.R;

import java.util.HashMap;

public class MainActivity extends Activity implements View.OnClickListener{

	/**
	 * Both stay at their initial values until a login callback with code 0 replaces them.
	 */
	private String token = "";
	private String uid ;
	private SDKEntry sdk;
	private Button login_btn ;
	private Button upload_btn ;
	private Button logOut ;
	private Button pay_btn;
	private Button userCenter ;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		login_btn = findViewById(com.qs921.jjjjbl.uc.aligames.R.id.login_btn);
		upload_btn = findViewById(com.qs921.jjjjbl.uc.aligames.R.id.upload_btn);
		pay_btn=findViewById(com.qs921.jjjjbl.uc.aligames.R.id.pay_btn);
		logOut = findViewById(com.qs921.jjjjbl.uc.aligames.R.id.logout_btn);
		userCenter = findViewById(com.qs921.jjjjbl.uc.aligames.R.id.user_btn);
		
		
		login_btn.setOnClickListener(this);
		upload_btn.setOnClickListener(this);
		pay_btn.setOnClickListener(this);
		logOut.setOnClickListener(this);
		userCenter.setOnClickListener(this);
		
		// Each click case and lifecycle override calls through this field, so it is assigned in
		// onCreate, which Android runs before onStart and before any click can arrive.
		sdk = SDKEntry.getSdkInstance();
		sdk.initSdk(this, true, new InitCallback() {
			
			@Override
			public void onInitSuccess(int code, String _strMsg) {
				
			}
			
			@Override
			public void onInitFailed(int code, String _strMsg) {
				
			}
			
			@Override
			public void onInitError(String _strError) {
				
			}
		}, true);
	}

	@Override
	public void onClick(View v) {
		// Each button id maps to exactly one SDK call; ids that match no case fall to default and
		// do nothing.
		switch (v.getId()) {
		case com.qs921.jjjjbl.uc.aligames.R.id.login_btn:
			sdk.login(this, new LoginCallback() {

				@Override
				public void onLoginSuccess(int code, LoginResult loginResult) {
					// Only code 0 stores the credentials and shows a toast; any other success code
					// is ignored.
					switch (code) {
					case 0:
						uid = loginResult.getUid();
						token = loginResult.getToken();
						Toast.makeText(MainActivity.this, "LoginSuccessed:uid=" + uid, Toast.LENGTH_LONG).show();
						break;
					}
					
				}

				@Override
				public void onLoginFailed(int code, String _strMsg) {
					Toast.makeText(MainActivity.this, "LoginFailed:msg=" + _strMsg, Toast.LENGTH_LONG).show();
				}

				@Override
				public void onLoginError(String _strError) {
					Toast.makeText(MainActivity.this, "LoginError:msg=" + _strError, Toast.LENGTH_LONG).show();
				}
				
			});
			break;
		case com.qs921.jjjjbl.uc.aligames.R.id.upload_btn:
			// Fixed sample values; the last argument is the current time in milliseconds as a
			// string, so each click sends a different value.
			sdk.uploadUserInfo(103, this, "11", "abc"
					,"11", "12", "13",
					"10", "14", ""+System.currentTimeMillis());
			break;
		case com.qs921.jjjjbl.uc.aligames.R.id.logout_btn:
				sdk.logOut();
			break;
			case com.qs921.jjjjbl.uc.aligames.R.id.pay_btn: {
				String productid = "gtest_pay_01";
				// game_no is built from the current milliseconds, so repeated clicks produce
				// distinct values; uid is whatever the last successful login stored.
				HashMap<String, Object> param = new HashMap<String, Object>();
				param.put("uid", uid);
				param.put("role_id", "11");
				param.put("role_name", "solo");
				param.put("role_level", "1");
				param.put("server_id", "1");
				param.put("server_name", "1");
				param.put("game_no", System.currentTimeMillis()+"");
				param.put("pay_money", "100");
				param.put("order_desc", "111");
				param.put("order_name", "111");
				param.put("product_name", "钻石");
				param.put("productId", productid);
				param.put("ext", "111");
				sdk.pay(param, new PayCallback() {

					@Override
					public void onPaySuccess(int code, String _strMsg) {
					}

					@Override
					public void onPayFailed(int code, String _strMsg) {

					}

					@Override
					public void onPayError(String _strError) {
					}

				}, this);
			}
			break;
		case com.qs921.jjjjbl.uc.aligames.R.id.user_btn:
			sdk.showUserCenter(this);
			
			break;

		default:
			break;
		}
	}
	@Override
	protected void onStart() {
		// onStart, onStop and onDestroy call the SDK hook before super, while onPause calls super
		// first.
		sdk.sdkOnStart(this);
		super.onStart();
	}

	@Override
	protected void onStop() {
		sdk.sdkOnStop(this);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		sdk.sdkOnDestroy(this);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		sdk.sdkOnPause(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is forwarded to the SDK, whatever its request code.
		sdk.handleResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called, so back only ends the app when the SDK reports
		// needExit as true, and then the whole process stops via System.exit(0).
		sdk.exitGame(this, new ExitCallback() {
			@Override
			public void onExit(boolean needExit) {
				if(needExit) {
					System.exit(0);
				}
			}

		});
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
}
