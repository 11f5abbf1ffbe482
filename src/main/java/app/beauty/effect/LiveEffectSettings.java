/*
 * Holds the chosen sticker's name, maximum face count and type in a lazily created singleton. The
 * values are loaded once from MMKV when the instance is first created. save writes them to storage
 * and to the in-memory fields together.
 */
package app.beauty.effect;

import com.tencent.mmkv.MMKV;

import tv.zenlemex.core.util.KvStoreProvider;

public class LiveEffectSettings {
    private static final String SP_NAME = "SP_LIVE_EFFECT";
    public String effectName; // 贴纸名称
    public int maxFace; // 最大人脸数
    public int effectType; // 贴纸类型

    private static volatile LiveEffectSettings instance;

    // 单例，加载存储数据
    public static LiveEffectSettings getInstance() {
        if (instance == null) {
            synchronized (LiveEffectSettings.class) {
                if (instance == null) {
                    instance = new LiveEffectSettings();
                    instance.load();
                }
            }
        }

        return instance;
    }

    // 加载
    private void load() {
        MMKV mmkv = KvStoreProvider.INSTANCE.getMmkv();
        // Without saved data the defaults are "none", one face and type 0.
        effectName = mmkv.getString("ename", "none");
        maxFace = mmkv.getInt("maxFace", 1);
        effectType = mmkv.getInt("type", 0);
    }

    // 保存
    public void save(String ename, int type, int maxFace) {
        MMKV mmkv = KvStoreProvider.INSTANCE.getMmkv();
        // The parameter order (type before maxFace) differs from the order of these writes, so
        // check it at call sites.
        mmkv.putString("ename", ename);
        mmkv.putInt("maxFace", maxFace);
        mmkv.putInt("type", type);
        this.effectName = ename;
        this.effectType = type;
        this.maxFace = maxFace;
    }
}
