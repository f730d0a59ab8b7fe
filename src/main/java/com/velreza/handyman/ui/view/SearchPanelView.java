/*
 * Inflates a search bar into this LinearLayout and reports user input by calling update() on a
 * caller-supplied callback. Text edits, the keyboard search action, the search button, picker and
 * toggle changes and category taps all end in search(), which records the current text and then
 * calls the callback; the callback reads the panel's state through getSearchModel(). activate()
 * and deactivate() switch between an editing state and an idle one, trading visibility with an
 * optional navigation bar view. onConfigurationChanged removes and re-inflates every child view,
 * so several setters store their argument in a field that is replayed there.
 */
package com.velreza.handyman.ui.view;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velreza.handyman.R;
import com.velreza.handyman.ui.activity.form.FieldChangedListener;
import com.velreza.handyman.ui.adapter.TextWatcherAdapter;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.PickerItemModel;
import com.velreza.handyman.ui.model.SearchCategoryModel;
import com.velreza.handyman.ui.model.SearchModel;
import com.velreza.handyman.ui.model.UpdateCallbackModel;
import com.velreza.handyman.ui.model.form.SingleChoicePickerButtonFieldModel;
import com.velreza.handyman.ui.model.form.ToggleFieldModel;
import com.velreza.handyman.ui.view.form.SingleChoicePickerButtonFieldView;
import com.velreza.handyman.ui.view.form.ToggleFieldView;
import com.velreza.handyman.utl.ModelViewUTL;
import com.velreza.handyman.utl.StringUTL;

import java.util.ArrayList;
import java.util.List;

public class SearchPanelView extends LinearLayout {

	protected View _view;
	private Button _cancelButton;
	private Button secondCancelButton;
	private Button _searchButton;
	private Button searchOnServerButton;
	protected EditText _searchText;
	private InputMethodManager _inputManager;
	private LayoutInflater _inflater;
	private LinearLayout _searchFilterGroupButtons;
	/**
	 * True when setSearchFilterButtons got fewer than two categories; activate() then leaves the
	 * filter group hidden.
	 */
	private boolean hideGroup;
	/**
	 * When true, every text change searches and the search button is hidden; when false, a search
	 * needs the button or the keyboard search action, except for text changes while the panel is
	 * inactive.
	 */
	private boolean searchAfterEachLetter = true;
	/**
	 * Cleared only by disableCancelButtons; while false, Enter no longer deactivates the panel.
	 */
	private boolean deactivationAvailable = true;
	protected SingleChoicePickerButtonFieldView searchFilter;
	private SingleChoicePickerButtonFieldView secondSearchFilter;
	private ToggleFieldView searchFilterCheckbox;
	private View _navigationBarView;
	private View _searchFilterGroup;
	protected boolean _panelActivated;
	/**
	 * Kept so onConfigurationChanged can rebuild the category buttons in the new layout.
	 */
	private List<SearchCategoryModel> searchFilterButtons;
	private TextView title;
	/**
	 * These three keep the last values passed to their setters so they can be reapplied after
	 * re-inflation.
	 */
	private String searchOnServerButtonText;
	private View.OnClickListener searchOnServerButtonListener;
	private View.OnClickListener barcodeListener;
	/**
	 * Text at the last search; a category tap compares it with the current text to decide whether
	 * to search again.
	 */
	private String previousSearchString;

	protected UpdateCallbackModel _updateCallback;
	/**
	 * Starts as empty text, the ALL category, -1 for both filter ids and an unchecked box;
	 * subclasses can change this by overriding getInitialSearchModel.
	 */
	private SearchModel _searchModel = getInitialSearchModel();
	private View _barcodescanner;
	private View barcodescannerIcon;
	
	public SearchPanelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SearchPanelView(Context context) {
		super(context);
		init();
	}

