/*
 * Builds the form screen for adding, editing or copying a quick list and writes the form back to
 * storage. getFormScreenModel loads the stored list in EDIT and COPY modes, and disassemble turns
 * it (or null, for a new list) into a screen model with a name field, a navigation bar and a
 * toolbar. save calls assemble to read the name field back into a value object. In EDIT mode it
 * updates the stored list; in every other mode it inserts a new one, and COPY also duplicates the
 * source list's items under the new id.
 */
package com.velreza.handyman.bll;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.form.AFormListBLL;
import com.velreza.handyman.dal.QuickListPVL;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.form.EditStringFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormControlModel.Mode;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.ui.model.form.NavigationBarModel;
import com.velreza.handyman.ui.model.form.ToolbarModel;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.vo.QuickListItemVO;
import com.velreza.handyman.vo.QuickListVO;
import com.velreza.handyman.vo.interfaces.IVO;

import java.util.List;

public class QuickListsAddBLL extends AFormListBLL {
	private QuickListPVL quickListPVL = new QuickListPVL();
	

	@Override
	public FormScreenModel getFormScreenModel(FormControlModel controlModel) throws HandymanException {
		QuickListVO quickList = null;
		// Only EDIT and COPY read stored data; in ADD mode quickList stays null, and disassemble
		// then shows an empty name.
		if (Mode.EDIT.equals(controlModel.getMode()) || Mode.COPY.equals(controlModel.getMode())) {
			quickList = quickListPVL.getQuickList(controlModel.getPrimaryId());
			if(Mode.COPY.equals(controlModel.getMode()) && quickList != null) {
				// The copy gets a marked name before it reaches the form, e.g. "Kitchen" becomes
				// "Kitchen - " followed by the localized copy word. The user can still edit it
				// before saving.
				quickList.setName(quickList.getName() + " - " + getString(R.string.forms_popups_kopia));
			}
		}
		return disassemble(quickList, controlModel);
	}
	
	@Override
	public void save(FormScreenModel formScreenModel, FormControlModel controlModel) throws HandymanException {
		QuickListVO quickList = (QuickListVO) assemble(formScreenModel, controlModel);
		if (Mode.EDIT.equals(controlModel.getMode())) {
			quickListPVL.updateQuickList(quickList);
		}
		else {
			// COPY is inserted like ADD, so the source list is never changed. The returned id is
			// needed below to re-point the copied items.
			long newQuickListId = quickListPVL.insertQuickList(quickList);
			if(Mode.COPY.equals(controlModel.getMode())) {
				// primaryId still holds the source list's id in COPY mode, so these are the
				// original list's items.
				List<QuickListItemVO> quickListItems = quickListPVL.getQuickListItemsForQuickList(controlModel.getPrimaryId());
				for (QuickListItemVO quickListItem : quickListItems) {
					// Each item's own id is cleared and its owner is set to the new list, so the
					// copies do not carry the source items' ids or point back to the source list.
					quickListItem.setIdQuickListItem(0);
					quickListItem.setFrQuickList(newQuickListId);
				}
				// A source list with no items skips the batch insert.
				if(!quickListItems.isEmpty()) {
					quickListPVL.insertQuickListItems(quickListItems);
				}
			}
		}
	}


	public IVO assemble(FormScreenModel formScreenModel, FormControlModel controlModel) throws HandymanException {
		QuickListVO quickList;
		// EDIT starts from the stored list so that fields the form does not show are kept. ADD and
		// COPY start from a fresh object.
		if (Mode.EDIT.equals(controlModel.getMode())) {
			quickList = quickListPVL.getQuickList(controlModel.getPrimaryId());
		}
		else {
			quickList = new QuickListVO();
		}

		EditStringFieldModel quickListNameModel = (EditStringFieldModel) formScreenModel.getFieldFromId(R.id.quicklists_elements_data_text);
		quickList.setName(quickListNameModel.getValue());

		return quickList;
	}
	
	public FormScreenModel disassemble(IVO quickList, FormControlModel controlModel) throws HandymanException {
		FormScreenModel rootModel = new FormScreenModel(controlModel.getRootLayoutId());

		EditStringFieldModel quickListNameModel = new EditStringFieldModel(quickList != null ? ((QuickListVO) quickList).getName() : "");
		rootModel.addField(R.id.quicklists_elements_data_text, quickListNameModel);

		NavigationBarModel navigationBarModel = new NavigationBarModel();
		int title;
		switch(controlModel.getMode()) {
			case ADD: title = R.string.forms_popups_newquicklist; break;
			case EDIT: title = R.string.forms_popups_quicklist; break;
			case COPY: title = R.string.forms_popups_quicklist_copy; break;
			// VIEW and any other mode get the same title as ADD.
			default: title = R.string.forms_popups_newquicklist; break;
		}
		int backLabel = R.string.forms_popups_back;
		navigationBarModel.setTitle(getString(title));
		navigationBarModel.setLeftButtonText(getString(backLabel));
		navigationBarModel.setChanged(true);
		rootModel.setNavigationBarModel(navigationBarModel);

		ToolbarModel tm = new ToolbarModel();
		tm.addButton(R.id.button_order_documents_edit, EVisibility.VISIBLE);
		tm.addButton(R.id.button_new_item, EVisibility.VISIBLE);
		tm.addButton(R.id.button_delete, EVisibility.VISIBLE);
		// EDIT and VIEW hide the delete button. ADD and COPY hide the new-item button instead, so
		// exactly two of the three buttons stay visible in every mode.
		if (controlModel.getMode() == Mode.EDIT || controlModel.getMode() == Mode.VIEW) {
			tm.getButton(R.id.button_delete).setVisibility(EVisibility.GONE);
		}
		else {
			tm.getButton(R.id.button_new_item).setVisibility(EVisibility.GONE);
		}
		rootModel.setToolBarModel(tm);

		return rootModel;
	}
}
