package com.lormedex.calridex.model;

/** My room-entry (low-key) setting. */
public class SetComeInResult {
}
