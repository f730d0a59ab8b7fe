/*
 * Provides the shared behaviour of a contacts list screen. The title depends on picker mode, rows
 * use the contacts row layout, search is on and the add button is off. Clicks go through a
 * provider that adds two actions: one pops up a context menu, and one opens the contact form with
 * request code 146. When that form returns OK under code 146, onSave reads the contact from the
 * form parameters and passes it to the subclass's saveContact before the normal save handling
 * runs.
 */
package com.velreza.handyman.ui.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.velreza.handyman.R;
import com.velreza.handyman.ui.adapter.BaseClickListenerProvider;
import com.velreza.handyman.ui.adapter.ClickListenerProvider;
import com.velreza.handyman.ui.adapter.DataListViewBinder;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.SaveStatus;
import com.velreza.handyman.ui.model.SearchCategoryModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.view.ContextMenuPopupWindow;
import com.velreza.handyman.vo.ContactVO;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * provides functionality for contacts fragment
 */
public abstract class AContactsFragment extends ADataListFragment {

	@Override
	public void initAttributes(){
		super.initAttributes();
		// The label switches to the picker variant when the list is opened in picker mode.
		navigationBarTitle = getString(dataListController.isPickerMode() ? R.string.CONTACTS_NAVIGATION_BAR_LABEL_PICKER : R.string.CONTACTS_NAVIGATION_BAR_LABEL);
	}

	@Override
	public String[] getInfoHeaderQuantityTemplateResource(boolean withSearchFilter){
		// With a search filter active, the same two resource ids go through the search plural
		// lookup instead of the plain one.
		if(withSearchFilter){
			return getSearchPluralArray(2131166025, 
					2131166026);
		}else{
			return getPluralArray(2131166025, 
					2131166026);
		}
	}

	@Override
	protected DataListViewBinder getViewBinder(){
		return new DataListViewBinder(R.layout.contacts_activity_row_layout);
	}

	
	@Override
	public List<SearchCategoryModel> getSearchFilterButtons() {
		// Returns an empty fixed-size list, so no search category buttons are offered even though
		// hasSearch is true.
		return Arrays.asList(new SearchCategoryModel[]{
		});
	}

	@Override
	public boolean showAddButton() {
		return false;
	}
	
	@Override
	public boolean hasSearch(){
		return true;
	}

	@Override
	public void onSave(SaveStatus status, int requestCode, FormControlModel controlModel) {
		//here we will save contact from save event
		if(requestCode == 146 && status.getStatus() == SaveStatus.Status.OK){
			// This key matches the one the form listener below stores the contact under, so the
			// contact sent into the form is read back here; a null value skips the save.
			ContactVO vo = (ContactVO)controlModel.getParameter("com.velreza.handyman.CONTACT");
			if(vo != null){
				saveContact(vo);
			}
		}
		// Runs for every request code and status, after any contact save.
		super.onSave(status, requestCode, controlModel);
	}
	
	@Override
	protected ClickListenerProvider getClickListenerProvider() {
		return new ContactsClickListenerProvider(this);
	}
	
	/**
	 * saves contact
	 * @param vo - contact to be saved
	 */
	protected abstract void saveContact(ContactVO vo);
	
	/**
	 * provider of click listeners with additional custom supported action(s):
	 * <ul>
	 * <li>shows quick add menu; parameter 0 is the list of menu items</li>
	 * <li>opens the contact form; parameter 0 is the contact, parameter 1 is the form mode</li>
	 * </ul>
	 */
	protected class ContactsClickListenerProvider extends DataListClickListenerProvider {

		/**
		 * Creates {@link AContactsFragment.ContactsClickListenerProvider}
		 * @param fragment - fragment on which the view with created click listener is located
		 */
		public ContactsClickListenerProvider(GenericFragment fragment) {
			super(fragment);
		}
		
		@Override
		public View.OnClickListener getClickListener(final ActionModel action) {
			View.OnClickListener ls = null;
			switch(action.getId()){
			case 202:{
				ls = new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Action parameter 0 is cast to the menu item list; the popup reuses the
						// fragment's own click listener provider, so its entries dispatch through
						// the same actions, and it is placed at 0,0 of the activity content view.
						new ContextMenuPopupWindow(AContactsFragment.this.getGenericActivity(), (List)ContactsClickListenerProvider.this.getObject(action, 0), AContactsFragment.this.clickListenerProvider).
							showAtLocation(AContactsFragment.this.getGenericActivity().getContentView(), Gravity.NO_GRAVITY, 0 ,0);
					}
				};
			}break;
			case 479:{
				// Request code 146 routes the form result back to onSave above.
				ls = new BaseClickListenerProvider.StartFragmentForResultClickListener(FragmentType.FORM, 146){
					@Override
					protected Bundle getAttributes() {
						Serializable vo = ContactsClickListenerProvider.this.getSerializable(action, 0);
						// Parameter 1 is cast to the form mode; a value of another type throws
						// ClassCastException when the attributes are built.
						FormControlModel.Mode formMode = (FormControlModel.Mode) ContactsClickListenerProvider.this.getSerializable(action,	1);
						Map<String, Serializable> parameters = new HashMap<String, Serializable>();
						parameters.put("com.velreza.handyman.CONTACT", vo);
						// Only the layout, the mode and the contact parameter are set; every other
						// form argument is null.
						return BaseClickListenerProvider.getFormParameters(R.layout.contacts_activity_form,
								null,
								null,
								null,
								formMode, 
								null,
								null,
								parameters);
					}
				};
			}break;
			default:{
				// Any other action id falls back to the data list provider.
				ls = super.getClickListener(action);
			}
			}
			return ls;
		}
	}
	
}
