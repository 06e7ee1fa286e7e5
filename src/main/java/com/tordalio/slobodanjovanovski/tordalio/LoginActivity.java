/*
 * Signs a user in. After a non-empty check, the username and password are posted as JSON to the
 * login endpoint, and the payload of the returned loggedInUser token is decoded to read id_user.
 * An id of 1 or more is stored with the username in the shared_login preferences. MainActivity's
 * static instance is then pointed at that user's saved news and reloaded, and the screen closes.
 * The register button swaps this screen for the registration one.
 */
package com.tordalio.slobodanjovanovski.tordalio;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.pelnetix.http_request.HttpRequest;
import com.pelnetix.http_request.HttpRequestTask;
import com.pelnetix.http_request.HttpResponse;
import com.google.android.gms.analytics.HitBuilders;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		Toolbar myToolbar = findViewById(R.id.toolbar);
		this.setSupportActionBar(myToolbar);
		ActionBar ab = this.getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);

		final Button btnCHeck = findViewById(R.id.btnCHeck);
		final Button btnRegister = findViewById(R.id.btnRegister);
		final ProgressBar progressBar = findViewById(R.id.loading);

		// Keeps the soft keyboard hidden when the screen opens.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		final EditText username = findViewById(R.id.username);
		final EditText password = findViewById(R.id.password);
		CheckBox showPassword = findViewById(R.id.showPassword);

		showPassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Unchecked masks the password; checked shows it as plain text.
				if(!showPassword.isChecked()){
					password.setTransformationMethod(new PasswordTransformationMethod());
				} else {
					password.setTransformationMethod(null);
				}
			}
		});

		btnRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
				startActivity(intent);
				// Finishing here means going back from registration does not return to this
				// screen.
				LoginActivity.this.finish();
			}
		});

		if(btnCHeck != null){

			btnCHeck.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only exact emptiness is rejected; a field of spaces passes.
					if(username.getText().toString().equals("") || password.getText().toString().equals("")){
						Toast.makeText(LoginActivity.this, "Пополнете ги полињата соодветно", Toast.LENGTH_LONG).show();
					} else {
						MainActivity.mTracker.send(new HitBuilders.EventBuilder()
							.setCategory("Action")
							.setAction("Login Clicked")
							.build());

							progressBar.setVisibility(View.VISIBLE);
							// Tints the indeterminate spinner by multiplying its drawable with the
							// fixed gray.
							progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#4f5e66"), PorterDuff.Mode.MULTIPLY);
							// Credentials are quoted and escaped so they cannot break the JSON body
							HttpRequest request = new HttpRequest(API.API_URL + "/login", "POST", "{ \"username\": " + JSONObject.quote(username.getText().toString()) + ", \"password\": " + JSONObject.quote(password.getText().toString()) + "}");


							HttpRequestTask httpRequestTask = new HttpRequestTask(
								request, new HttpRequest.Handler() {
								@Override
								public void response(HttpResponse response) {
									if (response.code == 200) {
										try {
											JSONObject responseJSON = new JSONObject(response.body);
											String loggedInUser = responseJSON.getString("loggedInUser");

											// If decoding throws, this stays empty, and parsing it
											// below throws JSONException, which lands in the
											// generic login-error branch.
											String decodedJWTToken = "";
											try {
												decodedJWTToken = JWTUtils.getJson(loggedInUser);
											} catch (Exception e) {
												e.printStackTrace();
											}
											JSONObject decodedUser = new JSONObject(decodedJWTToken);
											String userId = decodedUser.getString("id_user");
											progressBar.setVisibility(View.INVISIBLE);

											// The progress bar is hidden first; an id below 1 is
											// treated as wrong credentials rather than as an
											// error.
											if (Integer.parseInt(userId) >= 1) {

												Toast.makeText(LoginActivity.this, "Добредојде " + username.getText(), Toast.LENGTH_LONG).show();

												SharedPreferences sharedpreferences = getSharedPreferences("shared_login", Context.MODE_PRIVATE);
												// The password is not kept: its field stays empty, so the user id is still the third one
												String shared_login = username.getText().toString() + "###" + "" + "###" + userId;
												SharedPreferences.Editor editor = sharedpreferences.edit();
												editor.putString("shared_login_key", shared_login);
												editor.apply();


												// Title and link are set before getNewsData is
												// called; for id 42 the link ends in
												// /mynewsmobile/42.
												MainActivity.instance.title = "Мои вести";
												MainActivity.instance.link = API.API_URL + "/mynewsmobile/" + userId;
												MainActivity.instance.getNewsData();
												MainActivity.instance.canLogOut = true;
												LoginActivity.this.finish();
												LoginActivity.this.overridePendingTransition(R.anim.enter_from_left, R.anim.exit_out_right);
											} else {

												Toast.makeText(LoginActivity.this, "Погрешно корисничко име или лозинка", Toast.LENGTH_LONG).show();
											}
										} catch (JSONException e) {
											// A malformed body, a missing loggedInUser or id_user
											// field, or an undecodable token all reach this
											// branch.
											e.printStackTrace();

											progressBar.setVisibility(View.INVISIBLE);
											Toast.makeText(LoginActivity.this, "Грешка при најава, обидете се повторно" , Toast.LENGTH_LONG).show();
										}
									} else {
										// Non-200 statuses show the same error as a malformed
										// response.
										progressBar.setVisibility(View.INVISIBLE);
										Toast.makeText(LoginActivity.this, "Грешка при најава, обидете се повторно" , Toast.LENGTH_LONG).show();
									}
								}
							});

							httpRequestTask.execute();
					}
				}
			});
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up button closes the screen with the same slide animation as a successful login.
		if (item.getItemId() == android.R.id.home) {
			this.finish();
			this.overridePendingTransition(R.anim.enter_from_left, R.anim.exit_out_right);
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Returns the middle dot-separated segment of a JWT, decoded as URL-safe Base64 into UTF-8
	 * text: for "h.p.s" it is "p" decoded. A token with no dot throws
	 * ArrayIndexOutOfBoundsException, which the caller's catch absorbs.
	 */
	public static class JWTUtils {
		public static String getJson(String strEncoded) throws UnsupportedEncodingException{
			String[] split = strEncoded.split("\\.");
			byte[] decodedBytes = Base64.decode(split[1], Base64.URL_SAFE);
			return new String(decodedBytes, "UTF-8");
		}
	}

}
