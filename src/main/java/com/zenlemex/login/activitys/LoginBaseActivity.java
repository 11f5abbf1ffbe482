/*
 * Base for the login screens: each instance registers with LoginActivityManager in onCreate and
 * unregisters in onDestroy, and subclasses can show a full-screen loading dialog with a spinning
 * image that only code can dismiss.
 */
package com.zenlemex.login.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.gj.basemodule.base.BaseMFragmentActivity;
import com.zenlemex.login.LoginActivityManager;
import com.zenlemex.login.R;

public abstract class LoginBaseActivity extends BaseMFragmentActivity {
    /**
     * Built lazily on the first showLoadingDialog call and reused by later calls.
     */
    protected AlertDialog loadingDialog;

    /**
     * Calling this when no dialog exists or none is showing does nothing.
     */
    protected void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoginActivityManager.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoginActivityManager.getInstance().removeActivity(this);
    }

    /**
     * On the first call createLoadingDialog already shows the dialog, so the isShowing check skips
     * a second show.
     */
    protected void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = createLoadingDialog(this);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    private static AlertDialog createLoadingDialog(Activity ctx) {
        AlertDialog dialog = new AlertDialog.Builder(ctx, R.style.fullScreenDialog).create();
        LayoutInflater inflater = ctx.getLayoutInflater();
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.first_login_anim_bg);
        dialog.setView(inflater.inflate(R.layout.login_item_loading_dialog, null));
        // Shown before findViewById because an AlertDialog installs its content view only when
        // shown; the lookup below would find nothing otherwise.
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        // With cancelling turned off, neither the back key nor a touch outside closes the dialog.
        dialog.setCancelable(false);
        ImageView imageView = (ImageView) dialog.findViewById(R.id.loadingImageView);
        Animation animation = AnimationUtils.loadAnimation(ctx, R.anim.loading_animation);
        LinearInterpolator lir = new LinearInterpolator(); // 匀速
        animation.setInterpolator(lir);
        imageView.startAnimation(animation);
        return dialog;
    }
}
