/*
 * Re-exports ids from app.res.pay.R under nested classes named like R's own, so the pay-row code
 * reads AppResources.id.tvRMB and the like instead of importing that R. Each constant holds the
 * same int as its R field.
 */
package app.shared.res;

import app.res.pay.R;

/** The app's resource ids under the names the pay rows use. */
public final class AppResources {
    private AppResources() {
    }

    public static final class id {
        public static final int vBackground = R.id.vBackground;
        public static final int tvRMB = R.id.tvRMB;
        public static final int tvCoin = R.id.tvCoin;
        public static final int tvNormalRMB = R.id.tvNormalRMB;
        public static final int ivIcon = R.id.ivIcon;
        public static final int ivLabel = R.id.ivLabel;
    }

    public static final class StringIds {
        public static final int pay_rmb_format = R.string.pay_rmb_format;
    }

    public static final class layout {
        public static final int item_pay = R.layout.item_pay;
    }
}
