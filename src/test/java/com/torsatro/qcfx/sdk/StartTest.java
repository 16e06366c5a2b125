/*
 * Robolectric tests of the SDK's start path, where the config JSON given to the test game decides
 * the first screen. With a config, the privacy agreement step loads the configured URL; with no
 * readable config, it loads a URL built from H5; with agreements already accepted, no privacy step
 * appears.
 */
package com.torsatro.qcfx.sdk;

import static com.torsatro.qcfx.sdk.SdkTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.torsatro.qcfx.sdk.core.SdkManager;
import com.torsatro.qcfx.sdk.overlay.FloatingBall;
import com.torsatro.qcfx.sdk.ui.agreement.PrivacyServicesFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstRunReadsConfigAndShowsPrivacyStep() throws Exception {
        init(newGame("{\"private_agreement_url\":\"http://localhost:8000/privacy.html\","
                + "\"user_agreement_url\":\"http://localhost:8000/user.html\"}"));
        PrivacyServicesFragment step = shownLast(PrivacyServicesFragment.class);
        // The first step has agreementType 0 and loads private_agreement_url, and no floating ball
        // exists while it shows.
        assertEquals(0, step.agreementType);
        assertEquals("http://localhost:8000/privacy.html", shadowOf(step.webView).getLastLoadedUrl());
        assertNull(FloatingBall.instance);
    }

    @Test
    public void savedAgreementsGoStraightToFloatingBall() throws Exception {
        startedGame("{}");
        // With agreements already accepted, the fragment list must hold no privacy step.
        assertTrue(SdkManager.getInstance().dialogFragments.stream().noneMatch(f -> f instanceof PrivacyServicesFragment));
    }

    @Test
    public void unreadableConfigStillReachesAgreementWithBuiltUrl() throws Exception {
        init(newGame(null));
        PrivacyServicesFragment step = shownLast(PrivacyServicesFragment.class);
        // With no config, remoteConfig stays null, and the privacy URL is built from H5 with
        // gameId 1001, sdkPlatform android and type privacy.
        assertNull(SdkManager.getInstance().remoteConfig);
        assertEquals(H5 + "/pages/standard/qc_public_file/agreement_v2?gameId=1001&sdkPlatform=android&type=privacy",
                shadowOf(step.webView).getLastLoadedUrl());
    }
}
