/*
 * A bottom-anchored share picker that reports the chosen target to a caller-supplied listener as
 * an int type code. onCreate sets a no-title bottom style, onCreateView inflates the layout and
 * finds each target view, onStart stretches the window to full width at the bottom, and
 * onViewCreated hides targets and wires clicks. QQ is hidden when the channel name contains
 * "oppo", and QQ and QZone are both hidden when the device reports QQ sharing unsupported. QQ and
 * QZone ask for storage permission before reporting; the other targets close the dialog and report
 * at once.
 */
package com.lormedex.calridex.social.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.lormedex.calridex.R;
import com.gj.basemodule.BaseApp;
import com.gj.basemodule.utils.ChannelUtils;
import com.gj.basemodule.utils.DeviceUtils;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

import java.util.List;

import tv.zenlemex.core.util.AppUtils;

/**
 * @description 短视频分享弹框
 */
public class VideoShareDialog extends DialogFragment {

    /**
     * Codes handed to ShareClickListener.onClick; they do not follow on-screen order (QQ is 4,
     * QZone 5).
     */
    public static final int TYPE_WECHAT = 1;
    public static final int TYPE_WECHAT_CIRCLE = 2;
    public static final int TYPE_SINA = 3;
    public static final int TYPE_QZONE = 5;
    public static final int TYPE_QQ = 4;

    private TextView wechatView;
    private TextView wechatCircleView;
    private TextView sinaView;
    private TextView qzoneView;
    private TextView qqView;
    private TextView shareCancelView;

    /**
     * Optional; each click checks it for null, so with no listener a tap only closes the dialog.
     * It is a plain field, not kept in saved state, so a recreated fragment starts with it null.
     */
    private ShareClickListener shareClickListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate so the style is in place before the framework builds the dialog.
        setStyle(STYLE_NO_TITLE, R.style.BottomDialogTheme);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Views are only found here; visibility rules and click listeners are applied in
        // onViewCreated.
        View view = inflater.inflate(R.layout.dialog_video_share, container, false);

        qqView = view.findViewById(R.id.tvQQ);
        wechatCircleView = view.findViewById(R.id.tvWechatCircle);
        sinaView = view.findViewById(R.id.tvSina);
        qzoneView = view.findViewById(R.id.tvQZone);
        wechatView = view.findViewById(R.id.tvWechat);

        shareCancelView = view.findViewById(R.id.tvShareCancel);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Gravity and size are set in onStart, when the dialog's window exists; MATCH_PARENT by
        // WRAP_CONTENT makes a full-width sheet as tall as its content.
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().setGravity(Gravity.BOTTOM);
            getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // oppo 渠道隐藏 QQ 分享
        String channel = ChannelUtils.getChannel(BaseApp.appContext);
        // Case-insensitive substring test, so "OPPO_store" matches too; an empty or null channel
        // skips the test.
        if (!TextUtils.isEmpty(channel) && channel.toLowerCase().contains("oppo")) {
            qqView.setVisibility(View.GONE);
        }

        // 不支持 QQ 分享时隐藏 QQ 与 QQ 空间
        if (DeviceUtils.isQQShareUnsupported()) {
            // QZone is hidden together with QQ here, unlike the channel rule above, which hides
            // only QQ.
            qqView.setVisibility(View.GONE);
            qzoneView.setVisibility(View.GONE);
        }

        qqView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes and reports only after storage permission is granted; a denial
                // shows a toast and leaves the dialog open. The rationale text is shown when the
                // permission library asks for a rationale.
                AndPermission.with(VideoShareDialog.this).runtime().permission(Permission.Group.STORAGE).onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        dismiss();
                        if (shareClickListener != null) {
                            shareClickListener.onClick(TYPE_QQ);
                        }
                    }
                }).onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        AppUtils.showToast(R.string.qq_share_need_permission);
                    }
                }).rationaleText("需要获取您的存储权限，以正常使用QQ分享功能").start();
            }
        });
        // Same permission flow as QQ, reporting TYPE_QZONE.
        qzoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndPermission.with(VideoShareDialog.this).runtime().permission(Permission.Group.STORAGE).onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        dismiss();
                        if (shareClickListener != null) {
                            shareClickListener.onClick(TYPE_QZONE);
                        }
                    }
                }).onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        AppUtils.showToast(R.string.qq_share_need_permission);
                    }
                }).rationaleText("需要获取您的存储权限，以正常使用QQ分享功能").start();
            }
        });

        // No permission is requested for this target; the dialog closes, then the listener is
        // told.
        sinaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (shareClickListener != null) {
                    shareClickListener.onClick(TYPE_SINA);
                }
            }
        });

        wechatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (shareClickListener != null) {
                    shareClickListener.onClick(TYPE_WECHAT);
                }
            }
        });

        wechatCircleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (shareClickListener != null) {
                    shareClickListener.onClick(TYPE_WECHAT_CIRCLE);
                }
            }
        });

        // Closes without calling the listener, so the caller gets no callback on cancel.
        shareCancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Call before the user can tap a target; a listener set later misses earlier taps.
     */
    public void setShareClickListener(ShareClickListener shareClickListener) {
        this.shareClickListener = shareClickListener;
    }

    /**
     * Receives one of the TYPE_ constants above.
     */
    public interface ShareClickListener {
        void onClick(int type);
    }
}
