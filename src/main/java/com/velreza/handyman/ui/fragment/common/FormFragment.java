/*
 * Drives a form screen: it loads a FormScreenModel from the IFormListBLL picked by the root layout
 * id, binds each field model to the view with the same id, and reruns validation after each change
 * so toolbar buttons, dirty views, group styling, auto-clicks and the navigation bar stay in step
 * with the model. The model comes from the arguments (subscreens and wizard steps), from a
 * synchronous BLL call in getFragmentView, or from InitializationTask, with the loading flag set
 * while it is pending. Subscreens, wizard steps and pickers open for a result, and handleResults
 * merges what they return back into the model. Saving passes BLL confirmations first, then
 * SaveTask calls the BLL's save and reports the SaveStatus to the caller through GenericActivity.
 */
package com.velreza.handyman.ui.fragment.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.compat.R;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;
import android.widget.Toast;

import com.velreza.handyman.bll.form.AFormListBLL;
import com.velreza.handyman.bll.form.FormBLLFactory;
import com.velreza.handyman.bll.form.IFormListBLL;
import com.velreza.handyman.bll.form.OrderRealStartDataConfirmation;
import com.velreza.handyman.bll.form.SaveConfirmation;
import com.velreza.handyman.bll.picker.parameters.PickerParameters;
import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.ui.activity.GenericActivity;
import com.velreza.handyman.ui.activity.form.FieldChangedListener;
import com.velreza.handyman.ui.adapter.BaseClickListenerProvider;
import com.velreza.handyman.ui.adapter.ClickListenerProvider;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.BarModel;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.Icon;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.MenuItem;
import com.velreza.handyman.ui.model.SaveStatus;
import com.velreza.handyman.ui.model.form.AFieldModel;
import com.velreza.handyman.ui.model.form.ButtonFieldModel;
import com.velreza.handyman.ui.model.form.ButtonModel;
import com.velreza.handyman.ui.model.form.ComboBoxFieldModel;
import com.velreza.handyman.ui.model.form.EditStringFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.ui.model.form.PickerModel;
import com.velreza.handyman.ui.model.form.ToolbarModel;
import com.velreza.handyman.ui.view.ButtonView;
import com.velreza.handyman.ui.view.ContextMenuPopupWindow;
import com.velreza.handyman.ui.view.IndeterminateProgressDialog;
import com.velreza.handyman.ui.view.NavigationBarView;
import com.velreza.handyman.ui.view.ViewClickVelocityController;
import com.velreza.handyman.ui.view.form.AFieldView;
import com.velreza.handyman.ui.view.form.ButtonFieldView;
import com.velreza.handyman.utl.ApiUTL;
import com.velreza.handyman.utl.BackgroundThread;
import com.velreza.handyman.utl.GroupingsUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.HandymanExceptionTypeUTL;
import com.velreza.handyman.utl.PickerUTL;
import com.velreza.handyman.utl.ResourceUTL;
import com.velreza.handyman.utl.ScanUTL;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.utl.Task;
import com.velreza.handyman.utl.progress.Progress;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Field state lives in formScreenModel and controlModel; the views map only mirrors it. Subclasses
 * hook in through the protected methods, for example actionDoneValidated, preSaveForm,
 * resetFormScreenModel and the getToolbar…ListenerModel factories, whose ActionModel ids
 * FormClickListenerProvider turns into behaviour.
 */
public class FormFragment extends GenericFragment {

    /**
     * updateGroup gives BUTTONS groups a common width after layout; any other type, GROUPINGS
     * included, gets position-based backgrounds and margins.
     */
    public enum GroupType {GROUPINGS, BUTTONS}

    /**
     * Keeps member field ids in insertion order; updateGroupLayout relies on that order to decide
     * which visible member is first and which is last. Adding an id twice has no effect.
     */
    public static class FieldGroup implements Serializable {
        private Set<Integer> fieldIds = new LinkedHashSet<Integer>();
        private GroupType type;

        public FieldGroup(GroupType type) {
            this.type = type;
        }

        public void add(int fieldId) {
            fieldIds.add(fieldId);
        }

        public Set<Integer> getFieldIds() {
            // Read-only view of the live set: callers cannot add through it, but ids added later
            // through add still show up in it.
            return Collections.unmodifiableSet(fieldIds);
        }

        public GroupType getType() {
            return type;
        }
    }

    /**
     * showConfirmationOrSave sends FORM to saveForm and WIZARD to saveWizard; the same value goes
     * to the BLL when it is asked for a save confirmation.
     */
    public enum SaveType {
        FORM, WIZARD
    }

    /**
     * Holds either a loaded model or the exception that stopped the load, never both, plus the
     * root layout id the load began from; onPostExecute checks the exception first.
     */
    public static class InitializationResult {

        private FormScreenModel screenModel;
        private int loadingScreenId;
        private HandymanException exception;

        public InitializationResult(FormScreenModel screenModel, int loadingScreenId) {
            this.screenModel = screenModel;
            this.loadingScreenId = loadingScreenId;
        }

        public InitializationResult(HandymanException exception, int loadingScreenId) {
            this.exception = exception;
            this.loadingScreenId = loadingScreenId;
        }

        public FormScreenModel getScreenModel() {
            return screenModel;
        }

        public HandymanException getException() {
            return exception;
        }

        public int getLoadingScreenId() {
            return loadingScreenId;
        }
    }

    /**
     * Bundles everything a background task needs into one argument: the caller fragment type and
     * request code from the arguments, the models, the BLL and the fragment. SaveTask reads the
     * BLL, models and request code from it, and notifyCaller also reads the caller type.
     */
    public static class TaskParams {
        private FragmentType callerFragmentType;
        private int requestCode;
        private FormScreenModel screenModel;
        private FormControlModel controlModel;
        private IFormListBLL bll;
        private GenericFragment fragment;

        public TaskParams(FragmentType callerFragmentType, int requestCode, FormScreenModel screenModel, FormControlModel controlModel, IFormListBLL bll, GenericFragment fragment) {
            this.callerFragmentType = callerFragmentType;
            this.requestCode = requestCode;
            this.screenModel = screenModel;
            this.controlModel = controlModel;
            this.bll = bll;
            this.fragment = fragment;
        }

        public FragmentType getCallerFragmentType() {
            return callerFragmentType;
        }

        public int getRequestCode() {
            return requestCode;
        }

        public FormScreenModel getScreenModel() {
            return screenModel;
        }

        public FormControlModel getControlModel() {
            return controlModel;
        }

        public IFormListBLL getBll() {
            return bll;
        }

        public GenericFragment getFragment() {
            return fragment;
        }
    }

    /**
     * Carries the original params along with the outcome so onPostExecute can still reach the
     * request code, caller type and control model after doInBackground.
     */
    public static class SaveResult<Params extends TaskParams> {

        private Params params;
        private SaveStatus status;

        public SaveResult(Params params, SaveStatus status) {
            this.params = params;
            this.status = status;
        }

        public Params getParams() {
            return params;
        }

        public SaveStatus getStatus() {
            return status;
        }
    }

