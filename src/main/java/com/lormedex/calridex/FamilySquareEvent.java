package com.lormedex.calridex;

/** EventBus event: open the family square. */
public class FamilySquareEvent {
}
