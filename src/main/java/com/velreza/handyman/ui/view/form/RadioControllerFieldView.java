/*
 * Shows a single-choice group in which each option is a whole nested field view, taken from a view
 * pool and wrapped in a row with a checkable marker. updateView takes down the previous rows and
 * returns their nested field views to the pool. It then inflates one row per model, puts
 * delimiters between rows, and keys both the marker and the model by the same sequential id. A
 * click on the marker, its container or the row content ends in the group listener. That listener
 * checks only the clicked marker, writes the matching model into the field model and notifies when
 * enabled.
 */
package com.velreza.handyman.ui.view.form;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.velreza.handyman.ui.R;
import com.velreza.handyman.ui.model.form.AFieldModel;
import com.velreza.handyman.ui.model.form.RadioControllerFieldModel;
import com.velreza.handyman.utl.FieldViewPoolUTL;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class RadioControllerFieldView<T extends RadioControllerFieldModel> extends AFieldView<AFieldModel, T>
{
   /**
    * Recycles nested field views across rebuilds; it is built over container, so container has to
    * be looked up first.
    */
   protected FieldViewPoolUTL pool;
   protected ViewGroup        container;
   
   protected RadioGroupChangeListener radioListener;

   /**
    * Keyed by the sequential marker id assigned in updateView and cleared on each rebuild;
    * buttonsMap uses the same keys, so an id found in one map resolves in the other.
    */
   private Map<Integer, AFieldModel>  idMapping = new HashMap<Integer, AFieldModel>();
   protected Map<Integer, CheckedTextView> buttonsMap = new HashMap<Integer, CheckedTextView>();

   public RadioControllerFieldView(Context context, AttributeSet attrs, int defStyle)
   {
      super(context, attrs, defStyle);
   }

   public RadioControllerFieldView(Context context, AttributeSet attrs)
   {
      super(context, attrs);
   }

   public RadioControllerFieldView(Context context)
   {
      super(context);
   }
   
   @Override
   public AFieldModel.FieldModelType getModelType()
   {
      return AFieldModel.FieldModelType.RADIO_CONTROLLER;
   }

   @Override
   protected int getLayoutId()
   {
      return R.layout.controller_radio_group;
   }

   @Override
   protected void initializeView(Context context, AttributeSet attrs)
   {
      super.initializeView(context, attrs);
      container = (ViewGroup) findViewById(R.id.controller_container);
      pool = new FieldViewPoolUTL(getContext(), container);
      
      radioListener = new RadioGroupChangeListener();
      // Registering the listener in listeners lets the base class's disableListeners and
      // enableListeners switch its enabled flag.
      listeners.add(radioListener);
   }
   
   /**
    * Walks depth first and does not descend into a field view, so field views nested inside
    * another field view are not collected on their own. Each group it visits is emptied after the
    * walk, which detaches the collected views from their parents before the pool hands them out
    * again.
    */
   private List<AFieldView> getFieldViews(ViewGroup container)
   {
      List<AFieldView> vs = new ArrayList<AFieldView>();
      for (int i = 0; i < container.getChildCount(); i++)
      {
         View v = container.getChildAt(i);
         if (v instanceof AFieldView)
         {
            vs.add((AFieldView) v);
         }
         else if (v instanceof ViewGroup)
         {
            vs.addAll(getFieldViews((ViewGroup) v));
         }
      }
      container.removeAllViews();
      return vs;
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

      /*
       * Unbind and collect previous field views
       * and then release them into pool
       */
      List<AFieldView> fvs = getFieldViews(container);
      // The views have already been detached by getFieldViews, so the pool receives them with no
      // parent.
      pool.release(fvs);
      buttonsMap.clear();
      idMapping.clear();
      
      // Ids count the rows from zero: three models give markers 0, 1 and 2, with two delimiters
      // between them.
      int idCounter = 0;
      for (int i = 0; fieldModel.getModels() != null && i < fieldModel.getModels().size(); i++)
      {
         @SuppressWarnings("rawtypes")
         AFieldModel model = fieldModel.getModels().get(i);
         View controller = inflater.inflate(R.layout.controller_radio, container, false);
         container.addView(controller);
         final CheckedTextView radioButton = (CheckedTextView) controller.findViewById(R.id.controllerRadioButton);
         View radioButtonContainer = controller.findViewById(R.id.controllerRadioButtonContainer);
         
         // With markers hidden the container click does nothing; a tap on the row content then
         // goes to the nested view, because ItemContainerClickListener only selects when the
         // marker is visible.
         if (fieldModel.isHideRadioButtons())
         {
            radioButton.setVisibility(View.GONE);
            radioButtonContainer.setOnClickListener(null);
         }
         else
         {
            radioButton.setVisibility(View.VISIBLE);
            radioButtonContainer.setOnClickListener(new RadioContainerClickListener(radioButton));
         }
         
         final ViewGroup itemContainer = (ViewGroup)controller.findViewById(R.id.controllerItemContainer);
         AFieldView itemModelView = pool.getView(model);
         itemContainer.addView(itemModelView);
         
         View contentContainer = controller.findViewById(R.id.controllerContentContainer);
         contentContainer.setOnClickListener(new ItemContainerClickListener(radioButton, itemContainer));
         
         radioButton.setId(idCounter++);
         buttonsMap.put(radioButton.getId(), radioButton);
         idMapping.put(radioButton.getId(), model);
         radioButton.setOnClickListener(radioListener);
         
         // A delimiter goes only between rows, so it is skipped after the last one.
         if (i < fieldModel.getModels().size() - 1)
         {
            final View delimiterView = inflater.inflate(R.layout.layout_form_field_delimiter, container, false);
            container.addView(delimiterView);
         }
      }

      Integer checkedButtonId = null;
      if (fieldModel.getValue() != null)
      {
         checkedButtonId = getId(fieldModel.getValue());
      }
      // When the value matches no row, for example after its option was removed, no marker is
      // checked.
      if (checkedButtonId != null)
      {
         buttonsMap.get(checkedButtonId).setChecked(true);
      }
         
      enableListeners();
      
   }

   @Override
   public void updateModel()
   {
      super.updateModel();
      // With no marker checked the id is -1, which has no entry, so the value becomes null.
      fieldModel.setValue(idMapping.get(getCheckedRadioButtonId()));
   }

   private int getCheckedRadioButtonId()
   {
      for (Entry<Integer, CheckedTextView> idAndRadioButton : buttonsMap.entrySet())
      {
         if (idAndRadioButton.getValue().isChecked())
         {
            return idAndRadioButton.getKey();
         }
      }
      return -1;
   }

   private Integer getId(AFieldModel option)
   {
      for (Entry<Integer, AFieldModel> idAndOption : idMapping.entrySet())
      {
         // Rows are matched by model id, so an equal option from a rebuilt list still finds its
         // row.
         if (idAndOption.getValue().getId() == option.getId())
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

   public void setFieldModel(final T fieldModel)
   {
      super.setFieldModel(fieldModel);
   }

   private class RadioGroupChangeListener extends BaseFieldViewListener implements OnClickListener
   {
      @Override
      public void onClick(View view)
      {
         CheckedTextView rb = (CheckedTextView) view;
         // Clicking the marker that is already checked does nothing, so a second tap neither
         // clears the choice nor notifies again.
         if (!rb.isChecked())
         {
            for (Entry<Integer, CheckedTextView> entry : buttonsMap.entrySet())
            {
               CheckedTextView rbInPool = entry.getValue();
               // Every marker except the clicked one is unchecked, which keeps the selection
               // single.
               rbInPool.setChecked(rbInPool.equals(view));
            }
            
            // The model is updated even while listeners are disabled; only the notification
            // depends on enabled.
            updateModel();
            if (enabled)
            {
               notifyFieldChangedListener();
            }
         }
      }
   }
   
   private class RadioContainerClickListener implements OnClickListener
   {
      
      private CheckedTextView button;
      
      RadioContainerClickListener(CheckedTextView button)
      {
         this.button = button;
      }
      
      @Override
      public void onClick(View v)
      {
         // Sends the container tap through the marker so that it takes the same path as a direct
         // click.
         button.performClick();
      }
   }
   
   private class ItemContainerClickListener implements OnClickListener
   {
      
      private CheckedTextView button;
      
      private ViewGroup itemContainer;
      
      public ItemContainerClickListener(CheckedTextView button, ViewGroup itemContainer)
      {
         this.button = button;
         this.itemContainer = itemContainer;
         
         
      }
      
      @Override
      public void onClick(View v)
      {
         // The first tap on an unchecked row with a visible marker selects that row. Later taps,
         // or any tap when markers are hidden, go to the nested field view, which is the first
         // child of the item container.
         if (!button.isChecked() && button.getVisibility() == View.VISIBLE)
         {
            button.performClick();
         }
         else
         {
            View itemContent = itemContainer.getChildAt(0);
            if (itemContent != null)
            {
               itemContent.performClick();
            }
         }
      }
   }

}
