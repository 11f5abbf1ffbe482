/*
 * Declares a hook taking no arguments and returning nothing, triggered through call().
 */
package com.lormedex.calridex.callback;

public interface Callback {

    void call();
}
