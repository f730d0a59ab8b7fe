/*
 * Edits a required or optional date-time value. The text shows a formatted date, and a click opens
 * a DateTimeDialog. On optional fields a checkbox switches the model value between null and
 * innerDate, a remembered date that survives unchecking. updateView recomputes innerDate, syncs
 * the checkbox, text color, text and arrow, and runs between disableListeners and enableListeners.
 * Dialog results and checkbox changes both write the model, mark it dirty and notify the
 * field-changed listener.
 */
package com.velreza.handyman.ui.view.form;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.velreza.handyman.ui.R;
import com.velreza.handyman.ui.model.form.AFieldModel;
import com.velreza.handyman.ui.model.form.EditDateTimeFieldModel;
import com.velreza.handyman.ui.view.DateTimeDialog;
import com.velreza.handyman.utl.DateUTL;
import com.velreza.handyman.utl.ResourceUTL;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class EditDateTimeFieldView<T extends EditDateTimeFieldModel> extends AEditDialogFieldView<Date, T, DateTimeDialog> 
{
	protected CheckBox required;
	protected ImageView arrow;
	
	private Date innerDate;
	private ColorStateList valueTextColors;
	
	protected int getLayoutId() { return R.layout.cl_edit_datetime_field; }

	public EditDateTimeFieldView(Context context) { super(context); }
	public EditDateTimeFieldView(Context context, AttributeSet attrs) { super(context, attrs); }
	public EditDateTimeFieldView(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

	@Override
	public void initAttributes(Context context, AttributeSet attrs)
	{
		super.initAttributes(context, attrs);
		
		// The original text colors are kept so setValueColor can switch back from the disabled
		// shade.
		if (value != null)
			valueTextColors = value.getTextColors();
	}
	
	@Override
	protected Date getValueObject(String val) { return DateUTL.getDate(getFormat(), val); }
	@Override
	protected String getStringValue(Date val) { return DateUTL.format(getFormat(), val); }

	@Override
	protected DateTimeDialog getInitialDialog(Context context) { return new DateTimeDialog(context); }

	@Override
	protected OnClickListener getClickListener() 
	{
		return new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				// The condition reduces to "optional and unchecked": such a click checks the box
				// instead, and every other click opens the dialog with the current format.
				if (!getFieldModel().isRequired() && (getFieldModel().isRequired() || !required.isChecked()))
				{
					required.performClick();
				}
				else
				{
					Map<String, Object> params = new HashMap<String, Object>();
					// The format travels under the "DATE-FORMAT" key, the same key used when the
					// checkbox auto-opens the dialog.
					params.put("DATE-FORMAT", getFormat());
					
					getDialog().show(params);
				}
			}
		};
	}
	
	@Override
	protected ValueInputDialog.ValueInputChangedListener<Date> getValueInputChangedListener()
	{
		return new ValueInputDialog.ValueInputChangedListener<Date>()
		{
			@Override
			public void onValueSet(Date val) 
			{ 
				// A value is applied only if it differs from the model's, with null handled on
				// either side. innerDate is set first, so a later uncheck and re-check restores
				// this date.
				if ((val == null && getFieldModel().getValue() != null) || (val != null && !val.equals(getFieldModel().getValue())))
				{
					innerDate = val;
					
					getFieldModel().setValue(val);
					getFieldModel().setDirty(true);
					
					updateView();
					notifyFieldChangedListener();
				}
			}
			
			@Override
			public void onValueCancel() 
			{
				// Cancelling resets the dialog to the model's value, dropping whatever was entered
				// in it.
				getDialog().setValue(getFieldModel().getValue());
			}
		};
	}

	@Override
	protected void initializeView(Context context, AttributeSet attrs) 
	{
		super.initializeView(context, attrs);

		required = (CheckBox) findViewById(R.id.required);
		arrow = (ImageView) findViewById(R.id.arrow);

		CheckedChangeListener checkedChangeListener = new CheckedChangeListener();
		listeners.add(checkedChangeListener);

		// The base class's focus, editor-action and text-change handling is detached from the
		// value text; here the text is set from the model in updateView.
		value.setOnFocusChangeListener(null);
		value.setOnEditorActionListener(null);
		
		if (valueTextListener != null)
		{
			listeners.remove(valueTextListener);
			value.removeTextChangedListener(valueTextListener);
		}
		
		required.setOnCheckedChangeListener(checkedChangeListener);

		// Tapping the container toggles the checkbox; the null checks skip this for layouts
		// without these views.
		final View requiredContainer = findViewById(R.id.required_container);
		if (requiredContainer != null && required != null)
		{
			requiredContainer.setOnClickListener(new OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					required.performClick();
				}
			});
		}
	}

	private String getFormat() 
	{
		// With a model attached, the model's format always replaces the resource default.
		String format = ResourceUTL.getString(R.string.default_datetime_format);
		
		if (fieldModel != null)
			format = fieldModel.getFormat();
		
		return format;
	}	

	@Override
	public void updateView() 
	{
		super.updateView();

		if (fieldModel != null)
		{
			disableListeners();

			// Precedence for innerDate: a non-null model value comes first. A pending initial-date
			// change then overrides it with the initial date, or the current time, and clears the
			// flag. Otherwise the old innerDate is kept, falling back to the initial date and then
			// to now.
			if (fieldModel.getValue() != null)
				innerDate = fieldModel.getValue();

			if (fieldModel.getInitialDateChanged())
			{
				innerDate = fieldModel.getInitialDate() != null ? fieldModel.getInitialDate() : new Date();
				fieldModel.setInitialDateChanged(false);
			}
			else
			{
				innerDate = innerDate != null ? innerDate : fieldModel.getInitialDate() != null ? fieldModel.getInitialDate() : new Date();
			}
			
			// The checkbox is shown only on optional, enabled fields.
			required.setVisibility((!fieldModel.isRequired() && fieldModel.isEnabled()) ? View.VISIBLE : View.GONE);
			
			if (!fieldModel.isRequired())
			{
				// An optional field is checked exactly when the model holds a value; when
				// unchecked, the text takes the disabled color.
				required.setChecked(fieldModel.getValue() != null);
				setValueColor(required.isChecked());
			}
			
			// The text shows innerDate, so after an initial-date change the new initial date
			// appears even though the model value is unchanged.
			if (fieldModel.getValue() != null)
				this.value.setText(DateUTL.format(getFormat(), innerDate));
			else
				this.value.setText(ResourceUTL.getString(R.string.none_selected));

			// The arrow is shown when the field is enabled, and on optional fields only while the
			// box is checked.
			boolean showArrow = fieldModel.isEnabled();
			if (showArrow && !fieldModel.isRequired())
				showArrow = required.isChecked();
			
			this.arrow.setVisibility(showArrow ? View.VISIBLE : View.GONE);

			enableListeners();
		}
	}

	@SuppressLint("NewApi")
	private void setValueColor(boolean enabled) 
	{
		if (valueTextColors != null)
		{
			if (enabled)
				value.setTextColor(valueTextColors);
			else
			{
				// A negative state id means "not enabled", so this looks up the disabled-state
				// color and falls back to the list's default color.
				int[] disabledStateSet = new int[1]; 
				disabledStateSet[0] = -android.R.attr.state_enabled;
				
				value.setTextColor(valueTextColors.getColorForState(disabledStateSet, valueTextColors.getDefaultColor()));
			}
		}
	}
	
	@Override
	public AFieldModel.FieldModelType getModelType() { return AFieldModel.FieldModelType.EDIT_DATE_TIME; }

	private class CheckedChangeListener extends BaseFieldViewListener implements CompoundButton.OnCheckedChangeListener
	{
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		{
			// The whole view's enabled state follows the checkbox.
			EditDateTimeFieldView.this.setEnabled(isChecked);
			
			if (EditDateTimeFieldView.this.getFieldModel() != null)
			{
				// Checking restores innerDate. Unchecking stores null but keeps innerDate for a
				// later re-check.
				EditDateTimeFieldView.this.getFieldModel().setValue(isChecked ? innerDate : null);
				EditDateTimeFieldView.this.getFieldModel().setDirty(true);
			}
			
			// The model write above happens regardless of this flag; only the notification and the
			// auto-open dialog depend on it.
			if (enabled)
			{
				EditDateTimeFieldView.this.notifyFieldChangedListener();
				
				if (isChecked && EditDateTimeFieldView.this.getFieldModel().isAutoOpenDialogForRequired())
				{
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("DATE-FORMAT", getFormat());
					
					getDialog().show(params);
				}
			}
		}
	};
	
	@SuppressWarnings("unchecked")
	public T getFieldModel() { return super.getFieldModel(); }
	public void setFieldModel(T fieldModel) { super.setFieldModel(fieldModel); }


	@Override
	protected boolean reloadDialogAfterRotation() { return true; }
}
