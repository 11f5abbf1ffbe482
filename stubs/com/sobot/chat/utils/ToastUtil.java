// Stand-in for the Sobot customer-service SDK (not served): a short toast.
package com.sobot.chat.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void showCustomToast(Context context, String text) {
        if (context != null) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }
}
