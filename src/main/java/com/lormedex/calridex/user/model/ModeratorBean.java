package com.lormedex.calridex.user.model;

/** A host found by a search. */
public class ModeratorBean {
}
