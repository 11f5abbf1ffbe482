/*
 * Holds one effect's server data plus three device-side flags; update copies those flags from an
 * earlier object, so a fresh copy keeps what the old one knew.
 */
package com.gj.basemodule.model;

import java.io.Serializable;

/**
 * A beauty sticker effect: its name (ename, also the file name), download url, and the local
 * state: downloaded (isExist), downloading (isLoading), chosen (isSelect).
 */
public class LiveBeautyEffect implements Serializable {
    public String ename;
    public String name;
    public String url;
    public String icon;
    public boolean isExist;
    public boolean isLoading;
    public boolean isSelect;

    /** The "none" entry at the head of the list, chosen; its ename is LiveEffectSettings' default. */
    public static LiveBeautyEffect emptySelectedEffect() {
        // url stays null and isExist is true, so the none entry never needs a download.
        LiveBeautyEffect effect = new LiveBeautyEffect();
        effect.ename = "none";
        effect.name = "无";
        effect.isExist = true;
        effect.isSelect = true;
        return effect;
    }

    /** Takes over the local state of the same effect seen before. */
    public void update(LiveBeautyEffect old) {
        // Copies only the three local flags; ename, name, url and icon keep this object's own
        // values.
        isExist = old.isExist;
        isLoading = old.isLoading;
        isSelect = old.isSelect;
    }
}
