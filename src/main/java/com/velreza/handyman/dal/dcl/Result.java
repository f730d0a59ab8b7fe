package com.velreza.handyman.dal.dcl;

/**
 * What a Transaction returns: whether its changes may be committed, and any content handed back to
 * the caller of runInTransaction. An empty Result is a success with no content.
 */
public class Result {

    private boolean success;
    private Object content;

    public Result() {
        this(true, null);
    }

    public Result(boolean success, Object content) {
        this.success = success;
        this.content = content;
    }

    public boolean isSuccess() {
        return success;
    }

    public Object getContent() {
        return content;
    }
}
