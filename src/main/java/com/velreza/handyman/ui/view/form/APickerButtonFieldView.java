/*
 * Builds a form field that, when tapped, opens a dialog placed just below it with a single-choice
 * list whose rows come from the inner PickerAdapter of PickerItemModel items. All three
 * constructors call init, which builds the dialog, finds its header, title, search box and list,
 * and wires the search box, list clicks and the field's own click listener. Row taps go to the
 * abstract performClick, and subclasses supply the dialog layout and may override selectInList and
 * isChecked. The updateValue, updateIcon and updateDescription helpers copy a chosen item's text,
 * icon and description into the field, and every edit in the search box calls updateView.
 */
package com.velreza.handyman.ui.view.form;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velreza.handyman.ui.R;
import com.velreza.handyman.ui.adapter.TextWatcherAdapter;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.PickerItemModel;
import com.velreza.handyman.ui.model.form.APickerButtonFieldModel;
import com.velreza.handyman.ui.view.PickerCheckBox;
import com.velreza.handyman.utl.ModelViewUTL;
import com.velreza.handyman.utl.StringUTL;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract picker button field view. This field will display a dropdown list in a dialog,
 * similar to a spinner.
 */
public abstract class APickerButtonFieldView extends ButtonFieldView {

	protected static final int SEARCH_FIELD_LIMIT = 8;

	// Layout and views
	protected TextView valueField;
	protected View header;
	protected TextView title;
	/**
	 * Created in init over an empty list, so the dialog shows no rows until items are added to it.
	 */
	protected PickerAdapter _adapter;
	protected View _searchField;
	protected EditText _autoComplete;
	/**
	 * Read by PickerAdapter.getView for every row. It defaults to false, so row checkboxes stay
	 * hidden unless it is set.
	 */
	protected boolean showCheckbox;

	// Picker dialog
	protected Dialog _dialog;
	protected ListView _listView;

	// Utilities
	protected InputMethodManager inputManager;

	public APickerButtonFieldView(Context context) {
		super(context);
		init(context, null);
	}

