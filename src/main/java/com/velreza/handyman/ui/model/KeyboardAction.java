/*
 * Pairs a nullable IME action code with the ActionModel tied to it. Both stay null when the empty
 * constructor is used.
 */
package com.velreza.handyman.ui.model;

public class KeyboardAction extends AModel {

    private Integer imeAction;
    private ActionModel actionModel;

    public KeyboardAction() {
    }

    public KeyboardAction(Integer imeAction, ActionModel actionModel) {
        this.imeAction = imeAction;
        this.actionModel = actionModel;
    }

    public Integer getImeAction() {
        return imeAction;
    }

    public ActionModel getActionModel() {
        return actionModel;
    }
}
