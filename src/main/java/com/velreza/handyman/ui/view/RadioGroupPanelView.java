/*
 * Linear layout whose children act as one radio group, with the checked child, the visibility and
 * per-button state held in a RadioGroupModel. updateModel builds that model from the children.
 * updateView pushes it back onto the ButtonView children and wires their clicks; each click that
 * changes the checked child updates the model and calls the optional update callback. Setting a
 * model does not refresh the views, so updateView has to be called afterwards.
 */
package com.velreza.handyman.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;

import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.RadioGroupModel;
import com.velreza.handyman.ui.model.UpdateCallbackModel;
import com.velreza.handyman.ui.model.form.ButtonModel;

public class RadioGroupPanelView extends LinearLayout {

    private RadioGroupModel radioGroupModel;

    private UpdateCallbackModel updateCallback;

    public RadioGroupPanelView(Context context) {
        super(context);
    }

    public RadioGroupPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void updateModel() {

        // Adds one ButtonModel per child to the model's existing button list, so a model must
        // already be set; every entry is enabled. With no children, the group visibility is left
        // unchanged.
        int childCount = getChildCount();

        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            ButtonModel childModel = new ButtonModel();
            childModel.setId(childView.getId());
            childModel.setVisibility(EVisibility.byId(childView.getVisibility()));
            childModel.setEnabled(true);
            radioGroupModel.getButtons().add(childModel);
            radioGroupModel.setVisibility(EVisibility.byId(getVisibility()));
        }
    }

    public void updateView() {
        setVisibility(getRadioGroupModel().getVisibility().getVisibility());
        for (ButtonModel buttonModel : getRadioGroupModel().getButtons()) {
            View foundView = findViewById(buttonModel.getId());
            // Children that are not ButtonView are left untouched, even if the model lists their
            // ids.
            if (foundView instanceof ButtonView) {
                ButtonView buttonView = (ButtonView) foundView;
                buttonView.setVisibility(buttonModel.getVisibility().getVisibility());
                buttonView.setShowBackground(false);
                buttonView.setChecked(radioGroupModel.getChecked() == buttonView.getId());

                buttonView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ButtonView bView = (ButtonView) v;
                        bView.setChecked(true);
                        View checkedView = findViewById(radioGroupModel.getChecked());
                        // Clicking the already-checked button changes nothing and fires no
                        // callback. Otherwise the previous view, if found, is unchecked and must
                        // be Checkable.
                        if (checkedView != v) {
                            if (checkedView != null) {
                                ((Checkable) checkedView).setChecked(false);
                            }
                            radioGroupModel.setChecked(v.getId());

                            if (updateCallback != null) {
                                updateCallback.update();
                            }
                        }
                    }
                });
            }
        }
    }

    public RadioGroupModel getRadioGroupModel() {
        // Builds the model from the children on first access when none was set.
        if (radioGroupModel == null) {
            radioGroupModel = new RadioGroupModel();
            updateModel();
        }
        return radioGroupModel;
    }

    public void setRadioGroupModel(RadioGroupModel radioGroupModel) {
        this.radioGroupModel = radioGroupModel;
    }

    public void setUpdateCallback(UpdateCallbackModel updateCallback) {
        this.updateCallback = updateCallback;
    }
}
