/*
 * Builds a one-button message dialog on a CommonDialog.Builder. Each setter forwards to the
 * wrapped builder and returns this for chaining, and create hands back the CommonDialog that the
 * wrapped builder builds.
 */
package com.gj.basemodule.ui.dialog;

import android.content.Context;

/** A message with one button (its text set by the caller) that closes it. */
public class MessageDialog {

    public static class Builder {
        private final CommonDialog.Builder builder;

        public Builder(Context context) {
            // Unlike HintDialog, no button text is preset here, so setButtonText alone decides the
            // label of the single button.
            builder = new CommonDialog.Builder(context).setSinglePositiveButton(true);
        }

        public Builder setMessage(CharSequence message) {
            builder.setMessage(message);
            return this;
        }

        public Builder setGravity(int gravity) {
            builder.setMessageGravity(gravity);
            return this;
        }

        public Builder setButtonText(int textRes) {
            builder.setPositiveText(textRes);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            builder.setCancelableOnBack(cancelable);
            return this;
        }

        public CommonDialog create() {
            return builder.build();
        }
    }
}
