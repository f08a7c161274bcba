/*
 * Base class for the app's Robolectric tests. Before each test it starts a new BikeServer and
 * publishes its URL in the bike.server system property. After each test it drains the main looper,
 * releases the BleManager singleton and stops the server. Subclasses use signIn to seed a rider on
 * the server and in preferences, deliverPushes to hand queued server pushes to
 * GTPullIntentService, and idleUntil to wait for results that other threads post back.
 */
package com.zyq.bike.m;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.fitsleep.sunshinelibrary.utils.PreferenceUtils;
import com.zyq.bike.m.service.GTPullIntentService;
import com.zyq.blelibrary.manager.BleManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.BikeServer;

/** The app in Robolectric with a fresh stand-in server that its server setting points at. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected BikeServer server;

    @Before
    public void startServer() throws Exception {
        server = new BikeServer().start();
        // This is a JVM-wide system property, so a test that points it elsewhere must set it back
        // to server.url() itself.
        System.setProperty("bike.server", server.url());
    }

    @After
    public void stopServer() {
        shadowOf(Looper.getMainLooper()).idle(); // lets ButterKnife's click debouncing re-enable clicks
        BleManager.getInstance().release(); // the link ends with the test
        server.stop();
    }

    /** Signs in a rider who has paid the deposit, is verified and has a balance, as UnLoginActivity would. */
    protected void signIn(String phone) {
        BikeServer.User user = server.user(phone);
        user.deposit = 199;
        user.balance = 10;
        user.userstate = "yes";
        user.username = "张三";
        user.idcard = "110101199003071234";
        // The same token goes into the server's user record and into preferences, so requests made
        // with the stored token match this user.
        user.token = "token-" + phone;
        PreferenceUtils.putString(RuntimeEnvironment.getApplication(), "phone", phone);
        PreferenceUtils.putString(RuntimeEnvironment.getApplication(), "token", user.token);
    }

    /** Hands the server's pushes to the push service, as the push SDK does. */
    protected void deliverPushes() {
        // Drains the queue until takePush returns null, and builds a fresh service instance for
        // every push.
        for (String push; (push = server.takePush()) != null; ) {
            // Each push becomes a payload byte array with taskid and messageid extras, and
            // startCommand(0, 1) runs it once with start id 1.
            Robolectric.buildService(GTPullIntentService.class, new Intent().putExtra("payload", push.getBytes())
                    .putExtra("taskid", "task").putExtra("messageid", "message")).create().startCommand(0, 1);
        }
    }

    /** Runs the main looper, time passing, until the condition holds (answers come from other threads). */
    protected static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Polls for at most 10 s of real time. Each round moves the main looper's clock on by 100
        // ms, running whatever falls due, then sleeps 10 ms so background threads can post their
        // results.
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        // The condition is checked again after the loop, so a timeout fails the test instead of
        // returning quietly.
        assertTrue("condition not met in time", condition.getAsBoolean());
    }
}
