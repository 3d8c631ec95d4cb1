/*
 * Signs a student in: on a click it builds the login address from the typed key and username and
 * sends a JSON object request with Volley. On success it reads the student's fields from the
 * answer, stores them with the typed key in MyPref, opens the dashboard and finishes. A field
 * missing from the answer and a request error each give a toast and leave the screen open. A
 * progress dialog covers the request and is dismissed on both paths.
 */
package com.sydavik.sasapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.sydavik.sasapp.models.Sasusers;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The login: asks the server for the student behind the typed username and key, stores the
 * student in MyPref for every other screen, and opens the dashboard.
 */
public class MainActivity extends AppCompatActivity {

    EditText usernameText, keyText;
    Button loginButton;
    ProgressDialog progressDialog;
    SharedPreferences pref;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        usernameText = findViewById(R.id.username);
        keyText = findViewById(R.id.user_key);
        loginButton = findViewById(R.id.login);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Logging in...");

        pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Captured as final so the response listener can store the key exactly as typed;
                // the answer itself is not read for a key.
                final String user_key = keyText.getText().toString();
                // The typed text goes straight into the path; an empty field yields an empty path
                // segment.
                final String url = "https://www.learnhub.example/Android/login/" + user_key + "/" + usernameText.getText().toString();

                // A new queue on each click, stopped again in whichever listener runs.
                final RequestQueue req = Volley.newRequestQueue(MainActivity.this);

                JsonObjectRequest login = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject obj) {
                        progressDialog.dismiss();
                        req.stop();
                        try {
                            // getString throws if any of the six fields is absent, which jumps to
                            // the catch before anything is stored.
                            Sasusers user = new Sasusers(obj.getString("student_name"), obj.getString("cellno"),
                                    obj.getString("email"), obj.getString("username"), obj.getString("books"),
                                    obj.getString("student_id"));
                            SharedPreferences.Editor editor = pref.edit();
                            editor.putString("username", user.getUsername());
                            editor.putString("user key", user_key);
                            editor.putString("student name", user.getStudent_name());
                            editor.putString("mobile", user.getCellno());
                            editor.putString("student id", user.getStudent_id());
                            editor.putString("books", user.getBooks());
                            // commit writes synchronously, so the dashboard's onCreate finds every
                            // value when it reads MyPref.
                            editor.commit();
                            Intent intent = new Intent(MainActivity.this, DashboardActivity.class);
                            startActivity(intent);
                            // Finishing removes the login from the back stack, so back from the
                            // dashboard leaves the app instead.
                            finish();
                        }catch (JSONException e){
                            Log.e("login error ", e.toString());
                            // The student stays on this screen and MyPref is not touched, because
                            // the editor was never reached.
                            Toast.makeText(MainActivity.this, "Login failed", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
                    // Any Volley error ends here, whether it is an error status or a network
                    // failure, so all of them show the same message.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        req.stop();
                        Toast.makeText(MainActivity.this, "Wrong username or key", Toast.LENGTH_SHORT).show();
                    }
                });
                req.add(login);
                // The listeners run later on the main thread, after this show, so their dismiss
                // always finds the dialog showing.
                progressDialog.show();
            }
        });
    }
}
