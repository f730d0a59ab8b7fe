/*
 * Builds the read-only article query screen and later turns its filled-in form into a query
 * string. getFormScreenModel reads the article number and supplier id from the controller, looks
 * the item up through the inherited findItem, and passes the result to disassemble. disassemble
 * builds the navigation bar, two disabled text fields, a quantity field and a send button, each
 * keyed by a layout id. getQueryString reads the number and quantity fields back by those same
 * ids, so it needs a screen built by disassemble.
 */
package com.velreza.handyman.bll;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.form.AMaterialBLL;
import com.velreza.handyman.ui.model.form.ButtonFieldModel;
import com.velreza.handyman.ui.model.form.EditNumberFieldModel;
import com.velreza.handyman.ui.model.form.EditStringFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.ui.model.form.NavigationBarModel;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.vo.FindItemVO;
import com.velreza.handyman.vo.interfaces.IVO;

/**
 * Business logic facility used to generate or process the article item search form
 * using controller input values.
 */
public class ArticleQueryFormBLL extends AMaterialBLL {

	@Override
	public FormScreenModel getFormScreenModel(FormControlModel controller) throws HandymanException {
		
		// The controller's content string carries the article number and its primary id carries
		// the supplier id; disassemble reads the same two values again when no item comes back.
		String articleNr = controller.getContentString();
		long supplierId  = controller.getPrimaryId();
		
		IVO articleQueryVO = findItem(articleNr, supplierId, true);
		
		return disassemble(articleQueryVO, controller);
	}

	@Override
	public void save(FormScreenModel formScreen, FormControlModel controller) throws HandymanException {
	}

	@Override
	public FormScreenModel disassemble(IVO vo, FormControlModel controller) throws HandymanException {
		
		// A null value object is replaced below, so the field setters that follow never work on
		// null.
		FindItemVO articleQueryVO = (FindItemVO)vo;
		
		// Item not found: show the requested number only.
		if (articleQueryVO == null) {
			articleQueryVO = new FindItemVO();
			articleQueryVO.setVareNummer(controller.getContentString());
			articleQueryVO.setfR_Grossist(controller.getPrimaryId());
		}
		
		
		FormScreenModel fsm = new FormScreenModel(R.layout.article_query_layout);
		
		NavigationBarModel navigationBar = new NavigationBarModel();
		navigationBar.setLeftButtonText(getString(R.string.button_back));
		navigationBar.setTitle(getString(R.string.label_article_details_query));
		navigationBar.setChanged(true);
		fsm.setNavigationBarModel(navigationBar);
		
		// Number and description are shown but disabled, so the quantity is the only field the
		// user can change.
		EditStringFieldModel articleNumberField = new EditStringFieldModel();
		articleNumberField.setValue(articleQueryVO.getVareNummer());
		articleNumberField.setEnabled(false);
		fsm.addField(R.id.edittext_article_query_article_number, articleNumberField);
		
		EditStringFieldModel articleDescriptionField = new EditStringFieldModel();
		articleDescriptionField.setValue(articleQueryVO.getBeskrivelse());
		articleDescriptionField.setEnabled(false);
		fsm.addField(R.id.edittext_article_query_article_description, articleDescriptionField);
		
		// Quantity accepts fractional values, starts at 1 and has a minimum of 1.
		EditNumberFieldModel articleQuantityField = new EditNumberFieldModel();
		articleQuantityField.setMode(EditNumberFieldModel.Mode.FLOAT_MODE);
		articleQuantityField.setMinValue(1);
		articleQuantityField.setValue(1);
		fsm.addField(R.id.edittext_article_query_quantity, articleQuantityField);
		
		ButtonFieldModel buttonSend = new ButtonFieldModel<String>();
		fsm.addField(R.id.button_article_query_send, buttonSend);

		
		return fsm;
	}

	@Override
	public IVO assemble(FormScreenModel formScreen, FormControlModel controller) throws HandymanException {
		return null;
	}
	
	/**
	 * Joins the article number and the quantity with a semicolon: number 4711 with quantity value
	 * q gives "4711;" followed by String.valueOf(q). It relies on disassemble having added both
	 * fields under these ids.
	 */
	public String getQueryString(FormScreenModel fsm) {
		
		EditStringFieldModel articleNumber = (EditStringFieldModel)fsm.getFieldFromId(R.id.edittext_article_query_article_number);
		EditNumberFieldModel articleQuantity = (EditNumberFieldModel)fsm.getFieldFromId(R.id.edittext_article_query_quantity);
		
		return articleNumber.getValue() + ";" + String.valueOf(articleQuantity.getValue());
	}
	
}
