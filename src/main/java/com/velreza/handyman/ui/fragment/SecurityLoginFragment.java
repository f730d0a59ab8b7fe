/*
 * Confirms the entered password through SecurityUTL.evaluateSecurityPassword before the normal
 * FormFragment save, and ignores a cancelled result for request 84.
 */
package com.velreza.handyman.ui.fragment;

import android.app.Activity;
import android.os.Bundle;

import com.velreza.handyman.ui.fragment.common.FormFragment;
import com.velreza.handyman.ui.model.form.EditStringFieldModel;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.SecurityUTL;

public class SecurityLoginFragment extends FormFragment {
   
   @Override
   public void handleResults(int requestCode, int resultCode, Bundle data) {
      // een geannuleerd resultaat van het login verzoek wordt genegeerd
      if (resultCode == Activity.RESULT_CANCELED && requestCode == 84) {
         return; // annuleren niet responderen
      }
      // Every other result, including a cancel under another request code, goes to the parent
      // handler.
      super.handleResults(requestCode, resultCode, data);
   }
   
   @Override
   protected void saveFormData(boolean finish) throws HandymanException {
      // If the field is absent or its value is null, nothing is saved and no message appears.
      EditStringFieldModel field = (EditStringFieldModel) formScreenModel.getFieldFromId(2131493715);
      if (field != null) {
         String password = field.getValue();
         if (password != null) {
            // wachtwoord bevestigen
            if (SecurityUTL.evaluateSecurityPassword(password)) {
               // wachtwoord is juist
               super.saveFormData(finish);
            } else {
               // verkeerd wachtwoord
               String message = System.getProperty("line.separator") + getString(2131166383) + System.getProperty("line.separator");
               // The message is framed by line separators above and below.
               showMessageDialog(message);
            }
         }
      }
   }
   
}
