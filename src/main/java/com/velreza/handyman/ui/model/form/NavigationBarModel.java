/*
 * Holds the state of a navigation bar: a title, the text of the left button, a changed flag, and
 * whether the back button shows.
 */
package com.velreza.handyman.ui.model.form;

import java.io.Serializable;

public class NavigationBarModel implements Serializable {
    private String title;
    private String leftButtonText;

    private boolean isChanged;
    /**
     * Visible unless set to false. The changed flag starts false and is only altered by
     * setChanged.
     */
    private boolean backButtonVisible = true;


    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getLeftButtonText() {
        return leftButtonText;
    }

    public final void setLeftButtonText(String leftButtonText) {
        this.leftButtonText = leftButtonText;
    }


    public boolean isChanged() {
        return isChanged;
    }

    public void setChanged(boolean isChanged) {
        this.isChanged = isChanged;
    }

    public void setBackButtonVisible(boolean backButtonVisible) {
        this.backButtonVisible = backButtonVisible;
    }

    public boolean isBackButtonVisible() {
        return backButtonVisible;
    }
}
