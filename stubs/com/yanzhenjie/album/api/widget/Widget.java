// Stand-in for the Album library (not usable here): the look of the album screen (only its title is
// kept, since no album screen exists here).
package com.yanzhenjie.album.api.widget;

import android.content.Context;

public class Widget {

    public static final int STYLE_LIGHT = 1;
    public static final int STYLE_DARK = 2;

    private final int uiStyle;
    private final String title;

    private Widget(Builder builder) {
        this.uiStyle = builder.uiStyle;
        this.title = builder.title;
    }

    public static Builder newDarkBuilder(Context context) {
        return new Builder(context, STYLE_DARK);
    }

    public String getTitle() {
        return title;
    }

    public static class Builder {
        private final int uiStyle;
        private String title;

        private Builder(Context context, int uiStyle) {
            this.uiStyle = uiStyle;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Widget build() {
            return new Widget(this);
        }
    }
}
