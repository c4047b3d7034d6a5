package com.dalnonia.eabacus;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dalnonia.eabacus.stubserver.StubServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

/** Starts the stand-in server (stubs/server) on the address the app's URLs read, with fresh seed state. */
public final class TestServer {
    private static StubServer server;

    private TestServer() {
    }

    public static StubServer fresh() {
        if (server != null) {
            server.stop();
        }
        dropLateReplies();
        String address = System.getProperty("eabacus.server");
        if (address == null) {
            try (ServerSocket socket = new ServerSocket(0)) {
                address = "http://127.0.0.1:" + socket.getLocalPort();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("eabacus.server", address);
        }
        server = new StubServer().start(Integer.parseInt(address.substring(address.lastIndexOf(':') + 1)));
        return server;
    }

    /**
     * A reply to the previous test's screens can still arrive after that test ended; it is handled
     * here, away from this test's screens, and what it did (dialogs, started screens) is dropped.
     */
    private static void dropLateReplies() {
        try {
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
        } catch (Throwable lateReplyOfAnEndedScreen) {
            // it belonged to the previous test
        }
        ShadowDialog.reset();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** Runs the main looper (where Volley delivers replies) until the condition holds, for at most 30 s. */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertTrue("timed out waiting", condition.getAsBoolean());
    }
}
