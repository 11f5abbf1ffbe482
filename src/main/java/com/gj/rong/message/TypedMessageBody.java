/*
 * Holds a message body's kind tag together with the auto-greet config it carries. Both are set
 * once in the constructor and can only be read afterwards, because there are no setters.
 */
package com.gj.rong.message;

import com.gj.rong.model.AutoGreetContentBean;

/** The payload of a text or card message: "TxtMsg" | "CardMsg", and the greet it sends. */
public class TypedMessageBody {
    private String type;
    private AutoGreetContentBean greetBean;

    public TypedMessageBody(String type, AutoGreetContentBean greetBean) {
        this.type = type;
        this.greetBean = greetBean;
    }

    public String getType() {
        return type;
    }

    public AutoGreetContentBean getGreetBean() {
        return greetBean;
    }
}
