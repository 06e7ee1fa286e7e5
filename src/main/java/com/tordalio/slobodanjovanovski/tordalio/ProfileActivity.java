/*
 * Shows the logged-in user's profile and lets them add an email address and change their password,
 * with each action going to the server as an HTTP request. onCreate reads the user id from the
 * stored login key, starts getUserData, and wires the password-visibility checkbox and the two
 * save buttons. Each save hides its button, shows a spinner and calls savePassword or saveEmail;
 * the response callback shows a toast or updates the view, then restores the button. getUserData
 * hides the content until the user record arrives, and on failure shows a refresh button that
 * calls it again.
 */
package com.tordalio.slobodanjovanovski.tordalio;

import android.content.Context;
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
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.pelnetix.http_request.HttpRequest;
import com.pelnetix.http_request.HttpRequestTask;
import com.google.android.gms.analytics.HitBuilders;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileActivity extends AppCompatActivity {
    /**
     * User id taken from the stored login key in onCreate and passed to both save methods; it
     * stays empty until onCreate runs.
     */
    String userId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_activity);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        // Enables the toolbar up arrow, whose click arrives in onOptionsItemSelected as
        // android.R.id.home.
        ab.setDisplayHomeAsUpEnabled(true);

        SharedPreferences sharedPreferences = getSharedPreferences("shared_login", Context.MODE_PRIVATE);
        String sharedLoginKey = sharedPreferences.getString("shared_login_key", null);
        // The login key holds fields joined by "###", and the third field (index 2) is the user
        // id; for a key like "x###y###42" the id is "42".
        userId = sharedLoginKey.split("###")[2];
        // Keeps the soft keyboard from opening on its own when the screen gets focus, although the
        // layout has editable email and password fields.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Starts loading the profile before the listeners are attached; the content stays hidden
        // until the response arrives.
        getUserData();

        ImageButton btnSaveEmail = findViewById(R.id.btnSaveEmail);
        CheckBox checkBox = findViewById(R.id.showNewPassword);
        EditText passwordEditText = findViewById(R.id.newPassword);

        if(checkBox != null){
            // Unchecked masks the new password with dots; checked removes the transformation so
            // the typed text shows in plain form.
            checkBox.setOnClickListener(v -> {
                if (!checkBox.isChecked()) {
                    passwordEditText.setTransformationMethod(new PasswordTransformationMethod());
                } else { //show password
                    passwordEditText.setTransformationMethod(null);
                }
            });
        }

        if(btnSaveEmail != null){
            btnSaveEmail.setOnClickListener(v -> {
                EditText editTextEmail = findViewById(R.id.newEmailAddress);
                // An empty email does nothing: no spinner and no request, so the button stays
                // visible.
                if(!editTextEmail.getText().toString().equals("")) {
                    ProgressBar loading = findViewById(R.id.saveEmailLoading);
                    // Tints the spinner with the same colour used by the other spinners on this
                    // screen; MULTIPLY blends it with the drawable's own colour.
                    loading.getIndeterminateDrawable().setColorFilter(Color.parseColor("#4f5e66"), PorterDuff.Mode.MULTIPLY);
                    loading.setVisibility(View.VISIBLE);
                    btnSaveEmail.setVisibility(View.GONE);
                    // The button stays hidden until saveEmail's response callback makes it visible
                    // again, which blocks a second submit while the request is in flight.
                    saveEmail(editTextEmail.getText().toString(), userId);
                }
            });
        }

        Button btnChangePassword = findViewById(R.id.btnChangePassword);

        if(btnChangePassword != null){
            btnChangePassword.setOnClickListener(v -> {
                EditText editTextPass = findViewById(R.id.newPassword);
                // Same guard as for email: an empty password sends nothing and leaves the button
                // in place.
                if(!editTextPass.getText().toString().equals("")) {
                    ProgressBar loading = findViewById(R.id.savePasswordLoading);
                    loading.getIndeterminateDrawable().setColorFilter(Color.parseColor("#4f5e66"), PorterDuff.Mode.MULTIPLY);
                    loading.setVisibility(View.VISIBLE);
                    btnChangePassword.setVisibility(View.GONE);
                    savePassword(editTextPass.getText().toString(), userId);
                }
            });
        }
    }

    public void savePassword(String password, String userId){
        // Logs the click to analytics with the user id as the label, before the request is sent.
        MainActivity.mTracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("Profile Save Password Clicked").setLabel(userId).build());

        // JSONObject.quote wraps each value in quotes and escapes it, so a password such as a"b is
        // sent as "a\"b" and the body stays valid JSON.
        HttpRequest httpRequestUpdatePass = new HttpRequest(API.API_URL +"/update-password", "POST", "{ \"password\": "+ JSONObject.quote(password) +", \"uid\": " + JSONObject.quote(userId) + "}");
        HttpRequestTask savePasswordRequestTask = new HttpRequestTask(httpRequestUpdatePass, response -> {
            // Success needs both an HTTP 200 and a true "success" field; a false flag, an
            // unparsable body or any other status all show the same error toast.
            if(response.code == 200){
                try {
                    JSONObject jsonObject = new JSONObject(response.body);
                    boolean success = jsonObject.getBoolean("success");
                    if(success) {
                        Toast.makeText(ProfileActivity.this,"Лозинката е успешно променета",Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(ProfileActivity.this,"Грешка, обидете се повторно",Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(ProfileActivity.this,"Грешка, обидете се повторно",Toast.LENGTH_LONG).show();
                }

            } else {
                Toast.makeText(ProfileActivity.this,"Грешка, обидете се повторно",Toast.LENGTH_LONG).show();
            }

            // Runs after every outcome, so the button comes back and the spinner hides whether or
            // not the change worked.
            findViewById(R.id.btnChangePassword).setVisibility(View.VISIBLE);
            findViewById(R.id.savePasswordLoading).setVisibility(View.GONE);
        });
        savePasswordRequestTask.execute();
    }

    public void saveEmail(final String email, String userId){
        LinearLayout showEmailAsText = findViewById(R.id.showEmailAsText);
        LinearLayout showEmailAsField = findViewById(R.id.showEmailAsField);
        TextView txtEmail = findViewById(R.id.txtEmail);

        // Unlike the password event, this one carries no label.
        MainActivity.mTracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("Profile Save Email Clicked").build());

        HttpRequest httpRequestUpdateEmail = new HttpRequest(API.API_URL +"/update-email", "POST", "{ \"email\": "+ JSONObject.quote(email) +", \"uid\": " + JSONObject.quote(userId) + "}");
        HttpRequestTask saveEmailRequestTask = new HttpRequestTask(httpRequestUpdateEmail, response -> {
            try {
                    // The body is parsed before the status is checked, so a non-JSON body on any
                    // status goes straight to the catch branch.
                    JSONObject result = new JSONObject(response.body);
                    if (response.code == 200) {
                        findViewById(R.id.saveEmailLoading).setVisibility(View.GONE);
                        // On success the input row is swapped for the read-only row, which now
                        // shows the saved address.
                        if(showEmailAsField != null){ showEmailAsField.setVisibility(View.GONE); }
                        if(showEmailAsText != null){
                            showEmailAsText.setVisibility(View.VISIBLE);
                        }
                        txtEmail.setText(email);
                        findViewById(R.id.saveEmailLoading).setVisibility(View.GONE);
                        findViewById(R.id.btnSaveEmail).setVisibility(View.VISIBLE);
                    } else {
                        // Shows the server's "error" message; if that field is missing, getString
                        // throws and the catch shows the generic toast instead.
                        Toast.makeText(ProfileActivity.this,result.getString("error"), Toast.LENGTH_LONG).show();
                        findViewById(R.id.btnSaveEmail).setVisibility(View.VISIBLE);
                        findViewById(R.id.saveEmailLoading).setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    Toast.makeText(ProfileActivity.this,"Грешка, обидете се повторно",Toast.LENGTH_LONG).show();
                    findViewById(R.id.btnSaveEmail).setVisibility(View.VISIBLE);
                    findViewById(R.id.saveEmailLoading).setVisibility(View.GONE);
                }
        });
        saveEmailRequestTask.execute();
    }

    /**
     * Loads username and email for the stored user and fills the profile views, and it is
     * re-entered from the refresh button after a failure.
     */
    public void getUserData(){
        final LinearLayout showEmailAsText = findViewById(R.id.showEmailAsText);
        final LinearLayout showEmailAsField = findViewById(R.id.showEmailAsField);
        LinearLayout profileContent = findViewById(R.id.profileContent);
        // Content and refresh button are both hidden while loading, so only the spinner is visible
        // until the callback runs.
        profileContent.setVisibility(View.GONE);

        ImageButton refresh = findViewById(R.id.btnRefreshProfile);
        refresh.setVisibility(View.GONE);
        // Each call replaces the refresh listener, so repeated retries keep just one listener that
        // calls this method again.
        refresh.setOnClickListener(v -> getUserData());

        TextView txtEmail = findViewById(R.id.txtEmail);
        TextView txtUsername = findViewById(R.id.txtUsername);
        ProgressBar loading = findViewById(R.id.loading);
        loading.getIndeterminateDrawable().setColorFilter(Color.parseColor("#4f5e66"), PorterDuff.Mode.MULTIPLY);

        loading.setVisibility(View.VISIBLE);

        //get id and send it
        SharedPreferences sharedPreferences = getSharedPreferences("shared_login", Context.MODE_PRIVATE);
        String sharedLoginKey = sharedPreferences.getString("shared_login_key", null);
        // Reads the id from preferences again instead of using the field, with the same "###"
        // split and index 2.
        String userId = sharedLoginKey.split("###")[2];
        // The id goes into the URL path of a GET request, for example /get-user-mob/42.
        HttpRequest httpRequestGetUser = new HttpRequest(API.API_URL +"/get-user-mob/" + userId, "GET");
        HttpRequestTask getUserTask = new HttpRequestTask(httpRequestGetUser, response -> {
                try {
                    JSONObject n = new JSONObject(response.body);
                    if (response.code == 200) {
                        profileContent.setVisibility(View.VISIBLE);
                        String email = n.getString("email");
                        String userName = n.getString("user_name");

                        // An empty email shows the input row so the user can add one; otherwise
                        // the address is shown as text and the input row is hidden.
                        if(email.equals("")){
                            showEmailAsField.setVisibility(View.VISIBLE);
                            showEmailAsText.setVisibility(View.GONE);
                        } else {
                            showEmailAsField.setVisibility(View.GONE);
                            showEmailAsText.setVisibility(View.VISIBLE);
                            txtEmail.setText(email);
                        }
                        txtUsername.setText(userName);
                        loading.setVisibility(View.GONE);
                    } else {
                        // Non-200 responses show the server's "error" text and offer the refresh
                        // button.
                        Toast.makeText(ProfileActivity.this,n.getString("error"), Toast.LENGTH_LONG).show();
                        loading.setVisibility(View.GONE);
                        refresh.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e){
                    // Catches any exception, so a body that is not JSON or lacks "email",
                    // "user_name" or "error" also ends with the generic toast and the refresh
                    // button.
                    Toast.makeText(ProfileActivity.this,"Грешка, обидете се повторно",Toast.LENGTH_LONG).show();
                    loading.setVisibility(View.GONE);
                    refresh.setVisibility(View.VISIBLE);
                }
        });
        getUserTask.execute();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow closes this screen and returns to the screen below it on the back stack.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
