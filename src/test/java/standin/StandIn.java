package standin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.net.BindException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.function.BooleanSupplier;

/**
 * Test helper: starts the stand-in server once per JVM, points the forum's host at it inside this
 * JVM, and pumps the main looper until a condition holds.
 */
public final class StandIn {
    private static final String FORUM_HOST = "www.ppomppu.co.kr";
    private static boolean handlerInstalled;

    private StandIn() {
    }

    public static void start() {
        try {
            new StandInServer().start(StandInServer.DEFAULT_PORT);
        } catch (BindException alreadyRunning) {
            // started by an earlier test class of this JVM
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        synchronized (StandIn.class) {
            if (!handlerInstalled) {
                try {
                    URL.setURLStreamHandlerFactory(protocol -> "https".equals(protocol) ? new ForumHandler() : null);
                } catch (Error alreadySet) {
                    // set by an earlier sandbox of this JVM
                }
                handlerInstalled = true;
            }
        }
    }

    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** https to the forum host goes to the stand-in server; no other https host is reachable here. */
    private static class ForumHandler extends URLStreamHandler {
        @Override
        protected URLConnection openConnection(URL url) throws IOException {
            if (!FORUM_HOST.equals(url.getHost())) {
                throw new IOException("no network here: " + url.getHost());
            }
            return new URL("http", "127.0.0.1", StandInServer.DEFAULT_PORT, url.getFile()).openConnection();
        }
    }
}
