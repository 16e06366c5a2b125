/*
 * Shows either the user agreement or the privacy policy in a WebView dialog, picked by the
 * "siteType" argument. When the view is created it finds the WebView by resource name, turns on
 * JavaScript and DOM storage, and exposes a bridge object named "android" that lets the page end
 * the SDK flow or read device info. It then tags the user agent and loads a URL from the remote
 * config, or falls back to a path under AppConfig's H5 base URL. It keeps no model or presenter, and
 * exiting ends through SdkManager.finish().
 */
package com.torsatro.qcfx.sdk.ui.login;

import android.annotation.SuppressLint;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.torsatro.qcfx.sdk.base.BaseDialogFragment;
import com.torsatro.qcfx.sdk.config.AppConfig;
import com.torsatro.qcfx.sdk.core.SdkManager;
import com.torsatro.qcfx.sdk.device.DeviceInfoHelper;
import com.torsatro.qcfx.sdk.h5.PolicyJsInterface;
import com.torsatro.qcfx.sdk.mvp.BaseModel;
import com.torsatro.qcfx.sdk.mvp.BasePresenter;
import com.torsatro.qcfx.sdk.mvp.BaseView;
import com.torsatro.qcfx.sdk.util.ResourceUtil;

public class PolicyFragment extends BaseDialogFragment<BaseView, BaseModel, BasePresenter<BaseView, BaseModel>> {
    public WebView              webView;
    public int siteType;

    @Override
    public String getLayoutName() {
        return "qcfx_policy";
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View rootView = getView();
        // The id is looked up by name at runtime, so the layout named by getLayoutName must hold a
        // WebView with id "web_view"; otherwise webView is null and the settings calls below
        // throw.
        webView = rootView.findViewById(ResourceUtil.getId(rootView.getContext(), "web_view"));
        // Arguments must be set before the view is created, or getArguments() returns null and
        // this throws. A missing "siteType" key reads as 0 and selects the user agreement; any
        // other value selects the privacy policy.
        siteType = getArguments().getInt("siteType");
        //allow js
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        //allow dom storage
        webView.getSettings().setDomStorageEnabled(true);
        // don't allow horizontal & vertical scrollBar
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);

        //allow debug chrome inspect in debuggable builds
        if ((rootView.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        final PolicyJsInterface policyJsInterface = new PolicyJsInterface() {
            @JavascriptInterface
            @Override
            public void finishFragment() {
                //finish this page
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        SdkManager.getInstance().finish();
                    }
                });
            }

            @JavascriptInterface
            @Override
            public String getExtInfo() {
                // The page receives this value as a string when it calls android.getExtInfo().
                return DeviceInfoHelper.getInstance().getDeviceInfo();
            }
        };

        //add js interface
        webView.addJavascriptInterface(policyJsInterface, "android");

        //将原有UA append自己的标识
        webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString() + " qcfxAndroid");

        // Each branch uses the configured URL only when remoteConfig exists and that URL is
        // non-empty; for example, siteType 1 with a null remoteConfig loads h5BaseUrl +
        // "/pages/standard/qc_sdk/privacy_policy".
        if (siteType == 0) {
            if (SdkManager.getInstance().remoteConfig != null && !TextUtils.isEmpty(SdkManager.getInstance().remoteConfig.getUser_agreement_url())) {
                webView.loadUrl(SdkManager.getInstance().remoteConfig.getUser_agreement_url());
            } else {
                webView.loadUrl(AppConfig.getInstance().h5BaseUrl + "/pages/standard/qc_sdk/user_agreement");
            }
        } else {
            if (SdkManager.getInstance().remoteConfig != null && !TextUtils.isEmpty(SdkManager.getInstance().remoteConfig.getPrivate_agreement_url())) {
                webView.loadUrl(SdkManager.getInstance().remoteConfig.getPrivate_agreement_url());
            } else {
                webView.loadUrl(AppConfig.getInstance().h5BaseUrl + "/pages/standard/qc_sdk/privacy_policy");
            }
        }
    }


    @Override
    public BaseModel createModel() {
        return null;
    }

    @Override
    public BasePresenter<BaseView, BaseModel> createPresenter() {
        return null;
    }

    @Override
    public void exitSdk() {
        // Ends the SDK flow the same way the page's finishFragment bridge call does, but without
        // posting, since this is not called from the JavaScript thread.
        SdkManager.getInstance().finish();
    }

}
