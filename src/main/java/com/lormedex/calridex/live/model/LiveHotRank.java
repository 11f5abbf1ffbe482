package com.lormedex.calridex.live.model;

/** A live room's place in the hot rank. */
public class LiveHotRank {
}
