package com.zenlemex.chatapp.model;

/** A province or city of the location filter: its id and name. */
public class DivisionModel {
    public int id;
    public String name;
}
