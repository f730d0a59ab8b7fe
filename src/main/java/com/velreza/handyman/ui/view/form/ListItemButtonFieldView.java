/*
 * Shows a button field as one row of a list, with an optional remove button for that row.
 * initializeView finds the remove button in the layout. updateView shows the button with a click
 * handler only when the model is deleteable, and hides it otherwise. A click is passed, with this
 * view as the argument, to the listener set through setListFieldItemDeletedListener.
 */
package com.velreza.handyman.ui.view.form;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.velreza.handyman.R;
import com.velreza.handyman.ui.model.form.AFieldModel;
import com.velreza.handyman.ui.model.form.ListItemButtonFieldModel;

public class ListItemButtonFieldView extends ButtonFieldView {

	private View mRemoveButton;
	private ListFieldView.ListFieldItemDeletedListener mListener;

	public ListItemButtonFieldView( Context context, AttributeSet attrs ) {
		super( context, attrs );
	}

	public ListItemButtonFieldView( Context context ) {
		super( context );
	}

	public ListItemButtonFieldView( Context context, AttributeSet attrs, int defStyle ) {
		super( context, attrs, defStyle );
	}

	@Override
	public AFieldModel.FieldModelType getModelType() {
		return AFieldModel.FieldModelType.LIST_ITEM_BUTTON;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.form_list_item_button_field;
	}

	@Override
	protected void initializeView( Context context, AttributeSet attributeSet ) {
		super.initializeView( context, attributeSet );
		mRemoveButton = findViewById( R.id.remove_button );
	}

	@Override
	public ListItemButtonFieldModel getFieldModel() {
		return ( ListItemButtonFieldModel ) super.getFieldModel();
	}

	@Override
	public void updateView() {
		super.updateView();
		if( getFieldModel() != null ) {
			// The remove button's visibility and click handler are changed between
			// disableListeners and enableListeners. Without a model, nothing in this block runs.
			disableListeners();

			if( getFieldModel().isDeleteable() ) {
				mRemoveButton.setVisibility( View.VISIBLE );
				mRemoveButton.setOnClickListener( new View.OnClickListener() {
					@Override
					public void onClick( View v ) {
						notifyListFieldItemDeletedListener();
					}
				} );
			} else {
				mRemoveButton.setVisibility( View.GONE );
			}

			enableListeners();
		}
	}

	private void notifyListFieldItemDeletedListener() {
		// If no listener has been set, a click on the remove button does nothing.
		if( mListener != null ) {
			mListener.onListFieldItemDeleted( this );
		}
	}

	public void setListFieldItemDeletedListener( ListFieldView.ListFieldItemDeletedListener listener ) {
		mListener = listener;
	}
}
