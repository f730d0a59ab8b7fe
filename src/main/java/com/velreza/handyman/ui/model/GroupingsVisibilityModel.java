/*
 * Records which of the three groupings (KB1, KB2, fase) are visible and derives from them whether
 * the groupings button should appear.
 */
package com.velreza.handyman.ui.model;

/**
 * Model that contains information about groupings visibility
 */
public class GroupingsVisibilityModel extends AModel {

    private boolean showKB1;
    private boolean showKB2;
    private boolean showFase;

    public GroupingsVisibilityModel(boolean showKB1, boolean showKB2, boolean showFase) {
        this.showKB1 = showKB1;
        this.showKB2 = showKB2;
        this.showFase = showFase;
    }

    public boolean isShowKB1() {
        return showKB1;
    }

    public boolean isShowKB2() {
        return showKB2;
    }

    public boolean isShowFase() {
        return showFase;
    }

    public boolean isShowGroupingsButton() {
        // The button shows only when at least two groupings are visible. KB1 and fase give count
        // 2, so true; only KB2 gives 1, so false.
        int count = 0;
        count += (showKB1) ? 1 : 0;
        count += (showKB2) ? 1 : 0;
        count += (showFase) ? 1 : 0;
        return count > 1;
    }
}
