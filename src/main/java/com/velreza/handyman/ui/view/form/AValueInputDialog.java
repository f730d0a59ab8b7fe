/*
 * Base Android alert dialog for entering a typed value with the keyboard, plus and minus buttons
 * and a row of checkable unit buttons. Subclasses supply parsing, formatting, stepping, input
 * type, filters and defaults through the abstract methods. A caller sets restrictions, labels and
 * unit options, then calls show(Map), which reads its parameters and installs the key listener,
 * unit buttons and input filters before writing the starting value into the field. While
 * innerTextValue is null each text change goes to updateValue. OK or the keyboard Done action
 * reports value to the listener; Cancel, the negative button or a touch outside reports a cancel,
 * and both then dismiss with the soft keyboard hidden.
 */
package com.velreza.handyman.ui.view.form;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.KeyListener;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreza.handyman.R;
import com.velreza.handyman.ui.model.form.ValueModel;
import com.velreza.handyman.utl.ModelViewUTL;
import com.velreza.handyman.utl.StringUTL;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class AValueInputDialog<ValueType>
                                             extends AlertDialog
                                             implements ValueInputDialog<ValueType> {
  
  /**
   * Key in the map given to show(Map) for the list of unit button models; the value there is cast
   * to a List of ValueModel of this dialog's value type.
   */
  public static final String UNIT_BUTTONS = "UNIT_BUTTONS";
  
  /**
   * Key for the index of the initially checked unit button; show(Map) unboxes it as an Integer, so
   * the map must hold a non-null value.
   */
  public static final String DEFAULT_UNIT_BUTTON = "DEFAULT_UNIT_BUTTON";
  
  /**
   * Key for whether the value may be left empty; show(Map) unboxes it as a Boolean, so it must be
   * present and non-null.
   */
  public static final String NULLABLE = "NULLABLE";
  
  private static final int DEFAULT_SELECTED_BUTTON = 0;
  
  /**
   * Matches text whose first digit, after an optional minus, is a zero followed by another digit,
   * e.g. "05" or "-07" but not "0.5" or "0"; group 1 is that zero.
   */
  private static final Pattern leadingZeroPattern = Pattern.compile("^[-]?(0)\\d");
  
  /**
   * Key listener that keeps the field's input type and forwards each event to the listener the
   * field had before; when there was none, it handles only the delete key itself.
   */
  protected class ValueKeyListener implements KeyListener {
    private int inputType;
    private KeyListener innerKeyListener;
    
    protected ValueKeyListener(int inputType, KeyListener innerKeyListener) {
      this.inputType = inputType;
      this.innerKeyListener = innerKeyListener;
    }
    
    @Override
    public int getInputType() {
      return inputType;
    }
    
    @Override
    public boolean onKeyDown(View view, Editable text, int keyCode, KeyEvent event) {
      return innerKeyListener != null ? innerKeyListener.onKeyDown(view, text, keyCode, event) : false;
    }
    
    @Override
    public boolean onKeyUp(View view, Editable text, int keyCode, KeyEvent event) {
      if (innerKeyListener == null) {
        // Without an inner listener, delete removes the selection, or with a bare caret the
        // character before it: caret at 3 in "123" gives start 2, end 3 and leaves "12". With the
        // caret at 0, start becomes -1, nothing is deleted, but the key still counts as consumed.
        if (keyCode == KeyEvent.KEYCODE_DEL) {
          int start = valueField.getSelectionStart();
          int end = valueField.getSelectionEnd();
          if (start == end) {
            start--;
          }
          if (start > -1) {
            valueField.getText().delete(start, end);
          }
          return true;
        } else {
          return false;
        }
      } else {
        return innerKeyListener.onKeyUp(view, text, keyCode, event);
      }
    }
    
    @Override
    public boolean onKeyOther(View view, Editable text, KeyEvent event) {
      return innerKeyListener != null ? innerKeyListener.onKeyOther(view, text, event) : false;
    }
    
    @Override
    public void clearMetaKeyState(View view, Editable content, int states) {
      if (innerKeyListener != null) {
        innerKeyListener.clearMetaKeyState(view, content, states);
      }
    }
    
  }
  
  /**
   * Base for input filters bounded by min and max providers; its helpers follow the InputFilter
   * rule that returning null accepts the edit and returning an empty string rejects it.
   */
  protected abstract class AValueRangeFilter<Type>
                                                   implements InputFilter {
    
    protected ValueInputDialog.ValueProvider<Type> filterMinValueProvider;
    protected ValueInputDialog.ValueProvider<Type> filterMaxValueProvider;
    
    public AValueRangeFilter(ValueInputDialog.ValueProvider<Type> minValueProvider,
        ValueProvider<Type> maxValueProvider) {
      this.filterMinValueProvider = minValueProvider;
      this.filterMaxValueProvider = maxValueProvider;
    }
    
    /**
     * Builds the text the field would hold after the edit: dest "123" with destStart 1, destEnd 2
     * and source "9" gives "193".
     */
    protected String getResultString(String source, int sourceStart, int sourceEnd, String dest, int destStart, int destEnd) {
      return dest.substring(0, destStart) + source.substring(sourceStart, sourceEnd) + dest.substring(destEnd);
    }
    
    /**
     * Method can be used to handle switching between negative and positive values.
     * A minus typed anywhere but at the start toggles the sign of the field text.
     * 
     * @return Empty string if the sign was toggled or the value contains a minus that is not
     *         leading, null if it shouldn't be processed
     */
    protected String checkMinus(CharSequence source, String dest, int dstart, String value) {
      // The field is rewritten directly and the typed minus itself is rejected: dest "12" becomes
      // "-12" with the selection moved one right, and "-12" becomes "12" with it moved one left.
      // Any exception from setSelection is swallowed.
      if ("-".contentEquals(source) && dstart != 0) {
          int startSel = valueField.getSelectionStart();
          int endSel = valueField.getSelectionEnd();
          if (dest.startsWith("-")) {
            valueField.setText(dest.substring(1, dest.length()));
            startSel--;
            endSel--;
          } else {
            valueField.setText("-" + dest);
            startSel++;
            endSel++;
          }
          try {
            valueField.setSelection(startSel, endSel);
          } catch(Exception e){}
          return "";
      } else if (value.lastIndexOf("-") > 0) {
        return "";
      }
      return null;
    }
    
    /**
     * allows enter only digits and the characters . , : -
     * 
     * @param source
     * @return Empty string if value is forbidden, null otherwise
     */
    protected String checkNumbers(CharSequence source) {
      // The whole source must consist of digits and the characters . , : -; an empty source also
      // matches, so deletions pass.
      if (source.toString().matches("(\\d|[.,:-])*")) {
        return null;
      }
      return "";
    }
    
    /**
     * Rewrites the field without a superfluous leading zero, e.g. "05" to "5" or "-07" to "-7",
     * and returns an empty string so the pending edit is dropped; null means there was nothing to
     * remove.
     */
    protected String removeLeadingZero(String value) {
      Matcher matcher = leadingZeroPattern.matcher(value);
      if (matcher.find()) {
        int startSel = valueField.getSelectionStart();
        int endSel = valueField.getSelectionEnd();
          // replaceFirst removes the first zero in the string, and the anchored pattern makes that
          // the matched leading zero.
          valueField.setText(value.replaceFirst(matcher.group(1), ""));
          // The old selection is restored only while it still fits inside the shortened text.
          if (valueField.getText().length() >= endSel) {
            valueField.setSelection(startSel, endSel);
          }
          return "";
      }
      return null;
    }
    
  }
  
  /**
   * input method maintainer.
   */
  protected InputMethodManager inputMethodManager;
  /**
   * layout inflater.
   */
  private LayoutInflater inflater;
  /**
   * provider of the current minimal value. if it is null or provides null, minimal value is
   * ignored.
   */
  protected ValueInputDialog.ValueProvider<ValueType> minValueProvider;
  /**
   * provider of the current maximal value. if it is null or provides null, maximal value is
   * ignored.
   */
  protected ValueProvider<ValueType> maxValueProvider;
  
  //whether the value may be left empty
  protected boolean nullable;
  
  //current value
  protected ValueType value;
  
  //dialog title at bottom
  private TextView title;
  
  /**
   * Shows unit next to the restriction text inside titleLayout.
   */
  private TextView unitTitle;
  
  /**
   * Bottom title container, hidden by setInnerTitle when there is nothing to show.
   */
  private RelativeLayout titleLayout;
  
  /**
   * Optional String.format patterns for the title: lessTemplate gets the max value, greatTemplate
   * the min value, betweenTemplate min then max; a blank one falls back to a string resource.
   */
  private String lessTemplate;
  
  private String greatTemplate;
  
  private String betweenTemplate;
  
  /**
   * Unit text for unitTitle; a non-blank unit keeps the title bar visible even without
   * restrictions.
   */
  private String unit;
  /*
   * The list of units buttons
   */
  private List<? extends ValueModel<ValueType>> unitButtons = new ArrayList<>();
  
  /*
   * The map of id - unit button
   */
  @SuppressLint("UseSparseArrays")
  private Map<Integer, CheckedTextView> unitButtonsMap = new HashMap<>();
  /**
   * Id of selected unit
   */
  private int selectedUnit;
  /**
   * Selected unit
   */
  protected ValueType unitValue = getInitialUnitValue();
  /**
   * unit buttons group
   */
  private LinearLayout unitButtonsGroup;
  
  /**
   * Index of the unit button that updateButtons checks; it is clamped to 0 only when the default
   * buttons are used.
   */
  private int defaultUnitButton;
  
  /**
   * Field the user edits; the text watcher, Done action, key listener and filters all act on it.
   */
  protected EditText valueField;
  
  /**
   * Receives the set or cancel result; while null, both notify methods do nothing.
   */
  private ValueInputDialog.ValueInputChangedListener<ValueType> valueInputChangedListener;
  
  //if raw text value is not null, then the value that should be showed in field is this raw text
  // value in any way
  protected String innerTextValue = null;
  
  /**
   * When false, setInnerTitle always hides the title bar.
   */
  private boolean showTitle = true;
  
  public AValueInputDialog(Context context) {
    super(context);
    init();
  }
  
  public AValueInputDialog(Context context, int theme) {
    super(context, theme);
    init();
  }
  
  public AValueInputDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
    super(context, cancelable, cancelListener);
    init();
  }
  
  /**
   * Runs once from each constructor: inflates generic_input_dialog, wires the field's watcher and
   * Done action, the OK and Cancel buttons and the plus and minus views, then sets the view as
   * dialog content.
   */
  private void init() {
    // Requests the soft keyboard as soon as the dialog window appears.
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    setCanceledOnTouchOutside(true);
    // Both touch outside and back cancel the dialog; routing that to onCancel lets the listener
    // hear it exactly as with the negative button.
    setOnCancelListener(new OnCancelListener() {
      
      @Override
      public void onCancel(DialogInterface dialog) {
        AValueInputDialog.this.onCancel();
      }
    });
    inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE); 
    
    inflater = ModelViewUTL.getLayoutInflater(getContext());
    View view = inflater.inflate(R.layout.generic_input_dialog, null);
    valueField = (EditText) view.findViewById(R.id.value_dialog_field);
    valueField.addTextChangedListener(new TextWatcher() {
      
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }
      
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }
      
      @Override
      public void afterTextChanged(Editable s) {
        //ignore while the field shows a raw text value
        if (innerTextValue == null) {
          // Every text edit, including setText calls made by this class, reaches the subclass's
          // updateValue, which is expected to keep value in step with the text.
          updateValue(valueField.getText().toString());
        }
      }
    });
    valueField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
          setValue();
          return true;
        }
        return false;
      }
    });
    this.setButton(DialogInterface.BUTTON_POSITIVE, getContext().getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
      
      @Override
      public void onClick(DialogInterface dialog, int which) {
        setValue();
      }
    });
    this.setButton(
        DialogInterface.BUTTON_NEGATIVE,
        getContext().getString(R.string.btn_cancel),
        new DialogInterface.OnClickListener() {
      
      @Override
      public void onClick(DialogInterface dialog, int which) {
        onCancel();
      }
          });
    view.findViewById(R.id.plus).setOnClickListener(new PlusMinusClickListener(true));
    view.findViewById(R.id.minus).setOnClickListener(new PlusMinusClickListener(false));
    unitButtonsGroup = view.findViewById(R.id.unit_value);
    this.setIcon(0);
    title = view.findViewById(R.id.title);
    unitTitle = view.findViewById(R.id.unit_title);
    titleLayout = view.findViewById(R.id.dialog_title_bottom);
    setView(view);
  }
  
  /**
   * Buttons are restyled after super.show because AlertDialog creates its buttons only when the
   * dialog is first built, so getButton can return null before then.
   */
  @Override
  public void show() {
    super.show();
    Button okButton = ((AlertDialog) AValueInputDialog.this).getButton(DialogInterface.BUTTON_POSITIVE);
    Button cancelButton = ((AlertDialog) AValueInputDialog.this).getButton(DialogInterface.BUTTON_NEGATIVE);
    changeStyle(okButton);
    changeStyle(cancelButton);
  }
  
  private void changeStyle(Button button) {
    button.setTextColor(getContext().getResources().getColor(R.color.subtitle_grey_color));
    button.setTypeface(Typeface.create(button.getTypeface(), Typeface.BOLD));
    button.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.normal_text));
  }
  
  /**
   * Reports the current value, not a fresh parse, so value must already reflect the text through
   * updateValue.
   */
  protected void setValue() {
    notifyValueInputChangedListener(value);
    this.dismiss();
  }
  
  protected void onCancel() {
    notifyValueInputChangedListenerCancel();
    this.dismiss();
  }
  
  /**
   * Hides the soft keyboard with the field's window token before the window goes away, for every
   * dismiss path.
   */
  @Override
  public void dismiss() {
    InputMethodManager mgr = (InputMethodManager) getContext().getSystemService(
        Context.INPUT_METHOD_SERVICE);
    mgr.hideSoftInputFromWindow(valueField.getWindowToken(), 0);
    super.dismiss();
  }
  
  /**
   * Wraps plain bounds in fixed providers; a null bound stays a null provider, which means that
   * side is unrestricted.
   */
  public void setRestrictions(ValueType minValue, ValueType maxValue) {
    setRestrictions(minValue == null ? null : new DefaultValueProvider<ValueType>(minValue), maxValue ==
                                                                                                     null ? null : new DefaultValueProvider<ValueType>(maxValue));
  }
  
  @Override
  public void setRestrictions(ValueInputDialog.ValueProvider<ValueType> minValueProvider,
      ValueInputDialog.ValueProvider<ValueType> maxValueProvider) {
    this.minValueProvider = minValueProvider;
    this.maxValueProvider = maxValueProvider;
    // The title is rebuilt at once so the bottom text matches the new bounds.
    setInnerTitle(getTitle());
  }
  
  @Override
  public void setRestrictionLabels(String lessTemplate, String greatTemplate, String betweenTemplate) {
    this.lessTemplate = lessTemplate;
    this.greatTemplate = greatTemplate;
    this.betweenTemplate = betweenTemplate;
  }
  
  protected ValueType getMinValue() {
    return minValueProvider != null ? minValueProvider.getValue() : null;
  }
  
  protected ValueType getMaxValue() {
    return maxValueProvider != null ? maxValueProvider.getValue() : null;
  }
  
  @Override
  public ValueType getCurrentValue() {
    return value;
  }
  
  /**
   * Picks the title by which bounds exist: none gives null; only a max uses lessTemplate or
   * dialog_restricted_title_in_lt; only a min uses greatTemplate or dialog_restricted_title_in_gt;
   * both use betweenTemplate or dialog_restricted_title_in. Values are formatted with getString,
   * so with a min of 1 and max of 9 the between text receives the strings for 1 and 9.
   */
  private String getTitle() {
    ValueType localMinValue = getMinValue();
    ValueType localMaxValue = getMaxValue();
    return localMinValue == null ? localMaxValue == null ? null :
      !StringUTL.isBlank(lessTemplate) ? String.format(lessTemplate, getString(localMaxValue)) :
        getContext().getString(R.string.dialog_restricted_title_in_lt, getString(localMaxValue)) :
                                   localMaxValue == null ?
                                       !StringUTL.isBlank(greatTemplate) ? String.format(greatTemplate, getString(localMinValue)) :
                                         getContext().getString(R.string.dialog_restricted_title_in_gt, getString(localMinValue)) :
                                                               !StringUTL.isBlank(betweenTemplate) ? String.format(betweenTemplate, getString(localMinValue), getString(localMaxValue)) :
                                                                 getContext().getString(R.string.dialog_restricted_title_in, getString(localMinValue), getString(localMaxValue));
  }
  
  private void setInnerTitle(String titleString) {
    // Hidden when titles are turned off or when both the restriction text and the unit are blank;
    // otherwise blank parts are shown as empty strings.
    if (!showTitle || (StringUTL.isBlank(titleString) && StringUTL.isBlank(unit))) {
      titleLayout.setVisibility(View.GONE);
    } else {
      titleLayout.setVisibility(View.VISIBLE);
      title.setText(StringUTL.isBlank(titleString) ? "" : titleString);
      unitTitle.setText(StringUTL.isBlank(unit) ? "" : unit);
    }
  }
  
  /**
   * Routes the plus and minus views to the subclass's increment and decrement.
   */
  class PlusMinusClickListener implements View.OnClickListener {
    private boolean increment;
    
    public PlusMinusClickListener(boolean increment) {
      this.increment = increment;
    }
    
    @Override
    public void onClick(View v) {
      if (increment) {
        AValueInputDialog.this.increment();
      } else {
        AValueInputDialog.this.decrement();
      }
    }
  }
  
  /**
   * Makes its unit button the only checked one and stores its value in unitValue; selectedUnit and
   * buttonId are indexes into unitButtonsMap.
   */
  class UnitButtonClickListener implements View.OnClickListener {
    
    private int buttonId;
    
    private ValueType unitButtonValue;
    
    UnitButtonClickListener(int buttonId, ValueType unitValue) {
      this.buttonId = buttonId;
      this.unitButtonValue = unitValue;
    }
    
    @Override
    public void onClick(View v) {
      if (selectedUnit >= 0) {
        unitButtonsMap.get(selectedUnit).setChecked(false);
      }
      selectedUnit = buttonId;
      unitValue = unitButtonValue;
      unitButtonsMap.get(selectedUnit).setChecked(true);
      // Choosing a unit also calls increment, so the subclass can apply the new unitValue to the
      // current value.
      AValueInputDialog.this.increment();
    }
  }
  
  /**
   * Rebuilds the unit button row from scratch, falling back to getDefaultButtons when no list was
   * given. Each button gets its list index as view id and map key, and the one at selectedButton
   * becomes checked and sets selectedUnit and unitValue.
   */
  private void updateButtons() {
    List<? extends ValueModel<ValueType>> unitButtons = this.unitButtons;
    int selectedButton = defaultUnitButton;
    if (unitButtons == null || unitButtons.isEmpty()) {
      unitButtons = getDefaultButtons();
      // With default buttons, an out-of-range index such as 5 for three buttons becomes 0.
      if (selectedButton < 0 || selectedButton >= unitButtons.size()) {
        selectedButton = 0;
      }
    }
    unitButtonsGroup.removeAllViews();
    unitButtonsMap.clear();
    int idx = 0;
    for (ValueModel<ValueType> valueModel : unitButtons) {
      CheckedTextView button = (CheckedTextView) inflater.inflate(R.layout.unit_button, unitButtonsGroup, false);
      button.setId(idx);
      button.setText(valueModel.getLabel());
      button.setOnClickListener(new UnitButtonClickListener(idx, valueModel.getValue()));
      if (idx == selectedButton) {
        button.setChecked(true);
        selectedUnit = selectedButton;
        unitValue = valueModel.getValue();
      }
      unitButtonsGroup.addView(button);
      unitButtonsMap.put(idx++, button);
    }
  }

  /**
   * The title is computed before the parameters are read, so it reflects restrictions set earlier.
   */
  @Override
  public void show(Map<String, Object> parameters) {
    setInnerTitle(getTitle());
    unitButtons = (List<ValueModel<ValueType>>) parameters.get(AValueInputDialog.UNIT_BUTTONS);
    defaultUnitButton = (Integer) parameters.get(AValueInputDialog.DEFAULT_UNIT_BUTTON);
    nullable = (Boolean) parameters.get(AValueInputDialog.NULLABLE);
    // Key listener, buttons and filters are installed before the text is set, so the starting text
    // passes through the new filters and unitValue is set from the checked button.
    updateKeyListener();
    updateButtons();
    updateFilter();
    // A missing value starts from getInitialValue; an existing one is replaced by its normalized
    // form unless normalization returns null.
    if (value == null) {
      this.value = getInitialValue();
    } else {
      ValueType normalizedValue = getNormalizedValue(value);
      if (normalizedValue != null) {
        this.value = normalizedValue;
      }
    }
    valueField.setText(getString(this.value));
    inputMethodManager.showSoftInputFromInputMethod(valueField.getWindowToken(), 0);
    // Focus and select-all are posted to run after the current message, once the dialog content is
    // in place, so typing replaces the whole starting text.
    new Handler().post(new Runnable() {
      @Override
      public void run() {
        valueField.requestFocus();
        valueField.selectAll();
      }
    });
    show();
  }
  
  /**
   * A null filter array leaves the field's current filters untouched.
   */
  private void updateFilter() {
    InputFilter[] filters = getInputFilters();
    if (filters != null) {
      valueField.setFilters(filters);
    }
  }
  
  /**
   * Setting the input type first lets the field create its matching key listener, which is then
   * wrapped; each call wraps whatever listener the field holds at that moment.
   */
  protected void updateKeyListener() {
    int inputType = this.getInputType();
    valueField.setInputType(inputType);
    valueField.setKeyListener(new ValueKeyListener(inputType, valueField.getKeyListener()));
  }
  
  protected abstract void updateValue(String source);
  
  protected abstract void increment();
  
  protected abstract void decrement();
  
  protected abstract String getString(ValueType value);
  
  protected abstract int getInputType();
  
  protected abstract InputFilter[] getInputFilters();
  
  protected abstract ValueType getNormalizedValue(ValueType value);
  
  protected abstract ValueType getInitialValue();
  
  protected abstract ValueType getInitialUnitValue();
  
  protected abstract List<? extends ValueModel<ValueType>> getDefaultButtons();
  
  @Override
  public void setValue(ValueType value) {
    // A null normalization result keeps the given value as is.
    ValueType normalizedValue = getNormalizedValue(value);
    this.value = normalizedValue != null ? normalizedValue : value;
    int startsel = valueField.getSelectionStart();
    int endsel = valueField.getSelectionEnd();
    // A bare caret before the update puts the caret at the end afterwards; an existing selection
    // becomes a select-all of the new text.
    boolean docursor = startsel == endsel;
    // A non-null innerTextValue is shown in place of the formatted value, and the watcher ignores
    // it, so value is not re-parsed from it.
    if (innerTextValue != null) {
      valueField.setText(innerTextValue);
      valueField.setSelection(valueField.getText().toString().length());
    } else {
      valueField.setText(this.value == null ? "" : getString(this.value));
    }
    if (docursor) {
      valueField.setSelection(valueField.getText().length(), valueField.getText().length());
    } else {
      valueField.setSelection(0, valueField.getText().length());
    }
    setInnerTitle(getTitle());
  }
  
  public void notifyValueInputChangedListener(ValueType value) {
    if (valueInputChangedListener != null) {
      valueInputChangedListener.onValueSet(value);
    }
  }
  
  public void notifyValueInputChangedListenerCancel() {
    if (valueInputChangedListener != null) {
      valueInputChangedListener.onValueCancel();
    }
  }

  @Override
  public void setValueInputChangedListener(ValueInputDialog.ValueInputChangedListener<ValueType> valueInputListener) {
    this.valueInputChangedListener = valueInputListener;
  }
  
  /**
   * Provider that always returns the value it was built with; setRestrictions(ValueType,
   * ValueType) uses it for fixed bounds.
   */
  public static class DefaultValueProvider<ValueType> implements ValueInputDialog.ValueProvider<ValueType> {
    
    private static final long serialVersionUID = -6140833553738464159L;
    
    private ValueType value;
    
    public DefaultValueProvider(ValueType value) {
      super();
      this.value = value;
    }

    @Override
    public ValueType getValue() {
      return value;
    }
    
  }
  
  public List<? extends ValueModel<ValueType>> getUnitButtons() {
    return unitButtons;
  }
  
  /**
   * Used only by the next show(Map), which rebuilds the buttons; show(Map) also overwrites this
   * list with its UNIT_BUTTONS parameter.
   */
  public void setUnitButtons(List<? extends ValueModel<ValueType>> unitButtons) {
    this.unitButtons = unitButtons;
  }
  
  public int getDefaultUnitButton() {
    return defaultUnitButton;
  }
  
  public void setDefaultUnitButton(int defaultUnitButton) {
    this.defaultUnitButton = defaultUnitButton;
  }

  public String getUnit() {
    return unit;
  }

  /**
   * Takes effect on the next title update, from setRestrictions, setValue or show(Map).
   */
  public void setUnit(String unit) {
    this.unit = unit;
  }

  public boolean isShowTitle() {
    return showTitle;
  }

  public void setShowTitle(boolean showTitle) {
    this.showTitle = showTitle;
  }
}
