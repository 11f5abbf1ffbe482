package app.beauty.effect;

import com.gj.basemodule.model.LiveBeautyEffect;

/** An effect finished downloading (position: its place in the list). */
public class EffectDownloadDoneEvent {
    public final LiveBeautyEffect effect;
    public final int position;

    public EffectDownloadDoneEvent(LiveBeautyEffect effect, int position) {
        this.effect = effect;
        this.position = position;
    }
}
