/*
 * Equality and hashing use only id: tags with different names but the same id are equal, and two
 * tags with a null id are equal too.
 */
package com.gj.basemodule.model;

import java.io.Serializable;
import java.util.Objects;

/** A profile tag (character, interest): id and name. Tags with the same id are equal. */
public class Tag implements Serializable {
    public String id;
    public String name;

    @Override
    public boolean equals(Object o) {
        return o instanceof Tag && Objects.equals(id, ((Tag) o).id);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }
}
