package com.lormedex.calridex.stubs;

/** EventBus event: a member joined my family. */
public class FamilyChangeEvent {
}
