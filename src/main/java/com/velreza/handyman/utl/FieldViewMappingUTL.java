/*
 * Turns a field model, or just its model type, into a newly inflated form view. The type picks a
 * layout resource, which is inflated using the parent's layout params but not added to it, and the
 * model-based overload then binds the model to the new view. Types without a case give null, so
 * callers must cope with a missing view. FieldViewPoolUTL falls back to this class when it has no
 * recycled view of the needed type.
 */
package com.velreza.handyman.utl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.velreza.handyman.R;
import com.velreza.handyman.ui.model.form.AFieldModel;
import com.velreza.handyman.ui.view.form.AFieldView;

public class FieldViewMappingUTL {
	
	/**
	 * Inflates a view for the model's type and binds the model only when a view came back, so null
	 * passes through for unmapped types.
	 */
	public static AFieldView getInstance(Context context, AFieldModel filedModel, ViewGroup parent) {
		AFieldView fieldView = FieldViewMappingUTL.getInstance(context, filedModel.getModelType(), parent);
		if(fieldView != null) {
			fieldView.setFieldModel(filedModel);
		}
		return fieldView;
	}
	
	public static AFieldView getInstance(Context context, AFieldModel.FieldModelType fieldModelType, ViewGroup parent) {
		AFieldView fieldView = null;
		LayoutInflater layoutInflater = ModelViewUTL.getLayoutInflater(context);
		// The type must not be null, because a switch on a null enum throws NullPointerException.
		switch (fieldModelType) {
			case LABEL:
				// Passing false for attachToRoot lets the parent supply layout params without
				// adding the view to it, so the caller adds it. The cast needs each layout's root
				// element to be an AFieldView, or it throws ClassCastException.
				fieldView = (AFieldView)layoutInflater.inflate(R.layout.biz_field_label, parent, false);
				break;
			case EDIT_STRING:
				fieldView = (AFieldView)layoutInflater.inflate(R.layout.biz_field_edit_string, parent, false);
				break;
			case BUTTON:
				fieldView = (AFieldView)layoutInflater.inflate(R.layout.biz_field_button, parent, false);
				break;
			case TOGGLE:
				fieldView = (AFieldView)layoutInflater.inflate(R.layout.biz_field_toggle, parent, false);
				break;
			case THUMBNAIL:
				fieldView = (AFieldView)layoutInflater.inflate(R.layout.biz_field_thumbnail, parent, false);
				break;
			case DRAWING:
				fieldView = (AFieldView)layoutInflater.inflate(R.layout.biz_field_drawing, parent, false);
				break;
			case RADIO_GROUP:
				fieldView = (AFieldView)layoutInflater.inflate(R.layout.biz_field_radio_group, parent, false);
				break;
			case RADIO_CONTROLLER:
				fieldView = (AFieldView)layoutInflater.inflate(R.layout.biz_field_radio_controller, parent, false);
				break;
			case COMBO_BOX:
				fieldView = (AFieldView)layoutInflater.inflate(R.layout.biz_field_combo_box, parent, false);
				break;
			case EDIT_NUMBER:
				fieldView = (AFieldView)layoutInflater.inflate(R.layout.biz_field_edit_number, parent, false);
				break;
			case EDIT_TIME:
				fieldView = (AFieldView)layoutInflater.inflate(R.layout.biz_field_edit_time, parent, false);
				break;
			case EDIT_DATE_TIME:
				fieldView = (AFieldView)layoutInflater.inflate(R.layout.biz_field_edit_date_time, parent, false);
				break;
			case LIST:
				fieldView = (AFieldView)layoutInflater.inflate(R.layout.biz_field_list, parent, false);
				break;
			case LIST_ITEM_BUTTON:
				fieldView = (AFieldView)layoutInflater.inflate(R.layout.biz_field_list_item_button, parent, false);
				break;
			case SINGLE_CHOICE_PICKER_BUTTON:
				fieldView = (AFieldView)layoutInflater.inflate(R.layout.biz_field_single_choice_picker_button, parent, false);
				break;
			case MULTIPLE_CHOICE_PICKER_BUTTON:
				fieldView = (AFieldView)layoutInflater.inflate(R.layout.biz_field_multiple_choice_picker_button, parent, false);
				break;
			case GRAPH:
				fieldView = (AFieldView)layoutInflater.inflate(R.layout.biz_field_graph, parent, false);
				break;
			case EDIT_COLOR:
				fieldView = (AFieldView)layoutInflater.inflate(R.layout.biz_field_edit_color, parent, false);
				break;
			case SEEK_BAR:
				fieldView = (AFieldView)layoutInflater.inflate(R.layout.biz_field_seek_bar, parent, false);
				break;
			/* Empty model. */
			default:
				// Unmapped types leave the view null rather than failing.
				break;
		}

		return fieldView;
	}

}
