/*
 * A combo-box form field. Its text input is backed by a dropdown of the model's Option list, and
 * it can optionally accept several separator-delimited values. Two input views exist side by side:
 * an AutoCompleteEditText for single values and a MultiAutoCompleteEditText for multiple values.
 * updateView shows one of them and hides the other, and updateModel reads back from whichever is
 * active. XML attributes give defaults for editability, multi-input, separator, max length, lines
 * and input type, and the model can extend or override them. An optional dictionary button, shown
 * only for enabled models with a dictionary type when the dictionary cache has dictionaries, fires
 * an action carrying the current value.
 */
package com.velreza.handyman.ui.view.form;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;

import com.velreza.handyman.bll.caches.DictionaryCacheBLL;
import com.velreza.handyman.ui.R;
import com.velreza.handyman.ui.adapter.FilterableAdapter;
import com.velreza.handyman.ui.adapter.OptionFilter;
import com.velreza.handyman.ui.adapter.ViewBinder;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.Option;
import com.velreza.handyman.ui.model.form.AFieldModel;
import com.velreza.handyman.ui.model.form.ComboBoxFieldModel;
import com.velreza.handyman.ui.view.AutoCompleteEditText;
import com.velreza.handyman.ui.view.MultiAutoCompleteEditText;
import com.velreza.handyman.utl.ModelViewUTL;
import com.velreza.handyman.utl.StringUTL;

/**
 * Editable text input with predefined values editable by itself.
 *
 * Attr(s):
 * - inputType (integer, default is 16385, see {@link android.text.InputType})
 * - manuallyEditable (boolean, default is false)
 * - multiInput (boolean, default is false)
 * - separator (string, default is ",")
 */
public class ComboBoxFieldView<T extends ComboBoxFieldModel> extends LabelFieldView<String, T> {
	/**
	 * Single value input with a dropdown of the model's options.
	 */
	protected AutoCompleteEditText value;
	/**
	 * MultiValue allows to choose multiple values separated by {@link #separator separator} character.
	 */
	protected MultiAutoCompleteEditText multiValue;
	/**
	 * Rebuilt in updateView only when the model's option list changes. Both input views share it
	 * through setAdapter.
	 */
	protected FilterableAdapter adapter;
	protected boolean manuallyEditable;
	/**
	 * Multi input allows to choose multiple values separated by {@link #separator separator} character.
	 */
	protected boolean multiInput;
	protected String separator;
	/**
	 * Max length from XML. A value of 0 means no length filter, and a positive value is copied
	 * into the model when the model has none.
	 */
	protected int xmlMaxLength;
	protected int minLines;
	protected int inputType;
	protected boolean singleLine;

	private View dictionaryContainer;
	private ImageView dictionary;

	public ComboBoxFieldView(Context context) {
		super(context);
	}

	public ComboBoxFieldView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ComboBoxFieldView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void initAttributes(Context context, AttributeSet attrs) {
		super.initAttributes(context, attrs);

		// When XML gives no android:inputType, it defaults to text with sentence capitalization.
		inputType = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "inputType", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);

		TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.ComboBoxFieldView);
		manuallyEditable = attributes.getBoolean(0, false);
		multiInput = attributes.getBoolean(1, false);
		// An empty or missing separator falls back to a comma.
		separator = TextUtils.isEmpty(attributes.getString(2)) ? "," : attributes.getString(2);
		xmlMaxLength = attributes.getInt(3, 0);
		if(xmlMaxLength > 0) {
			multiValue.setFilters(new InputFilter[]{new CharacterFilter(), new InputFilter.LengthFilter(xmlMaxLength)});
			value.setFilters(new InputFilter[]{new CharacterFilter(), new InputFilter.LengthFilter(xmlMaxLength)});
		} else {
			multiValue.setFilters(new InputFilter[]{new CharacterFilter()});
			value.setFilters(new InputFilter[]{new CharacterFilter()});
		}

		if(value != null) {
			value.setRawInputType(inputType);
		}

		// minLines defaults to 1 and singleLine defaults to false. Both are applied to the two
		// input views alike.
		minLines = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "minLines", 1);
		singleLine = attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res/android", "singleLine", false);
		multiValue.setMinLines(minLines);
		value.setMinLines(minLines);
		multiValue.setSingleLine(singleLine);
		value.setSingleLine(singleLine);

		attributes.recycle();
	}

	/**
	 * Replaces the dictionary button's click listener on each call. updateView calls it every time
	 * the button is to be shown, so the action always reads the latest model value.
	 */
	private void initDictionary() {
		dictionary.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The action carries the view id, the current text value, the dictionary type code
				// and the model's max length.
				executeAction(new ActionModel(40, Integer.valueOf(ComboBoxFieldView.this.getId()), ComboBoxFieldView.this.getFieldModel().getValue(), Integer.valueOf(ComboBoxFieldView.this.getFieldModel().getDictionaryType().getCode()), ComboBoxFieldView.this.getFieldModel().getMaxLength()));
			}
		});
	}

	@Override
	protected void initializeView(Context context, AttributeSet attrs) {
		super.initializeView(context, attrs);
		value = (AutoCompleteEditText) findViewById(R.id.value);
		multiValue = (MultiAutoCompleteEditText) findViewById(R.id.values);
		// A click on the field itself opens the dropdown.
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openPopup();
			}
		});

		EditorListener editorListener = new EditorListener();
		TextListener textListener = new TextListener(true);
		ItemSelectListener selectListener = new ItemSelectListener();

		// Adding the listeners to the shared list lets disableListeners and enableListeners mute
		// them while updateView writes into the inputs.
		listeners.add(editorListener);
		listeners.add(textListener);
		listeners.add(selectListener);

		value.setOnEditorActionListener(editorListener);
		value.addTextChangedListener(textListener);
		// Item selection is wired only to the single-value input. The multi-value input gets only
		// the editor and text listeners.
		value.setOnItemClickListener(selectListener);

		multiValue.setOnEditorActionListener(editorListener);
		multiValue.addTextChangedListener(textListener);

		dictionary = (ImageView) findViewById(R.id.combo_button_dict);
		// The button starts hidden and becomes visible only in updateView.
		dictionary.setVisibility(View.GONE);

		dictionaryContainer = findViewById(R.id.combo_button_container);
		// The container forwards its clicks to the button, so the larger area triggers the same
		// dictionary action.
		dictionaryContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dictionary.performClick();
			}
		});
	}

	/**
	 * Opens dropdown list without the need to click arrow. This is triggered by field click.
	 */
	private void openPopup() {
		AutoCompleteTextView completeView;
		if(isMultiInput()) {
			completeView = multiValue;
		} else {
			completeView = value;
		}
		// Filtering is reset only when there is text, so the dropdown shows the options without
		// being narrowed by what was typed. An empty field goes straight to showing the dropdown.
		if(adapter != null && completeView.getText() != null && completeView.getText().length() > 0) {
			adapter.resetFiltering();
		}
		if(isMultiInput()) {
			multiValue.forceShowDropDown();
		} else {
			value.forceShowDropDown();
		}
	}

	private boolean isMultiInput() {
		// Either source can switch multi-input on. A true XML attribute cannot be turned off by
		// the model.
		return multiInput || (fieldModel != null && fieldModel.isMultiInput());
	}

	@Override
	public AFieldModel.FieldModelType getModelType() {
		return AFieldModel.FieldModelType.COMBO_BOX;
	}

	@Override
	protected void adjustWidthForIconAndLabel() {
		// With the label above the input (block layout), the width adjustment for icon and label
		// is skipped.
		if(!labelAbove) {
			super.adjustWidthForIconAndLabel();
		}
	}

	@Override
	protected int getLayoutId() {
		return labelAbove ? R.layout.combo_box_field_block_view : R.layout.combo_box_field_view;
	}

	@Override
	public void updateView() {
		super.updateView();

		if (fieldModel != null) {
			disableListeners();

			if(fieldModel.isEnabled() && fieldModel.getDictionaryType() != null && DictionaryCacheBLL.getInstance().hasDictionaries()) {

				initDictionary();
				dictionary.setVisibility(View.VISIBLE);
				dictionary.postInvalidate();
				dictionaryContainer.setClickable(true);

			} else {
				// INVISIBLE rather than GONE, so the button's space stays reserved and the layout
				// does not shift when it appears.
				dictionary.setVisibility(View.INVISIBLE);
				dictionaryContainer.setClickable(false);
			}

			AutoCompleteTextView completeView;
			if(isMultiInput()) {
				completeView = multiValue;
				multiValue.setVisibility(View.VISIBLE);
				value.setVisibility(View.GONE);
				// A blank model separator falls back to the XML separator. Only its first
				// character is used, so a separator of ";," tokenizes on ';'.
				String tokenSeparator = StringUTL.isBlank(fieldModel.getSeparator()) ? separator : fieldModel.getSeparator();
				multiValue.setTokenizer(new StringTokenizer(tokenSeparator.charAt(0)));
			} else {
				completeView = value;
				value.setVisibility(View.VISIBLE);
				multiValue.setVisibility(View.GONE);
			}

			//save cursor position and selection
			int selectionStart = completeView.getSelectionStart();
			// The selection is captured before the text may be replaced below, because setText
			// moves the cursor. The adapter is then rebuilt only when the model's options differ
			// by equals from the adapter's items, so an unchanged list keeps the existing adapter.
			int selectionEnd = completeView.getSelectionEnd();

			//field model options changed -> refill adapter
			if(adapter == null || adapter.getAllItems() == null || !adapter.getAllItems().equals(fieldModel.getOptions())) {
				//create adapter for display
				adapter = new FilterableAdapter(getContext(), new ViewBinder<Option>() {
					@Override
					public int getViewLayoutId() {
						return R.layout.label_view;
					}

					@Override
					public void bindView(View view, Option item, int pos) {
						// Each dropdown row is inflated from label_view, and its label is filled
						// from the Option.
						ModelViewUTL.updateLabel((TextView) view.findViewById(R.id.label), item);
					}
				}, fieldModel.getOptions(), new OptionFilter());
			}
			//set display adapter
			completeView.setAdapter(adapter);

			AFieldModel.Selection selection = fieldModel.getSelection();
			//update value if out of sync
			if (!completeView.getText().toString().equals(fieldModel.getValue())) {
				// The text is written only when it differs from the model value, which avoids
				// resetting the cursor and firing text changes on every update.
				completeView.setText(fieldModel.getValue());
			}
			//selection update after text if set
			if (selection != null) {
				// A selection stored in the model by updateModel takes precedence. Otherwise the
				// cursor saved above is restored.
				setValueSelection(completeView, selection.getStart(), selection.getEnd());
			} else { //try to begin the same as before
				setValueSelection(completeView, selectionStart, selectionEnd);
			}

			// Either the XML attribute or the model can make the field editable.
			boolean editable = manuallyEditable || fieldModel.isManuallyEditable();
			// The model's max length takes precedence. Otherwise a positive XML length is applied
			// and copied into the model, so later updates take the first branch.
			if(fieldModel.getMaxLength() != null) {
				value.setFilters(new InputFilter[]{new CharacterFilter(), new InputFilter.LengthFilter(fieldModel.getMaxLength())});
				multiValue.setFilters(new InputFilter[]{new CharacterFilter(), new InputFilter.LengthFilter(fieldModel.getMaxLength())});
			} else if(xmlMaxLength > 0) {
				value.setFilters(new InputFilter[]{new CharacterFilter(), new InputFilter.LengthFilter(xmlMaxLength)});
				multiValue.setFilters(new InputFilter[]{new CharacterFilter(), new InputFilter.LengthFilter(xmlMaxLength)});
				fieldModel.setMaxLength(xmlMaxLength);
			} else {
				value.setFilters(new InputFilter[]{new CharacterFilter()});
				multiValue.setFilters(new InputFilter[]{new CharacterFilter()});
			}
			completeView.setHint(fieldModel.getHint());
			value.setShowClearButton(editable);
			multiValue.setShowClearButton(editable);

			// A non-editable field consumes every touch by returning true and opens the dropdown,
			// so the text view never receives the touch for editing.
			if(editable) {
				completeView.setOnTouchListener(null);
			} else {
				completeView.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						openPopup();
						return true;
					}
				});
			}
			adjustWidthForIconAndLabel();
			if(fieldModel.getMaxLength() != null) {
				value.setFilters(new InputFilter[]{new CharacterFilter(), new InputFilter.LengthFilter(fieldModel.getMaxLength())});
			} else if(xmlMaxLength > 0) {
				value.setFilters(new InputFilter[]{new CharacterFilter(), new InputFilter.LengthFilter(xmlMaxLength)});
				fieldModel.setMaxLength(xmlMaxLength);
			} else {
				value.setFilters(new InputFilter[]{new CharacterFilter()});
			}
			enableListeners();
		}
	}

	private void setValueSelection(AutoCompleteTextView value, int start, int end) {
		// Out-of-range positions collapse to 0. For example, on text "ab" a stored selection of
		// start 5 and end 5 becomes setSelection(0, 0).
		value.setSelection(start > value.getText().length() ? 0 : start, end <= value.getText().length() ? end : 0);
	}

	@Override
	public void updateModel() {
		super.updateModel();
		if (fieldModel != null) {
			AutoCompleteTextView multiValue;

			if(isMultiInput()) {
				multiValue = this.multiValue;
			} else {
				multiValue = value;
			}

			// Only the visible input is read. Its text and selection go into the model, and
			// updateView later uses that selection to restore the cursor.
			fieldModel.setValue(multiValue.getText().toString());
			fieldModel.setSelection(new AFieldModel.Selection(multiValue.getSelectionStart(), multiValue.getSelectionEnd()));
		}
	}

	/**
	 * Splits multi-input text on a single separator character and trims leading spaces from each
	 * token.
	 */
	public static class StringTokenizer implements MultiAutoCompleteTextView.Tokenizer {
		private char separator;

		public StringTokenizer(char separator) {
			this.separator = separator;
		}

		public int findTokenStart(CharSequence text, int cursor) {
			int i = cursor;

			// Walks back to the character after the previous separator, then skips spaces up to
			// the cursor. For "a, bc" with the cursor at 5, it stops at 2 and then skips to 3.
			while(i > 0 && text.charAt(i - 1) != separator) {
				i--;
			}

			while(i < cursor && text.charAt(i) == ' ') {
				i++;
			}

			return i;
		}

		public int findTokenEnd(CharSequence text, int cursor) {
			int i = cursor;
			int len = text.length();

			// Returns the index of the next separator at or after the cursor, or the text length
			// if there is none.
			while(i < len) {
				if(text.charAt(i) == separator) {
					return i;
				} else {
					i++;
				}
			}

			return len;
		}

		public CharSequence terminateToken(CharSequence text) {
			int i = text.length();

			// Trailing spaces are ignored when testing whether the text already ends with the
			// separator. If it does, the text is returned unchanged; otherwise the separator and a
			// space are appended, so "bc" becomes "bc, ".
			while(i > 0 && text.charAt(i - 1) == ' ') {
				i--;
			}

			if(i > 0 && text.charAt(i - 1) == separator) {
				return text;
			} else {
				if(text instanceof Spanned) {
					SpannableString sp = new SpannableString(text + String.valueOf(separator) + " ");
					// Spans of a Spanned input are copied onto the extended text, so styling on
					// the chosen value survives the append.
					TextUtils.copySpansFrom((Spanned) text, 0, text.length(), Object.class, sp, 0);
					return sp;
				} else {
					return text + String.valueOf(separator) + " ";
				}
			}
		}

	}
}
