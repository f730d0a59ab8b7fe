/*
 * Shows a multiple-choice picker as a button that opens a dialog listing items with checkboxes.
 * Clicking the field backs up the model's value and shows the dialog at the field's top. OK keeps
 * the toggled selection and Cancel restores the backup; both validate, refresh, clear the search
 * and dismiss. Tapping an item toggles it through performClick, and updateView rebuilds the list
 * from all picker items or only the selected ones, filtered by the search text.
 */
package com.velreza.handyman.ui.view.form;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckedTextView;

import com.velreza.handyman.R;
import com.velreza.handyman.ui.model.PickerItemModel;
import com.velreza.handyman.ui.model.form.AFieldModel;
import com.velreza.handyman.ui.model.form.MultiPickerButtonFieldModel;
import com.velreza.handyman.utl.ResourceUTL;

import java.util.ArrayList;
import java.util.Collection;

public class MultiPickerButtonFieldView extends APickerButtonFieldView {

	private Button _okButton;
	private Button _cancelButton;
	private CheckedTextView _clearButton;
	private CheckedTextView _quantityButton;

	public MultiPickerButtonFieldView( Context context ) {
		super( context );
		init( context, null );
	}

	public MultiPickerButtonFieldView( Context context, AttributeSet attrs ) {
		super( context, attrs );
		init( context, attrs );
	}

	public MultiPickerButtonFieldView( Context context, AttributeSet attrs, int defStyle ) {
		super( context, attrs, defStyle );
		init( context, attrs );
	}

	@Override
	protected int getLayoutId() {
		return R.layout.form_multi_picker_button_field;
	}

	@Override
	protected int getPickerListLayout() {
		return R.layout.list_item_multiselect_with_quantity_view;
	}

	@Override
	protected void init( Context context, AttributeSet attributeSet ) {
		super.init( context, attributeSet );

		// These lookups read from _dialog, so super.init must have created the dialog before they
		// run.
		_okButton = ( Button )_dialog.findViewById( R.id.ok_button );
		_cancelButton = ( Button )_dialog.findViewById( R.id.cancel_button );
		_quantityButton = ( CheckedTextView )_dialog.findViewById( R.id.quantity_button );
		_clearButton = ( CheckedTextView )_dialog.findViewById( R.id.clear_button );

		setOnClickListener( new OnClickListener() {
			@Override
			public void onClick( View v ) {
				// lp.y takes the field's top within its parent, and Gravity.TOP makes it an offset
				// from the top of the window.
				float y = v.getTop();
				WindowManager.LayoutParams lp = _dialog.getWindow().getAttributes();
				lp.y = Math.round( y );
				lp.gravity = Gravity.TOP;
				_dialog.getWindow().setAttributes( lp );
				// Cancel brings back this backup through restoreValue.
				getFieldModel().backupValue();
				_dialog.show();
			}
		} );

		_okButton.setOnClickListener( new OnClickListener() {
			@Override
			public void onClick( View v ) {
				notifyFieldChangedListener();
				getFieldModel().validate();
				_quantityButton.setChecked( false );
				updateView();
				clearAutoComplete();
				_dialog.dismiss();
			}
		} );

		_cancelButton.setOnClickListener( new OnClickListener() {
			@Override
			public void onClick( View v ) {
				getFieldModel().restoreValue();
				updateView();
				notifyFieldChangedListener();
				getFieldModel().validate();
				_quantityButton.setChecked( false );
				updateView();
				clearAutoComplete();
				_dialog.dismiss();
			}
		} );

		_quantityButton.setOnClickListener( new OnClickListener() {
			@Override
			public void onClick( View v ) {
				// When checked, updateView lists only the selected items, so the search text is
				// cleared to keep it from hiding any of them.
				_quantityButton.setChecked( !_quantityButton.isChecked() );
				if( _quantityButton.isChecked() ) {
					clearAutoComplete();
				}
				updateView();
			}
		} );

		_clearButton.setOnClickListener( new OnClickListener() {
			@Override
			public void onClick( View v ) {
				// Empties the selected collection in place and turns off the selected-only view.
				getFieldModel().getValue().clear();
				_quantityButton.setChecked( false );
				updateView();
			}
		} );

		showCheckbox = true;
	}


	@Override
	public AFieldModel.FieldModelType getModelType() {
		return AFieldModel.FieldModelType.MULTIPLE_CHOICE_PICKER_BUTTON;
	}

	@Override
	public void updateView() {
		boolean hasItems = false;
		MultiPickerButtonFieldModel model = getFieldModel();
		if( model != null ) {
			// A fresh adapter is set on each refresh, so rows never keep entries from an earlier
			// search or mode.
			_adapter = new PickerAdapter( getContext(), new ArrayList< PickerItemModel >(), inflater );
			_listView.setAdapter( _adapter );

			Collection< PickerItemModel > toDisplay;
			// The selected-only view needs the toggle on and at least one selection; otherwise all
			// picker items are shown.
			if( _quantityButton.isChecked() && !model.getValue().isEmpty() ) {
				toDisplay = model.getValue();
			} else {
				toDisplay = model.getPickerItemModels();
			}

			// hasItems counts the displayed collection before the search filter, so a search with
			// no matches leaves the field enabled.
			hasItems = toDisplay.size() > 0;

			// The match is a case-insensitive substring test, so an empty search keeps every item.
			String searchString = _autoComplete.getText().toString().trim().toLowerCase();
			for( PickerItemModel pivm : toDisplay ) {
				if( pivm.getText().toLowerCase().contains( searchString ) ) {
					_adapter.add( pivm );
				}
			}
			model.resetMapChanged();
			_adapter.notifyDataSetChanged();

			boolean searchVisible = model.getPickerItemModels().size() > SEARCH_FIELD_LIMIT;
			_searchField.setVisibility( searchVisible ? View.VISIBLE : View.GONE );

			int itemsQuantity = getFieldModel().getValue().size();
			int[] units = getFieldModel().getUnits();
			// units[0] is used for exactly one selected item and units[1] for any other count,
			// such as 0 or 3.
			_quantityButton.setText( ( itemsQuantity == 1 ) ? ResourceUTL.getString( units[ 0 ], itemsQuantity ) : ResourceUTL.getString( units[ 1 ], itemsQuantity ) );
			_clearButton.setText( ResourceUTL.getString( R.string.clean_selected ) );
		}

		super.updateView();

		if( null != model ) {
			// This runs after super.updateView, so the field ends enabled only when it has items
			// to show and the model is enabled.
			setEnabled( hasItems && model.isEnabled() );
		}
	}

	@Override
	public MultiPickerButtonFieldModel getFieldModel() {
		return ( MultiPickerButtonFieldModel ) super.getFieldModel();
	}

	@Override
	protected void performClick( PickerItemModel pivm ) {
		Long selectedId = _adapter.getSelectedId();
		// An item whose id equals the adapter's selected id is left untouched. Any other item, or
		// any item when none is selected, is toggled, redrawn and reported to listeners.
		if( selectedId == null || pivm.getId() != selectedId.longValue() ) {
			getFieldModel().toggleItem( pivm );
			updateView();
			notifyFieldChangedListener();
		}
	}

	@Override
	protected boolean isChecked( PickerItemModel model ) {
		return getFieldModel().getValue().contains( model );
	}
}
