/*
 * Runs a signature form: a toolbar, a signature drawing field sized to its scroll view, and a
 * separate editor activity for drawing. Toolbar buttons map to action ids that the nested
 * click-listener provider turns into clear, open-editor and save-then-report handlers. The editor
 * returns image bytes under request code 18, and they are written back into the drawing field with
 * the matching id. The report path saves through `ShowReportTask`, which opens the report fragment
 * under request code 156 and then dismisses the progress popup.
 */
package com.velreza.handyman.ui.fragment.common;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.form.AEditSignatureBLL;
import com.velreza.handyman.bll.form.IFormListBLL;
import com.velreza.handyman.ui.activity.EditSignatureActivity;
import com.velreza.handyman.ui.adapter.ClickListenerProvider;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.form.AFieldModel;
import com.velreza.handyman.ui.model.form.DrawingFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.ui.view.ProgressPopupWindow;
import com.velreza.handyman.ui.view.form.DrawingFieldView;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.HandymanExceptionTypeUTL;

import java.io.Serializable;
import java.util.Map;

public class EditSignatureFormFragment extends FormFragment {

  @Override
  public boolean isGesturesAllowed() {
    return false;
  }

  @Override
  public void initAttributes() {
    super.initAttributes();
  }

  @Override
  protected void initToolBar() {
    super.initToolBar();
    if (toolBar != null) {
      // Each id is resolved by `EditSignatureFormClickListenerProvider`: 819 saves and shows the
      // report, 817 clears, and 820 opens the signature editor.
      toolBar.setOnClickListener(R.id.HELP_BUTTON, clickListenerProvider.getClickListener(new ActionModel(819)));
      toolBar.setOnClickListener(R.id.CLEAR_BUTTON, clickListenerProvider.getClickListener(new ActionModel(817)));
      toolBar.setOnClickListener(R.id.EDIT_BUTTON, clickListenerProvider.getClickListener(new ActionModel(820)));

      // The help button is the one bound to the report action, so it is shown only when
      // `isReportButtonVisible` allows it.
      toolBar.getToolbarModel().addRightButton(R.id.HELP_BUTTON, false);
      toolBar.getToolbarModel().getButton(R.id.HELP_BUTTON).setVisibility(isReportButtonVisible() ? EVisibility.VISIBLE : EVisibility.GONE);

      if (getEditSignatureBll().isQuoteMode(controlModel)) {
        toolBar.getToolbarModel().getButton(R.id.BACK_BUTTON).setLabel(new Label(R.string.quote));
      }
    }
  }

  /**
   * Only drawing fields open the editor. The field's current image and its id are sent along so
   * that `handleResults` can write the new image back to the same field.
   */
  protected void openEditSignatureScreen(int signatureId) {
    AFieldModel model = formScreenModel.getFieldModels().get(signatureId);
    if (model instanceof DrawingFieldModel) {
      Intent editSignatureIntent = new Intent(getGenericActivity(), EditSignatureActivity.class);
      editSignatureIntent.putExtra("com.velreza.handyman.FORM_NAV_BAR_TITLE", getString(R.string.required_signature));
      editSignatureIntent.putExtra("com.velreza.handyman.FORM_NAV_BAR_BUTTON_LABEL", getNavigationBarTitle());
      editSignatureIntent.putExtra("com.velreza.handyman.IMAGE_BYTES", ((DrawingFieldModel) model).getValue().getImage());
      editSignatureIntent.putExtra("com.velreza.handyman.ID", signatureId);
      startActivityForResult(editSignatureIntent, 18);
    }
  }

  @Override
  protected void save(Object... params) {
    // `save(true)` from the 819 handler takes the report path, and the task gets a new
    // `FormControlModel` built from the current one. With no parameters, or a false first one, the
    // parent's save runs instead.
    if (params.length != 0 && (Boolean) params[0]) {
      FragmentType callerFragmentType = (FragmentType) getArguments().getSerializable("com.velreza.handyman.CALLER_FRAGMENT_TYPE");
      int requestCode = getArguments().getInt("com.velreza.handyman.REQUEST_CODE", 0);
      new ShowReportTask().executeTask(new ShowReportSaveParams(callerFragmentType, requestCode, formScreenModel, new FormControlModel(controlModel), formBLL, this, openProgressDialog()));
      // This refresh runs right after the task is started, not from the task's completion.
      formBLL.refresh(formScreenModel, controlModel);
    } else {
      super.save(params);
    }
  }

