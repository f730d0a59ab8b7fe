/*
 * Builds list models for material search and picking screens and keeps a capped store of favourite
 * materials on top of AMaterialBLL. Favourite calls go through _favorittvarePVL. addToFavourite
 * bumps an existing record or looks the item up and inserts it, and both addFavourite overloads
 * evict the oldest record once 100 are stored. buildList passes each material to
 * populateDataModel, which adds labels, toolbar icons from populateButtons, a tap action and
 * search text matching. buildListForPicking first narrows the list with filterMaterials.
 * Subclasses supply the table through getTable and may override getInfoModelId.
 */
package com.velreza.handyman.bll;

import android.text.TextUtils;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.form.AMaterialBLL;
import com.velreza.handyman.bll.interfaces.IMaterialSearchBLL;
import com.velreza.handyman.dal.FavorittvarePVL;
import com.velreza.handyman.dal.PrislistePVL;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.DataListModel;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.EMaterialDisplayMode;
import com.velreza.handyman.ui.model.GenericSearchListMatcher;
import com.velreza.handyman.ui.model.Icon;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.MaterialInfoModel;
import com.velreza.handyman.ui.model.PickerItemModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.utl.MaterialSourceUTL;
import com.velreza.handyman.utl.MaterialUTL;
import com.velreza.handyman.utl.NumberUTL;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.utl.enums.ETableUTL;
import com.velreza.handyman.vo.FavorittvareVO;
import com.velreza.handyman.vo.FindItemVO;
import com.velreza.handyman.vo.MaterialSearchVO;
import com.velreza.handyman.vo.PurchaseOrderShoppingCartVO;
import com.velreza.handyman.vo.SupplierInfoVO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public abstract class AMaterialsSearchBLL extends AMaterialBLL implements IMaterialSearchBLL
{
	/**
	 * Data access for favourite records; every favourite method below reads or writes through this
	 * one instance.
	 */
	protected FavorittvarePVL _favorittvarePVL = new FavorittvarePVL();
	/**
	 * Price list data access; getSuppliersInfo reads supplier rows through it.
	 */
	protected PrislistePVL _prislistePVL = new PrislistePVL();


	@Override
	public boolean removeFromFavourite(String wareNumber, long supplierId)
	{
		_favorittvarePVL.removeFavourite(wareNumber, supplierId);
		return false;
	}


	@Override
	public long getItemsCount(MaterialSourceUTL sourceType, long orderId)
	{
		return _favorittvarePVL.getItemsCount(sourceType, orderId);
	}


	/**
	 * Remove oldest FavorittvareVO
	 */
	private void removeOldestFavorittvare()
	{
		// A null result means there is nothing to evict, so no removal is attempted.
		FavorittvareVO favorittvareVO = _favorittvarePVL.getOldestFavorittvare();
		if (favorittvareVO != null)
			_favorittvarePVL.removeFavourite(favorittvareVO.getVarenummer(), favorittvareVO.getFrGrossist());
	}


	@Override
	public void deleteMaterials(MaterialSearchParameters parameters)
	{

	}


	public long addFavourite(FavorittvareVO favorittvareVO)
	{
		// Keeps the store at 100 records: with exactly 100 stored, the oldest is removed before
		// the insert, so the count stays at 100. Only one record is evicted per call.
		if (_favorittvarePVL.getFavouritesCount() >= 100)
			removeOldestFavorittvare();

		return _favorittvarePVL.insert(favorittvareVO);
	}


	public long addFavourite(FindItemVO item)
	{
		// Same cap as the FavorittvareVO overload, applied before inserting a looked-up
		// FindItemVO.
		if (_favorittvarePVL.getFavouritesCount() >= 100)
			removeOldestFavorittvare();

		return _favorittvarePVL.insertFavourite(item);
	}


	@Override
	public void addToFavourite(String wareNumber, long supplierId)
	{
		// An existing record for this article and supplier is flagged as favourite and its usage
		// count is raised by one, e.g. 3 becomes 4, instead of inserting a second record.
		FavorittvareVO favorittvareVO = _favorittvarePVL.getFavorittvare(wareNumber, supplierId, null);
		if (favorittvareVO != null)
		{
			favorittvareVO.setFavoritt(1);
			favorittvareVO.setAntallBrukt(favorittvareVO.getAntallBrukt() + 1);
			_favorittvarePVL.update(favorittvareVO);
		}
		else
		{
			// With no stored record, the item is looked up through findItem, passing whether a
			// supplier id above zero was given. If the lookup returns null, nothing is added;
			// otherwise addFavourite applies the 100-record cap.
			FindItemVO item = findItem(wareNumber, supplierId, true, supplierId > 0);
			if (item != null) addFavourite(item);
		}
	}


	/**
	 * Populate model with toolbar buttons for material actions, including adding and removing materials to/from favourites
	 * @param vare  {@link MaterialSearchVO}
	 * @param vareModel  {@link DataModel}
	 */
	protected void populateButtons(MaterialSearchVO vare, DataModel vareModel)
	{
		// All toolbar icons go into the same icon group, and each icon's second argument matches
		// the key of an action registered below.
		vareModel.addIconToGroup(R.id.materials_search_default_add, new Icon(2130837857, 2131492881));
		// This action carries the subclass table from getTable along with the article number and
		// supplier.
		vareModel.addAction(2131492881, new ActionModel(206, vare.getVareNummer(), vare.getFrGrossist(), getTable()));
		// Only one of the two favourite icons is shown, chosen by the current favourite flag, but
		// both actions are registered. Each carries the material's hashCode, the same value
		// buildList uses as the row id.
		if (vare.getFavoritt() > 0)
			vareModel.addIconToGroup(R.id.materials_search_default_add, new Icon(2130837757, 2131492879));
		else
			vareModel.addIconToGroup(R.id.materials_search_default_add, new Icon(2130837755, 2131492865));
		vareModel.addAction(2131492879, new ActionModel(422, vare.getVareNummer(), vare.getFrGrossist(), Integer.valueOf(vare.hashCode())));
		vareModel.addAction(2131492865, new ActionModel(423, vare.getVareNummer(), vare.getFrGrossist(), Integer.valueOf(vare.hashCode())));
		// The extra icon and its action are added only when the cached server version is 2285 or
		// higher.
		if (_settingsCacheBLL.getServerVersion() >= 2285)
		{
			vareModel.addIconToGroup(R.id.materials_search_default_add,new Icon(2130837769, 2131492873));
			vareModel.addAction(2131492873,new ActionModel(461,vare.getVareNummer(),vare.getFrGrossist()));
		}
	}


	protected DataListModel buildListForPicking(List<MaterialSearchVO> materials, boolean planned)
	{
		// Defaults: not checkable, negative quantities allowed, and no search text.
		return buildListForPicking(materials, planned, false, true);
	}


	protected DataListModel buildListForPicking(List<MaterialSearchVO> materials, boolean planned, boolean checkable, boolean allowNegativeInput)
	{
		return buildListForPicking(materials, planned, checkable, null, allowNegativeInput);
	}


	protected DataListModel buildListForPicking(List<MaterialSearchVO> materials, boolean planned, boolean checkable, String searchText, boolean allowNegativeInput)
	{
		DataListModel dataListModel = new DataListModel();
		double quantity;
		// For a blank search text this is the input list itself; otherwise it is a new list with
		// only the matches.
		List<MaterialSearchVO> filteredMaterials = filterMaterials(materials, searchText);
		for (MaterialSearchVO material : filteredMaterials)
		{
			DataModel model = new DataModel(material.hashCode());
			model.addLabel(R.id.artno, new Label(material.getVareNummer(), true));
			model.addLabel(R.id.carrier_supplier, new Label(material.getBeskrivelse(), true));
			// In planned mode the quantity is the planned quantity minus getAntall, e.g. 10 - 4 =
			// 6; otherwise getAntall is shown as is.
			if (planned) quantity = material.getPlannedQuantity() - material.getAntall();
			else quantity = material.getAntall();
			model.setItemContent(new MaterialInfoModel(material.getVareNummer(),
													   material.getFrGrossist(),
													   quantity,
													   getInfoModelId(material),
												       MaterialUTL.formatUnit(material.getEnhet()),
													   checkable));
			// A row starts checked when it holds a quantity. With negative input allowed, any
			// nonzero value counts, so -2 is checked. Otherwise only positive values count, so
			// neither -2 nor 0 is checked.
			model.setChecked(allowNegativeInput ? quantity != 0 : quantity > 0);
			// One action object serves as both the row tap action and the keyed action, identified
			// by the row's item id.
			ActionModel action = new ActionModel(449, model.getItemId());
			model.setItemAction(action);
			model.addAction(2131494190, action);
			dataListModel.addItem(model);
		}
		// The total is the size of the unfiltered input, so with a search text it can exceed the
		// number of rows added.
		dataListModel.setTotalQuantity(materials.size());
		return dataListModel;
	}


	/**
	 * Filter materials using search text, before presenting them to the user
	 * @param materials  source materials
	 * @param searchText  search text
	 * @return filtered materials
	 */
	private List<MaterialSearchVO> filterMaterials(List<MaterialSearchVO> materials, String searchText)
	{
		List<MaterialSearchVO> filteredMaterials;

		// Apply filter
		if (!StringUTL.isBlank(searchText))
		{
			// Lowercases with the default locale and splits on runs of whitespace, so "Cu  Pipe"
			// gives "cu" and "pipe"; every part must match for a material to be kept.
			String[] conjuncts = searchText.toLowerCase(Locale.getDefault()).split("[\\s]+");
			String vareNummer1, vareNummer2, description;
			boolean matches;
			int i;

			filteredMaterials = new ArrayList<>();

			// First try filtering by vareNummer
			if (TextUtils.isDigitsOnly(conjuncts[0]))
			{
				for (Iterator<MaterialSearchVO> it = materials.iterator(); it.hasNext(); )
				{
					MaterialSearchVO material = it.next();
					vareNummer1 = material.getVareNummer();
					vareNummer2 = material.getVareNummer2();
					if (vareNummer1.startsWith(conjuncts[0]) || vareNummer2.startsWith(conjuncts[0]) )
					{
						if (conjuncts.length > 1)
						{
							description = material.getBeskrivelse().toLowerCase(Locale.getDefault());
							// The empty-bodied loop ANDs in one containment test per remaining
							// part and does not stop early once matches turns false.
							for (matches = true, i = 1; i < conjuncts.length; matches &= description.contains(conjuncts[i++]))
								;
							// We have an almost exact match
							if (matches) filteredMaterials.add(material);
						}
						// No text so just include
						else filteredMaterials.add(material);
					}
				}
			}

			// Otherwise filter by text
			if (filteredMaterials.isEmpty() && conjuncts.length > 0)
				for (MaterialSearchVO material : materials)
				{
					vareNummer1 = material.getVareNummer().toLowerCase(Locale.getDefault());
					vareNummer2 = material.getVareNummer2().toLowerCase(Locale.getDefault());
					description = material.getBeskrivelse().toLowerCase(Locale.getDefault());
					matches = true;
					for (String conjunct : conjuncts)
						matches &= (vareNummer1.contains(conjunct)
								|| vareNummer2.contains(conjunct)
								|| description.contains(conjunct));
					if (matches) filteredMaterials.add(material);
				}
		}
		// No filter
		else filteredMaterials = materials;
		return filteredMaterials;
	}


	protected DataListModel buildList(List<MaterialSearchVO> materials,
									  String searchText,
									  boolean readOnly,
									  boolean favourite,
									  FormControlModel.Mode addMode,
									  boolean purchasingMode,
									  EMaterialDisplayMode displayMode)
	{
		DataListModel dataListModel = new DataListModel();
		// A null list yields an empty model with no total set.
		if (materials != null)
		{
			for (MaterialSearchVO material : materials)
			{
				// The row id is the material's hashCode, which the row's actions reuse through
				// getItemId.
				DataModel dataModel = new DataModel(material.hashCode());
				populateDataModel(material,
								  dataModel,
								  searchText,
								  readOnly,
								  favourite,
								  addMode,
								  purchasingMode,
								  displayMode);
				dataListModel.addItem(dataModel);
			}
			dataListModel.setTotalQuantity(materials.size());
		}
		return dataListModel;
	}


	/**
	 * Provides the Model with data
	 * @param vare {@link MaterialSearchVO} Object containing material information
	 * @param vareModel {@link DataModel} Model consisting of information from vare to be shown in a DataListView
	 * @param searchText  string in the search field
	 * @param readOnly  add click action if this flag is false
	 */
	protected void populateDataModel(MaterialSearchVO vare,
									 DataModel vareModel,
									 String searchText,
									 boolean readOnly,
									 boolean favourite,
									 FormControlModel.Mode addMode,
									 boolean purchasingMode,
									 EMaterialDisplayMode displayMode)
	{
		vareModel.addLabel(R.id.artno, new Label(vare.getVareNummer(), true));
		vareModel.addLabel(R.id.carrier_supplier, new Label(vare.getBeskrivelse(), true));
		// The favourite marker icon appears only when the caller asks for it and the material is
		// flagged as a favourite.
		if (favourite && vare.getFavoritt() > 0)
			vareModel.addIconToGroup(-1, new Icon(2130837759, 2131494194));
		populateButtons(vare, vareModel);
		vareModel.addLabel(2131494196, new Label(vare.getNavn()));
		// The quantity is the pick quantity from the local settings, the same for every row, not a
		// value taken from the material.
		vareModel.setItemContent(new MaterialInfoModel(vare.getVareNummer(),
		                                               vare.getFrGrossist(),
		                                               _settingsLocalCacheBLL.getSettingsLocal().getPlukkAnt(),
		                                               vare.getIdMatr(),
													   MaterialUTL.formatUnit(vare.getEnhet())));
		// Read-only rows get no tap action. Otherwise purchasing mode uses its own action, which
		// does not carry addMode.
		if (!readOnly)
		{
			ActionModel action;
			if (purchasingMode)
				action = new ActionModel(456, vareModel.getItemId());
			else
				action = new ActionModel(19, vareModel.getItemId(), addMode);
			vareModel.setItemAction(action);
			vareModel.addAction(2131494190, action);
		}
		// The display mode picks which material value goes under label key 2131494196, which
		// already got the name above; modes without a case here add nothing more.
		switch (displayMode)
		{
			case WHOLESALER:
				vareModel.addLabel(2131494196, new Label(vare.getNavn()));
				break;
			case UNIT:
				vareModel.addLabel(2131494196, new Label(MaterialUTL.formatUnit(vare.getEnhet())));
				break;
			case PRICE:
				vareModel.addLabel(2131494196, new Label(NumberUTL.format(vare.getPris())));
				break;
			case ARTICLE_NO_2:
				vareModel.addLabel(2131494196, new Label(vare.getVareNummer2()));
				break;
			case CATEGORY:
				vareModel.addLabel(2131494196, new Label(vare.getCategoryName()));
				break;
		}
		// Match the search text against the displayed labels
		if (!StringUTL.isBlank(searchText))
		{
			List<Label> fields = new ArrayList<>();
			addField(fields, vareModel.getLabelsMap().get(R.id.artno));
			addField(fields, vareModel.getLabelsMap().get(R.id.carrier_supplier));
			addField(fields, vareModel.getLabelsMap().get(2131494196));
			new GenericSearchListMatcher().match(fields, searchText);
		}
	}


	protected long getInfoModelId(MaterialSearchVO vare)
	{
		// Id given to MaterialInfoModel in picking lists; subclasses can override it to supply a
		// different id.
		return vare.getIdMatr();
	}


	public FavorittvareVO getFavorittvare(String varenummer, long fRGrossist)
	{
		return _favorittvarePVL.getFavorittvare(varenummer, fRGrossist, null);
	}


	public long update(FavorittvareVO favorittvareVO)
	{
		return _favorittvarePVL.update(favorittvareVO);
	}


	@Override
	public PurchaseOrderShoppingCartVO getPurchaseOrderShoppingCart(long purchaseOrderId)
	{
		// Delegates to bestillingVarePVL, which is inherited, since this class does not declare
		// it.
		return bestillingVarePVL.getPurchaseOrderShoppingCart(purchaseOrderId);
	}


	/**
	 * Get supplier informations from PrislistePVL and put them in a list of {@link PickerItemModel}.
	 * @param materialSource  {@link MaterialSourceUTL}
	 * @param quoteMode  If true, only suppliers that may be used in quotes are included
	 * @return  List<PickerItemModel>
	 */
	public synchronized List<PickerItemModel> getSuppliersInfo(MaterialSourceUTL materialSource, boolean quoteMode)
	{
		// The method is synchronized on this instance, so concurrent calls on the same object run
		// one at a time.
		List<SupplierInfoVO> suppliersInfo = _prislistePVL.getSuppliersInfo(materialSource);
		// In quote mode, suppliers not marked as usable in quotes are skipped. Each entry's text
		// is backend id, name and article count, e.g. "A1 - Name (120)", formatted with the
		// default locale.
		List<PickerItemModel> pickerItems = new ArrayList<>();
		for (SupplierInfoVO supplierInfo : suppliersInfo)
			if (!quoteMode || supplierInfo.isMayBeUsedInQuotes())
				pickerItems.add(new PickerItemModel(supplierInfo.getId(), String.format("%s - %s (%d)", supplierInfo.getIdBaksystem(), supplierInfo.getName(), supplierInfo.getNumberOfArticles())));
		return pickerItems;
	}


	/**
	 * The table passed with the first toolbar action in populateButtons.
	 */
	protected abstract ETableUTL getTable();
}
