/*
 * Four font styles, each carrying an int id from 0 to 3.
 */
package com.velreza.handyman.ui.model;

/**
 * Estilos de fuente
 */
public enum Typeface {
    NORMAL(0), BOLD(1), ITALIC(2), BOLD_ITALIC(3);

    private int id;

    Typeface(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * Maps an id back to the constant with that id, so 2 gives ITALIC; any id outside 0 to 3
     * returns null, and callers must check for it.
     */
    public static Typeface valueOf(int id) {
        Typeface typeface = null;
        switch (id) {
            case 0:
                typeface = NORMAL;
                break;
            case 1:
                typeface = BOLD;
                break;
            case 2:
                typeface = ITALIC;
                break;
            case 3:
                typeface = BOLD_ITALIC;
                break;
        }

        return typeface;
    }

}
