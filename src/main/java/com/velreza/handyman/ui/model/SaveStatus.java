/*
 * Result of a save, identified by a request code, with status OK or ERROR and, depending on the
 * constructor, either an exception or a map of extra values. Each constructor sets at most one of
 * those two, so the other getter returns null. The map is stored as passed, not copied.
 */
package com.velreza.handyman.ui.model;

import com.velreza.handyman.utl.HandymanException;

import java.io.Serializable;
import java.util.Map;

public class SaveStatus implements Serializable {

    private int requestCode;
    private Status status;
    private HandymanException exception;
    private Map<String, Object> otherParams;

    public SaveStatus(final int requestCode, final Status status) {
        super();
        this.requestCode = requestCode;
        this.status = status;
    }

    public SaveStatus(final int requestCode, final Status status, final HandymanException exception) {
        super();
        this.requestCode = requestCode;
        this.status = status;
        this.exception = exception;
    }

    public SaveStatus(final int requestCode, final Status status,
                      final Map<String, Object> otherParams) {
        super();
        this.requestCode = requestCode;
        this.status = status;
        this.otherParams = otherParams;
    }

    public Status getStatus() {
        return status;
    }

    public HandymanException getException() {
        return exception;
    }

    public Map<String, Object> getOtherParams() {
        return otherParams;
    }

    public enum Status {
        OK, ERROR
    }
}
