package com.velreza.handyman.ui.model.form;

/**
 * Picker model for a checklist opened from a picker; also tells whether the checklist was finished.
 */
public class ChecklistPickerModel extends PickerModel {

    private boolean finished;

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }
}
