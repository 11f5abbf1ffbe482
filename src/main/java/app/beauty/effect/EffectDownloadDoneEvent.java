/*
 * Carries a finished sticker download to EventBus subscribers; both fields are final and set once,
 * so a subscriber can refresh only the row at position.
 */
package app.beauty.effect;

import com.gj.basemodule.model.LiveBeautyEffect;

/** EventBus event: a sticker's download finished; its file is in place, with its row in the list. */
public class EffectDownloadDoneEvent {
    public final LiveBeautyEffect effect;
    public final int position;

    public EffectDownloadDoneEvent(LiveBeautyEffect effect, int position) {
        this.effect = effect;
        this.position = position;
    }
}
