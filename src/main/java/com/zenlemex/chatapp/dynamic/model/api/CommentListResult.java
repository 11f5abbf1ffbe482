package com.zenlemex.chatapp.dynamic.model.api;

/** Server data. */
public class CommentListResult {
}
