/*
 * Drives the SDK's start and holds its shared state. init stores the activity and game data,
 * creates SpHelper.instance and shows the splash. Closing the splash starts loadRemoteConfig,
 * whose background read ends on the UI thread in showAgreements. That step either shows the
 * agreement still owed or goes straight to onAgreementsAccepted and the floating ball. Fragments
 * shown through showDialogFragment are kept in dialogFragments so that finish can dismiss them
 * together. AppConfig.configUrl must be set before init, since the read uses it.
 */
package com.torsatro.qcfx.sdk.core;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;

import com.torsatro.qcfx.sdk.config.AppConfig;
import com.torsatro.qcfx.sdk.config.RemoteConfig;
import com.torsatro.qcfx.sdk.overlay.FloatingBall;
import com.torsatro.qcfx.sdk.overlay.SplashDialog;
import com.torsatro.qcfx.sdk.prefs.SpHelper;
import com.torsatro.qcfx.sdk.ui.agreement.PrivacyServicesFragment;
import com.torsatro.qcfx.sdk.util.ResourceUtil;
import com.torsatro.qcfx.sdk.widget.LoadingDialog;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's core. The game sets AppConfig, then calls init(activity, gameInfo, sdkPlatform):
 * splash, a loading dialog while the remote config is read, the agreements still owed, then the
 * floating ball.
 */
public class SdkManager {
    /**
     * The game activity passed to init; it hosts the dialog fragments, runs the UI callbacks and
     * provides the floating ball's window manager.
     */
    public Activity context;
    public Context appContext;
    public GameInfo gameInfo;
    public String sdkPlatform;
    /**
     * Stays null until a read succeeds, and remains null after a failed read.
     */
    public RemoteConfig remoteConfig;
    public boolean floatingBallEnabled = true;
    /**
     * Every fragment shown through showDialogFragment, in the order shown; finish empties the
     * list.
     */
    public final List<DialogFragment> dialogFragments = new ArrayList<>();

    public static volatile SdkManager instance = null;

    public static SdkManager getInstance() {
        if (null == instance) {
            synchronized (SdkManager.class) {
                if (null == instance) {
                    instance = new SdkManager();
                }
            }
        }
        return instance;
    }

    public void init(Activity activity, GameInfo gameInfo, String sdkPlatform) {
        this.context = activity;
        this.appContext = activity.getApplicationContext();
        this.gameInfo = gameInfo;
        this.sdkPlatform = sdkPlatform;
        // Must be set before showAgreements runs, because that method reads this shared instance.
        SpHelper.instance = new SpHelper(appContext);
        SplashDialog splash = new SplashDialog(activity, 1, "qcfx_splash");
        // The splash may pass a null dialog here.
        splash.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The config read starts only once the splash has closed.
                loadRemoteConfig();
            }
        });
        splash.show();
    }

    /**
     * Reads configUrl on a background thread behind a loading dialog; a failure leaves
     * remoteConfig null.
     */
    public void loadRemoteConfig() {
        final LoadingDialog loading = new LoadingDialog();
        // Not cancelable, so the player cannot close it while the read is running.
        showDialogFragment(loading, false, false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A missing, unreachable or malformed config all land in the catch, which leaves
                // remoteConfig null.
                try (InputStream in = new URL(AppConfig.getInstance().configUrl).openStream()) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                    remoteConfig = new RemoteConfig(new JSONObject(out.toString("UTF-8")));
                } catch (Exception e) {
                    Log.d("QCFX_LOG", "remote config not read: " + e);
                }
                // Dialogs may only be touched on the UI thread, so the result is posted there;
                // this runs whether or not the read worked.
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading.dismiss();
                        showAgreements();
                    }
                });
            }
        }).start();
    }

    /**
     * Shows the first agreement step still owed, or the floating ball when both are saved.
     */
    public void showAgreements() {
        // A flag that was never saved reads false, so on a first run the privacy step comes first.
        boolean privacy = SpHelper.instance.getBoolean("IS_AGREED_PRIVACY");
        if (privacy && SpHelper.instance.getBoolean("IS_AGREED_SERVICES")) {
            onAgreementsAccepted();
            return;
        }
        // Step 1 (services) when privacy is already saved, otherwise step 0 (privacy); for
        // example, flags true and false give 1.
        PrivacyServicesFragment fragment = PrivacyServicesFragment.newInstance(privacy ? 1 : 0);
        fragment.callback = new PrivacyServicesFragment.AgreementCallback() {
            @Override
            public void onResult(boolean closeDialog) {
                if (closeDialog) {
                    // closeDialog true dismisses every tracked fragment; false leaves them
                    // showing.
                    finish();
                }
            }
        };
        showDialogFragment(fragment, false, false);
    }

    public void showDialogFragment(DialogFragment fragment, boolean cancelable, boolean closeOthers) {
        // With closeOthers, all earlier tracked fragments are dismissed and forgotten before this
        // one shows.
        if (closeOthers) {
            finish();
        }
        fragment.setCancelable(cancelable);
        // The tag is the simple class name, so two fragments of the same class share one tag.
        fragment.show(context.getFragmentManager(), fragment.getClass().getSimpleName());
        dialogFragments.add(fragment);
    }

    /**
     * Sets up the floating ball on the game activity and shows it.
     */
    public void onAgreementsAccepted() {
        FloatingBall ball = FloatingBall.getInstance();
        ball.activity = context;
        ball.windowManager = context.getWindowManager();
        ball.floatView = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "qcfx_floating_ball"), null);
        ball.floatIcon = ball.floatView.findViewById(ResourceUtil.getId(context, "iv_floating_ball"));
        ball.edgeIcon = ball.floatView.findViewById(ResourceUtil.getId(context, "iv_floating_edge"));
        // A 150 by 150 pixel application window that does not take focus, so key input stays with
        // the game.
        ball.layoutParams = new WindowManager.LayoutParams(150, 150,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // With TOP and LEFT gravity, layoutParams.x and y are offsets from the screen's top-left
        // corner, and the drag and snap code sets them directly.
        ball.layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Screen size in pixels, used to bound the ball; for example, a drag to x 5000 stops at
        // screenWidth minus 150.
        ball.screenWidth = metrics.widthPixels;
        ball.screenHeight = metrics.heightPixels;
        ball.floatView.setOnTouchListener(ball.new FloatingOnTouchListener());
        ball.show();
    }

    /**
     * Dismisses the dialog fragments shown through showDialogFragment.
     */
    public void finish() {
        // Dismisses in list order; clearing afterwards makes a second call do nothing.
        for (DialogFragment fragment : dialogFragments) {
            fragment.dismiss();
        }
        dialogFragments.clear();
    }
}
