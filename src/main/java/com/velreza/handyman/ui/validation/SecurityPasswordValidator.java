/*
 * Rejects blank passwords. It can also require the value to match a primary password field, and
 * can require SecurityUTL.evaluateSecurityPassword to accept it.
 */
package com.velreza.handyman.ui.validation;

import com.velreza.handyman.ui.model.form.EditStringFieldModel;
import com.velreza.handyman.utl.SecurityUTL;
import com.velreza.handyman.utl.StringUTL;

public class SecurityPasswordValidator implements Validator<String> {
    /**
     * When set, the value must equal this field's current value, unless that field is blank.
     */
    private EditStringFieldModel primaryPassw = null;
    /**
     * Only the boolean constructor sets this, so a validator built with a primary field never runs
     * the SecurityUTL check.
     */
    boolean checkAgainstOldPassword;

    public SecurityPasswordValidator() {
    }

    public SecurityPasswordValidator(EditStringFieldModel primaryPassw) {
        this.primaryPassw = primaryPassw;
    }

    public SecurityPasswordValidator(boolean checkAgainstOldPassword) {
        this.checkAgainstOldPassword=checkAgainstOldPassword;
    }

    @Override
    public boolean validate(String value) {
        boolean returnValue = false;
        if (!StringUTL.isBlank(value)) {
            if (primaryPassw != null) {
                String primaryValue = primaryPassw.getValue();
                // A compareTo of zero means the characters match exactly. A blank primary field
                // lets any non-blank value through to the next check.
                if (StringUTL.isBlank(primaryValue) || value.compareTo(primaryValue) == 0) {
                    // The same check against the stored password applies in both branches. It
                    // only runs when checkAgainstOldPassword is set.
                    if (!checkAgainstOldPassword || SecurityUTL.evaluateSecurityPassword(value)) {
                        returnValue = true;
                    }
                }
            } else {
                if (!checkAgainstOldPassword || SecurityUTL.evaluateSecurityPassword(value)) {
                    returnValue = true;
                }
            }
        }
        return returnValue;
    }
}
