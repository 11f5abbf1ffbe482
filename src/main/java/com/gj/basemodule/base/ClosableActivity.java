/*
 * close() is the only call a closer needs.
 */
package com.gj.basemodule.base;

/** An activity that can be closed from outside (e.g. when a call starts or the user logs out). */
public interface ClosableActivity {
    void close();
}
