/*
 * Records intimacy gains and may raise the anti-fraud notice through EventBus. uploadIntimacy does
 * its work inside Observable.fromCallable, so nothing runs until someone subscribes, and the work
 * runs again on every subscription.
 */
package chat.model;

import com.gj.basemodule.PreventFraudEvent;
import com.gj.basemodule.prefs.UserPrefs;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.Observable;

/** Opens the anti-fraud page. */
public class AntiFraudEvent {

    /**
     * Notes the time a message brought intimacy with a peer; when it did and the anti-fraud notice
     * is due (MFConfig.treatWin), the notice is asked for. Emits whether it was.
     */
    public static Observable<Boolean> uploadIntimacy(String targetId, int intimacy, long timestamp) {
        return Observable.fromCallable(() -> {
            // Intimacy of zero or less leaves the stored time unchanged and emits false.
            if (intimacy <= 0) {
                return false;
            }
            // The time is written first, so needShowPreventFraud is asked only after the update.
            UserPrefs.getInstance().setLastUpdateIntimacyTimeMills(timestamp);
            boolean show = UserPrefs.getInstance().needShowPreventFraud();
            if (show) {
                EventBus.getDefault().post(new PreventFraudEvent());
            }
            return show;
        });
    }
}
