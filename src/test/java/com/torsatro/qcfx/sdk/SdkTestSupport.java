package com.torsatro.qcfx.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Looper;

import com.torsatro.qcfx.sdk.config.AppConfig;
import com.torsatro.qcfx.sdk.core.GameInfo;
import com.torsatro.qcfx.sdk.core.SdkManager;
import com.torsatro.qcfx.sdk.overlay.FloatingBall;
import com.torsatro.qcfx.sdk.prefs.SpHelper;

import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Starts a game the way a game does, and lets time pass. */
public class SdkTestSupport {
    public static final String H5 = "http://localhost:8000/h5";

    /** A fresh game activity with the SDK's singletons cleared and AppConfig set to configJson. */
    public static Activity newGame(String configJson) throws Exception {
        SdkManager.instance = null;
        FloatingBall.instance = null;
        AppConfig.getInstance().h5BaseUrl = H5;
        AppConfig.getInstance().configUrl = "file:///nonexistent/config.json";
        if (configJson != null) {
            File config = File.createTempFile("config", ".json");
            Files.writeString(config.toPath(), configJson);
            AppConfig.getInstance().configUrl = config.toURI().toString();
        }
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Saves the agreement flags that an earlier run would have left. */
    public static void agreed(Activity game, boolean privacy, boolean services) {
        new SpHelper(game).put("IS_AGREED_PRIVACY", privacy);
        new SpHelper(game).put("IS_AGREED_SERVICES", services);
    }

    public static void init(Activity game) {
        GameInfo info = new GameInfo();
        info.gameId = "1001";
        SdkManager.getInstance().init(game, info, "android");
    }

    /** A game whose agreements were saved before, started up to the floating ball. */
    public static FloatingBall startedGame(String configJson) throws Exception {
        Activity game = newGame(configJson);
        agreed(game, true, true);
        init(game);
        waitFor(() -> FloatingBall.instance != null && FloatingBall.instance.floatView.isAttachedToWindow());
        return FloatingBall.instance;
    }

    /** Lets UI time pass, 100 ms a step, until condition holds; fails after 10 s of real time. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            idle(100);
        }
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The dialog fragment that the SDK showed last, once its view is up. */
    @SuppressWarnings("unchecked")
    public static <T extends DialogFragment> T shownLast(Class<T> type) throws InterruptedException {
        List<DialogFragment> shown = SdkManager.getInstance().dialogFragments;
        waitFor(() -> !shown.isEmpty() && type.isInstance(shown.get(shown.size() - 1))
                && shown.get(shown.size() - 1).getView() != null);
        return (T) shown.get(shown.size() - 1);
    }
}
