package com.gj.effect;

/** An effect animation ready to play: its downloaded file. */
public class EffectConfig {
    public final String path;

    public EffectConfig(String path) {
        this.path = path;
    }

    @Override
    public String toString() {
        return "EffectConfig{" + path + "}";
    }
}
