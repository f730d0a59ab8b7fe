/*
 * Holds the outcome of one background image resize: getException returns null on success and the
 * failure otherwise.
 */
package com.velreza.handyman.utl;

class PictureResult {

    private HandymanException exception;

    public PictureResult(String pictureFilePath) {

    }

    public PictureResult(HandymanException exception) {
        this.exception = exception;
    }

    public HandymanException getException() {
        return exception;
    }
}
