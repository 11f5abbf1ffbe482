package com.lormedex.calridex.stubs;

/** EventBus event: the family's applications or members changed. */
public class FamilyApplyEvent {
}
