package com.gj.rong.model;

/** Result of a room animation. */
public class AnimationResult {
}
