/*
 * Callbacks a feed item raises for user actions: comment, like, tag, follow, user, item,
 * more-menu, delete and image taps, each passing the DynamicBean, id or view the handler needs.
 */
package com.zenlemex.chatapp.dynamicvideo.contract;

import android.view.View;

import com.zenlemex.chatapp.dynamic.model.DynamicBean;
import com.zenlemex.chatapp.dynamic.model.DynamicImageBean;

public interface DynamicActionListener {

    void onCommentClick(DynamicBean dyn);

    void onLikeClick(DynamicBean dyn);

    void onTagClick(String tag);

    void onFollowClick(String userId, boolean isFollowed);

    void onUserClick(String userId, long position);

    void onDynamicClick(DynamicBean dyn);

    void onMoreClick(DynamicBean dtm, View filterView);

    void onDynamicDelete(DynamicBean dyn);

    void onImageClick(DynamicBean dtm, DynamicImageBean img);

}
