/*
 * Shows the splash layout, fades the logo in over two seconds, then after three seconds opens
 * MainActivity and finishes itself so back navigation does not return here.
 */
package com.sydavik.sasapp;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

public class SplashActivity extends Activity{

    /**
     * Milliseconds from onCreate to the switch; the 2000 ms fade finishes 1000 ms before it.
     */
    private final int SPLASH_DISPLAY_LENGTH = 3000;
    private final int shortAnimationDuration = 2000;
    private final int shortAnimationDuration2 = 1000;
    ImageView imageview;
    SharedPreferences pref;
    String username;
    /**
     * Created during construction on the main thread, so posted runnables run on the main looper.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);

        if (pref.contains("username")){
            username = pref.getString("username", "");
        }

        imageview = findViewById(R.id.logo_id);

        // Starting fully transparent makes the animation a fade-in from 0 to 1 alpha.
        imageview.setAlpha(0f);
        imageview.animate().alpha(1f).setDuration(shortAnimationDuration);

        // Dropped at onDestroy, so leaving early opens nothing.
        handler.postDelayed(new Runnable(){
            @Override
            public void run(){
                Intent mainIntent = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(mainIntent);
                finish();
            }
        }, SPLASH_DISPLAY_LENGTH);
    }

    @Override
    protected void onDestroy(){
        // A null token removes every pending runnable and message posted to this handler.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
