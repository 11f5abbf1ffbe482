/*
 * Carries the chosen sticker whose file is gone, so a subscriber can reset the selection; the
 * effect is kept exactly as given.
 */
package app.beauty.effect;

import com.gj.basemodule.model.LiveBeautyEffect;

/** EventBus event: the chosen sticker's file is gone, so the choice goes back to "none". */
public class EffectMissingEvent {
    public final LiveBeautyEffect effect;

    public EffectMissingEvent(LiveBeautyEffect effect) {
        this.effect = effect;
    }
}
