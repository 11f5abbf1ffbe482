/*
 * Builds a one-button hint dialog by presetting a CommonDialog.Builder and forwarding each setter
 * to it, so create returns a CommonDialog, not a HintDialog.
 */
package com.gj.basemodule.ui.dialog;

import android.content.Context;

import com.gj.basemodule.R;

/** A hint: a message and one "OK" button that closes it. */
public class HintDialog {

    public static class Builder {
        private final CommonDialog.Builder builder;

        public Builder(Context context) {
            // The single positive button is labelled with R.string.dialog_sure here, and this
            // builder offers no setter to change that label.
            builder = new CommonDialog.Builder(context).setSinglePositiveButton(true).setPositiveText(R.string.dialog_sure);
        }

        public Builder setMessage(int messageRes) {
            builder.setMessage(messageRes);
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
