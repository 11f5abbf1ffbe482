/*
 * Base for the app's FragmentActivity screens: onCreate sets the layout, styles the system bars
 * and calls the subclass hooks in a fixed order. Each instance is registered with BaseApp, so
 * network-change listening starts with the first live screen and stops with the last. Resume and
 * pause send analytics and push SDK callbacks only when PrivacyUtils.canInitSDK() is true, post
 * events on EventBus, and flip a resumed flag that gates in-app notices. Notices from onNotice or
 * the shared queue are shown through a lazily created proxy only when both this screen and
 * MFConfig allow reminders.
 */
package com.gj.basemodule.base;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.logging.ImLog;

import cn.jpush.android.api.JPushInterface;

import com.lormedex.calridex.event.ActivityResumeEvent;
import com.gj.basemodule.BaseApp;
import com.gj.basemodule.R;
import com.gj.basemodule.common.NetWorkChangeManger;
import com.gj.basemodule.common.PrivacyUtils;
import com.gj.basemodule.notice.InternalNoticeUtil;
import com.gj.basemodule.utils.PermissionUtils;
import com.zenlemex.login.model.MFConfig;
import com.gyf.immersionbar.ImmersionBar;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import tv.zenlemex.core.util.AppUtils;

@SuppressLint("NewApi")
public abstract class BaseMFragmentActivity extends FragmentActivity implements com.gj.basemodule.notice.NoticeListener {