	protected void init() {
		init(new SingleChoicePickerButtonFieldModel(new ArrayList<PickerItemModel>()), null,
				new SingleChoicePickerButtonFieldModel(new ArrayList<PickerItemModel>()),
				new ToggleFieldModel(), null);
	}

	/**
	 * -1 matches the value the filter-id getters return when nothing is selected.
	 */
	protected SearchModel getInitialSearchModel() {
		return new SearchModel("", SearchCategoryModel.ALL, -1L, -1L, false);
	}

	/**
	 * Subclasses may return another layout, but init dereferences the views it looks up by id, so
	 * that layout needs the same ids.
	 */
	protected int getLayoutId() {
		return 2130903232;
	}
	
	/**
	 * Runs from both constructors and again from onConfigurationChanged with the current models,
	 * so all wiring here must be safe to repeat on fresh views. A null searchText or titleText
	 * keeps the layout's own text.
	 */
	protected void init(SingleChoicePickerButtonFieldModel searchFilterModel, String searchText,
			SingleChoicePickerButtonFieldModel secondSearchFilterModel, ToggleFieldModel searchFilterCheckboxModel,
			String titleText) {
		_inputManager = (InputMethodManager) getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		_inflater = ModelViewUTL.getLayoutInflater(getContext());
		_view = _inflater.inflate(getLayoutId(), this);
		_cancelButton = (Button) _view.findViewById(R.id.cancelButton);
		_searchButton = (Button) _view.findViewById(R.id.searchButton);
		secondCancelButton = (Button) _view.findViewById(R.id.cancelButton1);
		_searchText = (EditText) _view.findViewById(R.id.searchText);
		searchOnServerButton = (Button) _view.findViewById(R.id.searchOnServerButton);
		title = (TextView) _view.findViewById(R.id.title);
		// The text is restored before the watcher below is added, so restoring it never starts a
		// search.
		if (searchText != null) {
			_searchText.setText(searchText);
		}
		if (titleText != null) {
			title.setText(titleText);
		}
		_searchText.addTextChangedListener(new TextWatcherAdapter() {
			@Override
			public void afterTextChanged(Editable s) {
				if (_updateCallback != null) {
					// Example: with searchAfterEachLetter false and the panel inactive,
					// setSearchString or the clearing in deactivate(true) still searches; once
					// activated, typing does not.
					if (isSearchAfterEachLetter() || !_panelActivated) {
						search();
					}
				}

			}
		});

		_searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// Only the search action counts, which setSearchAfterEachLetter(false) enables;
				// returning false for other actions leaves them to default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					if (_updateCallback != null) {
						search();
						handled = true;
					}
				}
				return handled;
			}
		});
		
		_cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				deactivate(true);
			}
		});
		_searchButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// In per-letter mode the button is hidden and a click is ignored, since each edit
				// has already searched.
				if (_updateCallback != null && !isSearchAfterEachLetter()) {
					search();
				}
			}
		});
		secondCancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				deactivate(true);
			}
		});
		
		_searchText.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Enter ends editing but keeps the text; returning false lets the key event carry
				// on to the field.
				if (keyCode == KeyEvent.KEYCODE_ENTER && deactivationAvailable) {
					deactivate(false);
				}
				return false;
			}
	
		});
		// Focus drives the soft keyboard, so activate's requestFocus shows it and deactivate's
		// clearFocus hides it.
		_searchText.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					_inputManager.showSoftInput(_searchText, 0);
				} else {
					_inputManager.hideSoftInputFromWindow(_searchText.getWindowToken(), 0);
				}
			}
		});
		// deactivate makes the field unfocusable, so this click is what brings back editing.
		_searchText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				activate();
			}
		});
		
		_searchFilterGroup = _view.findViewById(R.id.searchFilterGroup);
		_searchFilterGroupButtons = (LinearLayout) _view.findViewById(R.id.searchFilterGroupButtons);
		_barcodescanner = _view.findViewById(R.id.barcodescanner);
		barcodescannerIcon = _view.findViewById(R.id.barcodescannerIcon);
		searchFilter = (SingleChoicePickerButtonFieldView) _view.findViewById(R.id.emPicker);
		searchFilterModel.setSorted(false);
		searchFilter.setFieldModel(searchFilterModel);
		// A picker change searches at once, whatever the per-letter setting.
		searchFilter.setFieldChangedListener(new FieldChangedListener() {
			@Override
			public void onFieldActionDone() {
			}

			@Override
			public void onFieldUpdated(Bundle changedFields) {
				if (_updateCallback != null) {
					search();
				}
			}
		});
		secondSearchFilter = (SingleChoicePickerButtonFieldView) _view.findViewById(R.id.emPicker1);
		secondSearchFilterModel.setSorted(false);
		secondSearchFilter.setFieldModel(secondSearchFilterModel);
		secondSearchFilter.setFieldChangedListener(new FieldChangedListener() {
			@Override
			public void onFieldActionDone() {
			}

			@Override
			public void onFieldUpdated(Bundle changedFields) {
				if (_updateCallback != null) {
					search();
				}
			}
		});
		// The toggle follows the same rule as the pickers: any change searches immediately when a
		// callback is set.
		searchFilterCheckbox = (ToggleFieldView) _view.findViewById(R.id.emCheckbox);
		searchFilterCheckbox.setFieldModel(searchFilterCheckboxModel);
		searchFilterCheckbox.setFieldChangedListener(new FieldChangedListener() {
			@Override
			public void onFieldActionDone() {
			}

			@Override
			public void onFieldUpdated(Bundle changedFields) {
				if (_updateCallback != null) {
					search();
				}
			}
		});
	}
	
	/**
	 * Removal drops the views from the layout, but the old fields still point at them, so their
	 * visibility and text are read here before init replaces the fields.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		removeAllViews();
		boolean showSearchField = _searchText.getVisibility() == View.VISIBLE;
		boolean showBarcodeButton = barcodescannerIcon.getVisibility() == View.VISIBLE;
		boolean showFirstCancelButton = _cancelButton.getVisibility() == View.VISIBLE;
		boolean showSecondCancelButton = secondCancelButton.getVisibility() == View.VISIBLE;
		// init leaves the field alone but the new search button and field need it applied, so it
		// is reapplied at the end.
		boolean tmpSearchAfterEachLetter = searchAfterEachLetter;
		// Passing the existing models keeps picker items, selections and the toggle value.
		init(searchFilter.getFieldModel(), _searchText.getText().toString(),
				secondSearchFilter.getFieldModel(), searchFilterCheckbox.getFieldModel(), title.getText().toString());
		if (searchFilterButtons != null) {
			// The category already stored in the search model is checked again.
			setSearchFilterButtons(searchFilterButtons, _searchModel.getSearchCategory());
		}
		setBarcodeScannerOnClickListener(barcodeListener);
		setSearchOnServerButtonOnClickListener(searchOnServerButtonListener);
		setShowSearchOnServerButton(searchOnServerButtonText);
		setShowSearchField(showSearchField);
		setShowBarcodeScannerButton(showBarcodeButton);
		// If both cancel buttons were somehow visible, the first one wins.
		if (showFirstCancelButton) {
			enableFirstCancelButton();
		} else if (showSecondCancelButton) {
			enableSecondCancelButton();
		} else {
			disableCancelButtons();
		}
		setSearchAfterEachLetter(tmpSearchAfterEachLetter);
		// Re-running activate restores focus, focusability and group visibility on the new views.
		if (_panelActivated) {
			activate();
		}
	}

	public void activate() {
		// These undo the focus lock set by deactivate.
		_searchText.setFocusable(true);
        _searchText.setFocusableInTouchMode(true);
        _searchText.setCursorVisible(true);
		// With a navigation bar it is hidden in favour of the panel.
		if (_navigationBarView != null) {
			_navigationBarView.setVisibility(GONE);
		} else if (!hideGroup) {
			 _searchFilterGroup.setVisibility(VISIBLE);
		}
		setVisibility(VISIBLE);
        // The filter group is shown whenever hideGroup is false, whether or not a navigation bar
        // is set.
        if (!hideGroup) {
            _searchFilterGroup.setVisibility(View.VISIBLE);
        }
        // A hidden field is not focused, so the keyboard stays down when only filters are shown.
        if (_searchText.getVisibility() == View.VISIBLE) {
	        _searchText.requestFocus();
        }
		_panelActivated = true;
	}

	public void deactivate(boolean clearSearchString) {
		// Cleared first: with the panel marked inactive the text watcher searches, so clearing the
		// text below reports the empty search in both modes.
		_panelActivated = false;
        // Pickers go back to their first item and the toggle model to false; the text is cleared
        // only when asked.
        resetState(searchFilter);
        resetState(secondSearchFilter);
       	searchFilterCheckbox.getFieldModel().setValue(false);
		if (clearSearchString) {
			_searchText.setText("");
		}
		_searchText.clearFocus();
		// Without a navigation bar the panel stays on screen with its filter group collapsed; with
		// one, the bar replaces the panel.
		if (_navigationBarView == null) {
			setVisibility(VISIBLE);
			_searchFilterGroup.setVisibility(GONE);
		} else {
			setVisibility(GONE);
			_navigationBarView.setVisibility(VISIBLE);
		}
		// Done after clearFocus so the field cannot regain focus until a click calls activate.
		_searchText.setFocusable(false);
		_searchText.setFocusableInTouchMode(false);
		_searchText.setCursorVisible(false);
	}

	/**
	 * A null or empty item list leaves the current selection unchanged.
	 */
	private void resetState(SingleChoicePickerButtonFieldView picker) {
		List<PickerItemModel> items = picker.getFieldModel().getPickerItemModels();
		if (items != null && items.size() > 0) {
			picker.getFieldModel().setSelectedItem(items.get(0));
		}
	}

	/**
	 * Replaces all category buttons with one CheckedTextView per category, in list order.
	 */
	public void setSearchFilterButtons(List<SearchCategoryModel> searchFilterButtons, SearchCategoryModel checked) {
		_searchFilterGroupButtons.removeAllViews();
		this.searchFilterButtons = searchFilterButtons;
		for (final SearchCategoryModel button : searchFilterButtons) {
			final CheckedTextView checkedTextView = (CheckedTextView) _inflater.inflate(2130903231,
					_searchFilterGroupButtons, false);
			checkedTextView.setText(button.getTextId());
			// Matching uses equals; if no category matches, no button is checked and the model's
			// category is left as it was.
			if (button.equals(checked)) {
				_searchModel.setSearchCategory(button);
				// At this point only the buttons added earlier are children, so this clears those
				// before this one is checked.
				uncheckButtons();
				checkedTextView.setChecked(true);
			}
			checkedTextView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					_searchModel.setSearchCategory(button);
					uncheckButtons();
					checkedTextView.setChecked(true);
					// Example: last search "ab", text now "" searches because the text changed;
					// text "x" always searches; blank text with no search since the last blank
					// one, or no search at all yet, does not.
					if ((previousSearchString != null && !previousSearchString.equals(getSearchString())) || !StringUTL.isBlank(getSearchString())) {
						search();
					}
				}
			});
			_searchFilterGroupButtons.addView(checkedTextView);
		}
		// Zero or one category hides the whole group, since there is nothing to choose between.
		hideGroup = searchFilterButtons.size() > 1 ? false : true;
        if (hideGroup) {
			_searchFilterGroup.setVisibility(GONE);
		} else {
			_searchFilterGroup.setVisibility(VISIBLE);
		}
	}

	private void uncheckButtons() {
		// Assumes every child of the button container is a CheckedTextView, as added by
		// setSearchFilterButtons.
		for (int i = 0; i < _searchFilterGroupButtons.getChildCount(); i++) {
			CheckedTextView button = (CheckedTextView) _searchFilterGroupButtons.getChildAt(i);
			button.setChecked(false);
		}
	}

	public void setUpdateCallback(UpdateCallbackModel updateCallback) {
		_updateCallback = updateCallback;
	}

	/**
	 * Dereferences _updateCallback, so it must be set before this runs.
	 */
	private void search() {
		previousSearchString = getSearchString();
		_updateCallback.update();
	}

	public String getSearchString() {
		return _searchText.getText().toString();
	}

	/**
	 * -1 when no item is selected.
	 */
	public long getSearchFilterId() {
		Long selectedId = searchFilter.getFieldModel().getSelectedId();
		return selectedId != null ? selectedId : -1L;
	}

	public long getSecondSearchFilterId() {
		Long selectedId = secondSearchFilter.getFieldModel().getSelectedId();
		return selectedId != null ? selectedId : -1L;
	}
	
	/**
	 * A null toggle value counts as unchecked.
	 */
	public boolean isFilterChecked() {
		Boolean checked = searchFilterCheckbox.getFieldModel().getValue();
		return checked == null ? false : checked;
	}

	public void setSearchString(String searchString) {
		_searchText.setText(searchString);
	}
	
	public void clear() {
		_searchText.setText("");
	}

	/**
	 * The old selection id is read before the items are replaced and reapplied afterwards; with no
	 * previous selection the first item is chosen. An empty list hides the picker.
	 */
	public void setFilterItems(List<PickerItemModel> filterItems) {
		Long selectedId = searchFilter.getFieldModel().getSelectedId();
		searchFilter.getFieldModel().setPickerItemModels(filterItems);
		searchFilter.getFieldModel().setVisibility(filterItems.isEmpty() ? EVisibility.GONE : EVisibility.VISIBLE);
		if (selectedId != null) {
			searchFilter.getFieldModel().setSelectedId(selectedId);
		} else if (!filterItems.isEmpty()){
			searchFilter.getFieldModel().setSelectedItem(filterItems.get(0));
		}
		// Model changes only reach the screen through updateView.
		searchFilter.updateView();
	}

	public void setSecondFilterItems(List<PickerItemModel> filterItems) {
		Long selectedId = secondSearchFilter.getFieldModel().getSelectedId();
		secondSearchFilter.getFieldModel().setPickerItemModels(filterItems);
		secondSearchFilter.getFieldModel().setVisibility(filterItems.isEmpty() ? EVisibility.GONE : EVisibility.VISIBLE);
		if (selectedId != null) {
			secondSearchFilter.getFieldModel().setSelectedId(selectedId);
		} else if (!filterItems.isEmpty()){
			secondSearchFilter.getFieldModel().setSelectedItem(filterItems.get(0));
		}
		secondSearchFilter.updateView();
	}

	/**
	 * A blank label hides the toggle instead of showing it empty.
	 */
	public void setSearchCheckboxLabel(String label) {
		if (StringUTL.isBlank(label)) {
			searchFilterCheckbox.getFieldModel().setVisibility(EVisibility.GONE);
		} else {
			searchFilterCheckbox.getFieldModel().setVisibility(EVisibility.VISIBLE);
			searchFilterCheckbox.getFieldModel().setLabel(new Label(label));
		}
		searchFilterCheckbox.updateView();
	}

	public void setSearchCheckboxValue(boolean value) {
		searchFilterCheckbox.getFieldModel().setValue(value);
	}

	public List<PickerItemModel> getFilterItems() {
		// Returns a copy, so changes to the result do not touch the picker's list.
		return new ArrayList<PickerItemModel>(searchFilter.getFieldModel().getPickerItemModels());
	}

	/**
	 * Only stored; it takes effect at the next activate or deactivate.
	 */
	public void setNavigationBarView(NavigationBarView navigationBarView) {
		_navigationBarView = navigationBarView;
	}

	public boolean isPanelActivated() {
		return _panelActivated;
	}

	/**
	 * Refreshes and returns the same shared instance each time; the category is not read here but
	 * set by the category buttons.
	 */
	public SearchModel getSearchModel() {
		_searchModel.setSearchString(getSearchString());
		_searchModel.setSearchFilterId(getSearchFilterId());
		_searchModel.setSecondSearchFilterId(getSecondSearchFilterId());
		_searchModel.setSearchFilterCheckbox(isFilterChecked());
		return _searchModel;
	}
	
	public void setBarcodeScannerOnClickListener(View.OnClickListener listener) {
		barcodeListener = listener;
		// The listener goes on the scanner view, while setShowBarcodeScannerButton toggles the
		// separate icon view.
		_barcodescanner.setOnClickListener(listener);
	}
	
	public void setSearchOnServerButtonOnClickListener(View.OnClickListener listener) {
		searchOnServerButtonListener = listener;
		searchOnServerButton.setOnClickListener(listener);
	}
	
	public void setShowSearchOnServerButton(String searchButtonText) {
		searchOnServerButtonText = searchButtonText;
		// Blank text hides the button.
		if (StringUTL.isBlank(searchButtonText)) {
			searchOnServerButton.setVisibility(GONE);
		} else {
			searchOnServerButton.setVisibility(VISIBLE);
			searchOnServerButton.setText(searchButtonText);
		}
	}
	
	public void setShowSearchField(boolean showSearchField) {
		_searchText.setVisibility(showSearchField ? VISIBLE : GONE);
	}
	
	public void setShowBarcodeScannerButton(boolean visible) {
		barcodescannerIcon.setVisibility(visible ? VISIBLE : GONE);
	}
	
	public void setTitle(String title) {
		this.title.setText(title);
		this.title.setVisibility(StringUTL.isBlank(title) ? GONE : VISIBLE);
	}
	
	/**
	 * Showing one cancel button hides the other and turns Enter deactivation back on.
	 */
	public void enableFirstCancelButton() {
		_cancelButton.setVisibility(VISIBLE);
		secondCancelButton.setVisibility(GONE);
		deactivationAvailable = true;
	}

	public void enableSecondCancelButton() {
		_cancelButton.setVisibility(GONE);
		secondCancelButton.setVisibility(VISIBLE);
		deactivationAvailable = true;
	}
	
	public void updateSearchFilterPanel() {
		// The container is hidden only when none of these six views is VISIBLE.
		boolean visible = searchFilter.getVisibility() == VISIBLE
				|| secondSearchFilter.getVisibility() == VISIBLE
				|| _searchText.getVisibility() == VISIBLE
				|| _searchButton.getVisibility() == VISIBLE
				|| barcodescannerIcon.getVisibility() == VISIBLE
				|| _cancelButton.getVisibility() == VISIBLE;
		_view.findViewById(R.id.searchFilterPanel).setVisibility(visible ? VISIBLE : GONE);
	}

	public void disableCancelButtons() {
		_cancelButton.setVisibility(GONE);
		secondCancelButton.setVisibility(GONE);
		deactivationAvailable = false;
	}

	public boolean isSearchAfterEachLetter() {
		return searchAfterEachLetter;
	}

	/**
	 * The IME option is changed only when switching to manual mode; switching back leaves it set.
	 */
	public void setSearchAfterEachLetter(boolean searchAfterEachLetter) {
		this.searchAfterEachLetter = searchAfterEachLetter;
		_searchButton.setVisibility(searchAfterEachLetter ? GONE : VISIBLE);
		if (!searchAfterEachLetter) {
			_searchText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		}
	}

}
