/*
 * Picker button field that chooses one item from a searchable list shown in a dialog. updateView
 * rebuilds the list adapter from the items whose text contains the search text, ignoring case. It
 * then marks the selected item, refreshes the value, icon and description, and shows the search
 * field only for long lists. The view is enabled only when the model has items and is enabled.
 * performClick stores a newly picked item, refreshes the display, notifies, and always closes the
 * dialog.
 */
package com.velreza.handyman.ui.view.form;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.velreza.handyman.ui.R;
import com.velreza.handyman.ui.model.PickerItemModel;
import com.velreza.handyman.ui.model.form.AFieldModel;
import com.velreza.handyman.ui.model.form.SingleChoicePickerButtonFieldModel;
import com.velreza.handyman.utl.ModelViewUTL;

import java.util.ArrayList;
import java.util.List;

public class SingleChoicePickerButtonFieldView extends APickerButtonFieldView
{

   public SingleChoicePickerButtonFieldView(Context context, AttributeSet attrs, int defStyle)
   {
      super(context, attrs, defStyle);
      init(context, attrs);
   }

   public SingleChoicePickerButtonFieldView(Context context, AttributeSet attrs)
   {
      super(context, attrs);
      init(context, attrs);
   }

   public SingleChoicePickerButtonFieldView(Context context)
   {
      super(context);
      init(context, null);
   }

   @Override
   protected int getLayoutId()
   {
      return R.layout.view_form_single_choice_btn;
   }

   @Override
   protected int getPickerListLayout()
   {
      return R.layout.layout_lsv_single_choice;
   }

   @Override
   public AFieldModel.FieldModelType getModelType()
   {
      return AFieldModel.FieldModelType.SINGLE_CHOICE_PICKER_BUTTON;
   }

   @Override
   public void updateView()
   {
       SingleChoicePickerButtonFieldModel fm = getFieldModel();
       boolean hasItems = false;

       if (fm != null)
       {
           // A new adapter is made on every update, so items from an earlier filter are dropped.
           _adapter = new PickerAdapter(getContext(), new ArrayList<PickerItemModel>(), inflater);
           _listView.setAdapter(_adapter);

           // An empty search text matches every item, because contains of an empty string is true.
           String filter = _autoComplete.getText().toString().trim().toLowerCase();
           List<PickerItemModel> items = fm.getPickerItemModels();
           // hasItems is taken from the unfiltered list, so a filter that matches nothing does not
           // disable the field.
           hasItems = items.size() > 0; 
           for (PickerItemModel i : items)
           {
               if (i.getText().toLowerCase().contains(filter))
               {
                   _adapter.add(i);
               }
           }

           fm.resetMapChanged();

           selectInList(fm);

           PickerItemModel selected = fm.getSelectedItem();
           
           ModelViewUTL.updateHint(valueField, fm.getHint());
           updateValue(selected);
           updateIcon(selected);
           updateDescription(selected);
           _adapter.notifyDataSetChanged();
           
           // The search field appears only when the item count is strictly greater than
           // SEARCH_FIELD_LIMIT.
           boolean showSearch = fm.getPickerItemModels().size() > SEARCH_FIELD_LIMIT;
           _searchField.setVisibility(showSearch ? View.VISIBLE : View.GONE);
       }
       
       super.updateView();
       
       // Runs after super.updateView, so this enabled state takes effect last.
       if (fm != null)
       {
           boolean hasValue = hasItems && fm.isEnabled();
           
           this.setEnabled(hasValue);
       }
   }

   protected void selectInList(SingleChoicePickerButtonFieldModel fm)
   {
       _listView.requestFocusFromTouch();
       _adapter.setSelectedId(fm.getSelectedId());
       if (fm.getSelectedItem() != null)
       {
           _listView.setSelection(_adapter.getPosition(fm.getSelectedItem()));
       }
       else if (fm.getPickerItemModels().size() > 0)
       {
           // With no selection the list scrolls to its first item.
           _listView.setSelection(0);
       }
       _adapter.notifyDataSetChanged();
   }

   @Override
   public SingleChoicePickerButtonFieldModel getFieldModel()
   {
      return (SingleChoicePickerButtonFieldModel) super.getFieldModel();
   }

   @Override
   protected void performClick(PickerItemModel model)
   {
       Long id = _adapter.getSelectedId();
       // Choosing the item that is already selected changes nothing and sends no notification; the
       // dialog still closes.
       if (id == null || model.getId() != id.longValue())
       {
           getFieldModel().setSelectedItem(model);
           updateValue(model);
           updateIcon(model);
           updateDescription(model);
           selectInList(getFieldModel());
           // Calls super.updateView and not this class's override, so the adapter and its filtered
           // contents are not rebuilt.
           super.updateView();
           notifyFieldChangedListener();
       }
       _dialog.dismiss();
       clearAutoComplete();
   }
}
