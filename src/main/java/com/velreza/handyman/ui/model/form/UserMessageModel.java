package com.velreza.handyman.ui.model.form;

import java.io.Serializable;

/**
 * Messages a form BLL leaves for the user: a short message shown as a toast and a message shown in
 * the info bar. The form clears each after showing it.
 */
public class UserMessageModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String message;
    private String infoBarMessage;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getInfoBarMessage() {
        return infoBarMessage;
    }

    public void setInfoBarMessage(String infoBarMessage) {
        this.infoBarMessage = infoBarMessage;
    }
}
