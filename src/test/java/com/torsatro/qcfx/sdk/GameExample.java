package com.torsatro.qcfx.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.torsatro.qcfx.sdk.config.AppConfig;
import com.torsatro.qcfx.sdk.core.GameInfo;
import com.torsatro.qcfx.sdk.core.SdkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The game's part of a start, on a plain Activity: settings, init, then time passing. Run it as
 * the README says, with the stub config server on localhost:8000.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    @Test
    public void start() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        AppConfig.getInstance().h5BaseUrl = "http://localhost:8000";
        AppConfig.getInstance().configUrl = "http://localhost:8000/config.json";
        GameInfo gameInfo = new GameInfo();
        gameInfo.gameId = "1001";
        SdkManager.getInstance().init(game, gameInfo, "android");
        for (int i = 0; i < 50; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
