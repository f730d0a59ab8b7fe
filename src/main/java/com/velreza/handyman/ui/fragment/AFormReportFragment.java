/*
 * Loads a form model when the fragment is set up, binds each field model to the view with the same
 * id, and re-validates and redraws the form after every field change or returned result. Subscreen
 * buttons open an activity, a fragment, or an action 495 subscreen form; the nested click listener
 * provider turns action 495 into a form fragment started with request code 6. handleResults then
 * treats code 5 as a picker result and code 6 as a returned child form. initAttributes must have
 * produced formScreenModel before initView runs, because initView reads it without a null check.
 */
package com.velreza.handyman.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.velreza.handyman.bll.picker.parameters.PickerParameters;
import com.velreza.handyman.ui.activity.form.FieldChangedListener;
import com.velreza.handyman.ui.adapter.BaseClickListenerProvider;
import com.velreza.handyman.ui.adapter.ClickListenerProvider;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.form.AFieldModel;
import com.velreza.handyman.ui.model.form.ButtonFieldModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.ui.model.form.PickerModel;
import com.velreza.handyman.ui.view.form.AFieldView;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.HandymanExceptionTypeUTL;
import com.velreza.handyman.utl.PickerUTL;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Form screen fragment class
 */
public abstract class AFormReportFragment extends AReportFragment {
    /**
     * Form model displayed on form screen
     */
    protected FormScreenModel formScreenModel;
    /**
     * The list of the views
     */
    protected Map<Integer, AFieldView> views = new HashMap<Integer, AFieldView>();

    /**
     * Both the checked HandymanException and any RuntimeException end the screen with an error
     * dialog and finish(). Runtime ones are first wrapped with the UNKNOWN_RUNTIME_EXCEPTION type.
     * In either case formScreenModel keeps its old value.
     */
    @Override
    public void initAttributes() {
        super.initAttributes();
        try {
            formScreenModel = getScreenModel();
        } catch (HandymanException e) {
            showErrorDialog(e);
            finish();
        } catch (RuntimeException e) {
            showErrorDialog(new HandymanException(e, HandymanExceptionTypeUTL.UNKNOWN_RUNTIME_EXCEPTION));
            finish();
        }
    }

