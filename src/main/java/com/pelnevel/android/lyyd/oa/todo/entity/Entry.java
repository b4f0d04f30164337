/*
 * A plain pair of strings that are compared as a whole.
 */
package com.pelnevel.android.lyyd.oa.todo.entity;

import java.util.Objects;

/**
 * A code (key) and its label (value).
 */
public class Entry {
    public String key;
    public String value;

    @Override
    public boolean equals(Object o) {
        // Equal only when both key and value match, with null matching null; hashCode uses the
        // same two fields.
        return o instanceof Entry && Objects.equals(key, ((Entry) o).key) && Objects.equals(value, ((Entry) o).value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(key, value);
    }
}
