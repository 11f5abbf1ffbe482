/*
 * Carries a photo dynamic's text and picked photos to EventBus subscribers. The albums list is
 * kept by reference, so changes made to it after posting are seen by subscribers.
 */
package com.zenlemex.chatapp.event;

import com.zenlemex.chatapp.friends.model.AlbumBean;

import java.util.List;

/** EventBus event: publish a dynamic of the text content and the picked photos. */
public class PublishImageDynamicEvent {
    private final String content;
    private final List<AlbumBean> albums;

    public PublishImageDynamicEvent(String content, List<AlbumBean> albums) {
        this.content = content;
        this.albums = albums;
    }

    public String getContent() {
        return content;
    }

    public List<AlbumBean> getAlbums() {
        return albums;
    }
}