    @Override
    protected void initView(View view) {
        super.initView(view);

        // Field model keys double as view ids. A model with no matching view in the layout is
        // never put in views, so it is still validated but never redrawn.
        for (final Map.Entry<Integer, AFieldModel> entry : formScreenModel.getFieldModels().entrySet()) {
            final int fieldId = entry.getKey();
            AFieldView fieldView = (AFieldView) findViewById(fieldId);
            if (null != fieldView){
                views.put(entry.getKey(), fieldView);
                fieldView.setFieldModel(entry.getValue());
                // Each listener captures its own fieldId. However, updateAndValidate checks every
                // dirty model and refreshes every view, so one field change redraws the whole
                // form.
                fieldView.setFieldChangedListener(new FieldChangedListener() {
					@Override
					public void onFieldUpdated(Bundle parameters) {
						updateAndValidate(fieldId);
					}
					@Override
					public void onFieldActionDone() {
						// Nothing to do.
					}
				});

                // The ButtonFieldModel cast only runs after the BUTTON type check passes, because
                // && short-circuits. Only subscreen buttons get a click handler here.
                if (AFieldModel.FieldModelType.BUTTON == entry.getValue().getModelType() && ((ButtonFieldModel)entry.getValue()).isSubscreenButton()) {
                    fieldView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            openSubscreen((ButtonFieldModel) entry.getValue(), entry.getKey());
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs one pass once the view exists, so the views first show the model state, with any
        // already-dirty fields validated.
        updateAndValidate(0);
    }

    /**
     * Validate dirty field models and then update all field views
     */
    protected void updateAndValidate(int formId) {
        // Only dirty models are validated; clean ones keep whatever validation state they had.
        Collection<AFieldModel> fields = formScreenModel.getFieldModels().values();

        for (AFieldModel field : fields) {
            if (field.isDirty()) {
                field.validate();
            }
        }

        // All fields are put to view, regardless of whether they are valid
        for (AFieldView view : views.values()) {
            view.updateView();
        }
    }

    @Override
    public void handleResults(int requestCode, int resultCode, Bundle results) {
        // The parent class handles the result first; only RESULT_OK results with a non-null bundle
        // are handled below.
        super.handleResults(requestCode, resultCode, results);

        // Request code 5 carries picker results, and 6 carries
        // subscreen forms started by action 495.
        if ((Activity.RESULT_OK == resultCode) && (5 == requestCode) && (null != results)) {
            // Picker results handling
            PickerModel pickerModel = (PickerModel) results.getSerializable("com.velreza.handyman.RESULT_PICKER_MODEL");

            // For example, a picker returns code 5 with a model whose field id is 12. The button
            // model 12 stores the picked model, its label is updated if picker parameters came
            // back, and the form is refreshed. A picker model with no field id is ignored.
            if ((null != pickerModel) && (null != pickerModel.getFieldModelId())) {
                // Assumes the returned field id belongs to a button model; a different model type
                // would fail the cast.
                ButtonFieldModel pickerButtonModel = (ButtonFieldModel) formScreenModel.getFieldFromId(pickerModel.getFieldModelId());
                pickerButtonModel.getSubscreenData().setPickedModel(pickerModel);

                PickerParameters pickerParameters = (PickerParameters) results.getSerializable("com.velreza.handyman.PICKER_PARAMETERS");
                if (null != pickerParameters) {
                    PickerUTL.updatePickerLabel(pickerButtonModel, pickerParameters);
                }
                updateAndValidate(pickerModel.getFieldModelId());
            }
        } else if ((Activity.RESULT_OK == resultCode) && (6 == requestCode) && (null != results)) {
            // Subscreen form results handling
            int formId = results.getInt("com.velreza.handyman.FORM_ID_EXTRA", 0);
            // A Java assert only runs when assertions are enabled. Otherwise a missing id reaches
            // updateAndValidate as 0.
            assert 0 != formId : "Unknown form ID returned";

            FormScreenModel resultModel = (FormScreenModel) results.getSerializable("com.velreza.handyman.FORM_SCREEN_MODEL_EXTRA");
            // A returned child form is attached to the parent model, so the next
            // getChildFormScreenModel call for that form finds the edited data.
            if (null != resultModel) {
                formScreenModel.addChildModel(resultModel);
            }

            updateAndValidate(formId);
        }
    }

    /**
     * Open the subscreen of the button
     *
     * @param model        the button field model
     * @param fieldModelId ID of the model
     */
    protected void openSubscreen(ButtonFieldModel model, int fieldModelId) {
        // Clicks on disabled buttons do nothing.
        if (model.isEnabled()) {
            // Dispatch order: an activity action comes first, then a fragment, and otherwise the
            // subscreen is opened as a form through action 495.
            if (null != model.getSubscreenData().getActivity()) {
                Intent pickerIntent = new Intent();

                // clear previous results if required by the model
                PickerUTL.invalidate(model);

                pickerIntent.setAction(model.getSubscreenData().getActivity());
                pickerIntent.putExtra("picker-mode", model.getSubscreenData().isPickerMode());
                // Reuses any earlier pick so the subscreen can show it, and stamps the field id so
                // handleResults can find the button again.
                pickerIntent.putExtra("com.velreza.handyman.RESULT_PICKER_MODEL", getPickerModel(model, fieldModelId));

                // Extras are added after the built-in keys, so an extra with the same key replaces
                // "picker-mode" or the picker model.
                if (null != model.getSubscreenData().getExtras()) {
                    for (Map.Entry<String, ? extends Serializable> entry : model.getSubscreenData().getExtras().entrySet()) {
                        pickerIntent.putExtra(entry.getKey(), entry.getValue());
                    }
                }
                // The request code comes from the subscreen data. handleResults only acts on codes
                // 5 and 6.
                startActivityForResult(pickerIntent, model.getSubscreenData().getRequestCode());
            } else if (null != model.getSubscreenData().getFragment()) {
                Bundle attributes = new Bundle();

                // clear previous results if required by the model
                PickerUTL.invalidate(model);

                attributes.putBoolean("picker-mode", model.getSubscreenData().isPickerMode());
                attributes.putSerializable("com.velreza.handyman.RESULT_PICKER_MODEL", getPickerModel(model, fieldModelId));

                if (null != model.getSubscreenData().getExtras()) {
                    for (Map.Entry<String, ? extends Serializable> entry : model.getSubscreenData().getExtras().entrySet()) {
                        attributes.putSerializable(entry.getKey(), entry.getValue());
                    }
                }
                // With no target location set, the overload without a location is used.
                if(null != model.getSubscreenData().getFragmentLocation()) {
                    startFragmentForResult(model.getSubscreenData().getFragment(), model.getSubscreenData().getFragmentLocation(), attributes, model.getSubscreenData().getRequestCode());
                } else {
                    startFragmentForResult(model.getSubscreenData().getFragment(), attributes, model.getSubscreenData().getRequestCode());
                }
            } else {
                // Builds a fresh map for the action. Null extras give an empty map rather than
                // null.
                HashMap<String, Serializable> extras = new HashMap<String, Serializable>();
                if (null != model.getSubscreenData().getExtras()) {
                    extras.putAll(model.getSubscreenData().getExtras());
                }
                // Arguments are stored in positions 0 to 2 (subscreen id, field model id, extras).
                // FormReportClickListenerProvider reads them back in that order.
                executeAction(new ActionModel(495, model.getSubscreenData().getSubScreenId(), fieldModelId, extras));
            }
        }
    }

    /**
     * Get picker model either filled from the previous results or create new
     *
     * @param pickerButtonModel Button model associated with the picker
     * @param fieldModelId      ID of the field model to point to the model
     * @return Previously picked model, or a new one if there is none
     */
    private PickerModel getPickerModel(ButtonFieldModel pickerButtonModel, int fieldModelId) {
        PickerModel pickerModel;
        pickerModel = pickerButtonModel.getSubscreenData().getPickedModel();

        // A new model is created when nothing has been picked yet.
        if (null == pickerModel) {
            pickerModel = new PickerModel();
        }

        // link the picker model to the field model it belongs to
        pickerModel.setFieldModelId(fieldModelId);

        return pickerModel;
    }

    @Override
    protected ClickListenerProvider getClickListenerProvider() {
        // Swaps in the provider below so that action 495 opens a subscreen form; all other actions
        // keep the report behaviour.
        return new FormReportClickListenerProvider(this);
    }

    /**
     * Get screen model to display form on
     *
     * @return Screen model for the fragment
     * @throws com.velreza.handyman.utl.HandymanException
     *
     */
    public abstract FormScreenModel getScreenModel() throws HandymanException;

    /**
     * Listeners provider for Row views
     */
    public class FormReportClickListenerProvider extends AReportFragment.ReportClickListenerProvider {

        /**
         * Passes the owning fragment to the report provider that handles all other actions.
         */
        public FormReportClickListenerProvider(GenericFragment fragment) {
            super(fragment);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public View.OnClickListener getClickListener(final ActionModel actionModel) {
            View.OnClickListener clickListener;
            // Only action 495 is handled here; every other id falls through to the report
            // provider.
            switch (actionModel.getId()) {
                case 495:
                    // Starts a FORM fragment with request code 6, which handleResults recognises
                    // as a returned subscreen form.
                    clickListener = new BaseClickListenerProvider.StartFragmentForResultClickListener(FragmentType.FORM, 6) {
                        @Override
                        protected Bundle getAttributes() {
                            // Positions 0, 1 and 2 match the ActionModel built in openSubscreen:
                            // the subscreen id used as form id, the parent field model id, and the
                            // extras map.
                            int formId = FormReportClickListenerProvider.this.getInteger(actionModel, 0);
                            int fieldModelId = FormReportClickListenerProvider.this.getInteger(actionModel, 1);
                            @SuppressWarnings("unchecked")
                            Map<String, java.io.Serializable> parameters = (Map<String, java.io.Serializable>) FormReportClickListenerProvider.this.getSerializable(actionModel, 2);

                            // Looks up the child model already held by the parent form, so a
                            // subscreen opened again shows its earlier data.
                            FormScreenModel subModel = formScreenModel.getChildFormScreenModel(formId);

                            Bundle attributes = BaseClickListenerProvider.getFormParameters(formId, null, null, null, null, null, null, parameters);
                            // the child form model to display
                            attributes.putSerializable("com.velreza.handyman.FORM_SCREEN_MODEL_EXTRA", subModel);
                            // mark the form as a subscreen
                            attributes.putBoolean("com.velreza.handyman.IS_SUBSCREEN_EXTRA", true);
                            // field model ID of the parent form, returned with the result
                            attributes.putInt("com.velreza.handyman.FORM_ID_EXTRA", fieldModelId);

                            // The parameters are written last. A parameter with the key of the
                            // subscreen flag, form id or form model would therefore override the
                            // value set just above.
                            if (null != parameters) {
                                for (Map.Entry<String, ? extends Serializable> parameterEntry : parameters.entrySet()) {
                                    attributes.putSerializable(parameterEntry.getKey(), parameterEntry.getValue());
                                }
                            }

                            return attributes;
                        }
                    };
                    break;
                default:
                    clickListener = super.getClickListener(actionModel);
                    break;
            }
            return clickListener;
        }
    }

}
