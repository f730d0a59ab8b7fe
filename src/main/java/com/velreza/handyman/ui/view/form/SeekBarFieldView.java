/*
 * Edits an integer that lies between the model's minimum and maximum with a SeekBar, storing
 * progress as the offset from the minimum. updateView sets the bar's range and clamps the value
 * into it, and updateModel adds the minimum back. Every progress change made while the listener is
 * enabled writes the value and notifies.
 */
package com.velreza.handyman.ui.view.form;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.velreza.handyman.ui.R;
import com.velreza.handyman.ui.model.form.AFieldModel;
import com.velreza.handyman.ui.model.form.SeekBarFieldModel;

public class SeekBarFieldView<T extends SeekBarFieldModel> extends LabelFieldView<Integer, T>
{
   protected SeekBar seekBar;
   protected ProgressChangeListener progressChangeListener;

   public SeekBarFieldView(Context context, AttributeSet attrs, int defStyle)
   {
      super(context, attrs, defStyle);
   }

   public SeekBarFieldView(Context context, AttributeSet attrs)
   {
      super(context, attrs);
   }

   public SeekBarFieldView(Context context)
   {
      super(context);
   }

   @Override
   public AFieldModel.FieldModelType getModelType()
   {
      return AFieldModel.FieldModelType.SEEK_BAR;
   }
   
   @Override
   protected void initializeView(Context context, AttributeSet attrs)
   {
      super.initializeView(context, attrs);
      seekBar = (SeekBar) findViewById(R.id.seekBar);
      
      progressChangeListener = new ProgressChangeListener();
      listeners.add(progressChangeListener);
      seekBar.setOnSeekBarChangeListener(progressChangeListener);
   }

   @Override
   protected int getLayoutId()
   {
      return R.layout.view_form_seek_bar;
   }

   @Override
   public void updateView()
   {
      super.updateView();
      
      if (fieldModel == null)
      {
         return;
      }
      
      disableListeners();

      // progress is relative to the minimum value
      int currentProgress = 0;
      // Example with min 10 and max 50: the bar max is 40, a value of 25 gives progress 15, and a
      // value of 60 is clamped to 40. A value of 5 or null gives 0, which updateModel reads back
      // as 10.
      seekBar.setMax(fieldModel.getMaxValue() - fieldModel.getMinValue());
      if (fieldModel.getValue() != null)
      {
         if (fieldModel.getValue() <= fieldModel.getMaxValue() && fieldModel.getValue() >= fieldModel.getMinValue())
         {
            currentProgress = fieldModel.getValue() - fieldModel.getMinValue();
         }
         else if (fieldModel.getValue() > fieldModel.getMaxValue())
         {
            currentProgress = fieldModel.getMaxValue() - fieldModel.getMinValue();
         }
      }
      seekBar.setProgress(currentProgress);
      
      enableListeners();
   }

   @Override
   public void updateModel()
   {
      if (fieldModel != null)
      {
         // The result needs no clamp because the bar keeps progress between 0 and its max.
         fieldModel.setValue(fieldModel.getMinValue() + seekBar.getProgress());
      }
   }
   
   @SuppressWarnings("unchecked")
   public T getFieldModel()
   {
      return super.getFieldModel();
   }

   public void setFieldModel(final T fieldModel)
   {
      super.setFieldModel(fieldModel);
   }
   
   class ProgressChangeListener extends BaseFieldViewListener implements SeekBar.OnSeekBarChangeListener
   {
      @Override
      public void onStopTrackingTouch(SeekBar seekBar)
      {
      }
      
      @Override
      public void onStartTrackingTouch(SeekBar seekBar)
      {
      }
      
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
      {
         // fromUser is not checked, so any progress change made outside the disabled window also
         // writes the model and notifies; while disabled, neither happens.
         if (enabled)
         {
            updateModel();
            notifyFieldChangedListener();
         }
      }
   }

}
