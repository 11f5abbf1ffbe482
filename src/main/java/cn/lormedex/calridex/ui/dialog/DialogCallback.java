/*
 * Receives which of the two buttons was tapped; DialogHelper.showUploadAvatarDialog connects them.
 */
package cn.lormedex.calridex.ui.dialog;

/** The answer to a two-button prompt. */
public interface DialogCallback {
    void onConfirm();

    void onCancel();
}
