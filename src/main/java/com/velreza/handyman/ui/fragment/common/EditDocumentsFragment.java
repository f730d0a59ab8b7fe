/*
 * Handles the results that come back to a document-editing form, and closes the form when a
 * document is reported deleted or when a sketch is abandoned. Other results are passed to the
 * parent form. The `documentChanged` field records whether a sketch was ever saved, which decides
 * how a later cancel is treated.
 */
package com.velreza.handyman.ui.fragment.common;

import android.app.Activity;
import android.os.Bundle;

import com.velreza.handyman.R;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.PickerModel;

@SuppressWarnings("deprecation")
public class EditDocumentsFragment extends FormFragment {
  /**
   * Set once an attachments pick in sketch mode returns OK; after that, a cancelled pick no longer
   * closes the form.
   */
  private boolean documentChanged;

  @Override
  public void handleResults(int requestCode, int resultCode, Bundle data) {
    // The result carries a deleted flag, so the form closes with its own arguments marked deleted,
    // along with the document id and, if present, the picked file path.
    if (requestCode == 5 && resultCode == Activity.RESULT_OK && data != null && data.getBoolean("com.velreza.handyman.DELETED_EXTRA", false)) {
      Bundle attributes = getArguments();
      attributes.putBoolean("com.velreza.handyman.DELETED_EXTRA", true);
      attributes.putLong("com.velreza.handyman.DOCUMENT_ID", controlModel.getPrimaryId());
      PickerModel pickerModel = (PickerModel) data.getSerializable("com.velreza.handyman.RESULT_PICKER_MODEL");
      if (pickerModel != null) {
        attributes.putString("com.velreza.handyman.FILE_PATH", pickerModel.getPickedContent());
      }
      finish(Activity.RESULT_OK, attributes);
    } else {
      if (isSketchMode(controlModel) && requestCode == 5 && data != null) {
        PickerModel pickerModel = (PickerModel) data.getSerializable("com.velreza.handyman.RESULT_PICKER_MODEL");
        if (pickerModel != null && pickerModel.getFieldModelId() == R.id.ATTACHMENTS) {
          if (resultCode == Activity.RESULT_OK) {
            documentChanged = true;
          } else if (!documentChanged) {
            finish(Activity.RESULT_CANCELED, getArguments());
            return;
          }
        }
      }
      super.handleResults(requestCode, resultCode, data);
    }
  }

  private boolean isSketchMode(FormControlModel controlModel) {
    Boolean sketchMode = (Boolean)controlModel.getParameter("com.velreza.handyman.SKETCH_MODE");
    // A missing parameter counts as not being in sketch mode.
    return sketchMode == null ? false : sketchMode;
  }
}
