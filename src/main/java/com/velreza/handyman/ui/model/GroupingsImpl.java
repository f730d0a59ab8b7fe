/*
 * Mutable implementation of Groupings holding the three grouping values KB1, KB2 and fase as plain
 * strings. The no-argument constructor leaves all three null, the three-argument one sets them
 * together, and each setter replaces only its own field.
 */
package com.velreza.handyman.ui.model;

import com.velreza.handyman.vo.interfaces.Groupings;

/**
 * Simple implementation of {@link Groupings}
 */
public class GroupingsImpl implements Groupings {

    private String kb1;
    private String kb2;
    private String fase;

    public GroupingsImpl() {
    }

    public GroupingsImpl(String kb1, String kb2, String fase) {
        this.kb1 = kb1;
        this.kb2 = kb2;
        this.fase = fase;
    }

    @Override
    public String getKB1() {
        return kb1;
    }

    @Override
    public void setKB1(String KB1) {
        this.kb1 = KB1;
    }

    @Override
    public String getKB2() {
        return kb2;
    }

    @Override
    public void setKB2(String KB2) {
        this.kb2 = KB2;
    }

    @Override
    public String getFase() {
        return fase;
    }

    @Override
    public void setFase(String fase) {
        this.fase = fase;
    }
}
