/*
 * Gathers the string, colour and drawable ids used by conversation previews from com.gj.rong.R
 * into one place. The outer class and every nested class have private constructors, so only the
 * int constants are ever read. A new preview resource needs its R entry first, then a matching
 * constant here.
 */
package chat;

import com.gj.rong.R;

/** The resources the conversation summaries use. */
public final class AppStrings {
    private AppStrings() {
    }

    public static final class StringIds {
        public static final int gift_message = R.string.gift_message;
        public static final int tip_from_self = R.string.tip_from_self;
        public static final int tip_from_other = R.string.tip_from_other;
        public static final int image_placeholder = R.string.image_placeholder;
        public static final int same_city_keyword = R.string.same_city_keyword;
        public static final int duration_format = R.string.duration_format;
        public static final int default_summary = R.string.default_summary;
        public static final int draft_prefix = R.string.draft_prefix;

        private StringIds() {
        }
    }

    public static final class Colors {
        public static final int gift_message_color = R.color.gift_message_color;
        public static final int keyword_highlight = R.color.keyword_highlight;

        private Colors() {
        }
    }

    public static final class Drawables {
        public static final int ic_image_placeholder = R.drawable.ic_image_placeholder;

        private Drawables() {
        }
    }
}
