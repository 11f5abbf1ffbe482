/*
 * Holds a tab's id and title in public, serializable fields; the no-argument constructor leaves
 * them at 0 and null.
 */
package com.gj.basemodule.model;

import java.io.Serializable;

/** A tab of a paged screen: its id and its title. */
public class HomeTabEntity implements Serializable {
    public int id;
    public String name;

    public HomeTabEntity() {
    }

    /**
     * The arguments come name first, then id, the reverse of the field order.
     */
    public HomeTabEntity(String name, int id) {
        this.name = name;
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
