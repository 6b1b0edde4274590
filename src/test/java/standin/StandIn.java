package standin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.io.IOException;
import java.net.BindException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/**
 * Test helper: starts the stand-in server once per JVM, points the forum's host at it inside this
 * JVM, and pumps the main looper until a condition holds.
 */
public final class StandIn {
    private static final String FORUM_HOST = "www.ppomppu.co.kr";
    private static boolean handlerInstalled;
    private static StandInServer server;

    private StandIn() {
    }

    public static void start() {
        try {
            if (server == null) {
                server = new StandInServer().start(StandInServer.DEFAULT_PORT);
            }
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

    /** Stops the server, so that requests fail until the next start(). */
    public static void stop() {
        server.stop();
        server = null;
    }

    /** The server's answer to a GET of path. */
    public static String get(String path) throws IOException {
        try (java.io.InputStream in = new URL("http://127.0.0.1:" + StandInServer.DEFAULT_PORT + path).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    /** Gives this device a new id, so the server knows nothing of it yet. */
    public static String freshDevice() {
        String id = UUID.randomUUID().toString();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("CACHE_DEVICE_ID", id).commit();
        return id;
    }

    /** Empties the Realm stand-in's store. */
    public static void clearStore() {
        Realm.deleteRealm(new RealmConfiguration.Builder().build());
    }

    /** The first shown view under root whose text is text, or null. */
    public static View findText(View root, String text) {
        if (root.isShown() && root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits until a view with that text shows under root, and returns it. */
    public static View waitForText(final View root, String text) {
        waitFor(() -> findText(root, text) != null);
        return findText(root, text);
    }

    /** Waits for a Snackbar with that text under root and clicks its action. */
    public static void clickSnackbarAction(final View root, String text) {
        ((View) waitForText(root, text).getParent()).findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        waitFor(() -> true);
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
