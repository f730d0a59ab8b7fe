/*
 * Lets the user pick a synchronisation user and returns the choice to the caller through finish
 * with RESULT_OK. The OK button, the toolbar items and the back key all route to two actions: 501
 * returns User -1 with an empty Passw, and 918 returns the bundle built by SynchronisePickUserBLL.
 * The title depends on the BLL's mode.
 */
package com.velreza.handyman.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.velreza.handyman.bll.SynchronisePickUserBLL;
import com.velreza.handyman.ui.adapter.ClickListenerProvider;
import com.velreza.handyman.ui.fragment.common.FormFragment;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.view.form.ButtonFieldView;

public class SynchronisePickUserFragment extends FormFragment {
   
   private ButtonFieldView okButton; // de ok knop
   
   @Override
   protected void initView(View view) {
      super.initView(view);
      
      // May be null if the layout lacks the view; the OK action is then reachable only from the
      // toolbar.
      okButton = (ButtonFieldView) findViewById(2131494448);
      if (okButton != null) {
         okButton.setOnClickListener(clickListenerProvider.getClickListener(new ActionModel(918)));
      }
   }
   
   @Override
   protected ClickListenerProvider getClickListenerProvider() {
      // Replaces the form's default provider, so actions 501 and 918 resolve to the listeners
      // defined below.
      return new SynchronisePickUserClickListenerProvider(this);
   }
   
   @Override
   protected void initNavigationBar() {
      super.initNavigationBar();
      // The cast assumes formBLL is a SynchronisePickUserBLL.
      SynchronisePickUserBLL bll = ((SynchronisePickUserBLL) formBLL);
      // Mode User selects one title and any other mode the second.
      initNavigationBar(getString((bll.getMode(controlModel) == SynchronisePickUserBLL.Mode.User ? 2131166379 : 2131166380)));
   }
   
   @Override
   protected void initToolBar() {
      super.initToolBar();
      // Two toolbar items map to the back action 501 and the OK action 918.
      toolBar.setOnClickListener(2131492991, clickListenerProvider.getClickListener(new ActionModel(501)));
      toolBar.setOnClickListener(2131494449, clickListenerProvider.getClickListener(new ActionModel(918)));
      // Called after the listeners are attached, so the toolbar view reflects the new wiring.
      toolBar.updateView();
   }
   
   @Override
   public void onBackPressed() {
      // hetzelfde uitvoeren als bij de terug knop
      executeAction(new ActionModel(501));
   }
   
   /**
    * Provides the two result-producing listeners and defers every other action id to
    * FormClickListenerProvider.
    */
   protected class SynchronisePickUserClickListenerProvider extends FormClickListenerProvider {
      
      public SynchronisePickUserClickListenerProvider(GenericFragment fragment) {
         super(fragment);
      }
      
      @Override
      public View.OnClickListener getClickListener(ActionModel action) {
         View.OnClickListener onClickListener;
         switch (action.getId()) {
            case 501:
               onClickListener = new View.OnClickListener() {
                  
                  @Override
                  public void onClick(View v) {
                     // terug pijltje
                     Bundle data = new Bundle();
                     // Back still ends with RESULT_OK; the caller sees User -1 and an empty Passw
                     // instead of a cancel code.
                     data.putInt("User", -1);
                     data.putString("Passw", "");
                     SynchronisePickUserFragment.this.finish(Activity.RESULT_OK, data);
                  }
               };
               break;
            case 918:
               onClickListener = new View.OnClickListener() {
                  
                  @Override
                  public void onClick(View v) {
                     // ok of opslaan knop
                     Bundle data = ((SynchronisePickUserBLL) SynchronisePickUserFragment.this.formBLL).getUserPasswBundle(SynchronisePickUserFragment.this.formScreenModel, SynchronisePickUserFragment.this.controlModel);
                     SynchronisePickUserFragment.this.finish(Activity.RESULT_OK, data);
                  }
               };
               break;
            default:
               // Any other action id gets the standard form listener.
               onClickListener = super.getClickListener(action);
               break;
         }
         return onClickListener;
      }
   }
   
}
