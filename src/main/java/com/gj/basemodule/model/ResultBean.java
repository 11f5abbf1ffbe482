/*
 * data is an untyped Object, so readers cast it to the bean they expect.
 */
package com.gj.basemodule.model;

/** A pushed message with its payload, already parsed to the bean its event name stands for. */
public class ResultBean extends Result {
    public Object data;
}
