/*
 * Reads the signed-in student from the MyPref preferences, puts the name and mobile in the header,
 * and fetches that student's daily tests as a JSON array with Volley, using the stored key and
 * username. Each element of the answer becomes a Tests row appended to dataModels, the list the
 * DailyAdapter was built with, and the adapter is told to redraw once the loop ends. A progress
 * dialog covers the fetch and is dismissed on both the success and the error path. The options
 * menu opens the other screens or logs out.
 */
package com.sydavik.sasapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.sydavik.sasapp.adapters.DailyAdapter;
import com.sydavik.sasapp.models.Tests;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the daily test list for the stored user; a pending test dated today can be attempted.
 */
public class DailytestsActivity extends AppCompatActivity {

    ListView listView;
    DailyAdapter adapter;
    ArrayList<Tests> dataModels;
    TextView nameText, mobileText;
    /**
     * Copied out of MyPref once in onCreate; the student's id, name, mobile and key, together with
     * today, are handed to the adapter, which the tests show uses them to build the address of the
     * Attempt page.
     */
    String username, user_key, student_id, studentName, stdMobile, today;
    ProgressDialog progressDialog;
    SharedPreferences pref;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dailytests);

        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(" Daily Tests");
        getSupportActionBar().setElevation(2.0f);
        getSupportActionBar().setLogo(R.drawable.icon);

        nameText = findViewById(R.id.nameView);
        mobileText = findViewById(R.id.mobileView);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Fetching tests list...");

        // Two-digit day, two-digit month and four-digit year joined by hyphens; the adapter gets
        // this text, and the tests show Attempt appearing only for a pending test whose date
        // matches it.
        today = String.valueOf(DateFormat.format("dd-MM-yyyy", new Date()));

        pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);

        // A missing preference gives null here, and setText(null) leaves the label empty rather
        // than failing.
        studentName = pref.getString("student name", null);
        stdMobile = pref.getString("mobile", null);
        nameText.setText(studentName);
        mobileText.setText(stdMobile);
        username = pref.getString("username", null);
        user_key = pref.getString("user key", null);
        student_id = pref.getString("student id", null);

        final String url = "https://www.learnhub.example/Android/dailyTests/" + user_key + "/" + username;

        listView = findViewById(R.id.bookView);
        dataModels = new ArrayList<>();
        // The adapter starts with no rows; the response listener fills dataModels later and calls
        // notifyDataSetChanged so the list redraws.
        adapter = new DailyAdapter(dataModels, DailytestsActivity.this,
                today, username, studentName, student_id, stdMobile, user_key);
        listView.setAdapter(adapter);

        final RequestQueue req = Volley.newRequestQueue(this);

        // Volley runs the request off the main thread and delivers both listeners back on it, so
        // they can touch the dialog, the list and the adapter directly.
        JsonArrayRequest listTests = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                progressDialog.dismiss();
                // The queue was created for this single request, so it is stopped as soon as the
                // answer arrives.
                req.stop();
                for (int i = 0; i < response.length(); i++){
                    // A malformed element is logged and skipped while the loop goes on, so one bad
                    // entry drops only its own row; getInt also throws here if a marks field is
                    // not a number.
                    try {
                        JSONObject obj = response.getJSONObject(i);
                        dataModels.add(new Tests(obj.getString("srno"), obj.getString("test_no"),
                                obj.getString("title"), obj.getString("book"), obj.getString("test_date"),
                                obj.getString("status"), obj.getString("syllabus"),
                                obj.getInt("total_marks"), obj.getInt("obtained_marks")));
                    }catch (JSONException e){
                        Log.e("arraylist error ", e.toString());
                    }
                }
                // Runs even for an empty array, which just leaves the list empty.
                adapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                req.stop();
                Toast.makeText(DailytestsActivity.this, "Could not fetch the list", Toast.LENGTH_SHORT).show();
            }
        });
        req.add(listTests);
        // Safe to show after add: the listeners are posted back to the main thread, which is still
        // busy in onCreate, so neither dismiss can run before this show.
        progressDialog.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.global_menu, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        if (item.getItemId() == R.id.home){
            startActivity(new Intent(DailytestsActivity.this, DashboardActivity.class));
        }
        if (item.getItemId() == R.id.daily_tests){
            // Starts a fresh instance of this same screen, which fetches the list again.
            startActivity(new Intent(DailytestsActivity.this, DailytestsActivity.class));
        }
        if (item.getItemId() == R.id.monthly_tests){
            startActivity(new Intent(DailytestsActivity.this, MonthlyTestsActivity.class));
        }
        if (item.getItemId() == R.id.logout){
            // Only the username is removed; the key, name, mobile and id stay in MyPref, as
            // AppTest checks. commit writes at once, before the login screen opens.
            pref.edit().remove("username").commit();
            startActivity(new Intent(DailytestsActivity.this, MainActivity.class));
            // Finishing keeps the back button from returning to this signed-out screen.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
