/*
 * A node of the two-level place tree handed to the Division picker. getText and getName both
 * return name.
 */
package com.zenlemex.chatapp.model;

import java.util.List;

import top.defaults.view.Division;

/** A province or city of the location filter: its id and name; a province lists its cities. */
public class DivisionModel implements Division {
    public int id;
    public String name;
    public List<DivisionModel> children;
    /**
     * This field is transient, so Gson neither reads nor writes it. Divisions.get links each city
     * to its province after parsing.
     */
    public transient DivisionModel parent;

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Division getParent() {
        return parent;
    }

    @Override
    public List<? extends Division> getChildren() {
        return children;
    }

    @Override
    public String getText() {
        return name;
    }
}
