package app.beauty.effect;

import com.gj.basemodule.model.LiveBeautyEffect;

/** An effect failed to download (position: its place in the list). */
public class EffectDownloadFailedEvent {
    public final LiveBeautyEffect effect;
    public final int position;

    public EffectDownloadFailedEvent(LiveBeautyEffect effect, int position) {
        this.effect = effect;
        this.position = position;
    }
}
