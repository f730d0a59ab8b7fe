/*
 * Callback contract for form fields: one call passes updated values in a Bundle, the other signals
 * the field's action finished.
 */
package com.velreza.handyman.ui.activity.form;

import android.os.Bundle;

public interface FieldChangedListener {
    void onFieldUpdated(Bundle bundle);
    void onFieldActionDone();
}