    /**
     * Cancels by putting result type 101 into the fragment's own arguments bundle and finishing
     * with RESULT_CANCELED, so the caller receives the original arguments plus that marker.
     */
    protected class DefaultCancelListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Bundle attributes = getArguments();
            attributes.putInt("com.velreza.handyman.FORM_RESULT_TYPE", 101);
            finish(Activity.RESULT_CANCELED, attributes);
        }

    }

    /**
     * Lets setResultAndFinish and the set-result block in saveFormData each run alone while they
     * write the control model into the arguments bundle.
     */
    private Object argumentsLock = new Object();

    /**
     * Loaded once from the arguments by initControlModel unless a subclass set it first; picker
     * results (setSecondaryId) and subscreen results (addParameters) later change it in place.
     */
    protected FormControlModel controlModel = null;

    /**
     * Maps a field id to its bound view. initView(Integer) fills it only for views that are
     * AFieldView instances, so each lookup here handles a missing entry.
     */
    protected Map<Integer, AFieldView> views = new HashMap<Integer, AFieldView>();

    /**
     * Comes from the arguments when a parent form or wizard step passes it in, otherwise from the
     * BLL. It is replaced when InitializationTask finishes and after a save that keeps the form
     * open.
     */
    protected FormScreenModel formScreenModel;

    /**
     * Picked by FormBLLFactory from the root layout id in initAttributes. Nearly every decision
     * here (validation, confirmations, save-on-back, async modes) goes through it.
     */
    protected IFormListBLL formBLL;

    /**
     * Built with 500L; the subscreen click handler opens a subscreen only when needToHandleClick()
     * returns true.
     */
    protected ViewClickVelocityController fieldActionController = new ViewClickVelocityController(500L);

    public ViewClickVelocityController getFieldActionController() {
        return fieldActionController;
    }

    /**
     * Read from IS_SUBSCREEN_EXTRA. A subscreen does not restyle the back button, and on back it
     * returns its model to the parent instead of saving.
     */
    protected boolean isSubscreen;

    /**
     * True while the screen model is still being fetched or a different layout has just been set;
     * onBackPressed then calls backAtLoading instead of the normal back handling. Volatile because
     * InitializationTask's onPostExecute also writes it.
     */
    private volatile boolean loading;

    /**
     * Holds the last Bundle a field view passed to onFieldUpdated, stored before validation runs
     * for that change.
     */
    protected Bundle temporaryParameters;

    @Override
    public void initAttributes() {
        super.initAttributes();
        // The control model must be in place before the BLL is chosen, because getRootLayoutId
        // reads controlModel.
        initControlModel();
        this.formBLL = getFormBLL(getRootLayoutId());
        isSubscreen = getArguments().getBoolean("com.velreza.handyman.IS_SUBSCREEN_EXTRA", false);
        formScreenModel = (FormScreenModel) getArguments().getSerializable("com.velreza.handyman.FORM_SCREEN_MODEL_EXTRA");
    }

    @Override
    protected View getFragmentView(LayoutInflater inflater, ViewGroup container) {
        // Two paths. With no model in the arguments, the root layout from the control model is
        // inflated and the model is then loaded. With a model passed in (subscreen or wizard
        // step), the superclass inflates the view and initScreen goes straight on.
        if (formScreenModel == null) {
            int screenId = controlModel.getRootLayoutId();
            this.contentView = inflater.inflate(screenId, container, false);
            // In async mode only a loading overlay is shown here; setting loading makes
            // onViewCreated start InitializationTask.
            if (isAsynchronousInitialization()) {
                initLoadingScreen(inflater);
                loading = true;
            } else {
                try {
                    // In sync mode the BLL builds the model on the calling thread. initScreen then
                    // either continues on the root layout or switches to the model's own layout.
                    formScreenModel = formBLL.getFormScreenModel(controlModel);
                    initScreen(screenId);
                } catch (HandymanException e) {
                    // handleException shows the error with request code 105, and handleResults
                    // answers that code with finish(), so a failed load closes the form once the
                    // dialog returns.
                    handleException(e);
                } catch (RuntimeException e) {
                    handleException(new HandymanException(e, HandymanExceptionTypeUTL.UNKNOWN_RUNTIME_EXCEPTION));
                }
            }
            return this.contentView;
        } else {
            this.contentView = super.getFragmentView(inflater, container);
            initScreen(layoutId);
            return this.contentView;
        }
    }

    /**
     * Prepares the bar shown during an async load. The back label falls back from the explicit
     * field, to getNavigationBarBackButtonLabel(), to a string resource when blank. A layout is
     * then inflated into the bar's parent, and InitializationTask.onPostExecute later removes view
     * 2131492993 from that same parent.
     */
    private void initLoadingScreen(LayoutInflater inflater) {
        NavigationBarView navigationBar = (NavigationBarView) findViewById(2131492989);
        if (navigationBar != null) {
            navigationBar.getViewBinder().setClickListenerProvider(clickListenerProvider);
            String navigationBarBackButtonLabel = this.navigationBarBackButtonLabel != null ? this.navigationBarBackButtonLabel : getNavigationBarBackButtonLabel();
            navigationBarBackButtonLabel = StringUTL.isBlank(navigationBarBackButtonLabel) ? getString(2131165417) : navigationBarBackButtonLabel;
            initNavigationBar(navigationBarTitle, navigationBarBackButtonLabel, false);
            if (navigationBar.getParent() instanceof ViewGroup) {
                inflater.inflate(2130903101, (ViewGroup) navigationBar.getParent());
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Starts the background load only when getFragmentView chose the async path; otherwise the
        // model already exists by now.
        if (loading) {
            initializeFormScreenModel();
        }
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // Binds field views only when a model exists. In the async path the model is still null at
        // this point.
        if (formScreenModel != null) {
            initViews(formScreenModel);
        }
    }

    /**
     * Takes the caller fragment type and request code (default 0) from the arguments; the current
     * model, null at this point in the async path, travels along unused by the load.
     */
    protected void initializeFormScreenModel() {
        FragmentType callerFragmentType = (FragmentType) getArguments().getSerializable("com.velreza.handyman.CALLER_FRAGMENT_TYPE");
        int requestCode = getArguments().getInt("com.velreza.handyman.REQUEST_CODE", 0);
        new InitializationTask<TaskParams>().executeTask(new TaskParams(callerFragmentType, requestCode, formScreenModel, controlModel, formBLL, this));
    }

    /**
     * When the model's layout is the one already inflated, binding runs at once through
     * onContentChanged. Otherwise the model's own layout is set and loading is raised again. A
     * non-null model is required, checked only by the assert.
     */
    protected void initScreen(int screenId) {
        if (formScreenModel == null || formScreenModel.getLayoutId() == screenId) {
            assert (formScreenModel != null) : "Model not set";
            onContentChanged();
        } else {
            setContentView(formScreenModel.getLayoutId());
            loading = true;
        }
    }

    @Override
    protected void onContentChanged() {
        super.onContentChanged();
        // Clears loading before validation so that a back press during the first validation is
        // handled as a normal back. The full pass (changed id 0) gives every field its initial
        // validity and toolbar state.
        loading = false;
        onViewCreated();
        updateAndValidate(0);
        if (FormControlModel.Mode.VIEW.equals(controlModel.getMode())) {
            this.contentView.requestFocus();
        }
    }

    /**
     * Lazy, so a subclass that assigns controlModel before initAttributes keeps its own instance.
     */
    protected void initControlModel() {
        if (controlModel == null) {
            controlModel = (FormControlModel) getArguments().getSerializable("com.velreza.handyman.FORM_CONTROL_MODEL");
            assert (controlModel != null) : "Control Model not set";
        }
    }

    /**
     * Binds every field key, then styles groups and the info bar. The model's auto-click field is
     * clicked last so its handler sees a fully bound form. A failure while binding is rethrown
     * with the layout's resource name attached.
     */
    protected void initViews(FormScreenModel  model) {
        final Set<Integer> modelsIdsSet = model.getFieldsKeys();
        try {
            for (Integer modelId : modelsIdsSet) {
                initView(modelId);
            }
        } catch (RuntimeException e) {
            throw new RuntimeException("View initialization exception: Layout = " + ResourceUTL.getResourceName(model.getLayoutId()), e);
        }
        updateGroups(model);
        initInfoBar();
        final View autoClick = views.get(model.getAutoClickId());
        if (autoClick != null) {
            autoClick.performClick();
        }
    }

    /**
     * The field model id is also the view id looked up in the content view. A missing view or one
     * that is not an AFieldView is logged and skipped rather than thrown, so the rest of the form
     * still binds.
     */
    private void initView(final Integer fieldModelId) {
        final AFieldModel fieldModel = formScreenModel.getFieldFromId(fieldModelId);
        final View view = this.findViewById(fieldModelId);
        if (view == null) {
            LoggerUTL.e(getClass(), "init view is fail for fieldModelId=" + Integer.toHexString(fieldModelId) + ", res:" + ResourceUTL.getResourceName(fieldModelId));
        } else if (view instanceof AFieldView) {
            final AFieldView fieldView = (AFieldView) view;
            fieldView.setFieldModel(fieldModel);
            // Each listener captures its own fieldModelId, so changes are validated and reported
            // per field.
            fieldView.setFieldChangedListener(new FieldChangedListener() {

                @Override
                public void onFieldUpdated(Bundle parameters) {
                    temporaryParameters = parameters;
                    fieldUpdated();
                }

                private void fieldUpdated() {
                    if (!isAdded()) {
                        return; // Do not process anything if form is not attached to activity.
                    }
                    // Validation runs first so the BLL's change message and keyboard decision see
                    // the updated model. A showHideSoftKeyboard result of -1 hides the keyboard;
                    // other results leave it alone.
                    updateAndValidate(fieldModelId);
                    String changedUpdatedMessage = formBLL.getFieldChangedUpdatedMessage(formScreenModel, controlModel, fieldModelId);
                    if (changedUpdatedMessage != null) {
                        Toast.makeText(FormFragment.this.getGenericActivity(), changedUpdatedMessage, Toast.LENGTH_SHORT).show();
                    }
                    if (FormFragment.this.formBLL.showHideSoftKeyboard(formScreenModel, controlModel) == -1) {
                        FormFragment.this.hideVirtualKeyboard();
                    }
                }

                @Override
                public void onFieldActionDone() {
                    // The done action reaches actionDoneValidated only after the BLL accepts it;
                    // the base hook does nothing.
                    if (formBLL.validateActionDone(formScreenModel, fieldModelId, controlModel)) {
                        actionDoneValidated();
                    }
                }
            });
            // Subscreen buttons get the subscreen opener. Other buttons get a listener by
            // behaviour: ADD and OK both use the save action (801), FINISH uses 803 and CANCEL
            // uses 802. Behaviours not listed keep whatever listener the view already had.
            if ((fieldModel.getModelType() == AFieldModel.FieldModelType.BUTTON) && ((ButtonFieldModel) fieldModel).isSubscreenButton()) {
                handleSubScreen((ButtonFieldView) fieldView, (ButtonFieldModel) fieldModel, fieldModelId);
            } else  if (fieldModel.getModelType() == AFieldModel.FieldModelType.BUTTON) {
                switch (((ButtonFieldModel) fieldModel).getBehaviour()){
                    case ADD:
                        fieldView.setOnClickListener(clickListenerProvider.getClickListener(getToolbarAddListenerModel()));
                        break;
                    case OK:
                        fieldView.setOnClickListener(clickListenerProvider.getClickListener(getToolbarAddListenerModel()));
                        break;
                    case FINISH:
                        fieldView.setOnClickListener(clickListenerProvider.getClickListener(getToolbarFinishListenerModel()));
                        break;
                    case CANCEL:
                        fieldView.setOnClickListener(clickListenerProvider.getClickListener(getToolbarCancelListenerModel()));
                        break;
                }
            }
            // Registered before updateView so later lookups in the listener callbacks find this
            // view.
            views.put(fieldModelId,fieldView);
            fieldView.updateView();

        } else {
            LoggerUTL.e(getClass(),"incorrect view for  model " + ResourceUTL.getResourceName(fieldModelId) + " : " + view.getClass().getName());
        }
    }

    protected void actionDoneValidated() {
    }


    /**
     * Depends on formScreenModel, so it fails before the model is loaded.
     */
    @Override
    public int getLayoutId() {
        return formScreenModel.getLayoutId();
    }

    /**
     * Comparing this with getLayoutId tells the root screen of a form or wizard from a step or
     * subscreen pushed on top of it.
     */
    protected int getRootLayoutId() {
        return controlModel.getRootLayoutId(); 
    }

    private IFormListBLL getFormBLL(int formId) {
        return FormBLLFactory.getFormBLL(formId);
    }

    /**
     * Callers pass 0 when no single field triggered the pass. A BLL validation error is shown, and
     * the rest still runs so the UI reflects whatever state the model reached. Pending toast and
     * info-bar messages are consumed once and then cleared, so a later pass does not repeat them.
     */
    protected void updateAndValidate(int changedModelId) {
        try {
            formBLL.validate(formScreenModel, changedModelId, controlModel);
        } catch (HandymanException e) {
            showErrorDialog(e);
        } catch (RuntimeException e) {
            showErrorDialog(new HandymanException(e, HandymanExceptionTypeUTL.UNKNOWN_RUNTIME_EXCEPTION));
        }
        if (formScreenModel.getUserMessageModel().getMessage() != null && formScreenModel.getUserMessageModel().getMessage().length() > 0) {
            Toast.makeText(getGenericActivity(), formScreenModel.getUserMessageModel().getMessage(), Toast.LENGTH_SHORT).show();
            formScreenModel.getUserMessageModel().setMessage("");
        }
        if (formScreenModel.getUserMessageModel().getInfoBarMessage() != null && infoBar != null) {
            infoBar.getInfoModel().addLabel(2131494012, new Label(formScreenModel.getUserMessageModel().getInfoBarMessage()));
            infoBar.invalidate();
            formScreenModel.getUserMessageModel().setInfoBarMessage(null);
        }
        // Form validity means every VISIBLE field is valid; invalid hidden fields do not count.
        // For example, with A valid, B invalid but GONE and C invalid and VISIBLE, valid becomes
        // false and firstInvalid is C.
        boolean valid = true;
        AFieldModel firstInvalid = null;
        Collection<AFieldModel> fields = formScreenModel.getFieldModels().values();
        for (AFieldModel field : fields) {
            // A subscreen button takes its validity from the child model it opens and is forced
            // dirty, so updateViews redraws it even when only the child changed.
            if ((field.getModelType() == AFieldModel.FieldModelType.BUTTON) && ((ButtonFieldModel) field).isSubscreenButton()) {
                ButtonFieldModel subscreenButton = (ButtonFieldModel) field;
                FormScreenModel childModel = formScreenModel.getChildFormScreenModel(subscreenButton.getSubscreenData().getSubScreenId());
                if (childModel != null) {
                    subscreenButton.setValid(childModel.isValid());
                    subscreenButton.setDirty(true);
                }
            }
            // Only dirty fields re-run their own validate; clean fields keep their last result.
            if (field.isDirty()) {
                field.validate();
            }
            if (!field.isValid() && field.getVisibility().equals(EVisibility.VISIBLE)) {
                valid = false;
                if (firstInvalid == null) {
                    firstInvalid = field;
                }
            }
        }
        enableToolbarRightButton(valid);
        ToolbarModel toolbarModel = formScreenModel.getToolBarModel();
        if (toolbarModel!=null && !valid) {
            // Translates the first invalid model back to its view id for focusing. It compares
            // with equals across all views, so if several views match, the last one visited wins.
            for (Map.Entry<Integer, AFieldView> view : views.entrySet()) {
                if (view.getValue().getFieldModel().equals(firstInvalid)) {
                    toolbarModel.setFirstInvalidId(view.getKey());
                }
            }
        }
        updateViews(formScreenModel);
    }

    /**
     * Right buttons flagged always clickable only change their enabled style; the rest are really
     * enabled or disabled. The toolbar view is redrawn when present, since the model alone does
     * not repaint it.
     */
    protected void enableToolbarRightButton(boolean enabled) {
        ToolbarModel toolbarModel = formScreenModel.getToolBarModel();
        if (toolbarModel != null) {
            toolbarModel.setRightButtonEnabled(enabled);
            for (final ToolbarModel.ButtonStyleInfo buttonStyle: toolbarModel.getRightButtons()) {
                ButtonModel buttonModel = toolbarModel.getButton(buttonStyle.getId());
                if (buttonModel != null) {
                    if (buttonStyle.isAlwaysClickable()) {
                        buttonModel.setEnabledStyle(enabled);
                    } else {
                        buttonModel.setEnabled(enabled);
                    }
                }
            }
            if (toolBar != null) {
                toolBar.updateView();
                toolBar.invalidate();
            }
            // On a root form whose BLL saves on back, pressing back will save, so the back button
            // follows form validity as well.
            if (!isSubscreen && formBLL.saveOnBack(formScreenModel, controlModel)) {
                updateBackButton(enabled);
            }

        }
    }

    /**
     * Greys the back button text and switches its enabled mode; only a ButtonView found under the
     * navigation bar is touched.
     */
    protected void updateBackButton(boolean enabled) {
        if (navigationBar != null) {
            View backButton = navigationBar.findViewById(2131494035);
            if (backButton != null && (backButton instanceof ButtonView)) {
                ((ButtonView) backButton).setTextColor(enabled ? ButtonView.DEFAULT_TEXT_COLOR : ButtonView.DEFAULT_DISABLED_TEXT_COLOR);
                ((ButtonView) backButton).setEnabledMode(enabled);
                backButton.invalidate();
            }
        }
    }

    /**
     * Does nothing unless both a model and a bound view exist for the id.
     */
    protected void updateView(int modelId) {
        AFieldModel fieldModel = formScreenModel.getFieldFromId(modelId);
        AFieldView view = views.get(modelId);
        if (fieldModel != null && view != null) {
            updateView(fieldModel, view);
        }
    }

    /**
     * Pushes a model into its view only while it is dirty, then clears the flag, so repeated
     * passes skip unchanged fields. A null view leaves the flag set.
     */
    private void updateView(AFieldModel fieldModel, AFieldView view) {
        if(fieldModel.isDirty() && view != null) {
            view.setFieldModel(fieldModel);
            fieldModel.setDirty(false);
        }
    }

    /**
     * For each field it rebinds subscreen clicks, refreshes dirty views, syncs save-type buttons
     * with toolbar validity and picks at most one view to auto-click. A field that has just turned
     * VISIBLE while invalid and autoClickIfInvalid wins over a plain autoClick field.
     */
    protected void updateViews(FormScreenModel model) {
        final Set<Integer> modelIds = model.getFieldsKeys();
        View firstInvalidView = null;
        View firstViewForClick = null;
        AFieldModel modelForClick = null;
        for (Integer modelId : modelIds) {
            AFieldModel fieldModel = model.getFieldFromId(modelId);
            AFieldView view = views.get(modelId);

            if ((fieldModel.getModelType() == AFieldModel.FieldModelType.BUTTON) && ((ButtonFieldModel) fieldModel).isSubscreenButton()) {
                handleSubScreen((ButtonFieldView) view, (ButtonFieldModel) fieldModel, modelId);
            }
            // Visibility is sampled before and after the update to spot a field the refresh has
            // just shown. A field without a view counts as GONE both times, so it can never be
            // picked for the invalid auto-click.
            int initialVisibility;
            if (view != null) {
                initialVisibility = view.getVisibility();
            } else {
                initialVisibility = View.GONE;
            }
            updateView(fieldModel, view);
            int newVisibility;
            if (view != null) {
                newVisibility = view.getVisibility();
            } else {
                newVisibility = View.GONE;
            }

            boolean validForm;
            // Form validity is read back from the toolbar model that updateAndValidate set
            // earlier; with no toolbar model the form counts as valid.
            if (formScreenModel.getToolBarModel()!=null && !formScreenModel.getToolBarModel().isRightButtonEnabled()) {
                validForm = false;
            } else {
                validForm = true;
            }
            // FINISH, ADD and OK buttons save, so they are enabled only while the form is valid.
            // Other behaviours keep their own enabled state.
            if ((fieldModel.getModelType() == AFieldModel.FieldModelType.BUTTON)) {
                switch (((ButtonFieldModel) fieldModel).getBehaviour()){
                    case FINISH:
                    case ADD:
                    case OK:
                        fieldModel.setEnabled(validForm);
                        if (view != null) {
                            view.updateView();
                        }
                        break;
                }
            }

            // Example: field X goes from GONE to VISIBLE in this pass, is invalid and has
            // autoClickIfInvalid, so it is clicked; on the next pass its visibility no longer
            // changes, so it is not clicked again.
            if (fieldModel.isAutoClickIfInvalid() && !fieldModel.isValid() && newVisibility == View.VISIBLE && newVisibility != initialVisibility && firstInvalidView == null) {
                firstInvalidView = view;
            }
            if (fieldModel.isAutoClick() && firstViewForClick == null) {
                firstViewForClick = view;
                modelForClick = fieldModel;
            }
        }
        if (firstInvalidView != null) {
            firstInvalidView.performClick();
        } else if (firstViewForClick != null){
            firstViewForClick.performClick();
            if (modelForClick != null) {
                // Clearing autoClick makes a plain auto-click fire once; a later pass will not
                // click the same field again.
                modelForClick.setAutoClick(false);
            }
        }
        updateGroups(model);
        updateNavigationBar(model);
    }

    /**
     * Restyles every group the model declares; ids whose group is null are skipped.
     */
    private void updateGroups(FormScreenModel screenModel) {
        Set<Integer> groupIds = screenModel.getGroupIds();
        for (Integer groupId : groupIds) {
            FieldGroup group = screenModel.getGroup(groupId);
            if (group != null) {
                updateGroup(group);
            }
        }
    }
    
    /**
     * Accepts a null view, which updateViews can pass for a field with no bound view.
     */
    private void handleSubScreen(ButtonFieldView view, final ButtonFieldModel model, final int fieldModelId) {
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (fieldActionController.needToHandleClick()) {
                                openSubscreen(model, fieldModelId);
                            }
                        }
                    });
        }
    }


    /**
     * Reuses the model stored from the previous pick, or a new one, and stamps the button's field
     * id on it. handleResults uses that id, for request code 5, to find the button to update.
     */
    public static PickerModel getPickerModel(ButtonFieldModel model,int fieldModelId) {
        PickerModel pickerModel = model.getSubscreenData().getPickedModel();
        if (pickerModel == null) {
            pickerModel = new PickerModel();
        }
        pickerModel.setFieldModelId(fieldModelId);
        return pickerModel;
    }

    /**
     * Disabled buttons do nothing. The target is chosen in this order: an activity action, then a
     * fragment type (with optional location), then an inline subscreen form id. A form id of 0
     * with neither target set opens nothing.
     */
    protected void openSubscreen(ButtonFieldModel model,int fieldModelId) {
        if (model.isEnabled()) {
            int formId = model.getSubscreenData().getSubScreenId();
            if (model.getSubscreenData().getActivity() != null) {
                Intent pickerIntent = new Intent();
                PickerUTL.invalidate(model);
                pickerIntent.setAction(model.getSubscreenData().getActivity());
                pickerIntent.putExtra("picker-mode", model.getSubscreenData().isPickerMode());
                pickerIntent.putExtra("com.velreza.handyman.RESULT_PICKER_MODEL", getPickerModel(model,fieldModelId));
                if (model.getSubscreenData().getExtras() != null) {
                    for (Map.Entry<String, ? extends Serializable> entry : model.getSubscreenData().getExtras().entrySet()) {
                        pickerIntent.putExtra(entry.getKey(), entry.getValue());
                    }
                }
                startActivityForResult(pickerIntent, model.getSubscreenData().getRequestCode());
            } else if (model.getSubscreenData().getFragment() != null) {
                Bundle attributes = new Bundle();
                PickerUTL.invalidate(model);
                attributes.putBoolean("picker-mode", model.getSubscreenData().isPickerMode());
                attributes.putSerializable("com.velreza.handyman.RESULT_PICKER_MODEL", getPickerModel(model,fieldModelId));
                if (model.getSubscreenData().getExtras() != null) {
                    for (Map.Entry<String, ? extends Serializable> entry : model.getSubscreenData().getExtras().entrySet()) {
                        attributes.putSerializable(entry.getKey(), entry.getValue());
                    }
                }
                if (model.getSubscreenData().getFragmentLocation() != null) {
                    startFragmentForResult(model.getSubscreenData().getFragment(), model.getSubscreenData().getFragmentLocation(), attributes, model.getSubscreenData().getRequestCode());
                } else {
                    startFragmentForResult(model.getSubscreenData().getFragment(), attributes, model.getSubscreenData().getRequestCode());
                }
            } else if (formId != 0) {
                // For an inline subscreen, the BLL gets a hook first. The child receives the
                // getSerializedCopy() result of the stored child model, and the stored child is
                // replaced only when handleResults case 6 adds the returned model.
                formBLL.beforeOpenSubscreen(formScreenModel, controlModel, formId);

                FormScreenModel subModel = null;
                if (formScreenModel.getChildFormScreenModel(formId) != null) {
                    subModel = formScreenModel.getChildFormScreenModel(formId).getSerializedCopy();
                }
                Bundle attributes = getFragmentArguments();
                attributes.putSerializable("com.velreza.handyman.FORM_SCREEN_MODEL_EXTRA", subModel);
                attributes.putBoolean("com.velreza.handyman.IS_SUBSCREEN_EXTRA", true);
                // The button's field id goes out as FORM_ID_EXTRA and comes back in the result, so
                // case 6 revalidates exactly this button. Request code 6 routes the result to that
                // case.
                attributes.putInt("com.velreza.handyman.FORM_ID_EXTRA", fieldModelId);
                if (model.getSubscreenData().getExtras() != null) {
                    for (Map.Entry<String, ? extends Serializable> entry : model.getSubscreenData().getExtras().entrySet()) {
                        attributes.putSerializable(entry.getKey(), entry.getValue());
                    }
                }
                startFragmentForResult(getType(), attributes, 6);
            }
        }
    }

    
    /**
     * Views have no width until measured, so BUTTONS groups wait for the next global layout. The
     * listener removes itself first so the widths are set once per call. Other groups are styled
     * at once.
     */
    private void updateGroup(final FieldGroup group) {
        switch (group.getType()) {
            case BUTTONS:
                contentView.getViewTreeObserver().addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            public void onGlobalLayout() {
                                // Remove the listener before proceeding
                                ApiUTL.removeLayoutListener(contentView, this);
                                updateButtonsWidth(group.getFieldIds());
                            }
                        });
                break;
            default:
                updateGroupLayout(group.getFieldIds());
                break;
        }
    }

    /**
     * Example: visible widths 120, 180 and 150 all become 180. With one visible button the width
     * becomes WRAP_CONTENT so it sizes to its content. With none visible maxWidth stays 0 and
     * nothing changes. Invisible buttons are neither measured nor resized.
     */
    protected void updateButtonsWidth(Set<Integer> group) {
        int maxWidth = 0;
        int buttonsCount = 0;
        for (Integer viewId : group) {
            AFieldView view = views.get(viewId);
            if (view != null) {
                if (view.getVisibility() == View.VISIBLE) {
                    if (view.getWidth() > maxWidth) {
                        maxWidth = view.getWidth();
                    }
                    ++buttonsCount;
                }
            }
        }
        if (buttonsCount == 1) {
            maxWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        if (maxWidth != 0) {
            for (Integer viewId : group) {
                AFieldView view = views.get(viewId);
                if (view != null && view.getVisibility() == View.VISIBLE && view.getWidth() != maxWidth) {
                    ViewGroup.LayoutParams params = view.getLayoutParams();
                    if (params != null) {
                        params.width = maxWidth;
                        view.setLayoutParams(params);
                        view.postInvalidate();
                    }
                }
            }
        }
    }

    /**
     * Visible members are styled by position in set order: the first gets one background/margin
     * set and each later one another. The last is then restyled with a single-member set when only
     * one is visible, or a last-member set otherwise. Example: A, B and C visible gives A first, B
     * middle, C last; with only B visible, B ends up with the single style.
     */
    protected void updateGroupLayout(Set<Integer> group) {
        boolean first = true;
        int count = 0;
        AFieldView last = null;
        for (Integer viewId : group) {
            AFieldView view = views.get(viewId);
            if (view != null) {
                if (view.getVisibility() == View.VISIBLE) {
                    if (first) {
                        first = false;
                        updateBackground(view, 2130837685, 2131230781, 2131230769);
                    } else {
                        updateBackground(view, 2130837670, 2131230779, 2131230767);
                    }
                    last = view;
                    ++count;
                }
            }
        }
        if (last != null) {
            if (count == 1) {
                updateBackground(last, 2130837680, 2131230780, 2131230768);

            } else {
                updateBackground(last, 2130837651, 2131230777, 2131230765);
            }
        }
    }

    /**
     * Margins come from dimension resources and apply only when the layout params support margins;
     * the background is set either way.
     */
    private void updateBackground(AFieldView view, int backgroundId, int topDimensionId, int bottomDimensionId) {
        view.setBackgroundResource(backgroundId);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams != null && layoutParams instanceof android.view.ViewGroup.MarginLayoutParams) {
            android.view.ViewGroup.MarginLayoutParams marginLayoutParams = (android.view.ViewGroup.MarginLayoutParams) layoutParams;
            marginLayoutParams.topMargin = getResources().getDimensionPixelSize(topDimensionId);
            marginLayoutParams.bottomMargin = getResources().getDimensionPixelSize(bottomDimensionId);
            view.setLayoutParams(marginLayoutParams);
        }
        view.updateView();
    }

    /**
     * Keeps a back label set earlier; otherwise it uses getNavigationBarBackButtonLabel() when it
     * is not blank, falling back to a string resource. Then the model's own bar settings are
     * applied, which requires formScreenModel to be set.
     */
    @Override
    protected void initNavigationBar() {
        super.initNavigationBar();
        if (navigationBarBackButtonLabel == null) {
            if (navigationBar != null) {
                String originalLabel = getNavigationBarBackButtonLabel();
                if (!StringUTL.isBlank(originalLabel)) {
                    navigationBarBackButtonLabel = originalLabel;
                }
            }
            navigationBarBackButtonLabel = navigationBarBackButtonLabel == null ? getString(2131165417) : navigationBarBackButtonLabel;
        }
        initNavigationBar(navigationBarTitle, navigationBarBackButtonLabel, false);
        updateNavigationBar(formScreenModel);
    }

    /**
     * Applies the model's bar settings only while its bar model reports a change. Blank title or
     * button text keeps the existing label, and a hidden back button has its label set to GONE.
     */
    protected void updateNavigationBar(FormScreenModel model) {
        if (model.getNavigationBarModel() != null && model.getNavigationBarModel().isChanged() && navigationBar != null) {
            BarModel barModel = navigationBar.getBarModel();
            if (!StringUTL.isBlank(model.getNavigationBarModel().getTitle())) {
                barModel.addLabel(R.id.title, new Label(model.getNavigationBarModel().getTitle()));
            }
            if (!StringUTL.isBlank(model.getNavigationBarModel().getLeftButtonText())) {
                barModel.addLabel(2131494035, new Label(model.getNavigationBarModel().getLeftButtonText())) ;
            }
            if (!model.getNavigationBarModel().isBackButtonVisible()) {
                Label backButtonLabel = barModel.getLabel(2131494035);
                if (backButtonLabel != null) {
                    backButtonLabel.setVisibility(EVisibility.GONE);
                }
            }
            navigationBar.invalidate();
        }
    }

    @Override
    protected boolean showTimerButton() {
        return false;
    }

    /**
     * Action ids built here are resolved by FormClickListenerProvider.getClickListener.
     */
    protected ActionModel getToolbarNextListenerModel() {
        return new ActionModel(804);
    }

    protected ActionModel getToolbarPreviousListenerModel() {
        return new ActionModel(805);
    }


    /**
     * The form is revalidated first, then the step returns its model to the previous step as Back
     * does.
     */
    protected void goToPreviousScreen() {
        // updateAndValidate must run first so the returned model carries current validity.
        updateAndValidate(0);
        performBackClick();
    }

    /**
     * The next step opens only while the form is valid, with request code 7 and the step's layout
     * id as FORM_ID_EXTRA; the step's reply is handled in handleResults case 7. An invalid form
     * instead focuses its first invalid field. Without a toolbar model nothing happens.
     */
    protected void goToNextScreen() {
        updateAndValidate(0);
        if (formScreenModel.getToolBarModel() != null) {
            if (formScreenModel.getToolBarModel().isRightButtonEnabled()) {
                Bundle attributes = getFragmentArguments();
                attributes.putSerializable("com.velreza.handyman.FORM_SCREEN_MODEL_EXTRA", formScreenModel.getNextStep());
                attributes.putBoolean("com.velreza.handyman.IS_SUBSCREEN_EXTRA", false);
                attributes.putInt("com.velreza.handyman.FORM_ID_EXTRA", formScreenModel.getNextStep().getLayoutId());
                startFragmentForResult(getType(), attributes, 7);
            } else {
                AFieldView scrollToView = views.get(formScreenModel.getToolBarModel().getFirstInvalidId());
                if (scrollToView != null) {
                    scrollToView.requestFocus();
                }
            }
        }
    }

    protected ActionModel getToolbarAddListenerModel() {
        return new ActionModel(801);
    }

    protected ActionModel getToolbarFinishListenerModel() {
        return new ActionModel(803);
    }

    protected ActionModel getToolbarCancelListenerModel() {
        return new ActionModel(802);
    }

    protected ActionModel getToolbarPrintListenerModel() {
        return new ActionModel(807);
    }

    protected ActionModel getToolbarSendListenerModel() {
        return new ActionModel(809);
    }

    protected ActionModel getToolbarCameraListenerModel() {
        return new ActionModel(810);
    }

    protected ActionModel getToolbarDiscardListenerModel() {
        return new ActionModel(811);
    }

    protected ActionModel getToolbarDeleteListenerModel() {
        return new ActionModel(817);
    }

    protected ActionModel getToolbarSubscreenOkListenerModel() {
        return new ActionModel(812);
    }

    /**
     * Binds each fixed toolbar id to its action, then binds the ids in the model's own action map,
     * registered after the defaults. A form with no toolbar model adopts the toolbar view's model,
     * so later validation and save code always find one. The listed right buttons are then
     * registered for enableToolbarRightButton to toggle.
     */
    @Override
    protected void initToolBar() {
        super.initToolBar();
        if (toolBar != null) {
            toolBar.setOnClickListener(2131493043, clickListenerProvider.getClickListener(getToolbarAddListenerModel()));
            toolBar.setOnClickListener(2131493005, clickListenerProvider.getClickListener(getToolbarAddListenerModel()));
            toolBar.setOnClickListener(2131492991, clickListenerProvider.getClickListener(getToolbarCancelListenerModel()));
            toolBar.setOnClickListener(2131493026, clickListenerProvider.getClickListener(getToolbarNextListenerModel()));
            toolBar.setOnClickListener(2131494063, clickListenerProvider.getClickListener(getToolbarPreviousListenerModel()));
            toolBar.setOnClickListener(2131493668, clickListenerProvider.getClickListener(getToolbarFinishListenerModel()));
            toolBar.setOnClickListener(2131493012, clickListenerProvider.getClickListener(getToolbarScanListenerModel()));
            toolBar.setOnClickListener(2131493022, clickListenerProvider.getClickListener(getToolbarPrintListenerModel()));
            toolBar.setOnClickListener(2131493045, clickListenerProvider.getClickListener(getToolbarSendListenerModel()));
            toolBar.setOnClickListener(2131494062, clickListenerProvider.getClickListener(getToolbarCameraListenerModel()));
            toolBar.setOnClickListener(2131493857, clickListenerProvider.getClickListener(getToolbarDiscardListenerModel()));
            toolBar.setOnClickListener(2131493097, clickListenerProvider.getClickListener(getToolbarDeleteListenerModel()));
            toolBar.setOnClickListener(2131493295, clickListenerProvider.getClickListener(getToolbarSubscreenOkListenerModel()));
            if (formScreenModel.getToolBarModel() != null) {
                toolBar.setToolbarModel(formScreenModel.getToolBarModel());
                for (final Map.Entry<Integer, ActionModel> actionEntry : formScreenModel.getToolBarModel().getActionMap().entrySet()) {
                    toolBar.setOnClickListener(actionEntry.getKey(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            executeAction(actionEntry.getValue());
                        }
                    });

                }
            } else {
                formScreenModel.setToolBarModel(toolBar.getToolbarModel());
            }
            toolBar.getToolbarModel().addRightButton(2131493043, true);
            toolBar.getToolbarModel().addRightButton(2131493005, true);
            toolBar.getToolbarModel().addRightButton(2131493026, true);
            toolBar.getToolbarModel().addRightButton(2131494063, true);
            toolBar.getToolbarModel().addRightButton(2131493668, true);
            toolBar.getToolbarModel().addRightButton(2131493045, true);
            toolBar.updateView();
        }
    }

    protected ActionModel getToolbarScanListenerModel() {
        return new ActionModel(806);
    }

    /**
     * A hidden back button disables back altogether. VIEW mode simply closes. The root screen of a
     * non-subscreen form may save. A subscreen or wizard step returns its current model in its
     * arguments with RESULT_OK, which the parent consumes in handleResults case 6 or 7.
     */
    protected void performBackClick() {
        if (formScreenModel.getNavigationBarModel() == null || formScreenModel.getNavigationBarModel().isBackButtonVisible()) {
            if (controlModel.getMode() == FormControlModel.Mode.VIEW) {
                finish();
            } else if (!isSubscreen && getLayoutId() == getRootLayoutId()) {
                saveOnBackButton();
            } else {
                Bundle data = getArguments();
                data.putSerializable("com.velreza.handyman.FORM_SCREEN_MODEL_EXTRA", formScreenModel);
                finish(Activity.RESULT_OK, data);
            }
        }
    }

    /**
     * Saving on back goes through onSavePressed, so an invalid form stays open with focus on its
     * first invalid field. When the BLL does not save on back, the form closes without saving.
     */
    protected void saveOnBackButton() {
        if (getRootLayoutId() == getLayoutId() && formBLL.saveOnBack(formScreenModel, controlModel)) {
            onSavePressed(SaveType.FORM);
        } else {
            finish();
        }
    }

    protected void setResultAndFinish() {
        setResultAndFinish(controlModel);
    }

    /**
     * Writes the control model into the arguments under the lock and finishes with RESULT_OK, so
     * the caller sees the final control model.
     */
    protected void setResultAndFinish(FormControlModel controlModel) {
        synchronized (argumentsLock) {
            Bundle data = getArguments();
            data.putSerializable("com.velreza.handyman.FORM_CONTROL_MODEL", controlModel);
            finish(Activity.RESULT_OK, data);
        }
    }

    /**
     * The SaveTask gets a new FormControlModel built from controlModel. In async mode the task
     * gets no fragment, so it shows no progress dialog and does not call onSynchronousSave; in
     * sync mode it gets getFragmentForSynchronousSaving(). The BLL refresh is called right after
     * the task is started.
     */
    protected void save(Object ... params) {
        FragmentType callerFragmentType = (FragmentType) getArguments().getSerializable("com.velreza.handyman.CALLER_FRAGMENT_TYPE");
        int requestCode = getArguments().getInt("com.velreza.handyman.REQUEST_CODE", 0);
        new SaveTask<TaskParams>(isAsynchronousSaving() ? null: getFragmentForSynchronousSaving() ).executeTask(new TaskParams(callerFragmentType, requestCode, formScreenModel, new FormControlModel(controlModel), formBLL, this));
        formBLL.refresh(formScreenModel, controlModel);
    }

    /**
     * Back during loading only closes the fragment; InitializationTask then drops its result
     * because isAdded() is false.
     */
    protected void backAtLoading() {
        finish();
    }

    @Override
    public void onBackPressed() {
        if (loading) {
            backAtLoading();
        } else {
            performBackClick();
        }
    }

    /**
     * Maps form action ids: 804 next, 805 previous, 801 save as FORM, 802 cancel, 803 save as
     * WIZARD, 806 scan, 808 toast of string argument 0, 812 back handling, 816 standard values,
     * 859 subscreen, 1301 back press, 863 phone menu. Any other id, such as 807 or 817, goes to
     * the base provider.
     */
    public class FormClickListenerProvider extends BaseClickListenerProvider {
        public FormClickListenerProvider(GenericFragment fragment) {
            super(fragment);
        }

        @Override
        public View.OnClickListener getClickListener(final ActionModel actionModel) {
            View.OnClickListener listener;
            switch (actionModel.getId()) {
                case 804:
                    listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            goToNextScreen();
                        }

                    };
                    break;
                case 805:
                    listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            goToPreviousScreen();
                        }
                    };
                    break;
                case 801:
                    listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onSavePressed(SaveType.FORM);
                        }
                    };
                    break;
                case 802:
                    listener = new DefaultCancelListener();
                    break;
                case 803:
                    listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onSavePressed(SaveType.WIZARD);
                        }
                    };
                    break;
                case 806:
                    listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ScanUTL.initiateScan(FormFragment.this.getGenericActivity(), FormClickListenerProvider.this.fragment);
                        }
                    };
                    break;
                case 808:
                    listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Toast.makeText(FormFragment.this.getGenericActivity(), FormClickListenerProvider.this.getString(actionModel, 0), Toast.LENGTH_SHORT).show();
                        }
                    };
                    break;
                case 812:
                    listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            performBackClick();
                        }
                    };
                    break;
                case 816:
                    listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Applies standard values only for BLLs derived from AFormListBLL,
                            // which supply the order and quote ids, then revalidates the whole
                            // form.
                            if (formBLL instanceof AFormListBLL) {
                                GroupingsUTL.useStandardValues(formScreenModel, controlModel, ((AFormListBLL)formBLL).getOrderId(formScreenModel, controlModel), ((AFormListBLL)formBLL).getQuoteId(formScreenModel, controlModel));
                                updateAndValidate(0);
                            }

                        }
                    };
                    break;
                case 859:
                    // Integer argument 0 is the field id and argument 1 the subscreen id. The
                    // child model goes out with a fresh FormControlModel for that subscreen, and
                    // request code 6 routes the reply to the same merge path as openSubscreen.
                    listener = new StartFragmentForResultClickListener(FragmentType.FORM, 6) {
                        @Override
                        protected Bundle getAttributes() {
                            int fieldModelId = getInteger(actionModel, 0);
                            int subscreenId = getInteger(actionModel, 1);
                            FormScreenModel subModel = formScreenModel.getChildFormScreenModel(subscreenId);
                            Bundle attributes = new Bundle();
                            attributes.putInt("com.velreza.handyman.FORM_ID_EXTRA", fieldModelId);
                            attributes.putSerializable("com.velreza.handyman.FORM_CONTROL_MODEL", new FormControlModel(subscreenId));
                            attributes.putSerializable("com.velreza.handyman.FORM_SCREEN_MODEL_EXTRA", subModel);
                            attributes.putBoolean("com.velreza.handyman.IS_SUBSCREEN_EXTRA", true);
                            return attributes;
                        }
                    };
                    break;
                case 1301:
                    listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            FormFragment.this.onBackPressed();
                        }

                    };
                    break;
                case 863:
                    listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // String argument 0 is a phone number. It becomes two menu items, with
                            // actions 413 and 414, that carry the number and are handled through
                            // clickListenerProvider, which passes ids it does not list to the base
                            // provider. The popup is shown at position 0,0 of the activity content
                            // view.
                            final String phoneNumber = getString(actionModel, 0);
                            List<MenuItem> menuItems = new ArrayList<MenuItem>();
                            MenuItem menuItem = new MenuItem();
                            menuItem.setItemAction(new ActionModel(413, phoneNumber));
                            menuItem.addIcon(R.id.icon, new Icon(2130837793));
                            menuItem.addLabel(R.id.title, new Label(phoneNumber));
                            menuItems.add(menuItem);
                            MenuItem secondMenuItem = new MenuItem();
                            secondMenuItem.setItemAction(new ActionModel(414, phoneNumber));
                            secondMenuItem.addIcon(R.id.icon, new Icon(2130837807));
                            secondMenuItem.addLabel(R.id.title, new Label(phoneNumber));
                            menuItems.add(secondMenuItem);
                            ContextMenuPopupWindow menu = new ContextMenuPopupWindow(FormFragment.this.getGenericActivity(), menuItems, clickListenerProvider);
                            menu.showAtLocation(FormFragment.this.getGenericActivity().getContentView(), Gravity.NO_GRAVITY, 0, 0);
                        }
                    };
                    break;
                default:
                    listener = super.getClickListener(actionModel);
                    break;
            }
            return listener;
        }
    }

    @Override
    protected ClickListenerProvider getClickListenerProvider() {
        return new FormClickListenerProvider(this);
    }

    /**
     * Request code 105 makes handleResults finish the fragment once the error dialog returns.
     */
    protected void handleException(HandymanException exception) {
        showErrorDialog(exception, 105);
    }

    @Override
    public boolean askUserToSyncIfLastSyncFailed() {
        return false;
    }

    public class InitializationTask<Params extends TaskParams> extends BackgroundThread<Params, Void, InitializationResult> {

        protected InitializationTask() {
            timeForTread = 0L;
        }

        /**
         * Catches every failure into the result instead of throwing, so onPostExecute decides what
         * to show. The root layout id travels along so initScreen can tell whether the loaded
         * model uses a different layout.
         */
        @Override
        protected InitializationResult doInBackgroundThread(Params... params) {
            InitializationResult result;
            Params initParams = params[0];
            int loadingScreenId = initParams.getControlModel().getRootLayoutId();
            try {
                FormScreenModel screenModel = initParams.getBll().getFormScreenModel(initParams.getControlModel());
                result = new InitializationResult(screenModel, loadingScreenId);
            } catch (HandymanException e) {
                LoggerUTL.e(getClass(), e);
                result = new InitializationResult(e, loadingScreenId);
            } catch (RuntimeException e) {
                LoggerUTL.e(getClass(), e);
                result = new InitializationResult(new HandymanException(e, HandymanExceptionTypeUTL.UNKNOWN_RUNTIME_EXCEPTION), loadingScreenId);
            }
            return result;
        }

        @Override
        protected void onPostExecute(InitializationResult result) {
            // A fragment detached during the load, for example by backAtLoading, ignores the
            // result entirely.
            if (isAdded()) {
                if (result.getException() != null) {
                    handleException(result.getException());
                } else {
                    // loading is cleared and the overlay added by initLoadingScreen is removed
                    // before initScreen, which may raise loading again if it switches layout.
                    loading = false;
                    formScreenModel = result.getScreenModel();
                    int loadingScreenId = result.getLoadingScreenId();
                    NavigationBarView navigationBar = (NavigationBarView) findViewById(2131492989);
                    if (navigationBar!=null && navigationBar.getParent() instanceof ViewGroup) {
                        ((ViewGroup)navigationBar.getParent()).removeView(findViewById(2131492993));
                    }
                    initScreen(loadingScreenId);
                }
            }
        }
    }

    /**
     * Scrolls the form just far enough to reveal a field. Example: drawing rect top 0, bottom 200,
     * visible part top 0, bottom 120, so delta is 200 minus 120, 80, and the view scrolls down 80.
     * With the visible part top 50, bottom 200, delta is 0 minus 50, and it scrolls up 50. A fully
     * visible field gives delta 0 and no scroll.
     */
    protected void scrollToField(int fieldModelId) {
        ScrollView scrollView = (ScrollView) findViewById(2131493104);
        AFieldView field = views.get(fieldModelId);
        if (scrollView != null && field != null) {
            Rect fieldBounds = new Rect();
            Rect visibleFieldBounds = new Rect();
            field.getDrawingRect(fieldBounds);
            int delta = 0;
            if (field.getLocalVisibleRect(visibleFieldBounds)) {
                if (!visibleFieldBounds.contains(fieldBounds)) {
                    if (fieldBounds.top == visibleFieldBounds.top) {
                        delta = fieldBounds.bottom - visibleFieldBounds.bottom;
                    } else {
                        delta = fieldBounds.top - visibleFieldBounds.top;
                    }
                }
            } else {
                delta = visibleFieldBounds.top - scrollView.getScrollY();
            }
            if (delta != 0) {
                scrollView.scrollTo(0, scrollView.getScrollY() + delta);
            }
        }

    }
    /**
     * In sync mode save() passes this fragment to SaveTask; subclasses may return another one to
     * receive onSynchronousSave.
     */
    protected FormFragment getFragmentForSynchronousSaving() {
        return this;
    }

    /**
     * Request code 105 (error dialog) closes the form, 174 is ignored, 161 and 121 feed the
     * save-confirmation chain, and 110 replays a button click without its confirmation. Any other
     * code is a child screen's result, merged only on RESULT_OK with data.
     */
    @Override
    public void handleResults(int requestCode, int resultCode, final Bundle data) {
        super.handleResults(requestCode, resultCode, data);
        if (requestCode == 105) {
            finish();
        } else if (requestCode == 174) {
            // nothing to handle
        } else if (requestCode == 161 || requestCode == 121) {
            handleConfirmation(data, resultCode);
        } else if (requestCode == 110) {
            if (resultCode == Activity.RESULT_OK) {
                int buttonId = (Integer) getDialogAttribute(data, 0);
                ButtonFieldView button = (ButtonFieldView) views.get(buttonId);
                button.performClickWithoutConfirmation();
            }
        } else {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    int formId = data.getInt("com.velreza.handyman.FORM_ID_EXTRA", 0);
                    FormScreenModel resultModel = (FormScreenModel) data.getSerializable("com.velreza.handyman.FORM_SCREEN_MODEL_EXTRA");
                    switch (requestCode) {
                        case 5:
                            // A picker result has two forms. With a field id it updates that
                            // button's picked model and label and revalidates that field. With
                            // only a picked id it becomes the control model's secondary id and the
                            // BLL rebuilds the model; views are then refreshed without validation.
                            PickerModel pickerModel = (PickerModel) data.getSerializable("com.velreza.handyman.RESULT_PICKER_MODEL");
                            if (pickerModel != null) {
                                if (pickerModel.getFieldModelId() != null) {
                                    ButtonFieldModel buttonModel = (ButtonFieldModel) formScreenModel.getFieldFromId(pickerModel.getFieldModelId());
                                    buttonModel.getSubscreenData().setPickedModel(pickerModel);
                                    final PickerParameters pickerParameters = (PickerParameters) data.getSerializable("com.velreza.handyman.PICKER_PARAMETERS");
                                    if (pickerParameters != null) {
                                        PickerUTL.updatePickerLabel(buttonModel, pickerParameters);
                                    }
                                    updateAndValidate(pickerModel.getFieldModelId());
                                } else if (pickerModel.getPickedId() != null) {
                                    controlModel.setSecondaryId(pickerModel.getPickedId());
                                    formBLL.updateModel(formScreenModel, controlModel);
                                    updateViews(formScreenModel);
                                }
                            }
                            break;
                        case 119:
                            // Text or date picker result: the picked content goes into an
                            // EditStringFieldModel, or else into a ComboBoxFieldModel. The field
                            // is marked dirty so updateViews redraws it, stored back and
                            // revalidated.
                            PickerModel dateModel = (PickerModel) data.getSerializable("com.velreza.handyman.RESULT_PICKER_MODEL");
                            int fieldModelId = dateModel.getFieldModelId();
                            AFieldModel field = formScreenModel.getFieldFromId(fieldModelId);
                            if (field instanceof EditStringFieldModel) {
                                EditStringFieldModel textField = (EditStringFieldModel) field;
                                textField.setValue(dateModel.getPickedContent());
                            } else {
                                ComboBoxFieldModel textField = (ComboBoxFieldModel) field;
                                textField.setValue(dateModel.getPickedContent());
                            }
                            field.setDirty(true);
                            formScreenModel.addField(dateModel.getFieldModelId(), field);
                            updateAndValidate(fieldModelId);
                            break;
                        // Subscreen result: the returned model replaces the child, the subscreen's
                        // control parameters merge into this control model, and formId (the
                        // button's field id) is revalidated, which pulls the new child validity
                        // into the button.
                        case 6:
                            if (resultModel != null) {
                                formScreenModel.addChildModel(resultModel);
                            }
                            FormControlModel subscreenControlModel = (FormControlModel) data.getSerializable("com.velreza.handyman.FORM_CONTROL_MODEL");
                            if (controlModel!=null) {
                                controlModel.addParameters(subscreenControlModel.getParameters());
                            }
                            updateAndValidate(formId);
                            break;
                        // Wizard step result: the steps are linked both ways, then saveWizard acts
                        // on the finished flag. Example with three steps: step 3 finishes and
                        // returns its model with finished true; step 2 is not the root, so it
                        // passes its own model up the same way; the root then saves.
                        case 7:
                            if (resultModel != null) {
                                formScreenModel.setNextStep(resultModel);
                                resultModel.setPrevStep(formScreenModel);
                            }
                            try {
                                saveWizard(resultCode, data.getBoolean("com.velreza.handyman.FORM_WIZARD_FINISHED_EXTRA", false), data);
                            } catch (HandymanException e) {
                                showErrorDialog(e);
                            } catch (RuntimeException e) {
                                showErrorDialog(new HandymanException(e, HandymanExceptionTypeUTL.UNKNOWN_RUNTIME_EXCEPTION));
                            }
                            break;
                        case 120:
                            // Scan result: the text from SCAN_RESULT is written into the field
                            // named by _FIELD_MODEL_ID_EXTRA, marked dirty and revalidated.
                            String scannedItem = data.getString("SCAN_RESULT");
                            int fieldModelId1 = data.getInt("_FIELD_MODEL_ID_EXTRA");
                            EditStringFieldModel textField = (EditStringFieldModel) formScreenModel.getFieldFromId(fieldModelId1);
                            textField.setValue(scannedItem);
                            textField.setDirty(true);
                            formScreenModel.addField(fieldModelId1, textField);
                            updateAndValidate(fieldModelId1);
                            break;
                    }
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // A cancelled child screen closes this form too, with the same result code, unless
                // it was one of the listed pickers, subscreens or scans, whose cancel just leaves
                // the form as it was.
                if ( requestCode != 6
                        && requestCode != 5
                        && requestCode != 119
                        && requestCode != 120
                        && requestCode != 66) {
                    finish(resultCode);
                }
            }
        }
    }

    /**
     * Turns the dialog's result code into OK or CANCELLED on the confirmation carried back in the
     * data. It then re-enters showConfirmationOrSave, so the BLL can ask the next question or let
     * the save go on.
     */
    protected void handleConfirmation(Bundle data, int resultCode) {
        final SaveConfirmation previousConfirmation = (SaveConfirmation) data.getSerializable("com.velreza.handyman.PARAM_SAVE_CONFIRMATION");
        switch (resultCode) {
            case Activity.RESULT_OK:
                previousConfirmation.setStatus(SaveConfirmation.Status.OK);
                break;
            case Activity.RESULT_CANCELED:
                previousConfirmation.setStatus(SaveConfirmation.Status.CANCELLED);
                break;
            default:
                previousConfirmation.setStatus(SaveConfirmation.Status.CANCELLED);
        }
        showConfirmationOrSave(previousConfirmation.getSaveType(), previousConfirmation);
    }

    /**
     * Saving requires a toolbar model and a valid form; an invalid form focuses its first invalid
     * field instead, and with no toolbar model nothing is saved.
     */
    protected void onSavePressed(SaveType saveType) {
        updateAndValidate(0);
        if (formScreenModel.getToolBarModel() != null) {
            if (formScreenModel.getToolBarModel().isRightButtonEnabled()) {
                showConfirmationOrSave(saveType, null);
            } else {
                AFieldView scrollToView = views.get(formScreenModel.getToolBarModel().getFirstInvalidId());
                if (scrollToView != null) {
                    scrollToView.requestFocus();
                }
            }
        }
    }

    /**
     * Save errors, including unexpected runtime ones, are shown in a dialog instead of being
     * thrown to the click handler.
     */
    protected void showConfirmationOrSave(SaveType saveType, SaveConfirmation previousConfirmation) {
        try {
            if (!needShowConfirmation(saveType, previousConfirmation)) {
                switch (saveType) {
                    case FORM:
                        saveForm();
                        break;
                    case WIZARD:
                        saveWizard();
                        break;
                }
            }
        } catch (HandymanException e) {
            showErrorDialog(e);
        } catch (RuntimeException e) {
            showErrorDialog(new HandymanException(e, HandymanExceptionTypeUTL.UNKNOWN_RUNTIME_EXCEPTION));
        }

    }

    /**
     * The BLL sees the previous answer and returns the next confirmation, or null. Example: the
     * first call returns confirmation X, so X is shown and the save stops. The user answers, and
     * handleConfirmation calls again with X marked OK; the BLL returns null and the save proceeds.
     * Had X been CANCELLED, the save stops silently.
     */
    private boolean needShowConfirmation(SaveType saveType, SaveConfirmation previousConfirmation) throws HandymanException {
        SaveConfirmation saveConfirmation = formBLL.getSaveConfirmation(formScreenModel, controlModel, saveType, previousConfirmation);
        if (saveConfirmation !=null) {
            showConfirmation(saveConfirmation);
            return true;
        } else if (previousConfirmation != null && SaveConfirmation.Status.CANCELLED.equals(previousConfirmation.getStatus())){
            return true;
        }
        return false;
    }

    /**
     * Confirmation id 1 is an OrderRealStartDataConfirmation and opens the start-date dialog.
     * Every other id opens a generic dialog with request code 161, carrying the confirmation so
     * handleConfirmation can read it back.
     */
    protected void showConfirmation(final SaveConfirmation confirmation) {
        switch (confirmation.getId()){
            case 1:
                OrderRealStartDataConfirmation realStartDateConfirmation = (OrderRealStartDataConfirmation) confirmation;
                showSetOrderRealStartDateDialog(realStartDateConfirmation.getOrderId(), true, confirmation);
            break;
            default:
                Bundle parameters = new Bundle();
                parameters.putSerializable("com.velreza.handyman.PARAM_SAVE_CONFIRMATION", confirmation);
                showConfirmationDialog(confirmation.getMessage(), confirmation.getTitle(), 0, confirmation.isYesNoButtons(), null, 161, parameters, confirmation.getAttributes());
            break;
        }
    }

    /**
     * Requires a toolbar model, since isCloseAfterOkClick decides whether the form closes after
     * saving.
     */
    protected void saveForm() throws HandymanException {
        preSaveForm();
        saveFormData(formScreenModel.getToolBarModel().isCloseAfterOkClick());
    }

    protected void preSaveForm(Object ... params)throws HandymanException {
        formBLL.preSave(formScreenModel, controlModel);
    }

    /**
     * In async mode the form either finishes now or stays open for the next entry. Staying open
     * shows the BLL's save message, reloads a fresh model, rebuilds the toolbar and sets the
     * result without finishing. In sync mode nothing more happens here, and onSynchronousSave
     * decides when the form closes.
     */
    protected void saveFormData(boolean finished) throws HandymanException{
        LoggerUTL.i(getClass(), "saveFormData");
        save();
        if (isAsynchronousSaving()) {
            if (finished) {
                setResultAndFinish();
            } else {
                String message = formBLL.getSaveMessage(formScreenModel, controlModel);
                if (message != null && infoBar != null) {
                    infoBar.getInfoModel().addLabel(2131494012, new Label(message));
                    infoBar.invalidate();
                }
                formScreenModel = resetFormScreenModel();
                initToolBar();
                updateAndValidate(0);
                synchronized (argumentsLock) {
                    Bundle result = getArguments();
                    result.putSerializable("com.velreza.handyman.FORM_CONTROL_MODEL", controlModel);
                    setResult(Activity.RESULT_OK, result);
                }
            }
        }
    }

    /**
     * Reloads from the control model, so a kept-open form starts from the BLL's fresh model after
     * saving.
     */
    protected FormScreenModel resetFormScreenModel() throws HandymanException {
        return formBLL.getFormScreenModel(controlModel);
    }

    protected void preSaveWizard(Object ... params)throws HandymanException {
        formBLL.preSave(formScreenModel, controlModel);
    }
    /**
     * Called from the finish action; the arguments bundle becomes the result data.
     */
    protected void saveWizard() throws HandymanException {
        preSaveWizard();
        saveWizard(Activity.RESULT_OK, true, getArguments());
    }

    /**
     * Nothing happens unless the wizard is finished. The root screen saves, finishing at once in
     * async mode or waiting for onSynchronousSave in sync mode. A step screen instead returns its
     * model with the finished flag so its parent repeats this decision.
     */
    protected void saveWizard(int resultCode, boolean finished, Bundle data) throws HandymanException {
        if (finished) {
            if (getRootLayoutId() == getLayoutId()) {
                // Root screen of the wizard saves the collected data
                save();
                if (isAsynchronousSaving()) {
                    finish(resultCode, data);
                }
            } else {
                data.putSerializable("com.velreza.handyman.FORM_SCREEN_MODEL_EXTRA", formScreenModel);
                data.putBoolean("com.velreza.handyman.FORM_WIZARD_FINISHED_EXTRA", true);
                finish(resultCode, data);
            }
        }
    }

    protected boolean isAsynchronousSaving() {
        return formBLL.isAsynchronousSaving();
    }

    protected boolean isAsynchronousInitialization() {
        return formBLL.isAsynchronousInitialization();
    }

    @Override
    public boolean isGesturesAllowed() {
        return formBLL.isGesturesAllowed();
    }

    /**
     * The form is revalidated only when the BLL reports that it consumed the key.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean result = formBLL.onKeyUp(keyCode, event, formScreenModel, controlModel);
        if (result) {
            updateAndValidate(0);
        }
        return result;
    }

    @Override
    public void onSave(SaveStatus status, int requestCode, FormControlModel controlModel) {
        super.onSave(status, requestCode, controlModel);
    }

    /**
     * Static, so a task does not keep the fragment alive through an implicit outer reference; it
     * holds a fragment only when saving synchronously.
     */
    public static class SaveTask<Params extends TaskParams> extends Task<Params, Progress, SaveResult<Params>> {

        private FormFragment fragmentForSynchronousSaving;
        private IndeterminateProgressDialog progressDialog;

        public SaveTask() {
            this(null);
        }

        /**
         * A progress dialog exists only for synchronous saving. It cannot be cancelled, so the
         * user waits for the save to end.
         */
        public SaveTask(FormFragment fragmentForSynchronousSaving) {
            this.fragmentForSynchronousSaving = fragmentForSynchronousSaving;
            progressDialog = (fragmentForSynchronousSaving == null) ? null : getProgressDialog(fragmentForSynchronousSaving.getGenericActivity());
        }

        @Override
        protected SaveResult<Params> doInBackground(Params... params) {
            Params saveParams = params[0];
            SaveStatus status = save(saveParams);
            return new SaveResult<Params>(saveParams, status);
        }

        @Override
        protected void onProgressUpdate(Progress... values) {
        }

        /**
         * The dialog is dismissed first, then the synchronous callback runs, which may finish the
         * fragment, then the caller is notified. Errors are shown through the static dialog, which
         * does not need this fragment.
         */
        @Override
        protected void onPostExecute(SaveResult<Params> saveResult) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (fragmentForSynchronousSaving != null) {
                fragmentForSynchronousSaving.onSynchronousSave(saveResult.getStatus(), saveResult.getParams().getControlModel());
            }
            notifyCaller(saveResult.getParams(), saveResult.getStatus(), saveResult.getParams().getControlModel());
            if (SaveStatus.Status.ERROR.equals(saveResult.getStatus().getStatus())) {
                GenericFragment.showStaticErrorDialog(saveResult.getStatus().getException()
                );
            }
        }

        /**
         * Failures become an ERROR status holding the exception instead of being thrown; a runtime
         * exception is wrapped as UNKNOWN_RUNTIME_EXCEPTION. The request code is kept either way.
         */
        protected SaveStatus save(Params saveParams) {
            SaveStatus status;
            try {
                saveParams.getBll().save(saveParams.getScreenModel(), saveParams.getControlModel());
                status = new SaveStatus(saveParams.getRequestCode(), SaveStatus.Status.OK);
            } catch (HandymanException e) {
                LoggerUTL.e(getClass(), e);
                status = new SaveStatus(saveParams.getRequestCode(), SaveStatus.Status.ERROR, e);
            } catch (RuntimeException e) {
                LoggerUTL.e(getClass(), e);
                status = new SaveStatus(saveParams.getRequestCode(), SaveStatus.Status.ERROR, new HandymanException(e, HandymanExceptionTypeUTL.UNKNOWN_RUNTIME_EXCEPTION));
            }
            return status;
        }

        /**
         * new Handler() binds to the looper of the calling thread, so the notification runs after
         * onPostExecute has returned instead of inside it.
         */
        protected void notifyCaller(final Params saveParams, final SaveStatus status, final FormControlModel controlModel) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    GenericActivity.getInstance().notifyCaller(new GenericActivity.SaveParameters(status, saveParams.getRequestCode(), saveParams.getCallerFragmentType(), controlModel));
                }
            });
        }

        @Override
        protected void onPreExecute() {
            if (progressDialog!=null) {
                progressDialog.show();
            }
            super.onPreExecute();
        }

        protected IndeterminateProgressDialog getProgressDialog(Context context) {
            IndeterminateProgressDialog dialog = new IndeterminateProgressDialog(context);
            dialog.setCancelable(false);
            return dialog;
        }
    }

    /**
     * Closes after a successful save, or after a failed one when the BLL asks for that. Otherwise
     * the form stays open after an error.
     */
    protected void onSynchronousSave(SaveStatus status, FormControlModel controlModel) {
        if (formBLL.closeWhenSynchronousException() || SaveStatus.Status.OK.equals(status.getStatus())) {
            setResultAndFinish(controlModel);
        }
    }


}
