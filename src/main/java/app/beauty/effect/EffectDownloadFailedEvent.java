/*
 * Carries a failed sticker download to EventBus subscribers; both fields are final and set once,
 * and position lets the list redraw only that row.
 */
package app.beauty.effect;

import com.gj.basemodule.model.LiveBeautyEffect;

/** EventBus event: a sticker's download failed, with its row in the list. */
public class EffectDownloadFailedEvent {
    public final LiveBeautyEffect effect;
    public final int position;

    public EffectDownloadFailedEvent(LiveBeautyEffect effect, int position) {
        this.effect = effect;
        this.position = position;
    }
}
