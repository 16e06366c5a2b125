/*
 * Shows the privacy or service agreement page in a WebView and takes the user through accepting
 * both in turn. agreementType 0 means privacy and any other value means service. The page address
 * is a remote-config URL when one is set, otherwise the base address plus gameId, sdkPlatform and
 * type. Agreeing to privacy stores a flag and opens a type 1 instance whose callback forwards to
 * this one; agreeing there stores its flag, notifies SdkManager and reports true. callback must be
 * set before the agree button is tapped, since both paths call it.
 */
package com.torsatro.qcfx.sdk.ui.agreement;

import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.torsatro.qcfx.sdk.prefs.SpHelper;
import com.torsatro.qcfx.sdk.core.SdkManager;
import com.torsatro.qcfx.sdk.util.ResourceUtil;
import com.torsatro.qcfx.sdk.config.AppConfig;
import com.torsatro.qcfx.sdk.base.BaseDialogFragment;
import com.torsatro.qcfx.sdk.web.AgreementWebClient;
import com.torsatro.qcfx.sdk.mvp.BaseModel;
import com.torsatro.qcfx.sdk.mvp.BasePresenter;
import com.torsatro.qcfx.sdk.mvp.BaseView;
import com.torsatro.qcfx.sdk.overlay.DisagreeDialog;

public class PrivacyServicesFragment extends BaseDialogFragment<BaseView, BaseModel, BasePresenter<BaseView, BaseModel>> {
    public interface AgreementCallback {
        void onResult(boolean closeDialog);
    }

    public TextView disagreeButton, agreeButton;
    public TextView titleView;
    public WebView webView;
    /**
     * The base address ends with a question mark, so the fallback branches append query parameters
     * to it directly.
     */
    public String url = AppConfig.getInstance().h5BaseUrl + "/pages/standard/qc_public_file/agreement_v2?";
    public AgreementCallback callback;
    public int agreementType = 0;

    public static PrivacyServicesFragment newInstance(int agreementType) {
        PrivacyServicesFragment fragment = new PrivacyServicesFragment();
        Bundle bundle = new Bundle();
        // Stored as a boxed Integer, which getInt below reads back.
        bundle.putSerializable("agreementType", agreementType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated( View view,  Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments is non-null only for instances made through newInstance.
        agreementType = getArguments().getInt("agreementType");

        disagreeButton = getView().findViewById(ResourceUtil.getId(getView().getContext(),"tv_disagree"));
        agreeButton = getView().findViewById(ResourceUtil.getId(getView().getContext(),"tv_agree"));
        titleView = getView().findViewById(ResourceUtil.getId(getView().getContext(),"tv_title"));
        webView = getView().findViewById(ResourceUtil.getId(getView().getContext(),"web_view"));
        webView.getSettings().setJavaScriptEnabled(true); //支持js
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true); //支持JS新窗口
        webView.setWebViewClient(new AgreementWebClient(getActivity()));
        webView.getSettings().setDomStorageEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);

        //设置背景透明
        webView.setBackgroundColor(Color.TRANSPARENT);//先设置 WebView 的背景色为透明色
        // Also clears the alpha of any background drawable, which may be null, so what lies behind
        // the WebView shows through.
        Drawable background = webView.getBackground();
        if (background != null) background.setAlpha(0);

        //chrome://inspect/#devices 调试网页！仅限可调试的构建
        if ((getView().getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        String gameId = SdkManager.getInstance().gameInfo.gameId;
        //获取sdk平台id
        String sdkPlatform = SdkManager.getInstance().sdkPlatform;
        if(agreementType == 0) {
            titleView.setText("隐私协议引导");
            // The remote URL wins only when the config exists and the string is non-empty. In the
            // fallback, gameId 7 and sdkPlatform abc append gameId=7&sdkPlatform=abc&type=privacy.
            if (SdkManager.getInstance().remoteConfig!=null && !TextUtils.isEmpty(SdkManager.getInstance().remoteConfig.getPrivate_agreement_url())){
                url=SdkManager.getInstance().remoteConfig.getPrivate_agreement_url();
            }else{
                url+="gameId=" + gameId+"&sdkPlatform=" + sdkPlatform + "&type=privacy";
            }
        } else {
            titleView.setText("服务协议引导");
            if (SdkManager.getInstance().remoteConfig!=null && !TextUtils.isEmpty(SdkManager.getInstance().remoteConfig.getUser_agreement_url())){
                url=SdkManager.getInstance().remoteConfig.getUser_agreement_url();
            }else{
                url+= "gameId=" + gameId+"&sdkPlatform=" + sdkPlatform + "&type=service";
            }
        }
        Log.d("PrivacyServicesFragment", "onViewCreated: h5协议地址：" +url);
        webView.loadUrl(url);

        disagreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disagreeing only opens this dialog; no flag is stored and callback is not
                // called.
                DisagreeDialog dialog = new DisagreeDialog(getActivity());
                dialog.setCancelable(false);
                dialog.listener = new DisagreeDialog.DialogListener() {};
                dialog.show();
            }
        });

        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(agreementType == 0) {
                    SpHelper.instance.put("IS_AGREED_PRIVACY", true);
                    // The next step is a fresh type 1 instance whose callback relays to this
                    // fragment's callback, so the caller hears one final result.
                    PrivacyServicesFragment fragment = PrivacyServicesFragment.newInstance(1);
                    fragment.callback = new AgreementCallback() {
                        @Override
                        public void onResult(boolean closeDialog) {
                            callback.onResult(closeDialog);
                        }
                    };
                    SdkManager.getInstance().showDialogFragment(fragment, false, false);
                } else {
                    // The service flag is stored before SdkManager is told, then true is reported;
                    // for a chained instance the report forwards up to the privacy instance's
                    // callback.
                    SpHelper.instance.put("IS_AGREED_SERVICES", true);
                    SdkManager.getInstance().onAgreementsAccepted();
                    callback.onResult(true);
                }
            }
        });
    }

    @Override
    public String getLayoutName() {
        return "qcfx_privacy_and_services";
    }

    @Override
    public BasePresenter<BaseView, BaseModel> createPresenter() {
        // No presenter or model is created; the screen is driven only by its click listeners.
        return null;
    }

    @Override
    public BaseModel createModel() {
        return null;
    }
}
