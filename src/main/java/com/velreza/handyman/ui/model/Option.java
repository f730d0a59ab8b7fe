/*
 * Label subclass for a selectable choice with a long id, an optional icon and a checked flag.
 * Equality and hashing depend only on the id and the exact class, so toggling checked does not
 * change how options compare or hash.
 */
package com.velreza.handyman.ui.model;

import java.io.Serializable;

public class Option extends Label {
    private static final long serialVersionUID = 2775309693514730873L;
    private long id;
    private Serializable value;
    private Icon icon;
    private boolean checked;

    public Option() {
        super();
    }

    public Option(final long id, final String name) {
        super(name);
        this.id = id;
    }

    public Option(final long id, final int name) {
        super(name);
        this.id = id;
    }

    public Option(final long id, final String name, final Icon icon) {
        super(name);
        this.id = id;
        this.icon = icon;
    }

    public Option(final long id, final int name, final Icon icon) {
        super(name);
        this.id = id;
        this.icon = icon;
    }

    public long getId() {
        return id;
    }

    public Icon getIcon() {
        return icon;
    }

    public Serializable getValue() {
        return value;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(final boolean checked) {
        this.checked = checked;
    }

    @Override
    public boolean equals(final Object o) {
        boolean equal = true;
        if (this != o) {
            if (o == null || getClass() != o.getClass()) {
                equal = false;
            } else {
                Option option = (Option) o;
                if (this.id != option.id) {
                    equal = false;
                }
            }
        }

        return equal;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int by XOR-ing its high and low halves. For id 4294967298
        // (high half 1, low half 2) the result is 3.
        return (int) (id ^ (id >>> 32));
    }
}