	public APickerButtonFieldView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public APickerButtonFieldView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	@Override
	public void initAttributes(Context context, AttributeSet attrs) {
		super.initAttributes(context, attrs);
		valueField = ((TextView) findViewById(R.id.value));
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LabelFieldView);
		// Styleable index 1 is read as pixels, falling back to DEFAULT_TEXT_SIZE, and applied in
		// px units so the size is not scaled a second time.
		valueField.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimensionPixelSize(1, DEFAULT_TEXT_SIZE));
		initHintColor(a, 7, valueField);
		valueField.setHint(a.getString(8));
		a.recycle();

		// The first TypedArray is recycled above before this variable is reused for the second
		// styleable.
		a = context.obtainStyledAttributes(attrs, R.styleable.AEditFieldView);
		valueField.setTypeface(valueField.getTypeface(), ModelViewUTL.getStyle(a.getInteger(3, 0)));
		boolean marquee = a.getBoolean(6, false);
		// A marquee needs a single line, MARQUEE ellipsizing and a selected view; -1 repeats it
		// forever, and updateView's setSelected(true) starts the scrolling.
		if (marquee) {
			valueField.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			valueField.setMarqueeRepeatLimit(-1);
			valueField.setSingleLine(true);
			valueField.setFocusable(true);
			valueField.setFocusableInTouchMode(true);
		}
		a.recycle();
		arrow.setBackgroundResource(R.drawable.ic_indicator_layout);
	}

	@Override
	protected void initializeView(Context context, AttributeSet attrs) {
		super.initializeView(context, attrs);
	}

	protected void init(Context context, AttributeSet attrs) {
		// Each field builds its own dialog up front; ADJUST_RESIZE lets the window shrink when the
		// keyboard opens for the search box.
		this._dialog = new Dialog(context, R.style.PopupDialog);
		this._dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		this._dialog.setContentView(getPickerListLayout());
		this._listView = (ListView) this._dialog.findViewById(R.id.pickerListView);
		this._listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		// Passes the inherited inflater, which getView later uses to inflate every row, so it must
		// already be set when init runs.
		this._adapter = new PickerAdapter(context, new ArrayList<PickerItemModel>(), inflater);
		this.header = this._dialog.findViewById(R.id.pickerHeader);
		this.title = (TextView) this._dialog.findViewById(R.id.pickerTitle);
		this._searchField = this._dialog.findViewById(R.id.pickerSearch);
		this._autoComplete = (EditText) this._dialog.findViewById(R.id.pickerSearchAutoComplete);
		final ImageButton clearButton = (ImageButton) this._dialog.findViewById(R.id.pickerSearchClear);

		this.inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

		initAutoComplete(clearButton);

		setClickListener(this._listView);
		this._dialog.setCanceledOnTouchOutside(true);

		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Anchors the dialog below the field, with lp.y counted from the top of the screen
				// because of TOP gravity. For example, a field whose top is at 300 px and whose
				// height is 120 px gets its dialog top at 420.
				int[] location = new int[2];
				v.getLocationOnScreen(location);
				WindowManager.LayoutParams lp = _dialog.getWindow().getAttributes();
				lp.y = location[1] + v.getHeight();
				lp.gravity = Gravity.TOP;
				_dialog.getWindow().setAttributes(lp);
				_dialog.show();
			}
		});

		this._listView.setAdapter(this._adapter);
		// attrs is null for the code-only constructor. The label size is changed only when a
		// non-zero size is given, and the typeface is then reset to the default.
		if (attrs != null) {
			TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.LabelFieldView);
			int textSize = a.getDimensionPixelSize(1, 0);
			if (textSize != 0) {
				this.label.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
				this.label.setTypeface(null);
			}
			a.recycle();
		}
	}

	@Override
	public void updateView() {
		super.updateView();
		// With no model bound yet, the title keeps whatever it had.
		if (fieldModel != null) {
			ModelViewUTL.updateLabel(this.title, getFieldModel().getPickerDialogTitle());
		}
		// there is a scenario when we'd like to display search field box only
		// so we have to still display the header in such case
		this.header.setVisibility((this.title.getVisibility() == VISIBLE || this._searchField.getVisibility() == VISIBLE ? VISIBLE : GONE));
		valueField.setSelected(true);
	}

	/**
	 * Select an item in the current list
	 */
	protected void selectInList(APickerButtonFieldModel fieldModel) {
		// To override
	}

	//
	// Abstractions
	//
	protected abstract int getPickerListLayout();

	protected abstract void performClick(PickerItemModel item);

	protected void initAutoComplete(final ImageButton clearButton) {
		this._autoComplete.addTextChangedListener(new TextWatcherAdapter() {
			@Override
			public void afterTextChanged(Editable s) {
				// Refreshes the field on every change to the search text, then gives focus back to
				// the search box.
				updateView();
				_autoComplete.requestFocus();
			}
		});
		clearButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clearAutoComplete();
			}
		});
	}

	protected void clearAutoComplete() {
		// Does nothing when the search box is missing or holds only blank text. Setting it to ""
		// also fires afterTextChanged, so updateView runs once more before the keyboard is hidden.
		if ((this._autoComplete != null) && (!StringUTL.isBlank(this._autoComplete.getText().toString()))) {
			this._autoComplete.setText("");
			this._autoComplete.invalidate();
			this.inputManager.hideSoftInputFromWindow(this._autoComplete.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	// - Setters & Getters --------------------------------------------------------------

	@Override
	public APickerButtonFieldModel getFieldModel() {
		return (APickerButtonFieldModel) super.getFieldModel();
	}

	protected void updateIcon(PickerItemModel item) {
		// A null item, or one without an icon, leaves the model's current icon unchanged.
		if ((item != null) && (item.getIcon() != null)) {
			getFieldModel().setIcon(item.getIcon());
		}
	}

	protected void updateValue(PickerItemModel item) {
		// For a null or blank item, the value text is cleared and the field stays visible only if
		// it has a hint to show in place of the text.
		if ((item != null) && (!StringUTL.isBlank(item.getText()))) {
			this.valueField.setText(item.getText());
			this.valueField.setVisibility(View.VISIBLE);
		}
		else {
			this.valueField.setText("");
			this.valueField.setVisibility((StringUTL.isBlank(this.valueField.getHint()) ? GONE : VISIBLE));
		}
	}

	protected void updateDescription(PickerItemModel item) {
		if ((item != null) && (!StringUTL.isBlank(item.getDescription()))) {
			// The text goes into the model rather than the view; only the visibility is set here
			// directly.
			getFieldModel().setDescription(new Label(item.getDescription()));
			this.description.setVisibility(View.VISIBLE);
		}
		else {
			getFieldModel().setDescription(new Label(""));
			this.description.setVisibility((StringUTL.isBlank(description.getHint()) ? GONE : VISIBLE));
		}
	}

	protected void setClickListener(ListView list) {
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes the adapter, and the subclass's performClick decides what
				// choosing the item means.
				final PickerItemModel item = _adapter.getItem(position);
				performClick(item);
			}
		});
	}

	//
	// Model
	//
	protected boolean isChecked(PickerItemModel item) {
		return false;
	}

	//
	// Adapter
	//
	protected class PickerAdapter extends ArrayAdapter<PickerItemModel> {

		private LayoutInflater _inflater;
		/**
		 * A null value means no row is highlighted.
		 */
		private Long _selectedId = null;

		public PickerAdapter(Context context, List<PickerItemModel> items, LayoutInflater inflater) {
			super(context, 0, items);
			this._inflater = inflater;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final PickerItemModel item = getItem(position);
			View row = convertView;

			// Setup the interface - Inflate the view from an XML file
			if (row == null) {
				// Rows are reused through convertView, so the background, checkbox and description
				// below are set again on every call rather than only when a row is inflated.
				row = this._inflater.inflate(R.layout.ui_simple_view_picker_button_field_item, null);
			}

			// A row is highlighted when its item id equals the selected id, and every other row
			// gets the plain white background.
			final boolean isSelected = (this._selectedId != null && item.getId() == this._selectedId);
			row.setSelected(isSelected);
			if (isSelected) {
				row.setBackgroundResource(R.drawable.bg_row_highlighted);
			}
			else {
				row.setBackgroundResource(R.drawable.bg_row_white);
			}

			// Set checkbox if required
			final PickerCheckBox checkbox = (PickerCheckBox) row.findViewById(R.id.pickerListViewCheckbox);
			checkbox.setVisibility((showCheckbox ? VISIBLE : GONE));
			// Checkbox state comes from isChecked, which returns false unless a subclass overrides
			// it.
			checkbox.setChecked(isChecked(item));

			// Build the view based on the current item
			TextView label = (TextView) row.findViewById(R.id.pickerListViewText);
			if (label != null) {
				ModelViewUTL.updateLabel(label, item.getTextLabel());
			}

			// Configure icon
			ImageView icon = (ImageView) row.findViewById(R.id.pickerListViewIcon);
			if (icon != null && item.getIcon() != null) {
				icon.setImageResource(item.getIcon().getResourceId());
			}

			// Configure description
			TextView description = (TextView) row.findViewById(R.id.pickerListViewDescription);
			if (description != null) {
				if (StringUTL.isBlank(item.getDescription())) {
					description.setText("");
					description.setVisibility(GONE);
				}
				else {
					description.setText(item.getDescription());
					description.setVisibility(VISIBLE);
				}
			}

			return row;
		}

		/* (non-Javadoc)
		 * @see android.widget.ArrayAdapter#getItemId(int)
		 */
		@Override
		public long getItemId(int position) {
			// Row ids come from the item models, so stable ids hold only if each model keeps the
			// same id.
			return getItem(position).getId();
		}

		/* (non-Javadoc)
		* @see android.widget.ArrayAdapter#hasStableIds()
		*/
		@Override
		public boolean hasStableIds() {
			// Tells the ListView that an id stays with the same item, so checked state in
			// single-choice mode can be tracked by id.
			return true;
		}

		/**
		 * @param selectedId the selectedId to set
		 */
		public void setSelectedId(Long selectedId) {
			// getView reads this value only when it binds a row, so rows already on screen keep
			// their old highlight until they are drawn again.
			this._selectedId = selectedId;
		}

		/**
		 * @return the selectedId
		 */
		public Long getSelectedId() {
			return this._selectedId;
		}
	}
}
