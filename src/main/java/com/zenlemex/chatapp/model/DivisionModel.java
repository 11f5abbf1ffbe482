package com.zenlemex.chatapp.model;

/** A province or city: its id and name (id 0 = none). */
public class DivisionModel {
    public int id;
    public String name;
}
