/*
 * Radio group state: a list of button models, the checked value as an int, and a visibility for
 * the group itself.
 */
package com.velreza.handyman.ui.model;

import com.velreza.handyman.ui.model.form.ButtonModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RadioGroupModel implements Serializable {

    private List<ButtonModel> buttons = new ArrayList<ButtonModel>();
    private int checked;
    private EVisibility visibility;

    /**
     * Returns the live list, so adding or removing buttons through it changes the group.
     */
    public List<ButtonModel> getButtons() {
        return buttons;
    }

    public int getChecked() {
        return checked;
    }

    public void setChecked(final int checked) {
        this.checked = checked;
    }

    public int getVisibleButtonsCount() {
        int visibleCount = 0;
        for (ButtonModel button : buttons) {
            // Counts only buttons whose visibility is exactly VISIBLE; a null or any other value
            // is skipped. The group's own visibility is not consulted.
            if (EVisibility.VISIBLE == button.getVisibility()) {
                visibleCount++;
            }
        }

        return visibleCount;
    }

    public void setVisibility(final EVisibility visibility) {
        this.visibility = visibility;
    }

    public EVisibility getVisibility() {
        return visibility;
    }
}
