/*
 * Base for the SDK's dialog fragments. onCreate builds the model and presenter through the
 * subclass's factory methods, and onCreateView then inflates the layout that is looked up by name.
 * As a BaseView, its exitSdk closes every dialog fragment that SdkManager tracks, not just this
 * one.
 */
package com.torsatro.qcfx.sdk.base;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torsatro.qcfx.sdk.core.SdkManager;
import com.torsatro.qcfx.sdk.mvp.BaseModel;
import com.torsatro.qcfx.sdk.mvp.BasePresenter;
import com.torsatro.qcfx.sdk.mvp.BaseView;
import com.torsatro.qcfx.sdk.util.ResourceUtil;

/**
 * A dialog fragment whose view is the layout named by getLayoutName(). Its model and presenter
 * come from createModel() and createPresenter(), and either may be null.
 */
public abstract class BaseDialogFragment<V extends BaseView, M extends BaseModel, P extends BasePresenter<V, M>>
        extends DialogFragment implements BaseView {
    public M model;
    public P presenter;

    public abstract String getLayoutName();

    public abstract M createModel();

    public abstract P createPresenter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both are built in onCreate, which runs before onCreateView, so subclasses can use them
        // while building their views; a recreated fragment builds them again.
        model = createModel();
        presenter = createPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getLayoutName must name a layout in the app package, because an unknown name resolves to
        // id 0.
        return inflater.inflate(ResourceUtil.getLayoutId(getActivity(), getLayoutName()), container, false);
    }

    @Override
    public void exitSdk() {
        SdkManager.getInstance().finish();
    }
}