    protected static final int STATUS_NORMAL = 0;
    protected static final int STATUS_LOADING = 1;
    protected static final int STATUS_INVALID = -1;
    /** Display mode of a web page opened without a special mode. */
    public static final int DEFAULT_MODE = 0;
    /** Request codes of pages started for a result: a list page, a web page. */
    public static final int REQUEST_CODE = 0x2001;
    public static final int REQUEST_CODE_URL = 0x2002;
    public static int windowFlags = 256;
    /**
     * Set to this in onCreate; null before then.
     */
    protected Activity activity;

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static void setTranslucentStatus(Activity activity, boolean on) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags = ~((~winParams.flags) | bits);
        }
        win.setAttributes(winParams);
    }

    private boolean isMsgRemindEnabled() {
        // Both the per-screen switch and the global MFConfig flag must be true; when either is
        // false, setMsgRemindAllowed and showPendingNotices dismiss all notices.
        return msgRemindEnabled && MFConfig.getInstance().showMsgRemind;
    }

    private InternalNoticeUtil.InternalNoticeProxy getNoticeProxy() {
        // Created on first use and reused, so queued and live notices go through one proxy per
        // screen.
        if (noticeProxy == null) {
            noticeProxy = new InternalNoticeUtil.InternalNoticeProxy(this);
        }
        return noticeProxy;
    }

    private void showPendingNotices() {
        // Set first and unconditionally, so onNotice treats the screen as in front from here until
        // onPause clears it.
        resumed = true;
        if (!isMsgRemindEnabled()) {
            InternalNoticeUtil.dismissAll();
            return;
        }
        // The proxy is only built when the shared queue holds at least one notice.
        if (InternalNoticeUtil.noticeQueue.getNotices().size() > 0) {
            InternalNoticeUtil.InternalNoticeProxy noticeProxy = getNoticeProxy();
            noticeProxy.showPendingNotices();
        }
    }

    public void setMsgRemindAllowed(boolean allow) {
        // Takes effect at once. Disallowing calls dismissAll; allowing shows nothing until the
        // next onResume or onNotice.
        msgRemindEnabled = allow;
        if (!isMsgRemindEnabled()) {
            InternalNoticeUtil.dismissAll();
        }
    }

    public int getThemeAttrColor() {
        TypedValue typedValue = new TypedValue();
        // resolveAttribute follows references, so for a plain color value data holds the color; if
        // the attribute is absent, data keeps its default of 0.
        getTheme().resolveAttribute(R.attr.statusBarColor, typedValue, true);
        return typedValue.data;
    }

    public void startActivityWithExtra(Class<? extends Activity> poTo, boolean pbFinish, String psExtraName, Serializable poExtra) {
        Intent contentIntent = new Intent(this, poTo);
        if (poExtra != null) {
            contentIntent.putExtra(psExtraName, poExtra);
        }
        startActivity(contentIntent);
        // The extra is only added when non-null, and finish runs after startActivity, so the new
        // screen is launched before this one closes.
        if (pbFinish) {
            finish();
        }
    }

    protected void startActivityForResultWithExtra(Class<? extends Activity> poTo, int piRequestCode, String psExtraName, Serializable poExtra) {
        Intent contentIntent = new Intent(this, poTo);
        if (poExtra != null) {
            contentIntent.putExtra(psExtraName, poExtra);
        }
        startActivityForResult(contentIntent, piRequestCode);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Each fragment in this activity's manager (not child fragments) that implements
        // OnDispatchTouchEventListener sees the event first; the returned value always comes from
        // normal dispatch.
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragmentList) {
            if (fragment instanceof OnDispatchTouchEventListener) {
                ((OnDispatchTouchEventListener) fragment).onDispatchTouchEvent(ev);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public int getStatusBarColor() {
        return getThemeAttrColor();
    }

    protected void initImmersion() {
        // Fits content inside the system bars, paints both bars with system_bar_color, and lets
        // the library pick dark status-bar icons automatically for light bar colors.
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.system_bar_color)
                .autoStatusBarDarkModeEnable(true, 0.2f)
                .navigationBarColor(R.color.system_bar_color)
                .init();
    }

    /**
     * backPressBlocked 为 true 时屏蔽返回键
     */
    @Override
    public void onBackPressed() {
        ImLog.info(logTag, "onBackPressed");
        if (backPressBlocked) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A getLayoutId of -1 leaves the content view unset.
        if (getLayoutId() != -1) {
            setContentView(getLayoutId());
        }
        // Built from the application context, so views inflated with layoutInflater do not take
        // this activity's theme.
        layoutInflater = LayoutInflater.from(getApplicationContext());
        activity = this;
        // Until this line logTag holds the default "BaseMFragmentActivity"; from here on it is the
        // subclass's simple name.
        logTag = this.getClass().getSimpleName();
        ImLog.info(logTag, "onCreate");
        // Order matters: immersion, fields, presenter, view, listeners, then data. initView can
        // rely on initPresenter having run.
        initImmersion();
        initFields();
        initPresenter();
        initView();
        initListeners();
        initData(savedInstanceState);
        // Registration happens after the hooks run; a count of 1 means this is the only live
        // screen, so network-change listening starts here and is matched by the count check in
        // onDestroy.
        BaseApp.addActivity(this);
        if (BaseApp.getActivities().size() == 1) {
            // 第一个页面创建时注册网络监听
            NetWorkChangeManger.build(BaseApp.appContext).registerNetWorkChange();
        }
    }

    protected void initFields() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImLog.info(logTag, "onDestroy");
        // Removal comes after super.onDestroy, and the count check below mirrors the one in
        // onCreate.
        BaseApp.removeActivity(this);
        if (BaseApp.getActivities().size() < 1) {
            // 最后一个页面销毁时注销网络监听
            NetWorkChangeManger.build(BaseApp.appContext).unRegisterNetWorkChange();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ImLog.info(logTag, "onNewIntent");
    }

    @Override
    protected void onPause() {
        super.onPause();
        ImLog.info(logTag, "onPause");
        if (PrivacyUtils.canInitSDK()) {
            MobclickAgent.onPageEnd(logTag);

            MobclickAgent.onPause(this);
            JPushInterface.onPause(this);
        }
        // The pause event is posted and resumed is cleared whether or not the SDK calls ran, so
        // onNotice stops showing notices from this point.
        EventBus.getDefault().post(new com.lormedex.calridex.event.ActivityPauseEvent());
        resumed = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // super is called for every code; only request code 4097 is handled, with a toast when the
        // camera permission is still not held.
        if (requestCode == 4097) {
            if (!PermissionUtils.hasPermission(activity, android.Manifest.permission.CAMERA)) {
                AppUtils.showToast(R.string.camera_permission_denied);
            }
            return;
        }
    }

    @Override
    protected void onResume() {
        // An exception from super.onResume is logged under the tag "onResume" and swallowed, so
        // the analytics calls, EventBus post and notice display below still run.
        try {
            super.onResume();
        } catch (Exception e) {
            Log.e("onResume", e.getMessage() == null ? "null" : e.getMessage());
        }
        ImLog.info(logTag, "onResume");

        if (PrivacyUtils.canInitSDK()) {
            //友盟统计 每个页面都单独打一遍
            MobclickAgent.onPageStart(logTag);
            MobclickAgent.onResume(this);

            JPushInterface.onResume(this);
        }
        // The resume event carries this activity; showPendingNotices then marks the screen as
        // resumed and shows or dismisses the queued notices.
        EventBus.getDefault().post(new ActivityResumeEvent(this));
        showPendingNotices();
    }

    @Override
    protected void onStart() {
        super.onStart();
        ImLog.info(logTag, "onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        ImLog.info(logTag, "onStop");
    }

    protected void postDelayedTask(Runnable runnable, long millis) {
        // Posted runnables run on the handler's looper as callbacks; they do not pass through
        // onHandleMessage.
        if (handler != null) {
            handler.postDelayed(runnable, millis);
        }
    }

    /** Dark status-bar icons (for a light page) or light ones. */
    public void setStatusBarDark(boolean dark) {
        ImmersionBar.with(this).statusBarDarkFont(dark).init();
    }

    public void setFullScreen(boolean fullScreen) {
        ViewGroup rootView = (ViewGroup) findViewById(android.R.id.content);
        // Forwards to the notice proxy only when the content root holds more than one child;
        // otherwise the call has no effect.
        if (rootView.getChildCount() > 1) {
            InternalNoticeUtil.InternalNoticeProxy noticeProxy = getNoticeProxy();
            noticeProxy.setFullScreen(fullScreen);
        }
    }

    protected void sendEmptyMessage(int what) {
        if (handler != null) {
            handler.sendEmptyMessage(what);
        }
    }

    protected void sendEmptyMessageDelayed(int what, long delayMills) {
        if (handler != null) {
            handler.sendEmptyMessageDelayed(what, delayMills);
        }
    }

    public void sendMessage(Message msg) {
        if (handler != null) {
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onNotice(com.gj.basemodule.notice.NoticeMessage message) {
        // A notice that arrives while reminders are off or the screen is not resumed is dropped
        // here, not stored.
        if (!isMsgRemindEnabled()) {
            return;
        }
        // 只在页面处于前台时展示
        if (resumed) {
            InternalNoticeUtil.InternalNoticeProxy noticeProxy = getNoticeProxy();
            noticeProxy.showNotice(message);
        }
    }

    public void sendMessageDelayed(Message msg, long delayMills) {
        if (handler != null) {
            handler.sendMessageDelayed(msg, delayMills);
        }
    }

    protected abstract void initView();

    // msgRemindEnabled 的初始值
    protected boolean isStatusBarEnabled() {
        return true;
    }

    protected abstract int getLayoutId();

    protected void onHandleMessage(Message msg) {
    }

    protected abstract void initData(Bundle savedInstanceState);

    protected void initExtra() {
    }

    public void initPresenter() {
    }

    /**
     * Runs after initView, so the listeners can be bound to the views it set up.
     */
    protected void initListeners() {
    }

    /**
     * Holds the activity weakly so pending messages do not keep a finished screen reachable; once
     * the activity is collected, messages are ignored. Being built in a field initializer, it uses
     * the Looper of the thread constructing the activity.
     */
    private static class ActivityHandler extends Handler {

        private WeakReference<BaseMFragmentActivity> activityRef;

        public ActivityHandler(BaseMFragmentActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseMFragmentActivity activity = activityRef.get();
            if (activity != null) {
                activity.onHandleMessage(msg);
            }
        }
    }

    protected String logTag = "BaseMFragmentActivity";
    /**
     * Field initializers run in textual order during construction, so these fields are set before
     * onCreate.
     */
    protected Handler handler = new ActivityHandler(this);
    protected LayoutInflater layoutInflater;
    private boolean backPressBlocked = false;
    private boolean resumed = false;
    private InternalNoticeUtil.InternalNoticeProxy noticeProxy;
    /**
     * Initialized by calling isStatusBarEnabled() during construction, so a subclass override of
     * that method runs before the subclass's own fields are initialized.
     */
    private boolean msgRemindEnabled = isStatusBarEnabled();
}
