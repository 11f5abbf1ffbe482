/*
 * Holds the url that DynamicItemView loads into one photo square.
 */
package com.zenlemex.chatapp.dynamic.model;

/** One photo of a post. */
public class DynamicImageBean {
    public String url;
}
