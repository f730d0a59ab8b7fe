package com.velreza.handyman.ui.model;

/**
 * Callback de modelo para actualizar la interfaz
 */
public interface UpdateCallbackModel {
    /**
     * A single method without arguments, so a lambda can implement it.
     */
    void update();
}
