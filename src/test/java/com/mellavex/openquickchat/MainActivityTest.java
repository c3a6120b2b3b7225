/*
 * Robolectric tests of MainActivity's number dialog: each test starts a local lookup server,
 * reached through the HTTP proxy properties it sets, so its table decides the country reported for
 * 127.0.0.1. Launches and dialog access go through Start's helpers, and the dial code saved under
 * "country_code" is checked along with the "(+code) " prefill.
 */
package com.mellavex.openquickchat;

import static com.mellavex.openquickchat.Start.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ipapi.IpApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    String prefill() throws InterruptedException {
        launch();
        return input().getText().toString();
    }

    @Test
    public void lookupSavesTheDialCodeForLaterLaunches() throws Exception {
        var server = IpApiServer.start(Map.of("127.0.0.1", "GB"));
        assertEquals("44", launch().preferences.getString("country_code", ""));
        assertEquals("(+44) ", input().getText().toString());
        // Stopping leaves the proxy properties pointing at a dead port, so the "(+44) " prefill
        // here can only come from the saved code.
        server.stop(0); // later launches need no lookup
        assertEquals("(+44) ", prefill());
    }

    @Test
    public void failedLookupPrefillsThePlusAloneAndSavesNothing() throws Exception {
        var server = IpApiServer.start(Map.of()); // this machine's address unknown
        assertEquals("(+) ", prefill());
        server.stop(0);
        server = IpApiServer.start(Map.of("127.0.0.1", "AQ")); // a country not in the list
        assertEquals("(+) ", prefill());
        server.stop(0); // no server
        // Preferences persist across launches within one test, so this shows that none of the
        // three failures (fail status, unmapped code, refused connection) wrote a code.
        assertFalse(launch().preferences.contains("country_code"));
        assertEquals("(+) ", input().getText().toString());
    }

    @Test
    public void okOpensTheChatThenTheAdEndsTheActivity() throws Exception {
        IpApiServer.start(Map.of());
        MainActivity activity = launch();
        input().setText("");
        pressOk();
        assertEquals("Write something!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The expected jid is all digits, with the 0 after the dial code dropped: (+44) 07700
        // 900-123 gives 447700900123.
        input().setText("(+44) 07700 900-123");
        pressOk();
        var chat = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.whatsapp/.Conversation", chat.getComponent().flattenToShortString());
        assertEquals("447700900123@s.whatsapp.net", chat.getStringExtra("jid"));
        // Finishing is immediate because the ad stub closes as soon as it is shown.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backOnTheDialogEndsTheActivity() throws Exception {
        IpApiServer.start(Map.of("127.0.0.1", "GB"));
        MainActivity early = Robolectric.buildActivity(MainActivity.class).create().get();
        // The activity was only created, so back ends it while the lookup is still in flight;
        // waiting for the saved code then shows no dialog appeared late.
        early.onBackPressed(); // before the lookup answers
        idleUntil(() -> early.preferences.contains("country_code"));
        assertNull(dialog());
        MainActivity activity = launch();
        dialog().onBackPressed();
        // Drains the main looper so callbacks posted by the back press run before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
