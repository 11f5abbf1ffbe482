/*
 * Base for the app's fragments: onCreateView inflates the layout once, runs the subclass setup
 * hooks, and hands back the same view when the view is later recreated. Handler messages reach
 * onHandleMessage through a weak reference. Lifecycle callbacks log under the class's simple name,
 * and onResume/onPause open and close a MobclickAgent page session under that same name.
 * Subclasses supply getLayoutId and the four init hooks; the other hooks are optional.
 */
package com.gj.basemodule.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.logging.ImLog;

import com.gj.basemodule.R;
import com.gj.basemodule.utils.PermissionUtils;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

import tv.zenlemex.core.util.AppUtils;

/**
 * Fragment基类
 */
public abstract class BaseFragment extends Fragment implements com.gj.basemodule.listener.FragmentListener {

    /**
     * Set to the runtime class's simple name in onAttach, so it is still null for any log call
     * made before attachment.
     */
    protected String logTag;
    protected static int defaultMessageFlag = 1 << 12;
    protected View rootView;
    /**
     * onDestroyView clears this handler's queue but keeps the handler, so messages sent after the
     * view is recreated are delivered again.
     */
    protected Handler handler = new FragmentHandler(this);
    protected Activity activity;
    /** rootView, activity and logTag under the names the profile and avatar fragments read. */
    protected View mRootView;
    protected Activity mActivity;
    protected String mTag;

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
        sendMessageDelayed(msg, 0);
    }

    public void sendMessageDelayed(Message msg, long delayMills) {
        if (handler != null) {
            handler.sendMessageDelayed(msg, delayMills);
        }
    }

    @Override
    public final void notifyVisible() {
        onVisible();
    }

    protected void onVisible() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        ImLog.debug(logTag, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        // Set before super.onAttach, so the tag is ready for the logging callbacks that follow;
        // mActivity and mTag are then filled from the same values.
        logTag = this.getClass().getSimpleName();
        super.onAttach(activity);
        this.activity = activity;
        mActivity = activity;
        mTag = logTag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImLog.debug(logTag, "onCreateView");
        // The first call inflates and runs initListeners, findViews, initView, then initData;
        // initData gets getArguments(), not a saved-state bundle, and initListeners runs before
        // findViews has looked anything up.
        if (null == rootView) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            mRootView = rootView;
            initListeners();
            findViews();
            initView();
            initData(getArguments());
        } else {
            // Later calls return the cached view without rerunning the hooks, first detaching it
            // from its old parent because a view that still has a parent cannot be added to the
            // new container.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        ImLog.debug(logTag, "onDestroy");
        super.onDestroy();
    }

    /**
     * 此方法在View移除时被调用，Fragment在用户切换时只是View被移除并没有被销毁
     */
    @Override
    public void onDestroyView() {
        //消息处理置空
        handler.removeCallbacksAndMessages(null);
        ImLog.log(logTag, "onDestroyView", true);
        super.onDestroyView();
    }

    /**
     * 表示Fragment是否在前台
     *
     * @param hidden
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        ImLog.debug(logTag, "onHiddenChanged hidden:" + hidden);
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        // The onPageEnd below closes the page session that onResume opened with onPageStart under
        // the same logTag.
        super.onPause();
        ImLog.debug(logTag, "onPause");
        //友盟统计 每个页面的单独统计
        MobclickAgent.onPageEnd(logTag);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // For request code 4097 this only checks whether the camera permission is now held and
        // shows a denial toast if not; other codes are ignored.
        if (requestCode == 4097) {
            if (!PermissionUtils.hasPermission(activity, android.Manifest.permission.CAMERA)) {
                AppUtils.showToast(R.string.camera_permission_denied);
            }
            return;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //友盟统计 每个页面都单独打一遍
        MobclickAgent.onPageStart(logTag);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        ImLog.debug(logTag, "onStart");
        super.onStart();
    }

    @Override
    public void onStop() {
        ImLog.debug(logTag, "onStop");
        super.onStop();
    }

    @Override
    public void onPageShow() {

    }

    @Override
    public void onPageHide() {

    }

    /**
     * 布局view，并绑定
     */
    protected abstract int getLayoutId();

    /**
     * 注册相关Listeners
     */
    protected abstract void initListeners();

    /**
     * 查找相关的 view
     */
    protected abstract void findViews();

    /**
     * 初始化view对象
     */
    protected abstract void initView();

    /**
     * 初始化数据：解析传递到此界面的参数
     */
    protected abstract void initData(Bundle savedInstanceState);

    protected void onHandleMessage(Message msg) {

    }

    /**
     * Holds the fragment weakly so a queued message does not keep it reachable; once the fragment
     * is collected, messages are dropped.
     */
    private static class FragmentHandler extends Handler {
        private final WeakReference<BaseFragment> fragmentRef;

        public FragmentHandler(BaseFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.onHandleMessage(msg);
            }
        }
    }

    public boolean isLazyLoadEnabled() {
        return false;
    }
}
