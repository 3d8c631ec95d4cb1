package com.sydavik.sasapp;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.function.BooleanSupplier;

/** What the tests share: a student signed in as the login signs in, and waiting for Volley. */
final class TestSupport {

    /** Stores the preferences that the login stores for student amina of stubs/data.json. */
    static void signIn() {
        // commit writes the preferences before returning, so the code under test reads these
        // values at once; apply would write them later.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit()
                .putString("username", "amina").putString("user key", "k42")
                .putString("student name", "Amina Khan").putString("mobile", "03001234567")
                .putString("student id", "101").putString("books", "1,2").commit();
    }

    /** Today as the app writes dates. */
    static String today() {
        // Day and month are zero-padded and the year has four digits; the day follows the JVM's
        // default time zone.
        return new SimpleDateFormat("dd-MM-yyyy").format(new Date());
    }

    /** stubs/data.json, to be edited and handed to serve. */
    static JSONObject data() throws Exception {
        return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data.json")), StandardCharsets.UTF_8));
    }

    /** Has the stand-in answer from data until the stubs.data property is cleared. */
    static void serve(JSONObject data) throws Exception {
        File file = File.createTempFile("data", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        // Servers rereads this file on every request. The property stays set for the whole JVM,
        // and the file is deleted only when the JVM exits.
        System.setProperty("stubs.data", file.getPath());
    }

    /** Runs the main looper, where Volley delivers, until done holds; fails after ten seconds. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // 500 rounds of 20 ms come to about ten seconds, plus the time spent idling.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            Thread.sleep(20);
        }
        fail("no answer in time");
    }
}
