package app.beauty.effect;

import com.gj.basemodule.model.LiveBeautyEffect;

/** The selected effect's file is gone (it has to be downloaded again). */
public class EffectMissingEvent {
    public final LiveBeautyEffect effect;

    public EffectMissingEvent(LiveBeautyEffect effect) {
        this.effect = effect;
    }
}
