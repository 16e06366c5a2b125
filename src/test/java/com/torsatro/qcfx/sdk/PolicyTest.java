/*
 * Robolectric tests of PolicyFragment after a start with both agreements already saved. siteType
 * picks the page URL, which is either built from the H5 base or taken from the remote config. The
 * web view's user agent gains a suffix. The "android" bridge returns device info and closes the
 * page.
 */
package com.torsatro.qcfx.sdk;

import static com.torsatro.qcfx.sdk.SdkTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.os.Bundle;

import com.torsatro.qcfx.sdk.config.RemoteConfig;
import com.torsatro.qcfx.sdk.core.SdkManager;
import com.torsatro.qcfx.sdk.h5.PolicyJsInterface;
import com.torsatro.qcfx.sdk.ui.login.PolicyFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PolicyTest {

    static PolicyFragment showPolicy(int siteType) throws InterruptedException {
        PolicyFragment page = new PolicyFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("siteType", siteType);
        page.setArguments(arguments);
        // closeOthers is true, so each call dismisses the page shown before.
        SdkManager.getInstance().showDialogFragment(page, true, true);
        return shownLast(PolicyFragment.class);
    }

    static String loaded(int siteType) throws InterruptedException {
        return shadowOf(showPolicy(siteType).webView).getLastLoadedUrl();
    }

    @Test
    public void siteTypePicksRemoteOrBuiltUrl() throws Exception {
        // With a null config the read fails, remoteConfig stays null and the built URLs are used.
        startedGame(null);
        // With built URLs, siteType 0 gives the user agreement and 1 gives the privacy policy.
        assertEquals(H5 + "/pages/standard/qc_sdk/user_agreement", loaded(0));
        assertEquals(H5 + "/pages/standard/qc_sdk/privacy_policy", loaded(1));
        // Set directly after the start, so pages shown from here on use these URLs.
        SdkManager.getInstance().remoteConfig = new RemoteConfig(new JSONObject(
                "{\"user_agreement_url\":\"http://localhost:8000/user.html\","
                        + "\"private_agreement_url\":\"http://localhost:8000/privacy.html\"}"));
        assertEquals("http://localhost:8000/user.html", loaded(0));
        // siteType 2 loads the privacy URL.
        assertEquals("http://localhost:8000/privacy.html", loaded(2));
        assertTrue(showPolicy(0).webView.getSettings().getUserAgentString().endsWith(" qcfxAndroid"));
    }

    @Test
    public void bridgeFinishesThePageAndGivesDeviceInfo() throws Exception {
        startedGame(null);
        PolicyFragment page = showPolicy(0);
        // The object the page registered under the name "android".
        PolicyJsInterface bridge = (PolicyJsInterface) shadowOf(page.webView).getJavascriptInterface("android");
        JSONObject info = new JSONObject(bridge.getExtInfo());
        assertEquals(Build.BRAND, info.getString("brand"));
        assertEquals(Build.MODEL, info.getString("model"));
        assertEquals(Build.VERSION.RELEASE, info.getString("osVersion"));
        // Calling finishFragment from the page closes the fragment.
        bridge.finishFragment();
        idle(100);
        assertFalse(page.isAdded());

        page = showPolicy(1);
        // exitSdk closes the page too, through SdkManager.finish.
        page.exitSdk();
        idle(100);
        assertFalse(page.isAdded());
    }
}
