/*
 * One Dialog holding one TextView, both made in the constructor and reused, so calling show again
 * while it is open only changes the text.
 */
package com.gj.rong.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.gj.basemodule.db.model.IMUserInfo;
import com.gj.basemodule.db.model.IntimacyEntity;

/** Shows the intimacy with the peer: value, level and the level's range. */
public class IntimacyPanelDialog {
    private final Dialog dialog;
    private final TextView text;

    public IntimacyPanelDialog(Activity activity) {
        dialog = new Dialog(activity);
        text = new TextView(activity);
        dialog.setContentView(text);
    }

    public void show(IntimacyEntity entity, IMUserInfo userInfo) {
        // Example: nickname nick, intimacy 120, level 3 ranging 100 to 200 gives "nick 120 Lv3
        // (100-200)". A null userInfo leaves the text starting with a space.
        text.setText((userInfo == null ? "" : userInfo.nickname) + " " + entity.getIntimacy()
                + " Lv" + entity.getLevel() + " (" + entity.getLevelStart() + "-" + entity.getLevelEnd() + ")");
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
