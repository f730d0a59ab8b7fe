package com.velreza.handyman.ui.fragment;

/**
 * Fragment locations
 * <p/>
 * The location specifies where should the fragment be added in the generic activity
 */
public enum FragmentLocation {
    /**
     * Placing a new constant anywhere but the end shifts ordinal() and values() order of every
     * later constant.
     */
    MAIN,
    TAB,
    /**
     * Tab fragments that are shown on left side of the panel.
     */
    CENTER,
    /**
     * Tab fragments that are shown on right side of the panel.
     */
    RIGHT,
    /**
     * Dialogs that are shown on the top of the middle of panel.
     */
    DIALOG,
    /**
     * Dialogs that are shown inside the middle of panel.
     */
    DIALOG_CONTENT,
    MAP,
    TAB_CONTENT
}
