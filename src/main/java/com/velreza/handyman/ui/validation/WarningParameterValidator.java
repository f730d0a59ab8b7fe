/*
 * Accepts non-blank text unless the control model carries a show-warning parameter set to true.
 */
package com.velreza.handyman.ui.validation;

import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.utl.StringUTL;

public class WarningParameterValidator implements Validator<String> {
    FormControlModel _controlModel;
    public WarningParameterValidator(FormControlModel controlModel) {
        _controlModel=controlModel;
    }

    @Override
    public boolean validate(String value) {
        boolean returnValue = false;
        if (!StringUTL.isBlank(value)) {
            // The parameter is read on every call, so changing it on the control model changes the
            // result without a new validator. A missing parameter counts as false.
            Boolean showWarning= (Boolean) _controlModel.getParameter("com.velreza.handyman.PARAM_SHOW_WARNING");
            if (showWarning==null || !showWarning.booleanValue()){
                returnValue=true;
            }
        }
        return returnValue;
    }
}
