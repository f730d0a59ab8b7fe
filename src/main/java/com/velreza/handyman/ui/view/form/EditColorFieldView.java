/*
 * Shows an integer color from the field model as the background of an image swatch, and lets the
 * user pick a new color in an HSV picker dialog. initializeView builds the click listener and the
 * dialog once. updateView pushes the model value into the dialog and the swatch, and attaches the
 * click listener only while the field is enabled. When the dialog reports a color that differs
 * from the stored one, the listener writes it to the model, marks the model dirty, redraws and
 * notifies the field-changed listener.
 */
package com.velreza.handyman.ui.view.form;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.velreza.handyman.ui.R;
import com.velreza.handyman.ui.model.form.AFieldModel;
import com.velreza.handyman.ui.model.form.EditColorFieldModel;
import com.velreza.handyman.ui.view.colorpicker.HSVColorPickerDialog;

public class EditColorFieldView <T extends EditColorFieldModel> extends LabelFieldView<Integer,T> 
{
	public static final int DEFAULT_COLOR = Color.BLACK;
	
	protected ImageView color;
	protected View.OnClickListener listener;
	protected HSVColorPickerDialog colorDialog;
	
	protected int getLayoutId() { return R.layout.cl_edit_color_field; }

	public EditColorFieldView(Context context) { super(context); }
	public EditColorFieldView(Context context, AttributeSet attrs) { super(context, attrs); }
	public EditColorFieldView(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

	@Override
	protected void initializeView(final Context context, AttributeSet attrs) 
	{
		super.initializeView(context, attrs);
		
		// The field itself takes no focus, so taps on it are handled only as clicks.
		this.setFocusable(false);
		this.setFocusableInTouchMode(false);
		
		this.color = (ImageView) findViewById(R.id.color);
		this.listener = getClickListener();
		// The dialog is created once with black; updateView later sets its current color from the
		// model.
		this.colorDialog = new HSVColorPickerDialog(context, getColorListener(), DEFAULT_COLOR);
	}
	
	protected OnClickListener getClickListener() 
	{
		return new View.OnClickListener()
		{
			@Override
			public void onClick(View view) 
			{
				colorDialog.show();
			}
		};
	}
	
	protected HSVColorPickerDialog.OnColorChangedListener getColorListener() 
	{
		return new HSVColorPickerDialog.OnColorChangedListener()
		{
			@Override
			public void colorChanged(int color) 
			{
				// The change is applied when the model has no value yet or the picked color
				// differs from it, so picking the same color again leaves the model clean and
				// sends no notification.
				if (((EditColorFieldModel) getFieldModel()).getValue() == null || (((EditColorFieldModel) getFieldModel()).getValue() != null && color != ((EditColorFieldModel) getFieldModel()).getValue()))
				{
					((EditColorFieldModel) getFieldModel()).setValue(color);
					((EditColorFieldModel) getFieldModel()).setDirty(true);
					
					updateView();
					notifyFieldChangedListener();
				}
			}
		};	
	}
	
	@Override
	public void updateView()
	{
		super.updateView();
		
		if (fieldModel != null)
		{
			disableListeners();

			// A null value is replaced with black before display without setting dirty, so after
			// the first updateView the model holds a color.
			if (fieldModel.getValue() == null)
				fieldModel.setValue(DEFAULT_COLOR);
			
			colorDialog.setCurrentColor(fieldModel.getValue());
			
			this.color.setBackgroundColor(fieldModel.getValue());
			// Passing null removes the listener, so a disabled field cannot open the picker.
			this.setOnClickListener(fieldModel.isEnabled() ? listener : null);

			enableListeners();
		}
	}
	
	@Override
	public AFieldModel.FieldModelType getModelType() { return AFieldModel.FieldModelType.EDIT_COLOR; }
}
