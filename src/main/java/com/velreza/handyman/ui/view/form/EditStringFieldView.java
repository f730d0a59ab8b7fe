/*
 * A free-text field that maps XML input attributes onto the edit text, with an optional side
 * button that opens either a dictionary lookup or a barcode scanner. initAttributes reads
 * minLines, singleLine, maxLength, inputType and password from the android namespace. updateView
 * then lets the model override the input type and the length limit, chooses the button's mode and
 * installs the input filters. The button and its container both start actions through
 * executeAction: 40 with the text, dictionary code and max length, or 41 with only the view id.
 */
package com.velreza.handyman.ui.view.form;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.velreza.handyman.bll.caches.DictionaryCacheBLL;
import com.velreza.handyman.ui.R;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.form.AFieldModel;
import com.velreza.handyman.ui.model.form.EditStringFieldModel;
import com.velreza.handyman.utl.ModelViewUTL;
import com.velreza.handyman.utl.PictureUTL;

public class EditStringFieldView<T extends EditStringFieldModel> extends AEditFieldView<String, T> 
{
	private ImageView dictionaryOrBarcode;
	private Drawable dictionaryImage;
	private View dictionaryContainer;
	
	private int minLines;
	private boolean singleLine;
	private int xmlMaxLength;
	private int rawInputType;
	
