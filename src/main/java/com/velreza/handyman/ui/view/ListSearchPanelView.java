/*
 * Search panel made of a text field, a search button and an optional filter field, each of which
 * leads to performSearch, which calls the update callback when one is set. The filter is a picker
 * or a checkbox field, chosen once from the styled filter-type attribute. updateView hides the
 * filter when the picker has no items or the checkbox has no value. On a configuration change the
 * whole panel is inflated again, keeping the typed text and the filter model. Text edits start a
 * search only in ON_TEXT_INPUT mode, which is switched through setSearchType or setSearchOnInput.
 */
package com.velreza.handyman.ui.view;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.ui.R;
import com.velreza.handyman.ui.activity.form.FieldChangedListener;
import com.velreza.handyman.ui.adapter.TextWatcherAdapter;
import com.velreza.handyman.ui.model.UpdateCallbackModel;
import com.velreza.handyman.ui.model.form.AFieldModel;
import com.velreza.handyman.ui.model.form.SingleChoicePickerButtonFieldModel;
import com.velreza.handyman.ui.model.form.ToggleFieldModel;
import com.velreza.handyman.ui.view.form.AFieldView;
import com.velreza.handyman.utl.ModelViewUTL;

/**
 * Custom search panel for list searching and filtering
 */
public class ListSearchPanelView extends LinearLayout {

    public enum SearchType {
        ON_TEXT_INPUT, ON_BUTTON_ONLY
    }
    private UpdateCallbackModel _updateCallback;
    private View _view;
    private AFieldView filterView;
    private ViewGroup filterContainer;
    private Button _searchButton;
    private EditText _searchText;
    private TextWatcher _inputTextListener;
    private SearchType searchType = SearchType.ON_BUTTON_ONLY;
    private int filterType;
    private static final int FILTER_TYPE_PICKER = 0;
    private static final int FILTER_TYPE_CHECKBOX = 1;

    public ListSearchPanelView(Context context) {
        super(context);
        filterType = FILTER_TYPE_PICKER;
        init();
    }

