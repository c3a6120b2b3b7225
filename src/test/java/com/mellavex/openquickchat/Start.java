/*
 * Helpers shared by the activity tests, plus a manual run driven by the "country" and "number"
 * system properties that prints the prefill, the chat started or toast shown, and whether the
 * activity ended. The lookup answers from a worker thread through the main looper, so waits poll
 * rather than block.
 */
package com.mellavex.openquickchat;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;

import com.ipapi.IpApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class Start {

    static MainActivity launch() throws InterruptedException {
        // Without the reset, a dialog from an earlier launch would satisfy the wait below at once.
        ShadowDialog.reset();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil(() -> dialog() != null);
        return activity;
    }

    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // At most 100 rounds of 50 ms, about 5 s; it returns quietly if the condition never holds,
        // leaving the caller's assertions to fail.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            // Sleeping lets the worker thread finish; idling then runs what it posted to the main
            // thread.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static AlertDialog dialog() { return (AlertDialog) ShadowDialog.getLatestDialog(); }

    static EditText input() { return (EditText) shadowOf(dialog()).getView(); }

    static void pressOk() { dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick(); }

    @Test
    public void start() throws Exception {
        IpApiServer.start(Map.of("127.0.0.1", System.getProperty("country", "")));
        MainActivity activity = launch();
        System.out.println("Prefill: \"" + input().getText() + "\"");
        input().setText(System.getProperty("number", ""));
        pressOk();
        var chat = shadowOf(activity).getNextStartedActivity();
        System.out.println(chat == null ? "Toast: " + ShadowToast.getTextOfLatestToast()
                : "Chat: " + chat.getComponent().flattenToShortString() + " jid=" + chat.getStringExtra("jid"));
        System.out.println("Activity ended: " + activity.isFinishing());
    }
}
