/*
 * A numeric field whose value is edited through a NumberInputDialog, with a unit label and a
 * second, read-only value (value2). getMode chooses integer or floating parsing and formatting,
 * and defaults to float when there is no model or no mode. updateView passes the mode and the unit
 * text to the dialog, and shows value2 only when it formats to non-blank text.
 */
package com.velreza.handyman.ui.view.form;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.velreza.handyman.ui.R;
import com.velreza.handyman.ui.model.form.AFieldModel;
import com.velreza.handyman.ui.model.form.EditNumberFieldModel;
import com.velreza.handyman.ui.view.SelectionEditText;
import com.velreza.handyman.utl.ModelViewUTL;
import com.velreza.handyman.utl.NumberUTL;
import com.velreza.handyman.utl.StringUTL;

public class EditNumberFieldView<T extends EditNumberFieldModel> extends AEditDialogFieldView<Number, T, NumberInputDialog>
{
	protected TextView unit;
	protected SelectionEditText value2;

	@Override
	protected NumberInputDialog getInitialDialog(Context context) { return new NumberInputDialog(context); }

	@Override
	public AFieldModel.FieldModelType getModelType() { return AFieldModel.FieldModelType.EDIT_NUMBER; }

	@Override
	public void initAttributes(Context context, AttributeSet attrs)
	{
		super.initAttributes(context, attrs);
		
		// The unit label is styled from the EditNumberFieldView attributes by index: 0 color, 1
		// text size in pixels, 2 text, 3 style, 4 gravity.
		TypedArray attributes  = context.obtainStyledAttributes(attrs, R.styleable.EditNumberFieldView);
		{
			initTextColor(attributes, 0, unit);
			unit.setTextSize(TypedValue.COMPLEX_UNIT_PX, attributes.getDimensionPixelSize(1, DEFAULT_TEXT_SIZE));
			unit.setText(attributes.getString(2));
			unit.setTypeface(unit.getTypeface(), ModelViewUTL.getStyle(attributes.getInteger(3, 0)));
			unit.setGravity(ModelViewUTL.getGravity(attributes.getInteger(4, 0), unit.getGravity()));			
		}
		attributes.recycle();
		
		// value2 reads the AEditFieldView attributes at the same indexes as the main value, except
		// 2. It takes the main value's typeface with the given style applied.
		attributes  = context.obtainStyledAttributes(attrs, R.styleable.AEditFieldView);
		{
			initTextColor(attributes, 0, value2);
			value2.setTextSize(TypedValue.COMPLEX_UNIT_PX, attributes.getDimensionPixelSize(1, AFieldView.DEFAULT_TEXT_SIZE));
			value2.setTypeface(value.getTypeface(), ModelViewUTL.getStyle(attributes.getInteger(3, 0)));
			value2.setGravity(ModelViewUTL.getGravity(attributes.getInteger(4, 0), value2.getGravity()));
		}
		attributes.recycle();
	}

	public EditNumberFieldView(Context context) { super(context); }
	public EditNumberFieldView(Context context, AttributeSet attrs) { super(context, attrs); }
	public EditNumberFieldView(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }
	
	@Override
	protected int getLayoutId()
	{
		// The label-above layout gets its own resource, and adjustWidthForIconAndLabel below is
		// skipped for it.
		return labelAbove ? R.layout.cl_edit_number_field_with_label : R.layout.cl_edit_number_field;
	}
	
	@Override
	protected void adjustWidthForIconAndLabel()
	{
		if (!labelAbove)
			super.adjustWidthForIconAndLabel();
	}

	@Override
	protected Number getValueObject(String val) 
	{ 
		// Integer mode parses to Long, everything else to Double; for example "3" gives 3L in
		// integer mode and 3.0 in float mode.
		return EditNumberFieldModel.Mode.INTEGER_MODE.equals(getMode()) ? (Number) NumberUTL.getLong(val) : NumberUTL.getDouble(val); 
	}

	private EditNumberFieldModel.Mode getMode()
	{
		return fieldModel != null && fieldModel.getMode() != null ? fieldModel.getMode() : EditNumberFieldModel.Mode.FLOAT_MODE;
	}
	
	@Override
	protected String getStringValue(Number val) 
	{
		// Null formats as an empty string. In integer mode, longValue truncates, so 2.7 is shown
		// as 2.
		return val == null ? "" : EditNumberFieldModel.Mode.INTEGER_MODE.equals(getMode()) 
				? NumberUTL.format(Long.valueOf(val.longValue())) : NumberUTL.format(Double.valueOf(val.doubleValue()));
	}

	@Override
	public void updateView()
	{
		super.updateView();
		
		if (fieldModel != null)
		{
			disableListeners();
			
			getDialog().setMode(fieldModel.getMode());
			getDialog().setUnit(fieldModel.getUnitString() != null ? fieldModel.getUnitString().getText() : null);
			
			ModelViewUTL.updateLabel(unit, fieldModel.getUnitString());
			
			// value2 is display-only: disabled and without a cursor.
			value2.setEnabled(false);
			value2.setCursorVisible(false);
			String value2Val = getStringValue(fieldModel.getValue2());
			// A null value2 formats to "", so the view is hidden (GONE) rather than shown empty.
			value2.setVisibility(StringUTL.isBlank(value2Val) ? View.GONE : View.VISIBLE);
			// Text is replaced only when it differs, which avoids needless text-change events and
			// selection resets.
			if (!value2.getText().toString().equals(value2Val))
				value2.setText(value2Val);
			
			enableListeners();
		}
	}
	
	@Override
	protected void initializeView(Context context, AttributeSet attrs) 
	{
		super.initializeView(context, attrs);
		
		unit = (TextView) findViewById(R.id.unit);
		value2 = (SelectionEditText) findViewById(R.id.value2);
	}

	@SuppressWarnings("unchecked")
	public T getFieldModel() { return super.getFieldModel(); }
	public void setFieldModel(T fieldModel) { super.setFieldModel(fieldModel); }
}
