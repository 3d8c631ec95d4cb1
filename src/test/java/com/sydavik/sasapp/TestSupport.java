package com.sydavik.sasapp;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** What the tests share: a student signed in as the login signs in, and waiting for Volley. */
final class TestSupport {

    /** Stores the preferences that the login stores for student amina of stubs/data.json. */
    static void signIn() {
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit()
                .putString("username", "amina").putString("user key", "k42")
                .putString("student name", "Amina Khan").putString("mobile", "03001234567")
                .putString("student id", "101").putString("books", "1,2").commit();
    }

    /** Runs the main looper, where Volley delivers, until done holds; fails after ten seconds. */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            Thread.sleep(20);
        }
        fail("no answer in time");
    }
}
