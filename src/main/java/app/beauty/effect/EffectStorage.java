package app.beauty.effect;

import android.content.Context;

import java.io.File;

/** Where the live room's effects are kept: a folder per kind under the app's files. */
public final class EffectStorage {
    private EffectStorage() {
    }

    public static String getDirPath(Context context, String kind) {
        return new File(new File(context.getFilesDir(), "effect"), kind).getPath();
    }
}
