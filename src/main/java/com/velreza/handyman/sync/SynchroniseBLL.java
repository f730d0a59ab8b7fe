/*
 * Supplies a form screen model built from a layout resource, with a navigation bar whose title
 * comes from a string resource and whose back button is hidden. Saving does nothing.
 */
package com.velreza.handyman.sync;

import com.velreza.handyman.bll.form.AFormListBLL;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.ui.model.form.NavigationBarModel;
import com.velreza.handyman.utl.HandymanException;

public class SynchroniseBLL extends AFormListBLL
{
  public boolean isAsynchronousInitialization()
  {
    return false;
  }

  public FormScreenModel getFormScreenModel(FormControlModel pControlModel)
    throws HandymanException
  {
    FormScreenModel screenModel = new FormScreenModel(2130903415);

    NavigationBarModel navBar = new NavigationBarModel();
    navBar.setTitle(getString(2131166313));
    navBar.setBackButtonVisible(false);
    navBar.setChanged(true);

    screenModel.setNavigationBarModel(navBar);

    return screenModel;
  }

  /**
   * Empty body: saving this screen stores nothing and never throws.
   */
  public void save(FormScreenModel pScreenModel, FormControlModel pControlModel) throws HandymanException
  {

  }
}
