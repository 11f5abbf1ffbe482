/*
 * Wraps one page of comments or replies in a single list of DynamicCommentBean.
 */
package com.zenlemex.chatapp.dynamic.model.api;

import com.zenlemex.chatapp.dynamic.model.DynamicCommentBean;

import java.util.List;

/** Server data: one page of comments or replies. */
public class CommentListResult {
    public List<DynamicCommentBean> list;
}
