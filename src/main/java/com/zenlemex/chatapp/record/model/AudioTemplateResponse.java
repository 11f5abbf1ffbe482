/*
 * Holds the templates list; getTemplates returns that same list, or null when none was set.
 */
package com.zenlemex.chatapp.record.model;

import java.util.List;

/** The texts offered for a voice intro. */
public class AudioTemplateResponse {
    public List<AudioTemplate> templates;

    public List<AudioTemplate> getTemplates() {
        return templates;
    }
}
