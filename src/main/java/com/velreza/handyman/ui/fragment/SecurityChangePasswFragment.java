/*
 * Saves a new password only after it passes SecurityUTL.doesPasswordValidateAgainstRules, then
 * hands saving to FormFragment. A rejected password opens a dialog with two messages separated by
 * a blank line. A missing field or a null value saves nothing and shows nothing.
 */
package com.velreza.handyman.ui.fragment;

import com.velreza.handyman.ui.fragment.common.FormFragment;
import com.velreza.handyman.ui.model.form.EditStringFieldModel;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.SecurityUTL;

public class SecurityChangePasswFragment extends FormFragment {
   
   @Override
   protected void saveFormData(boolean finish) throws HandymanException {
      // The cast assumes the field with this id is an EditStringFieldModel.
      EditStringFieldModel field = (EditStringFieldModel) formScreenModel.getFieldFromId(2131493711);
      if (field != null) {
         String password = field.getValue();
         if (password != null) {
            if (SecurityUTL.doesPasswordValidateAgainstRules(password)) {
               // Passes finish through unchanged, so the parent decides whether the screen closes.
               super.saveFormData(finish);
            } else {
               // foutmelding weergeven dat het wachtwoord niet aan de regels voldoet
               String message = getString(2131166383) + System.getProperty("line.separator") + System.getProperty("line.separator") + getString(2131166636);
               // The two line separators put an empty line between the two messages.
               showMessageDialog(message);
            }
         }
      }
   }
   
}
