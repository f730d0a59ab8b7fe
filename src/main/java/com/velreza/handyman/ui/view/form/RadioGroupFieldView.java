/*
 * Shows a model's options as buttons in a platform RadioGroup and keeps the checked button and the
 * model value in step. updateView clears the check with callbacks ignored and removes the old
 * buttons. It then inflates one button per option with ids 0, 1, 2 and so on, keyed into
 * idMapping, and checks the button that holds the current value. Delimiters are added only in
 * vertical layout. When the user checks a button, the listener stores that option and notifies,
 * but only if the value really changed and the listener is enabled.
 */
package com.velreza.handyman.ui.view.form;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;

import com.velreza.handyman.ui.R;
import com.velreza.handyman.ui.model.Option;
import com.velreza.handyman.ui.model.form.AFieldModel;
import com.velreza.handyman.ui.model.form.RadioGroupFieldModel;
import com.velreza.handyman.ui.view.RadioButtonWithIcon;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

public class RadioGroupFieldView<T extends RadioGroupFieldModel> extends AFieldView<Option, T>
{
   protected RadioGroup                radioGroup;
   protected RadioGroupChangeListener  radioListener;
   /**
    * Maps a button id to the option it shows; the map is rebuilt on each updateView.
    */
   private Map<Integer, Option>        idMapping = new HashMap<Integer, Option>();

   public RadioGroupFieldView(Context context, AttributeSet attrs, int defStyle)
   {
      super(context, attrs, defStyle);
   }

   public RadioGroupFieldView(Context context, AttributeSet attrs)
   {
      super(context, attrs);
   }

   public RadioGroupFieldView(Context context)
   {
      super(context);
   }
   
   @Override
   public AFieldModel.FieldModelType getModelType()
   {
      return AFieldModel.FieldModelType.RADIO_GROUP;
   }

   @Override
   protected int getLayoutId()
   {
      return R.layout.view_form_radio_group;
   }

   @Override
   public void initAttributes(final Context context, final AttributeSet attrs)
   {
      super.initAttributes(context, attrs);
      TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RadioGroupFieldView);
      // first attribute of the styleable is the orientation
      int orientation = a.getInteger(0, RadioGroup.VERTICAL);
      radioGroup.setOrientation(orientation);
      a.recycle();
   }

   @Override
   protected void initializeView(Context context, AttributeSet attrs)
   {
      super.initializeView(context, attrs);
      radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
      radioListener = new RadioGroupChangeListener();
      listeners.add(radioListener);
      // The listener goes into listeners and is also attached to the group, so the base class's
      // enabled flag can silence its notifications.
      radioGroup.setOnCheckedChangeListener(radioListener);
   }

   @Override
   public void updateView()
   {
      super.updateView();
      if (fieldModel != null)
      {
         disableListeners();
         
         // ignoreAll blocks every callback raised by clearCheck, whatever the enabled flag is set
         // to.
         radioListener.setIgnoreAll(true);
         radioGroup.clearCheck();
         radioListener.setIgnoreAll(false);
         
         radioGroup.removeAllViews();
         idMapping.clear();
         int buttonId = 0;
         boolean vertical = radioGroup.getOrientation() == RadioGroup.VERTICAL;
         
         for (int i = 0; fieldModel.getOptions() != null && i < fieldModel.getOptions().size(); i++)
         {
            Option option = fieldModel.getOptions().get(i);
            
            idMapping.put(buttonId, option);
            
            RadioButtonWithIcon radioButton = (RadioButtonWithIcon) inflater.inflate(R.layout.layout_form_radio_btn_layout, radioGroup, false);
            // In vertical layout each button fills the row; in horizontal layout each button takes
            // only its own width.
            radioButton.getLayoutParams().width = vertical ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT;
            radioButton.setText(option.getText());
            if (option.getIcon() != null)
            {
               radioButton.setIcon(option.getIcon().getResourceId());
            }
            radioButton.setValueText(getValueText(option));
            radioButton.setId(buttonId++);
            // A button is usable only when both its option and the whole field are enabled.
            boolean hasValue = option.isEnabled() && fieldModel.isEnabled();
            radioButton.setEnabled(hasValue);
            radioGroup.addView(radioButton);
            
            // Delimiters sit only between the rows of a vertical group, never after the last row.
            if (vertical && i < fieldModel.getOptions().size() - 1)
            {
               final View delimiterView = inflater.inflate(R.layout.layout_form_field_delimiter, radioGroup, false);
               radioGroup.addView(delimiterView);            
            }
         }
         
         Integer checkedButtonId = null;
         if (fieldModel.getValue() != null)
         {
            checkedButtonId = getId(fieldModel.getValue());
         }
         if (checkedButtonId != null)
         {
            // check raises the listener, but the checked option equals the current value, so the
            // listener's equality test skips both the update and the notification.
            radioGroup.check(checkedButtonId);
         }
         
         enableListeners();
      }
   }

   private String getValueText(Option option)
   {
      // An option with no value shows no value text; otherwise the model's formatter is used, or
      // toString when no formatter is set.
      if (option.getValue() == null)
      {
         return null;
      }
      
      return fieldModel.getFormatter() != null ? 
            fieldModel.getFormatter().format(option.getValue()) : option.getValue().toString();
   }

   @Override
   public void updateModel()
   {
      super.updateModel();
      // When nothing is checked the group returns -1, which has no entry, so the value becomes
      // null.
      fieldModel.setValue(idMapping.get(radioGroup.getCheckedRadioButtonId()));
   }

   private Integer getId(Option option)
   {
      for (Entry<Integer, Option> idAndOption : idMapping.entrySet())
      {
         if (idAndOption.getValue().equals(option))
         {
            return idAndOption.getKey();
         }
      }
      return null;
   }

   @SuppressWarnings("unchecked")
   public T getFieldModel()
   {
      return super.getFieldModel();
   }

   public void setFieldModel(T fieldModel)
   {
      super.setFieldModel(fieldModel);
   }

   class RadioGroupChangeListener extends BaseFieldViewListener implements RadioGroup.OnCheckedChangeListener
   {
      private boolean ignoreAll;

      @Override
      public void onCheckedChanged(RadioGroup group, int checkedId)
      {
         // An id of -1 means the group was cleared, and it is ignored.
         if (!ignoreAll && checkedId != -1)
         {
            // Equal options count as no change, so a programmatic check of the current value does
            // not notify.
            if (getFieldModel() != null && !idMapping.get(checkedId).equals(getFieldModel().getValue()))
            {
               updateModel();
               if (enabled)
               {
                  notifyFieldChangedListener();
               }
            }
         }
      }

      public boolean isIgnoreAll()
      {
         return ignoreAll;
      }

      public void setIgnoreAll(boolean ignoreAll)
      {
         this.ignoreAll = ignoreAll;
      }
   }

}