    public ListSearchPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Index 0 of the SearchPanelView styleable holds the filter type and defaults to the
        // picker. Recycling returns the typed array for reuse.
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.SearchPanelView);
        filterType = attributes.getInteger(0, FILTER_TYPE_PICKER);
        attributes.recycle();
        init();
    }

    public void hideFocus() {
        _searchText.clearFocus();
    }

    public void focus() {
        _searchText.selectAll();
        _searchText.requestFocus();
    }

    private void initSearchTextInput(String searchText) {
        _searchButton = (Button) _view.findViewById(R.id.searchButton);
        _searchText = (EditText) _view.findViewById(R.id.searchText);
        if (searchText != null) {
            _searchText.setText(searchText);
        }
        // Suggestions are turned off, and the Done key starts a search through the editor-action
        // listener set below.
        _searchText.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        _searchText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        _searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    LoggerUTL.d(getClass(), "Keyboard button pressed. Search triggered.");
                    performSearch();
                    // Returning true marks Done as consumed, so the editor does not run its
                    // default Done handling as well.
                    handled = true;
                }
                return handled;
            }
        });
        _searchText.setFocusable(true);
        _searchText.setFocusableInTouchMode(true);

        // At construction searchType is still the default ON_BUTTON_ONLY; a type set later attaches
        // or removes the watcher at once, and a configuration change rebuild attaches it again.
        if (SearchType.ON_TEXT_INPUT.equals(searchType)) {
            _searchText.addTextChangedListener(_inputTextListener);
        }
        final InputMethodManager mgr = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        _searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoggerUTL.d(getClass(), "Search button is pressed: update list");
                performSearch();
            }
        });

        // Focus controls the soft keyboard. Gaining focus shows it and selects all the text so
        // that typing replaces the query; losing focus hides it, so hideFocus also closes the
        // keyboard.
        _searchText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mgr.showSoftInput(_searchText, 0);
                    _searchText.selectAll();
                } else {
                    mgr.hideSoftInputFromWindow(_searchText.getWindowToken(), 0);
                }
            }
        });
    }

    public void performSearch() {
        if (_updateCallback != null) {
            _updateCallback.update();
        }
    }

    /**
     * Only filter types 0 and 1 create a filter view. It is inflated without being attached, then
     * added to the container, and every change to its value starts a search.
     */
    private void initFilter() {
        filterContainer = (ViewGroup) _view.findViewById(R.id.searchFilter);
        final LayoutInflater inflater = ModelViewUTL.getLayoutInflater(getContext());
        switch(filterType) {
        case FILTER_TYPE_PICKER:
            filterView = (AFieldView) inflater.inflate(R.layout.form_select_field, filterContainer, false);
            break;
        case FILTER_TYPE_CHECKBOX:
            filterView = (AFieldView) inflater.inflate(R.layout.form_checkbox_field, filterContainer, false);
            break;
        }
        if (filterView != null) {
            filterContainer.addView(filterView);
            filterView.setFieldChangedListener(new FieldChangedListener() {
                @Override
                public void onFieldUpdated(Bundle fieldUpdateParameters) {
                    performSearch();
                }

                @Override
                public void onFieldActionDone() {
                }
            });
        }
    }

    private void init() {
        init(null);
    }

    private void init(String value) {
        // Inflating into this layout adds the panel's children to it directly. The returned _view
        // is this layout itself, so the lookups that follow search the whole panel.
        _view = ModelViewUTL.getLayoutInflater(getContext()).inflate(R.layout.list_search_panel_view, this);

        // A new watcher is made on every init. After a rebuild, setSearchOnInput adds and removes
        // this new instance, while the old one goes away with the removed field.
        _inputTextListener = new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                LoggerUTL.d(getClass(), "Text is changed: update list");
                performSearch();
            }

        };

        initSearchTextInput(value);
        initFilter();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //...re-render with new value if exists
        AFieldModel model = filterView != null ? filterView.getFieldModel() : null;
        removeAllViews();
        // The current query is passed in so the rebuilt text field shows the same text.
        init(_searchText.getText().toString());
        if (filterView != null) {
            setFieldModel(model);
        }
        // Pushes any dirty model state into the rebuilt filter view and reapplies the filter's
        // visibility.
        updateView();
    }

    public SearchType getSearchType() {
        return searchType;
    }

    public void setSearchType(SearchType searchType) {
        // Any value other than ON_TEXT_INPUT, including null, switches to button-only mode.
        setSearchOnInput(SearchType.ON_TEXT_INPUT.equals(searchType));
    }

    /**
     * Acts only when the mode actually changes, so the watcher is never added twice or removed
     * when it is not attached.
     */
    public void setSearchOnInput(boolean searchOnInput) {
        if (searchOnInput && SearchType.ON_BUTTON_ONLY.equals(searchType)) {
            searchType = SearchType.ON_TEXT_INPUT;
            _searchText.addTextChangedListener(_inputTextListener);
        } else if (!searchOnInput && SearchType.ON_TEXT_INPUT.equals(searchType)) {
            searchType = SearchType.ON_BUTTON_ONLY;
            _searchText.removeTextChangedListener(_inputTextListener);
        }
    }


    public UpdateCallbackModel getUpdateCallback() {
        return _updateCallback;
    }

    public void setUpdateCallback(UpdateCallbackModel _updateCallback) {
        this._updateCallback = _updateCallback;
    }

    public String getSearchText() {
        return _searchText.getText().toString();
    }

    public void setSearchText(String value) {
        // In ON_TEXT_INPUT mode, setting the text fires afterTextChanged and therefore starts a
        // search.
        _searchText.setText(value);
    }

    public AFieldModel getFieldModel() {
        return filterView.getFieldModel();
    }

    public void setFieldModel(AFieldModel fieldModel) {
        this.filterView.setFieldModel(fieldModel);
    }

    /**
     * The model's class must match filterType, because it is cast without a check. Only a dirty
     * model is pushed into the view. The container is hidden, for example, when a picker has an
     * empty item list or a checkbox value is null; when there is no model at all it stays visible.
     */
    public void updateView() {
        if (filterView == null) {
            return;
        }
        if (filterView.getFieldModel() != null) {
            if (filterView.getFieldModel().isDirty()) {
                filterView.updateView();
            }
        }

        boolean hideFilter = false;
        if (filterView.getFieldModel() != null) {
            switch(filterType) {
            case FILTER_TYPE_PICKER:
                SingleChoicePickerButtonFieldModel picker = (SingleChoicePickerButtonFieldModel) filterView.getFieldModel();
                if (picker.getPickerItemModels().isEmpty()) {
                    hideFilter = true;
                }
                break;
            case FILTER_TYPE_CHECKBOX:
                ToggleFieldModel checkbox = (ToggleFieldModel) filterView.getFieldModel();
                if (checkbox.getValue() == null) {
                    hideFilter = true;
                }
                break;
            }
        }
        filterContainer.setVisibility(hideFilter ? GONE : VISIBLE);
    }
}
