/*
 * Shows a student's monthly tests, reading profile and login values from the "MyPref" shared
 * preferences and fetching the list with Volley. The adapter is built around the shared dataModels
 * list before any data arrives. The response callback fills the counters from the first array
 * element, appends the remaining elements to that list, then notifies the adapter and resizes the
 * list view to fit every row. The options menu opens other screens or logs out by removing the
 * stored username.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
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
import com.sydavik.sasapp.adapters.MonthlyAdapter;
import com.sydavik.sasapp.models.Monthlytests;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MonthlyTestsActivity extends AppCompatActivity{

    /**
     * Its height is set by setListViewHeightBasedOnChildren to the full height of all rows, so it
     * shows everything rather than scrolling within itself.
     */
    ListView listView;
    private MonthlyAdapter adapter;
    /**
     * Backing list shared with the adapter; only the response callback adds to it, and it starts
     * empty on every onCreate.
     */
    ArrayList<Monthlytests> dataModels;
    TextView nameText, mobileText,
            totalTests, pendingTests, completedTests;
    /**
     * Any of these whose preference key is absent stays null, and string concatenation then puts
     * the text "null" into the request URL.
     */
    String username, user_key, student_id, studentName;
    ProgressDialog progressDialog;
    String today, stdMobile, books;
    SharedPreferences pref;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.monthlytests);

        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(" Monthly Tests");
        getSupportActionBar().setElevation(2.0f);
        getSupportActionBar().setLogo(R.drawable.icon);

        nameText = findViewById(R.id.nameView);
        mobileText = findViewById(R.id.mobileView);
        totalTests = findViewById(R.id.total_tests);
        pendingTests = findViewById(R.id.pending_tests);
        completedTests = findViewById(R.id.completed_tests);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Fetching tests list...");

        // Two-digit day, two-digit month and four-digit year joined by dashes, computed once and
        // handed to the adapter.
        today = String.valueOf(DateFormat.format("dd-MM-yyyy", new Date()));

        pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);

        // The name is copied back out of the TextView so the adapter gets exactly what the header
        // shows.
        if (pref.contains("student name")){
            nameText.setText(pref.getString("student name", ""));
            studentName = nameText.getText().toString();
        }

        if (pref.contains("mobile")){
            mobileText.setText(pref.getString("mobile", ""));
            stdMobile = mobileText.getText().toString();
        }
        if (pref.contains("username")){
            username = pref.getString("username", "");
        }
        if (pref.contains("user key")){
            user_key = pref.getString("user key", "");
        }
        if (pref.contains("student id")){
            student_id = pref.getString("student id", "");
        }
        if (pref.contains("books")){
            books = pref.getString("books", "");
        }

        // The key and username are inserted as raw path segments, without URL encoding.
        final String url = "https://www.learnhub.example/Android/monthlyTests/" + user_key + "/" + username;
        // The user key is masked so it does not end up in the log
        Log.d("Request URL", "https://www.learnhub.example/Android/monthlyTests/***/" + username);

        listView=findViewById(R.id.bookView);
        listView.setScrollContainer(false);

        dataModels = new ArrayList<>();
        // Created with the still-empty list; the same list object is filled later, which is why
        // notifyDataSetChanged is enough to show the rows.
        adapter = new MonthlyAdapter(dataModels, MonthlyTestsActivity.this,
                today, username, studentName, student_id, stdMobile, user_key, books);

        // A queue is created for this single request and stopped in whichever callback runs.
        final RequestQueue req = Volley.newRequestQueue(this);

        // Volley delivers both callbacks on the main thread, so the views can be updated directly
        // here.
        JsonArrayRequest listTests = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                Log.d("books array size: ", String.valueOf(response.length()));
                Log.d("array values: ", response.toString());

                // Dismissed before parsing so a malformed body still clears the dialog; on a
                // network error the error listener clears it and says so.
                progressDialog.dismiss();
                req.stop();
                // The first element holds the test counters, the rest are the tests
                try {
                    // With an empty array this throws, the counters keep their layout text, and
                    // the loop below runs zero times.
                    JSONObject obj = response.getJSONObject(0);
                    totalTests.setText(obj.getString("total_tests"));
                    pendingTests.setText(obj.getString("pending_tests"));
                    completedTests.setText(obj.getString("completed_tests"));
                }catch (JSONException e){
                    Log.e("parent object error ", e.toString());
                }
                // Starts at 1 to skip the counters element, so a 4-element response yields 3
                // tests; an element missing any of the eight keys is logged and skipped while the
                // others are still added.
                for (int i = 1; i < response.length(); i++){
                    try {
                        JSONObject obj = response.getJSONObject(i);
                        Log.d("JsonObject", obj.toString());
                        dataModels.add(new Monthlytests(obj.getString("srno"), obj.getString("test_no"),
                                obj.getString("title"), obj.getString("date_from"), obj.getString("date_to"),
                                obj.getString("status"), obj.getString("attempt_date"), obj.getString("percentage")));
                    }catch (JSONException e){
                        Log.e("arraylist error ", e.toString());
                    }
                }
                // Notify first: the height calculation asks the adapter for rows, so it must see
                // the new data.
                adapter.notifyDataSetChanged();
                setListViewHeightBasedOnChildren(listView);
                Log.d("Data model size: ", String.valueOf(dataModels.size()));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                req.stop();
                Toast.makeText(MonthlyTestsActivity.this, "Could not fetch the list", Toast.LENGTH_SHORT).show();
            }
        });
        // The response cannot be delivered before onCreate returns, because delivery is posted to
        // the main thread, so showing the dialog after queueing still comes before any dismiss.
        req.add(listTests);
        progressDialog.show();

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Monthlytests ml = dataModels.get(position);

            }

        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.global_menu, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        // Each check is a separate if, and the superclass is called afterwards whatever matched.
        if (item.getItemId() == R.id.home){
            Intent intent = new Intent(MonthlyTestsActivity.this, DashboardActivity.class);
            startActivity(intent);
        }
        if (item.getItemId() == R.id.daily_tests){
            Intent intent = new Intent(MonthlyTestsActivity.this, DailytestsActivity.class);
            startActivity(intent);
        }
        // Starts a new instance of this same screen on top of the current one.
        if (item.getItemId() == R.id.monthly_tests){
            Intent intent = new Intent(MonthlyTestsActivity.this, MonthlyTestsActivity.class);
            startActivity(intent);
        }
        // Only the "username" key is removed; name, mobile, key and the rest stay in the
        // preferences, and finish drops this screen from the back stack.
        if (item.getItemId() == R.id.logout){
            SharedPreferences.Editor editor = pref.edit();
            editor.remove("username").apply();
            editor.commit();
            Intent intent = new Intent(MonthlyTestsActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Inflates every row through the adapter, measures it with an unspecified size, and sums the
     * heights plus dividers; for example 3 rows of 100 px with a 2 px divider give 300 + 2 * 2 =
     * 304.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView makes the adapter build a fresh row for each position instead of
            // reusing one.
            View listItem = adapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams par = listView.getLayoutParams();
        // Dividers sit only between rows, hence count - 1, and none with an empty adapter.
        par.height = totalHeight + (listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1));
        listView.setLayoutParams(par);
        listView.requestLayout();
    }
}
