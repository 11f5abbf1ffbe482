package com.gj.basemodule.api;

import java.util.Collections;
import java.util.Map;

/** Like JsonMapParser.toMap, but text that is not a JSON object gives an empty map. */
public class JsonMapUtils {
    /**
     * Any exception from parsing ends here.
     */
    public static Map<String, String> toMap(String json) {
        try {
            return JsonMapParser.toMap(json);
        } catch (Exception e) {
            // This empty map can't be changed, while a parsed result can; callers that add entries
            // must tell the two apart.
            return Collections.emptyMap();
        }
    }
}