  protected boolean isReportButtonVisible() {
    // The report button is hidden in timer or OSC mode, even if the BLL would otherwise show it.
    return !getEditSignatureBll().isTimerMode(controlModel) && !getEditSignatureBll().isOSCMode(controlModel) && getEditSignatureBll().isReportButtonVisible(controlModel);
  }

  protected AEditSignatureBLL getEditSignatureBll() {
    // Assumes `formBLL` is an `AEditSignatureBLL`; any other BLL makes this cast throw.
    return (AEditSignatureBLL) formBLL;
  }

  @Override
  protected void initViews(FormScreenModel model) {
    super.initViews(model);
    // Several ancestors may lie between the drawing view and its scroll view, so the nearest
    // `ScrollView` ancestor is searched for.
    DrawingFieldView drawingView = (DrawingFieldView) findViewById(getEditSignatureBll().getSignatureId());
    if (drawingView != null) {
      View scrollView = getScrollView(drawingView);
      if (scrollView != null) {
        // The listener is never removed, so the drawing is resized whenever the scroll view's size
        // changes, including after rotation.
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ScreenObserver(scrollView, drawingView));
      }
    }
  }

  private View getScrollView(View child) {
    // Climbs one parent at a time and returns null when the top is reached without finding a
    // `ScrollView`.
    return child.getParent() == null ? null : (child.getParent() instanceof ScrollView ? (View) child.getParent() : getScrollView((View) child.getParent()));
  }

  @Override
  protected void updateAndValidate(int changedModelId) {
    super.updateAndValidate(changedModelId);
    // Changing the ACCEPT field records acceptance in the control model before running action 801.
    if (changedModelId == R.id.ACCEPT) {
      controlModel.addParameter("com.velreza.handyman.ACCEPTED", true);
      executeAction(new ActionModel(801));
    }
  }

  @Override
  public void handleResults(int requestCode, int resultCode, Bundle data) {
    // `data` is read without a null check on RESULT_OK, so the editor must always return its
    // extras.
    if (requestCode == 18) {
      if (resultCode == Activity.RESULT_OK) {
        byte[] signature = data.getByteArray("com.velreza.handyman.IMAGE_BYTES");
        int modelId = data.getInt("com.velreza.handyman.ID", 0);
        DrawingFieldModel signatureModel = (DrawingFieldModel) formScreenModel.getFieldFromId(modelId);
        signatureModel.getValue().setImage(signature);
        signatureModel.setDirty(true);
        // This calls the parent's `updateAndValidate` directly, so the ACCEPT check in this
        // class's override is skipped for signature updates.
        super.updateAndValidate(modelId);
      }
    } else if (requestCode == 156) {
      // do nothing
    } else {
      super.handleResults(requestCode, resultCode, data);
    }
  }

  @Override
  protected ClickListenerProvider getClickListenerProvider() {
    // A new provider is built on each call and bound to this fragment.
    return new EditSignatureFormClickListenerProvider(this);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // The margins are re-read from dimension resources, which may differ in the new configuration,
    // and the view is then invalidated to redraw.
    DrawingFieldView drawingView = (DrawingFieldView) findViewById(getEditSignatureBll().getSignatureId());
    if (drawingView != null) {
      ViewGroup.LayoutParams lp = drawingView.getLayoutParams();
      if (lp != null && lp instanceof ViewGroup.MarginLayoutParams) {
        ((ViewGroup.MarginLayoutParams) lp).leftMargin = getResources().getDimensionPixelSize(R.dimen.drawing_extra_margin_left);
        ((ViewGroup.MarginLayoutParams) lp).rightMargin = getResources().getDimensionPixelSize(R.dimen.drawing_extra_margin_right);
        drawingView.invalidate();
      }
    }
  }

  private class ScreenObserver implements ViewTreeObserver.OnGlobalLayoutListener {
    private View scrollView;
    private DrawingFieldView drawingView;
    /**
     * Both start at 0, so the first layout pass with a non-zero size always triggers `adjustSize`.
     */
    private int width, height;

    private ScreenObserver(View scrollView, DrawingFieldView drawingView) {
      this.scrollView = scrollView;
      this.drawingView = drawingView;
    }

    @Override
    public void onGlobalLayout() {
      // Fits the drawing to the scroll view's width and height when they change (the thumbnail
      // then fits its height to the image; fitting on every pass would undo that and loop).
      if (scrollView.getWidth() != width || scrollView.getHeight() != height) {
        width = scrollView.getWidth();
        height = scrollView.getHeight();
        drawingView.adjustSize(width, height);
      }
    }

  }

  /**
   * Adds the progress popup to the usual save parameters, so the task can dismiss it once the
   * report has been launched.
   */
  protected static class ShowReportSaveParams extends TaskParams {
    private ProgressPopupWindow progress;

    public ShowReportSaveParams(FragmentType callerId, int requestCode, FormScreenModel screenModel, FormControlModel controlModel, IFormListBLL bll, GenericFragment fragment, ProgressPopupWindow progress) {
      super(callerId, requestCode, screenModel, controlModel, bll, fragment);
      this.progress = progress;
    }

    public ProgressPopupWindow getProgress() {
      return progress;
    }
  }

  protected static class ShowReportTask extends SaveTask<ShowReportSaveParams> {
    @Override
    protected void onPostExecute(SaveResult<ShowReportSaveParams> saveResult) {
      // The parent's post-execute runs first. Every extra from the report model is then copied
      // into a Bundle as a Serializable, and the fragment type chosen by the BLL is opened under
      // 156.
      super.onPostExecute(saveResult);

      ShowReportSaveParams saveParams = saveResult.getParams();
      AEditSignatureBLL.ReportModel reportModel = ((AEditSignatureBLL) saveParams.getBll()).getReportModel(saveParams.getControlModel());
      Bundle bundle = new Bundle();
      for (Map.Entry<String, ? extends Serializable> entry : reportModel.getExtras().entrySet()) {
        bundle.putSerializable(entry.getKey(), entry.getValue());
      }
      saveParams.getFragment().startFragmentForResult(reportModel.getFragmentType(), bundle, 156);

      // The popup may be null, so it is dismissed only when present.
      if (saveParams.getProgress() != null) {
        saveParams.getProgress().dismiss();
      }
    }
  }

  protected class EditSignatureFormClickListenerProvider extends FormClickListenerProvider {

    public EditSignatureFormClickListenerProvider(GenericFragment fragment) {
      super(fragment);
    }

    @Override
    public View.OnClickListener getClickListener(final ActionModel actionModel) {
      // Ids not handled here fall through to the form's default listeners.
      switch (actionModel.getId()) {
        case 817:
          return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              getEditSignatureBll().clear(formScreenModel);
              // Passing 0 instead of a field id revalidates the form after the BLL has cleared it.
              updateAndValidate(0);
            }
          };
        case 819:
          return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // Validation runs first so that the toolbar state checked below reflects the current
              // field values.
              updateAndValidate(0);
              // A save happens only when either there is no toolbar and the BLL saves on back, or
              // there is a toolbar with its right button enabled. Otherwise the click does
              // nothing.
              if ((formScreenModel.getToolBarModel() == null && formBLL.saveOnBack(formScreenModel, controlModel)) ||
                  formScreenModel.getToolBarModel() != null && formScreenModel.getToolBarModel().isRightButtonEnabled()) {
                try {
                  preSaveForm();
                  save(true);
                } catch (HandymanException ex) {
                  showErrorDialog(ex);
                } catch (RuntimeException ex) {
                  // Runtime failures are wrapped as `UNKNOWN_RUNTIME_EXCEPTION`, so the user sees
                  // the same error dialog as for `HandymanException`.
                  showErrorDialog(new HandymanException(ex, HandymanExceptionTypeUTL.UNKNOWN_RUNTIME_EXCEPTION));
                }
              }
            }
          };
        case 820:
          return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // The signature field id comes from the BLL, so the editor always edits the form's
              // single signature field.
              openEditSignatureScreen(getEditSignatureBll().getSignatureId());
            }
          };
        default:
          return super.getClickListener(actionModel);
      }
    }
  }
}
