/*
 * One-method check that returns true when a value is acceptable; every implementation is also
 * Serializable.
 */
package com.velreza.handyman.ui.validation;

import java.io.Serializable;

public interface Validator<T> extends Serializable {
    boolean validate(T value);
}
