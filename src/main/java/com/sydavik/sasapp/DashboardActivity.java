/*
 * The home screen: reads the signed-in student from MyPref, shows the name and mobile, and fetches
 * the student's books as a JSON array with Volley, using the stored key and username. Each element
 * becomes a Books row in dataModels, the list given to BooksAdapter, which is refreshed after the
 * loop. The adapter also gets the stored books string, username and key; the tests show each row's
 * menu opening a paper page. Unlike the test screens it shows no progress dialog, so the list
 * simply stays empty until the answer comes. The options menu matches the other screens.
 */
package com.sydavik.sasapp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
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
import com.sydavik.sasapp.adapters.BooksAdapter;
import com.sydavik.sasapp.models.Books;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The home screen: the stored student's books, each with a menu of its papers.
 */
public class DashboardActivity extends AppCompatActivity {

    ListView listView;
    BooksAdapter adapter;
    ArrayList<Books> dataModels;
    TextView nameText, mobileText;
    /**
     * books is the book string stored at login (the test student has "1,2"); it is passed through
     * to the adapter unchanged.
     */
    String username, user_key, books;
    SharedPreferences pref;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dashboard);

        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(" Home");
        getSupportActionBar().setElevation(2.0f);
        getSupportActionBar().setLogo(R.drawable.icon);

        nameText = findViewById(R.id.nameView);
        mobileText = findViewById(R.id.mobileView);

        pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);

        // An empty default here, unlike the null the daily screen uses; both leave the label blank
        // when nothing is stored.
        nameText.setText(pref.getString("student name", ""));
        mobileText.setText(pref.getString("mobile", ""));
        username = pref.getString("username", null);
        user_key = pref.getString("user key", null);
        books = pref.getString("books", null);

        final String url = "https://www.learnhub.example/Android/books/" + user_key + "/" + username;

        listView = findViewById(R.id.bookView);
        dataModels = new ArrayList<>();
        // dataModels is still empty here; the response listener fills it and then notifies the
        // adapter.
        adapter = new BooksAdapter(dataModels, DashboardActivity.this, books, username, user_key);
        listView.setAdapter(adapter);

        final RequestQueue req = Volley.newRequestQueue(this);

        JsonArrayRequest listBooks = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // The queue serves only this request, so it is stopped once an answer arrives.
                req.stop();
                for (int i = 0; i < response.length(); i++){
                    try {
                        JSONObject obj = response.getJSONObject(i);
                        dataModels.add(new Books(obj.getString("srno"), obj.getString("id"), obj.getString("name"),
                                obj.getString("grade"), obj.getString("units"), obj.getString("course")));
                    }catch (JSONException e){
                        Log.e("arraylist error ", e.toString());
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                req.stop();
                // Network failures and error statuses both end here with the same short message,
                // and the list stays empty.
                Toast.makeText(DashboardActivity.this, "Could not fetch the list", Toast.LENGTH_SHORT).show();
            }
        });
        req.add(listBooks);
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
            startActivity(new Intent(DashboardActivity.this, DashboardActivity.class));
        }
        if (item.getItemId() == R.id.daily_tests){
            startActivity(new Intent(DashboardActivity.this, DailytestsActivity.class));
        }
        if (item.getItemId() == R.id.monthly_tests){
            startActivity(new Intent(DashboardActivity.this, MonthlyTestsActivity.class));
        }
        if (item.getItemId() == R.id.logout){
            // Removes only the username and commits synchronously, so the login screen starts
            // without it while the key and name remain.
            pref.edit().remove("username").commit();
            startActivity(new Intent(DashboardActivity.this, MainActivity.class));
            // Finishing drops this screen from the back stack, so back from the login screen does
            // not return here.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
