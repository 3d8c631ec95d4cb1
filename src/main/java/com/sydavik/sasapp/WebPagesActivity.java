/*
 * Displays in a WebView the page whose address and title arrive as the "url" and "title" extras of
 * the launching Intent, with the student's name and mobile from the shared preferences in the
 * header. MyBrowser keeps every followed link inside the same WebView and shows a progress dialog
 * from each page start until that page finishes. Back first walks the WebView history and only
 * leaves the screen when there is none. The menu reloads the page, opens other screens, or logs
 * out by removing the stored username.
 */
package com.sydavik.sasapp;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class WebPagesActivity extends AppCompatActivity {

    WebView webView;
    TextView nameText, mobileText;
    SharedPreferences pref;
    ProgressDialog prDialog;

    /**
     * Silences lint warnings for the JavaScript and app cache settings made below.
     */
    @SuppressLint({"SetJavaScriptEnabled", "AppCacheMaxSize", "AppCachePath", "AppCacheEnabled"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_pages);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Replaced further down by the title passed in the Intent.
        getSupportActionBar().setTitle(" Study Daily Tests");
        getSupportActionBar().setElevation(2.0f);
        getSupportActionBar().setLogo(R.drawable.icon);

        nameText = findViewById(R.id.nameView);
        mobileText = findViewById(R.id.mobileView);

        pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);

        if (pref.contains("student name")){
            nameText.setText(pref.getString("student name", ""));
        }

        if (pref.contains("mobile")){
            mobileText.setText(pref.getString("mobile", ""));
        }
        Intent i =getIntent();

        // No check is made here: the value goes straight to the log call and to loadUrl.
        String url= i.getStringExtra("url");
        String title = i.getStringExtra("title");
        getSupportActionBar().setTitle(title);

        Log.d("URL TO NOVIGATE IS ", url);
        webView = findViewById(R.id.webView);
        webView.setWebViewClient(new MyBrowser());
        //SETTINGS FOR WEBVIEW

        webView.getSettings().setDomStorageEnabled(true);
        // Set cache size to 8 MB
        webView.getSettings().setAppCacheMaxSize(1024*1024*8);
// Set cache path to /data/data/yourapplicationpackage/cache
        String appCachePath = getApplicationContext().getPackageName() + "/cache";
        // Absolute path built from the package name, e.g. "/data/data/com.sydavik.sasapp/cache".
        webView.getSettings().setAppCachePath("/data/data/" + appCachePath );
        // Blocks file system access through file: URLs inside this WebView.
        webView.getSettings().setAllowFileAccess( false );
        // Turns on the application cache using the size and path set just above.
        webView.getSettings().setAppCacheEnabled( true );

        //END OF SETTINGS FOR WEBVIEW

        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setGeolocationEnabled(true);

        webView.setSoundEffectsEnabled(true);

        // Being the last setWebViewClient call, this client is the one in effect when loadUrl runs.
        webView.setWebViewClient(new MyBrowser());
        webView.setWebChromeClient(new WebChromeClient());

        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {

        // Walks back through the pages visited in the WebView before letting the activity handle
        // back.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.webview_menu, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        // Reloads the current page, keeping its place in the WebView history.
        if (item.getItemId() == R.id.refresh1){
            webView.reload();
        }
        if (item.getItemId() == R.id.home){
            Intent intent = new Intent(WebPagesActivity.this, DashboardActivity.class);
            startActivity(intent);
        }
        if (item.getItemId() == R.id.daily_tests){
            Intent intent = new Intent(WebPagesActivity.this, DailytestsActivity.class);
            startActivity(intent);
        }
        if (item.getItemId() == R.id.monthly_tests){
            Intent intent = new Intent(WebPagesActivity.this, MonthlyTestsActivity.class);
            startActivity(intent);
        }
        // Same logout as the other screens: only "username" is removed, then MainActivity opens
        // and this screen finishes.
        if (item.getItemId() == R.id.logout){
            SharedPreferences.Editor editor = pref.edit();
            editor.remove("username").apply();
            editor.commit();
            Intent intent = new Intent(WebPagesActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returning true after calling loadUrl on the same view keeps each clicked link inside this
     * WebView instead of handing it to another app, and the view does not start a second load of
     * its own.
     */
    private class MyBrowser extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
        @Override
        public void onPageStarted(WebView view, String url,Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // A new dialog each time a page starts; the field keeps only the newest, which is the
            // one onPageFinished dismisses.
            prDialog = new ProgressDialog(WebPagesActivity.this);
            prDialog.setMessage("Please wait ...");
            prDialog.show();
        }

        @Override
        public void onPageFinished(WebView view, final String url) {
            super.onPageFinished(view, url);
            // Null until the first onPageStarted creates a dialog.
            if(prDialog != null) {
                prDialog.dismiss();
            }
        }
    }
}