	@Override
	public void initAttributes(Context context, AttributeSet attrs)
	{
		super.initAttributes(context, attrs);
		
		TypedArray attributes  = context.obtainStyledAttributes(attrs, R.styleable.EditStringFieldView);
		{
			// Defaults when an attribute is absent: one line, not single-line, max length 0xFF
			// (255), and text input with sentence capitalisation.
			this.minLines = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "minLines", 1);
			this.singleLine = attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res/android", "singleLine", false);
			this.xmlMaxLength = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "maxLength", 0xFF);
			this.rawInputType = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "inputType", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);

			boolean password = attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res/android", "password", false);
			// The password attribute masks the text with a transformation method.
			if(password)
				this.value.setTransformationMethod(new PasswordTransformationMethod());
			
			if(value != null)
			{
				this.value.setRawInputType(rawInputType);
				this.value.setMinLines(minLines);
				this.value.setSingleLine(singleLine);
			}
					
			// Custom attribute 0, when it names a resource, replaces the button's background; 0
			// means none.
			int dictionaryImage = attributes.getResourceId(0, 0);
			if (dictionaryImage != 0)
				dictionaryOrBarcode.setBackgroundResource(dictionaryImage);
		}
		attributes.recycle();
	}

	public EditStringFieldView(Context context) { super(context); }
	public EditStringFieldView(Context context, AttributeSet attrs) { super(context, attrs); }
	public EditStringFieldView(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }
	
	@Override
	protected void adjustWidthForIconAndLabel()
	{
		if (!labelAbove)
			super.adjustWidthForIconAndLabel();
	}

	private void initDictionary()
	{
		dictionaryOrBarcode.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{ 
				// getDictionaryType is non-null here, because updateView picks dictionary mode
				// only when scanning is off, and in that case the type was already checked.
				executeAction(new ActionModel(40, getId(), 
					getFieldModel().getValue(),
					getFieldModel().getDictionaryType().getCode(),
					getFieldModel().getMaxLength()));
			}
		});
	}
	
	private void initScanner()
	{
		dictionaryOrBarcode.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) { executeAction(new ActionModel(41, getId())); }
		});
	}
	
	@Override
	protected void initializeView(Context context, AttributeSet attrs) 
	{
		super.initializeView(context, attrs);
		
		dictionaryOrBarcode = (ImageView) findViewById(R.id.dictionary_or_barcode);
		// The layout's drawable is saved as the dictionary icon so it can be restored after the
		// barcode icon was shown.
		dictionaryImage = dictionaryOrBarcode.getDrawable();
		dictionaryOrBarcode.setVisibility(View.GONE);
		
		dictionaryContainer = findViewById(R.id.dictionary_or_barcode_container);
		// A tap anywhere in the container acts as a tap on the button.
		dictionaryContainer.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) { dictionaryOrBarcode.performClick(); }
		});
	}

	@Override
	protected int getLayoutId() { return labelAbove ? R.layout.cl_edit_string_field_with_label : R.layout.cl_edit_string_field; }

	@Override
	protected String getValueObject(String val) { return val; }
	
	@Override
	public void updateView()
	{
		super.updateView();

		if (fieldModel != null)
		{
			disableListeners();
			
			// The model's input type replaces the XML one only when it is set and different, and
			// the new value is remembered for the next comparison.
			if(fieldModel.getRawInputType() != null && fieldModel.getRawInputType() != rawInputType)
			{
				this.rawInputType = fieldModel.getRawInputType();
				this.value.setRawInputType(rawInputType);
			}
			
			ModelViewUTL.updateKeyboardAction(this.value, fieldModel.getKeyboardAction());
			
			// The button appears only on enabled fields that either scan, or have a dictionary
			// type while the cache holds dictionaries; scanning wins when both apply.
			if(fieldModel.isEnabled() && ((fieldModel.getDictionaryType() != null && DictionaryCacheBLL.getInstance().hasDictionaries()) || fieldModel.isScanningEnabled()))
			{
				if (!fieldModel.isScanningEnabled())
				{
					dictionaryOrBarcode.setImageDrawable(dictionaryImage);
					initDictionary();
				}
				else
				{
					dictionaryOrBarcode.setImageResource(R.drawable.barcode);
					initScanner();
				}
				
				dictionaryOrBarcode.setVisibility(View.VISIBLE);
				dictionaryOrBarcode.postInvalidate();
				dictionaryContainer.setClickable(true);
				
				// The clear button is padded by the width of the editfield_dictionary icon while
				// the side button is shown, and by 0 otherwise.
				PictureUTL.PictureSize iconSize = PictureUTL.getPictureSize(R.drawable.editfield_dictionary);
				int padding = iconSize.getWidth();
				
				value.setClearButtonPadding(padding);
			}
			else
			{
				// INVISIBLE rather than GONE keeps the button's space in the layout.
				dictionaryOrBarcode.setVisibility(View.INVISIBLE);
				dictionaryContainer.setClickable(false);
				value.setClearButtonPadding(0);
			}

			// Length limit order: the model's max length, then a positive XML maxLength, which is
			// copied into the model so later passes take the first branch, otherwise no limit.
			// CharacterFilter is always installed.
			if(fieldModel.getMaxLength() != null)
			{
				this.value.setFilters(new InputFilter[]{ new CharacterFilter(), new InputFilter.LengthFilter(fieldModel.getMaxLength()) });
			}				
			else if(xmlMaxLength > 0)
			{
				this.value.setFilters(new InputFilter[]{ new CharacterFilter(), new InputFilter.LengthFilter(xmlMaxLength) });				
				fieldModel.setMaxLength(xmlMaxLength);
			}
			else
			{
				this.value.setFilters(new InputFilter[]{ new CharacterFilter() });
			}

			enableListeners();
		}
	}

	@Override
	public AFieldModel.FieldModelType getModelType() { return AFieldModel.FieldModelType.EDIT_STRING; }

	@SuppressWarnings("unchecked")
	public T getFieldModel() { return super.getFieldModel(); }
	public void setFieldModel(T fieldModel) { super.setFieldModel(fieldModel); }

	@Override
	public boolean performClick()
	{
		// With auto-click, a click forces the soft keyboard visible and focuses the text before
		// the normal click handling runs.
		if (fieldModel != null && fieldModel.isAutoClick())
		{
			GenericFragment fragment = getFragment(); 
			if (fragment != null)
				fragment.getGenericActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
			
			value.requestFocus();
		}
		
		return super.performClick();
	}
}
