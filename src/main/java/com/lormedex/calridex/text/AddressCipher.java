package com.lormedex.calridex.text;

import android.text.TextUtils;

import java.util.List;

/** Turns lists into the forms the server takes. */
public class AddressCipher {

    /** "a,b,c"; an empty or null list gives "". */
    public static String listToString(List<String> values) {
        return values == null ? "" : TextUtils.join(",", values);
    }

    /** The ids as the IM endpoints take them: the same comma-separated text. */
    public static String encodeList(List<String> ids) {
        return listToString(ids);
    }
}
