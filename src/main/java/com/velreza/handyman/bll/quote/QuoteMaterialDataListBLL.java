package com.velreza.handyman.bll.quote;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.form.AMaterialBLL;
import com.velreza.handyman.dal.QuoteMaterialPVL;
import com.velreza.handyman.ui.fragment.DataListController;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.DataListModel;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.Icon;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.SortFieldModel;
import com.velreza.handyman.ui.model.SortOrderModel;
import com.velreza.handyman.utl.MaterialUTL;
import com.velreza.handyman.utl.NumberUTL;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.utl.enums.EAmountLimitExceededStatus;
import com.velreza.handyman.vo.QuoteOrderMaterialVO;
import com.velreza.handyman.vo.QuoteVO;

import java.util.List;

/**
 * Loads and deletes quote material data.
 */
public class QuoteMaterialDataListBLL extends AMaterialBLL {
	private QuoteMaterialPVL quoteMaterialPVL = new QuoteMaterialPVL();

	/**
	 * Finds all the materials of a quote for the data list.
	 * @param dataListParameters parameters like sort order, scroll offset.
	 * @param quoteId the primary id of the quote those materials will be loaded
	 * @return Data list model with loaded materials
	 */
	public DataListModel getMaterials(DataListController.DataListParameters dataListParameters, long quoteId) {
		SortFieldModel sortingField = dataListParameters.getSortField();
		SortOrderModel sortOrder = dataListParameters.getSortOrder();

		String sortField = sortingField.getMainSorting();
		// Only ASC gives ascending order; any other sort order sorts descending.
		List<QuoteOrderMaterialVO> materials = quoteMaterialPVL.getQuoteMaterials(quoteId, sortField, SortOrderModel.ASC.equals(sortOrder));
		DataListModel modelList = null;
		// A null result gives a null model, while an empty list gives an empty model with total 0.
		if (materials != null) {
			QuoteVO quote = _quoteCacheBLL.getQuote(quoteId);

			modelList = new DataListModel();
			for (QuoteOrderMaterialVO quoteMaterial : materials) {
				DataModel model = new DataModel(quoteMaterial.getIdQuoteOrderMaterial());
				// A blank item number shows a single space so the label is never empty.
				model.addLabel(R.id.Label_ArticleNumber, new Label(StringUTL.isBlank(quoteMaterial.getItemNr()) ? " " : quoteMaterial.getItemNr()));
				model.addLabel(R.id.Label_Description, new Label(quoteMaterial.getDescription()));
				model.addLabel(R.id.Label_Quantity, new Label(String.format("%1$s %2$s", NumberUTL.format(quoteMaterial.getQuantity()), MaterialUTL.formatUnit(quoteMaterial.getUnit()))));
				// Line total is unit price times quantity, e.g. 12.5 * 4 = 50.
				model.addLabel(R.id.Label_Total, new Label(NumberUTL.format(quoteMaterial.getPrice() * quoteMaterial.getQuantity())));
				populateButtons(quoteMaterial, model, quote);
				// 9: edit material action
				ActionModel action = new ActionModel(9, quoteMaterial.getIdQuoteOrderMaterial());
				model.setItemAction(action);
				model.addAction(R.id.ImageButton_Edit, action);
				modelList.addItem(model);
			}

			// Total quantity here is the number of rows, not the sum of quantities.
			modelList.setTotalQuantity(materials.size());
		}

		return modelList;
	}

	/**
	 * Helper method to setup order button
	 * @param quoteMaterial material model to populate the buttons items.
	 * @param materialModel data model to populate the buttons.
	 * @param quote in which the material is associated.
	 */
	private void populateButtons(QuoteOrderMaterialVO quoteMaterial, DataModel materialModel, QuoteVO quote) {
		// Order and unorder buttons are offered only when the quote's amount limit is not
		// exceeded.
		if (EAmountLimitExceededStatus.AMOUNT_NOT_EXCEEDED.equals(quote.getAmountLimitExceededStatus())) {
			materialModel.addIconToGroup(R.id.ImageButtonSplit_Order, new Icon(R.drawable.order_plus, R.id.ImageButton_Order));
			// Action 409 is bound to the order button and 410 to the unorder button, both carrying
			// the material id.
			materialModel.addAction(R.id.ImageButton_Order, new ActionModel(409, quoteMaterial.getIdQuoteOrderMaterial()));
			materialModel.addIconToGroup(R.id.ImageButtonSplit_Order, new Icon(R.drawable.order_minus, R.id.ImageButton_Unorder));
			materialModel.addAction(R.id.ImageButton_Unorder, new ActionModel(410, quoteMaterial.getIdQuoteOrderMaterial()));
		}
	}

	/**
	 * Deletes QuoteOrderMaterial from db.
	 * @param quoteId primary key of quote to which this material is linked to
	 * @param quoteMaterialId primary key of quote material
	 * @return Whether the deletion was successful
	 */
	public boolean deleteMaterial(long quoteId, long quoteMaterialId) {
		// Both the quote id and the material id are passed to the delete.
		return quoteMaterialPVL.deleteQuoteMaterial(quoteId, quoteMaterialId);
	}
}
