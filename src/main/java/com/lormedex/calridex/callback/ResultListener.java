/*
 * Declares a listener that receives an image path together with a success flag.
 */
package com.lormedex.calridex.callback;

public interface ResultListener {
    void onResult(String imagePath, boolean isSuccess);
}
