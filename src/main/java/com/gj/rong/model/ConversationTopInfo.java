/*
 * Plain counters filled by field access. The -1 defaults mark positions not yet found, while the
 * counts start at zero and hasTop starts false.
 */
package com.gj.rong.model;

/**
 * Where the pinned conversations are in the list: the first and last pinned rows (-1 when
 * unknown), how many are pinned, how many conversations there are, and whether any is pinned.
 */
public class ConversationTopInfo {
    public int firstTopPosition = -1;
    public int lastTopPosition = -1;
    public int topCount;
    public int totalCount;
    public boolean hasTop;
}
