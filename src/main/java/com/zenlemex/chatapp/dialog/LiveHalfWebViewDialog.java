/*
 * Shows a bottom-anchored dialog whose content is a child UrlFragment that loads the given URL.
 * newInstance passes the URL, pay type and live flag in the arguments. onCreate adds that fragment
 * on first creation, or finds the restored one, and hands it the JsCallback set beforehand.
 * onStart sizes the window once, and showRechargeFragment switches the same container to a
 * recharge screen. Every dismissal is forwarded to an optional listener.
 */
package com.zenlemex.chatapp.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.lormedex.calridex.recharge.RechargeFragment;
import com.lormedex.calridex.recharge.RechargePresenter;
import com.lormedex.calridex.recharge.RechargeRepository;
import com.gj.basemodule.utils.Utils;
import com.gj.basemodule.utils.FragmentHelper;
import com.zenlemex.chatapp.common.jsbridge.UrlFragment;
import com.zenlemex.chatapp.common.jsbridge.JsCallback;
import com.yanzhenjie.album.R;

import tv.zenlemex.core.util.AppUtils;

public class LiveHalfWebViewDialog extends DialogFragment {

    //这个页面是否已经设置过
    private boolean layoutApplied;

    public static final String TAG = "LiveActivityDialogFragment";

    private static final String EXTRA_URL = "extra_url";

    private static final String EXTRA_IS_LIVE = "extra_is_live";

    private static final String EXTRA_IS_PAY_TYPE = "extra_pay_type";

    /**
     * Called after the framework's own dismiss handling, on every dismissal, including a cancel by
     * outside touch.
     */
    private DialogInterface.OnDismissListener dismissListener;

    /**
     * Passed to the UrlFragment only in onCreate, so it must be set before the dialog is created.
     * Setting it later does not reach the fragment.
     */
    private JsCallback jsCallback;


    /**
     * onStart can run many times during the dialog's life, and the flag limits window setup to the
     * first run for this instance.
     */
    private void setupWindow() {
        if (layoutApplied) {
            return;
        }
        layoutApplied = true;
        getDialog().setCanceledOnTouchOutside(true);
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setDimAmount(0);
        // The window is full width. Its height is the second value from Utils.getScreenWH minus
        // 230dp, for example 1920 − 690 = 1230 pixels when 230dp converts to 690 pixels.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, Utils.getScreenWH(AppUtils.getContext())[1] - AppUtils.dp2px(230));
    }

    /**
     * The values go into the arguments bundle so they survive the fragment being recreated.
     */
    public static LiveHalfWebViewDialog newInstance(String url, boolean isLive, int payType) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_URL, url);
        bundle.putBoolean(EXTRA_IS_LIVE, isLive);
        bundle.putInt(EXTRA_IS_PAY_TYPE, payType);
        LiveHalfWebViewDialog liveWebViewDialog = new LiveHalfWebViewDialog();
        liveWebViewDialog.setArguments(bundle);
        return liveWebViewDialog;
    }

    @Override
    public void dismiss() {
        // Any exception from the framework dismiss is swallowed, so callers never see it, and the
        // dialog may then stay open.
        try {
            super.dismiss();
        } catch (Exception e) {

        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.BottomDialogTheme);
        Bundle args = getArguments();
        UrlFragment fragment = null;
        // A null saved state means first creation, so a new UrlFragment is added. On recreation
        // the child manager restores its own fragment, which is looked up rather than added a
        // second time.
        if (savedInstanceState == null) {
            fragment = UrlFragment.newInstance(args.getString(EXTRA_URL), args.getInt(EXTRA_IS_PAY_TYPE), args.getBoolean(EXTRA_IS_LIVE));
            FragmentHelper.addFragment(getChildFragmentManager(), fragment, com.lormedex.calridex.R.id.containerUrl);
        } else if (getChildFragmentManager().findFragmentById(com.lormedex.calridex.R.id.containerUrl) instanceof UrlFragment) {
            fragment = (UrlFragment) getChildFragmentManager().findFragmentById(com.lormedex.calridex.R.id.containerUrl);
        }
        // Stays null when the container holds something else, such as the recharge screen after
        // showRechargeFragment, and then no callback is set.
        if (fragment != null) {
            fragment.setJsCallback(jsCallback);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(com.lormedex.calridex.R.layout.dialog_live_activity, container, false);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        setupWindow();
    }

    /**
     * Returns false before the dialog is created and after it is hidden or torn down.
     */
    public boolean isShowing2() {
        return getDialog() != null && getDialog().isShowing();
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    public void setJsCallback(JsCallback jsCallback) {
        this.jsCallback = jsCallback;
    }

    public void showRechargeFragment() {
        RechargeFragment rechargeFragment = RechargeFragment.newInstance();
        RechargeRepository rechargeRepository = RechargeRepository.newInstance();
        // The presenter gets both the repository and the fragment as its view, and the fragment
        // keeps it through setPresenter.
        rechargeFragment.setPresenter(new RechargePresenter(rechargeRepository, rechargeFragment));
        // Replaces the URL page in the same container, so the restore lookup in onCreate no longer
        // finds a UrlFragment.
        FragmentHelper.replaceFragment(getChildFragmentManager(), rechargeFragment, com.lormedex.calridex.R.id.containerUrl);
    }
}
