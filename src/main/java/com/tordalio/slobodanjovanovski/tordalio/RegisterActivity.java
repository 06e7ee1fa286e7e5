/*
 * Lets a new user sign up. The register button checks that email, username and password are all
 * non-empty, posts them as JSON to the API's /register endpoint, and handles the reply in a
 * callback. On status 200 it decodes the returned loggedInUser value, saves the username and user
 * id to the "shared_login" preferences, marks MainActivity.instance as able to log out and closes
 * the screen. Other status codes show the server's error message. A checkbox toggles password
 * masking, and the up arrow closes the screen with the same slide animation.
 */
package com.tordalio.slobodanjovanovski.tordalio;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.pelnetix.http_request.HttpRequest;
import com.pelnetix.http_request.HttpRequestTask;
import com.pelnetix.http_request.HttpResponse;
import com.google.android.gms.analytics.HitBuilders;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_activity);
        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // The toolbar set just above supplies the action bar whose home arrow
        // onOptionsItemSelected handles.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Button btnRegister = findViewById(R.id.btnCHeck);
        final EditText editTextEmail = findViewById(R.id.email);
        final EditText editTextUsername = findViewById(R.id.username);
        final EditText editTextPassword = findViewById(R.id.password);
        final ProgressBar progressBar = findViewById(R.id.loading);
        // Keeps the keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        final CheckBox showPassword = findViewById(R.id.showPassword);
        showPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unchecked masks the password; checked removes the transformation so the password
                // shows as plain text.
                if(!showPassword.isChecked()){
                    editTextPassword.setTransformationMethod(new PasswordTransformationMethod());
                }else{
                    editTextPassword.setTransformationMethod(null);
                }
            }
        });

        // The click handler is only wired if the layout provides the button.
        if (btnRegister != null) {
            btnRegister.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // All three fields must be non-empty; a field holding only spaces still counts
                    // as filled.
                    if (!editTextEmail.getText().toString().equals("") && !editTextUsername.getText().toString().equals("") && !editTextPassword.getText().toString().equals("")) {
                        progressBar.setVisibility(View.VISIBLE);
                        // Tints the spinner while the request is in flight.
                        progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#4f5e66"), PorterDuff.Mode.MULTIPLY);
                        MainActivity.mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Action")
                                .setAction("Register Clicked")
                                .build());
                        // JSONObject.quote adds the surrounding quotes and escapes quotes and
                        // backslashes in each value, so input such as a"b still yields valid JSON.
                        HttpRequest request = new HttpRequest(API.API_URL + "/register", "POST", "{ \"username\": " + JSONObject.quote(editTextUsername.getText().toString()) + ", \"password\": " + JSONObject.quote(editTextPassword.getText().toString()) + ", \"email\": " + JSONObject.quote(editTextEmail.getText().toString()) + "}");
                        HttpRequestTask task = new HttpRequestTask(request, new HttpRequest.Handler() {
                            @Override
                            public void response(HttpResponse response) {
                                try {
                                    JSONObject jObject = new JSONObject(response.body);
                                    // A body that is not JSON already fails on the line above and
                                    // lands in the JSONException branch, whatever the status code.
                                    if (response.code == 200) {
                                        String encodedUser = jObject.getString("loggedInUser");
                                        String decodedUser = "";
                                        String id;
                                        try {
                                            // Decoding errors are caught and printed here rather
                                            // than propagated.
                                            decodedUser = LoginActivity.JWTUtils.getJson(encodedUser);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        JSONObject jObjectDecode = new JSONObject(decodedUser);
                                        // The decoded payload must contain id_user; a missing key
                                        // throws JSONException and shows the generic error toast.
                                        id = jObjectDecode.getString("id_user");
                                        progressBar.setVisibility(View.INVISIBLE);
                                        Toast.makeText(RegisterActivity.this, "Добредојде, " + editTextUsername.getText().toString(), Toast.LENGTH_LONG).show();
                                        SharedPreferences sp1= getSharedPreferences("shared_login", MODE_PRIVATE);
                                        // The password is not kept: its field stays empty, so the user id is still the third one
                                        String sharedLoginKey = editTextUsername.getText().toString() + "###" + "" + "###" + id;
                                        // The stored value has three "###"-separated fields, so
                                        // user "demo" with id 7 gives "demo######7".
                                        // SettingsActivity treats the mere presence of this key as
                                        // being logged in.
                                        SharedPreferences.Editor Ed=sp1.edit();
                                        Ed.putString("shared_login_key", sharedLoginKey);
                                        Ed.apply();
                                        // Flags the running MainActivity, through its static
                                        // instance reference, that a user is now signed in and may
                                        // log out.
                                        MainActivity.instance.canLogOut = true;
                                        // finish comes before overridePendingTransition so the
                                        // slide animation applies to this screen closing.
                                        finish();
                                        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_out_right);
                                    } else {
                                        progressBar.setVisibility(View.INVISIBLE);
                                        // Non-200 replies must carry an error field; without it,
                                        // the JSONException branch shows the generic message
                                        // instead.
                                        String unsuccessfulMessage = jObject.getString("error");
                                        Toast.makeText(RegisterActivity.this, unsuccessfulMessage, Toast.LENGTH_LONG).show();
                                    }

                                } catch (JSONException e) {
                                    progressBar.setVisibility(View.INVISIBLE);
                                    Toast.makeText(RegisterActivity.this, "Грешка при регистрација, обидете се повторно", Toast.LENGTH_LONG).show();
                                    e.printStackTrace();
                                }
                            }
                        });
                        task.execute();
                    } else {
                        // When a field is empty, only a toast is shown and no request is sent.
                        Toast.makeText(RegisterActivity.this, "Пополнете ги полињата соодветно", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up arrow is handled here; other items fall through to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.enter_from_left, R.anim.exit_out_right);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
