/*
 * Holds the payload's type, emoticon md5 and greet bean, set once in the constructor; with no
 * setters, a change needs a new instance.
 */
package com.gj.rong.message;

import com.gj.rong.model.AutoGreetContentBean;

/** The payload of an image or emoticon message: "ImgMsg" | "EmoMsg", an emoticon's md5, the greet. */
public class MessagePayload {
    private String type;
    private String md5;
    private AutoGreetContentBean greetBean;

    public MessagePayload(String type, String md5, AutoGreetContentBean greetBean) {
        this.type = type;
        this.md5 = md5;
        this.greetBean = greetBean;
    }

    public String getType() {
        return type;
    }

    public String getMd5() {
        return md5;
    }

    public AutoGreetContentBean getGreetBean() {
        return greetBean;
    }
}
