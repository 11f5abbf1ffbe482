package com.lormedex.calridex;

/** EventBus event: open the album editor with my photos. */
public class EditAlbumEvent {
}
