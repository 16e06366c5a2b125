/*
 * Robolectric tests of the agreement flow started through SdkManager.init. They cover both steps
 * being saved in turn and then the floating ball, a saved privacy flag opening the service step
 * with its remote URL, the disagree dialog's back and exit buttons, and which links
 * AgreementWebClient keeps in the page. Each test starts from SdkTestSupport.newGame, which clears
 * the singletons and points configUrl at a temp file or a missing one.
 */
package com.torsatro.qcfx.sdk;

import static com.torsatro.qcfx.sdk.SdkTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

import com.torsatro.qcfx.sdk.core.SdkManager;
import com.torsatro.qcfx.sdk.overlay.DisagreeDialog;
import com.torsatro.qcfx.sdk.overlay.FloatingBall;
import com.torsatro.qcfx.sdk.prefs.SpHelper;
import com.torsatro.qcfx.sdk.ui.agreement.PrivacyServicesFragment;
import com.torsatro.qcfx.sdk.util.ResourceUtil;
import com.torsatro.qcfx.sdk.web.AgreementWebClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class AgreementTest {
    /**
     * The URL built when the config gives no agreement URL: the H5 base, then the gameId and
     * sdkPlatform passed by init, then the step name appended after type=, such as privacy or
     * service.
     */
    static final String BUILT = H5 + "/pages/standard/qc_public_file/agreement_v2?gameId=1001&sdkPlatform=android&type=";

    /** Records the app-wide WebView debugging switch, which Robolectric otherwise drops. */
    @Implements(WebView.class)
    public static class DebuggingShadow extends ShadowWebView {
        /**
         * Static, so it holds the last value passed; it stays false if the switch was never
         * called.
         */
        static boolean debugging;

        @Implementation
        public static void setWebContentsDebuggingEnabled(boolean enabled) {
            debugging = enabled;
        }
    }

    @Test
    @Config(shadows = DebuggingShadow.class)
    public void bothStepsSaveTheirFlagsThenCloseAndShowTheBall() throws Exception {
        // A config of {} parses but has no URLs, so both steps load built URLs.
        Activity game = newGame("{}");
        init(game);
        PrivacyServicesFragment privacy = shownLast(PrivacyServicesFragment.class);
        // The fragment must not have turned WebView debugging on.
        assertFalse("release build", DebuggingShadow.debugging);
        assertEquals(BUILT + "privacy", shadowOf(privacy.webView).getLastLoadedUrl());
        // Agreeing saves the privacy flag and shows a new fragment for the service step.
        privacy.agreeButton.performClick();
        assertTrue(SpHelper.instance.getBoolean("IS_AGREED_PRIVACY"));
        PrivacyServicesFragment service = shownLast(PrivacyServicesFragment.class);
        assertNotSame(privacy, service);
        assertEquals(BUILT + "service", shadowOf(service.webView).getLastLoadedUrl());
        assertFalse(SpHelper.instance.getBoolean("IS_AGREED_SERVICES"));
        service.agreeButton.performClick();
        // Lets the main looper run the dismissals that follow the second agree.
        idle(100);
        assertTrue(SpHelper.instance.getBoolean("IS_AGREED_SERVICES"));
        assertFalse(privacy.isAdded());
        assertFalse(service.isAdded());
        // The flow ends with the ball's view attached to a window.
        waitFor(() -> FloatingBall.instance.floatView.isAttachedToWindow());
    }

    @Test
    public void savedPrivacyOpensServiceStepWithItsRemoteUrl() throws Exception {
        Activity game = newGame("{\"private_agreement_url\":\"http://localhost:8000/privacy.html\","
                + "\"user_agreement_url\":\"http://localhost:8000/user.html\"}");
        // Privacy is saved and services is not, so showAgreements opens step 1.
        agreed(game, true, false);
        init(game);
        PrivacyServicesFragment service = shownLast(PrivacyServicesFragment.class);
        assertEquals(1, service.agreementType);
        // The remote user_agreement_url replaces the built URL for this step.
        assertEquals("http://localhost:8000/user.html", shadowOf(service.webView).getLastLoadedUrl());
    }

    @Test
    public void disagreeGoesBackOrExitsTheGame() throws Exception {
        Activity game = newGame("{}");
        init(game);
        PrivacyServicesFragment privacy = shownLast(PrivacyServicesFragment.class);
        privacy.disagreeButton.performClick();
        // The disagree button opens a DisagreeDialog, which is the latest dialog Robolectric
        // recorded.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DisagreeDialog);
        // Not cancelable, so only its buttons close it.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.findViewById(ResourceUtil.getId(game, "tv_back")).performClick();
        assertFalse(dialog.isShowing());
        // Back leaves the agreement fragment in place and the game running.
        assertTrue(privacy.isAdded());
        assertFalse(game.isFinishing());

        privacy.disagreeButton.performClick();
        // The second press shows a new dialog, and its exit button finishes the game activity.
        ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getId(game, "tv_exit")).performClick();
        assertTrue(game.isFinishing());
    }

    @Test
    public void webLinksStayInPageOtherSchemesGoToTheActivity() throws Exception {
        // A null config writes no file, and this test never calls init.
        Activity game = newGame(null);
        AgreementWebClient client = new AgreementWebClient(game);
        // A null WebView is enough here, since the client reads only the URL.
        assertFalse(client.shouldOverrideUrlLoading(null, "https://localhost/page"));
        assertNull(shadowOf(game).getNextStartedActivity());
        // A tel: link goes to the activity, and true keeps the WebView from loading it.
        assertTrue(client.shouldOverrideUrlLoading(null, "tel:10086"));
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("tel:10086", intent.getDataString());
    }
}
