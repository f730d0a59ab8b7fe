/*
 * Handles receiving wholesaler delivery notes: it lists the configured suppliers and the note
 * files they offer, downloads and parses a chosen file into receipt lines, and builds the form
 * where the user picks where the goods go. Parsed lines are kept in the shared receipt cache. The
 * item list, the form builder and acceptReceipt all read that cache, so downloadAndParseFile has
 * to run before the form is shown or accepted. The form reads order and store numbers from the
 * first cached line to decide which fields appear, and validate applies those rules again as the
 * user changes fields. acceptReceipt then writes a receipt header with its lines, sends the goods
 * to an order, the own store or a need list, and removes the file from the supplier's server.
 */
package com.velreza.handyman.bll;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.caches.OrderCacheBLL;
import com.velreza.handyman.bll.caches.SettingsCacheBLL;
import com.velreza.handyman.bll.form.AMaterialBLL;
import com.velreza.handyman.dal.MaterialReceivePVL;
import com.velreza.handyman.dal.PicklistPVL;
import com.velreza.handyman.dal.abstractes.ABaseDAL;
import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.ui.fragment.DataListController;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.DataListModel;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.GroupingsImpl;
import com.velreza.handyman.ui.model.Icon;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.Option;
import com.velreza.handyman.ui.model.SearchCategoryModel;
import com.velreza.handyman.ui.model.SearchModel;
import com.velreza.handyman.ui.model.SortOrderModel;
import com.velreza.handyman.ui.model.form.ButtonFieldModel;
import com.velreza.handyman.ui.model.form.EditStringFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.ui.model.form.RadioGroupFieldModel;
import com.velreza.handyman.ui.model.form.ToggleFieldModel;
import com.velreza.handyman.ui.validation.NotNullValidator;
import com.velreza.handyman.ui.xml.MottakVvsDesAdvXml;
import com.velreza.handyman.ui.xml.MottakVvsOrdRspXml;
import com.velreza.handyman.ui.xml.MottakXml;
import com.velreza.handyman.utl.AppConfigUTL;
import com.velreza.handyman.utl.DateUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.HandymanExceptionTypeUTL;
import com.velreza.handyman.utl.NumberUTL;
import com.velreza.handyman.utl.PickerUTL;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.utl.enums.EFileFormatUTL;
import com.velreza.handyman.utl.enums.EMottattInfo;
import com.velreza.handyman.utl.enums.ESettingsLocalUTL;
import com.velreza.handyman.utl.enums.SendStatusUTL;
import com.velreza.handyman.utl.parsing.EfoNelfo30Parser;
import com.velreza.handyman.utl.parsing.EfoNelfo40Parser;
import com.velreza.handyman.utl.parsing.EfoNelfo40XmlParser;
import com.velreza.handyman.utl.parsing.HandymanParser;
import com.velreza.handyman.utl.parsing.IEfoNelfoParser;
import com.velreza.handyman.utl.parsing.VvsDesAdvXmlParser;
import com.velreza.handyman.utl.parsing.VvsOrdRspXmlParser;
import com.velreza.handyman.vo.BestillingVareVO;
import com.velreza.handyman.vo.DeliveryNoteVO;
import com.velreza.handyman.vo.FindItemVO;
import com.velreza.handyman.vo.GrossistFTPReceiveVO;
import com.velreza.handyman.vo.GrossistFtpVO;
import com.velreza.handyman.vo.MottakVO;
import com.velreza.handyman.vo.OrdreVO;
import com.velreza.handyman.vo.PlukkvareVO;
import com.velreza.handyman.vo.PrislisteVO;
import com.velreza.handyman.vo.SyncBestillingVO;
import com.velreza.handyman.vo.interfaces.IVO;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MaterialReceiveBLL extends AMaterialBLL
{
	/**
	 * Captures the value of the encoding attribute in an XML declaration; for <?xml version="1.0"
	 * encoding="UTF-8"?> group 1 is UTF-8. The dot does not match line breaks by default, so the
	 * whole declaration must sit on one line to match.
	 */
	private Pattern	xmlEncodingPattern	= Pattern.compile("<[?]xml.*encoding[ \t]*=[ \t]*\"([^\"]*)\".*[?]>");

	/**
	 * Gives this class its file download and delete, number lookups and inserts; each BLL instance
	 * creates its own.
	 */
	private MaterialReceivePVL			materialReceivePvl;

	public MaterialReceiveBLL()
	{
		this.materialReceivePvl = new MaterialReceivePVL();
	}

	/**
	 * Suppliers are sorted by name through a TreeMap whose comparator flips with the requested
	 * sort order. Since the name is the key, two suppliers with the same name keep only the one
	 * put last. The total quantity counts every supplier, including those the search hides.
	 */
	public DataListModel getSuppliersDataList(final DataListController.DataListParameters dataListParameters)
	{
		final List<GrossistFTPReceiveVO> suppliers = this.getSuppliers();

		final DataListModel dataListModel = new DataListModel();

		// Find and select last wholesaler
		final long defaultSupplier = this._settingsLocalCacheBLL.getSettingsLocal().getSistGrossistmottak();

		final boolean asc = SortOrderModel.ASC.equals(dataListParameters.getSortOrder());
		final Map<String, DataModel> sortedSuppliers = new TreeMap<String, DataModel>(new Comparator<String>()
		{

			@Override
			public int compare(final String lhs, final String rhs)
			{
				return (asc) ? lhs.compareTo(rhs) : rhs.compareTo(lhs);
			}
		});

		for (final GrossistFTPReceiveVO supplier : suppliers)
		{
			final DataModel item = new DataModel(supplier.getIdGrossistFTP());
			item.addLabel(R.id.dataModelPrimaryLabel, new Label(supplier.getNavn()));

			// The action carries the supplier id and its delivery-note file format; the same
			// action object serves both a tap on the row and its settings button.
			final ActionModel action = new ActionModel(18, supplier.getIdGrossistFTP(), supplier.getFrFilformatPakkseddel());
			item.setItemAction(action);

			item.addAction(R.id.dataModelSettingsAction, action);

			// Add item to sorted array
			if (this.isPassedSearchFiltering(dataListParameters.getSearchModel(), item))
			{
				sortedSuppliers.put(supplier.getNavn(), item);
			}

			if (defaultSupplier == supplier.getIdGrossistFTP())
			{
				// make this item selected
				dataListModel.getSelectedItemIds().add(item.getItemId());
			}
		}

		dataListModel.addItems(sortedSuppliers.values());
		dataListModel.setTotalQuantity(suppliers.size());

		return dataListModel;
	}

	/**
	 * Lists the delivery-note files of one supplier. For the Handyman format they come from
	 * getHandymanDeliveryNotes with the FTP record, otherwise from getDeliveryNotes with the
	 * receive record. An unknown supplier id yields an empty list. Notes are sorted by name like
	 * suppliers, so notes with equal names collapse into one row.
	 */
	public DataListModel getDeliveryNotesDataList(final DataListController.DataListParameters dataListParameters, final long supplierId) throws HandymanException
	{
		final DataListModel dataListModel = new DataListModel();

		final GrossistFTPReceiveVO supplier = this._materialReceiveCacheBLL.getGrossistFTPReceiveVOById(supplierId);
		final GrossistFtpVO grossistFTP = this._supplierFtpCacheBLL.getSupplierFtpFromId(supplierId);

		if (supplier != null)
		{
			List<DeliveryNoteVO> deliveryNotes;
			if (grossistFTP.getFrFilformatPakkseddel().equals(EFileFormatUTL.eFF_Handyman))
			{
				deliveryNotes = this.materialReceivePvl.getHandymanDeliveryNotes(grossistFTP);
			}
			else
			{
				deliveryNotes = this.materialReceivePvl.getDeliveryNotes(supplier);
			}

			final boolean asc = SortOrderModel.ASC.equals(dataListParameters.getSortOrder());
			final Map<String, DataModel> sortedDeliveryNotes = new TreeMap<String, DataModel>(new Comparator<String>()
			{

				@Override
				public int compare(final String lhs, final String rhs)
				{
					return (asc) ? lhs.compareTo(rhs) : rhs.compareTo(lhs);
				}
			});

			for (final DeliveryNoteVO deliveryNote : deliveryNotes)
			{
				// The row id is the note's hash code; the file name travels in the action instead.
				final DataModel item = new DataModel(deliveryNote.hashCode());

				item.addLabel(R.id.dataModelPrimaryLabel, new Label(deliveryNote.getName()));

				final ActionModel action = new ActionModel(17, deliveryNote.getFileName());
				item.setItemAction(action);

				item.addAction(R.id.dataModelSettingsAction, action);

				// Add item to sorted array
				if (this.isPassedSearchFiltering(dataListParameters.getSearchModel(), item))
				{
					sortedDeliveryNotes.put(deliveryNote.getName(), item);
				}
			}

			dataListModel.addItems(sortedDeliveryNotes.values());
			dataListModel.setTotalQuantity(deliveryNotes.size());

		}

		return dataListModel;
	}

	/**
	 * Matches only against the primary label. With a blank search string every row passes;
	 * otherwise the matcher of the selected search category decides.
	 */
	private boolean isPassedSearchFiltering(final SearchModel searchModel, final DataModel orderModel)
	{
		// prepare fields array
		final List<Label> fields = new ArrayList<Label>();
		this.addField(fields, orderModel.getLabelsMap().get(R.id.dataModelPrimaryLabel));

		if (!StringUTL.isBlank(searchModel.getSearchString()))
		{// search enabled
			final SearchCategoryModel searchCategoryModel = searchModel.getSearchCategory();
			if (!searchCategoryModel.getMatcher().match(fields, searchModel.getSearchString()))
			{
				return false;
			}
		}

		return true;
	}

	/**
	 * Shows the cached receipt lines from the last parse, unsorted and unfiltered; the list is
	 * empty when nothing was parsed.
	 */
	public DataListModel getDeliveryNoteItemsDataList()
	{
		final List<MottakVO> mottaks = this._materialReceiveCacheBLL.getMottaks();

		final DataListModel dataListModel = new DataListModel();

		for (final MottakVO mottak : mottaks)
		{
			final DataModel item = new DataModel(mottak.hashCode());

			// A null item number is shown as a single space rather than as a null label text.
			item.addLabel(R.id.dataModelDeliveryNoteItemIdentificationCode, new Label((mottak.getVareNummer() == null) ? " " : mottak.getVareNummer()));
			item.addLabel(R.id.dataModelDeliveryNoteItemDescription, new Label(mottak.getBeskrivelse()));
			item.addLabel(R.id.dataModelDeliveryNoteItemQuantity, new Label(NumberUTL.format(mottak.getAntall())));

			dataListModel.addItem(item);
		}
		dataListModel.setTotalQuantity(mottaks.size());

		return dataListModel;
	}

	/**
	 * Order of steps: look up both supplier records, download, re-decode, parse, replace the
	 * cached lines, and only then verify. A verification exception therefore leaves the new lines
	 * in the cache. An unknown supplier id fails before anything is downloaded.
	 */
	public void downloadAndParseFile(final long supplierId, final String filePath) throws HandymanException
	{
		final GrossistFTPReceiveVO supplier = this._materialReceiveCacheBLL.getGrossistFTPReceiveVOById(supplierId);
		if (supplier == null)
		{
			throw new HandymanException(HandymanExceptionTypeUTL.UNKNOWN_ERROR);
		}

		final GrossistFtpVO supplierFTP = this._supplierFtpCacheBLL.getSupplierFtpFromId(supplierId);

		String source = this.materialReceivePvl.downloadFile(supplier, supplierFTP, filePath);

		// Re-decoding is skipped for the Handyman format; this test reads the format from the FTP
		// record, while the parser is chosen by the receive record's format.
		if (!supplierFTP.getFrFilformatPakkseddel().equals(EFileFormatUTL.eFF_Handyman))
		{
			source = this.changeEncoding(source);
		}
		final List<MottakVO> mottaks = getReceipts(source, supplier.getFrFilformatPakkseddel(), supplier.getOrgNummer(), supplier.getPakkseddelMottaBestillt());
		// The cached list is cleared and refilled in place rather than replaced, so every holder
		// of that list sees the new lines.
		this._materialReceiveCacheBLL.getMottaks().clear();
		this._materialReceiveCacheBLL.getMottaks().addAll(mottaks);

		// Only the first line is checked; the XML readers below copy the same header order and
		// store numbers into every line they produce.
		if (!mottaks.isEmpty())
		{
			this.verifyFile(mottaks.get(0));
		}
	}

	/**
	 * Re-decodes text whose XML declaration names a charset other than iso-8859-1: each char
	 * becomes one Latin-1 byte again and the bytes are decoded with the declared charset. For
	 * UTF-8, the two chars "Ã¸" (bytes C3 B8) become "ø". The check is case-sensitive, so
	 * ISO-8859-1 is also re-decoded, which gives the same text. Chars outside Latin-1 turn into
	 * '?' in getBytes. An unknown charset name is logged and the text is returned unchanged.
	 */
	private String changeEncoding(String source)
	{
		// Change encoding if needed
		final Matcher xmlMetadataMatcher = this.xmlEncodingPattern.matcher(source);
		if (xmlMetadataMatcher.find())
		{
			final String encoding = xmlMetadataMatcher.group(1).trim();
			if (!"iso-8859-1".equals(encoding))
			{
				try
				{
					source = new String(source.getBytes("iso-8859-1"), encoding);
				}
				catch (final UnsupportedEncodingException e)
				{
					LoggerUTL.e(this.getClass(), "Cannot change encoding", e);
				}
			}
		}
		return source;
	}

	/**
	 * Both checks can run for one line; the store check itself passes whenever an order number is
	 * present.
	 */
	private void verifyFile(final MottakVO mottak) throws HandymanException
	{
		// must verify against ordre nr or lager nr
		if (!StringUTL.isBlank(mottak.getOrdreNr()))
		{
			this.verifyOrderNbr(mottak);
		}
		if (!StringUTL.isBlank(mottak.getLagerNr()))
		{
			this.verifyStoreNbr(mottak);
		}
	}

	/**
	 * Throws INCORRECT_ORDER_NUMBER when the order number maps to no order id, or when the cached
	 * order's getLedig() is non-zero.
	 */
	private void verifyOrderNbr(final MottakVO mottak) throws HandymanException
	{
		final Long orderId = this.materialReceivePvl.getOrderId(mottak.getOrdreNr());
		if ((orderId == null) || (OrderCacheBLL.getInstance().getOrder(orderId).getLedig() != 0))
		{
			throw new HandymanException("Order doesn't exist or free order", HandymanExceptionTypeUTL.INCORRECT_ORDER_NUMBER);
		}
	}

	/**
	 * Passes whenever the note carries an order number. Otherwise the store number must map to a
	 * store equal to this machine's own store, and the own store must be set and non-zero. A note
	 * store mapping to 12 with own store 12 passes; own store 0 or null fails.
	 */
	private void verifyStoreNbr(final MottakVO mottak) throws HandymanException
	{
		final Long storeNbr = this.materialReceivePvl.getLagerNr(mottak.getLagerNr());
		final Long myStore = this._settingsCacheBLL.getSettings().getLagerNr();
		if (((storeNbr == null) || (myStore == null) || (myStore == 0) || (storeNbr.longValue() != myStore)) && StringUTL.isBlank(mottak.getOrdreNr()))
		{
			throw new HandymanException("Store number does not exist, or doesn't belong to machine owner ", HandymanExceptionTypeUTL.INCORRECT_STORE_NUMBER);
		}
	}

	public List<GrossistFTPReceiveVO> getSuppliers()
	{
		return this._materialReceiveCacheBLL.getGrossistFTPReceiveVOList();
	}

	/**
	 * Picks the parser from the file format. The EfoNelfo40, EfoNelfo30 and Handyman formats parse
	 * straight into receipt lines. EfoNelfo40 XML and VVS XML are first parsed into document
	 * objects and then converted by the getReceipts overloads below. Any other format throws
	 * UNSUPPORTED_FILE_FORMAT.
	 */
	public List<MottakVO> getReceipts(final String source, final EFileFormatUTL fileFormat, final String organizationNumber, final boolean pakkseddelMottaBestilt) throws HandymanException
	{
		final List<MottakVO> list;

		switch (fileFormat)
		{
			case eFF_EfoNelfo40:
				list = EfoNelfo40Parser.parse(source);
				break;
			case eFF_EfoNelfo30:
				list = EfoNelfo30Parser.parse(source);
				break;
			case eFF_EfoNelfo40Xml:
				list = this.getReceipts(EfoNelfo40XmlParser.parse(source), pakkseddelMottaBestilt);
				break;
			case eFF_VvsXml:
				// VVS XML covers two document kinds; anything VvsDesAdvXmlParser does not
				// recognise goes to the order-response parser.
				if (VvsDesAdvXmlParser.isMatch(source))
				{
					list = this.getReceipts(VvsDesAdvXmlParser.parse(source), organizationNumber);
				}
				else
				{
					final MottakVvsOrdRspXml mottakVvsOrdRspXml = VvsOrdRspXmlParser.parse(source);
					list = this.getReceipts(mottakVvsOrdRspXml, organizationNumber);
				}
				break;
			case eFF_Handyman:
				list = HandymanParser.parse(source, organizationNumber);
				break;
			default:
				throw new HandymanException("Unsupported file format for parsing", HandymanExceptionTypeUTL.UNSUPPORTED_FILE_FORMAT);
		}

		return list;
	}

	/**
	 * Builds the receipt header. Its id comes from the local LAST_ID_SYNCRECEIPT counter, both the
	 * order date and the delivery date are now, and it is stored as already sent and fully
	 * received. The reference is reused as supplier name, reference and unique id. The case
	 * handler is copied from the order only when the order id is non-zero.
	 */
	private SyncBestillingVO populateSyncBestilling(final OrdreVO order, final long idGrossist, final String navn, final String referanse) throws HandymanException
	{
		final Date currentDate = new Date();
		final SyncBestillingVO syncBestilling = new SyncBestillingVO();

		syncBestilling.setIdBestilling(this._settingsLocalCacheBLL.getNextRecordId(ESettingsLocalUTL.LAST_ID_SYNCRECEIPT));
		syncBestilling.setIdOrdre(order.getIdOrdre());
		syncBestilling.setSaksbehandler((order.getIdOrdre() == 0) ? 0 : order.getSaksbehandler());
		syncBestilling.setSendemetode(8);
		syncBestilling.setBestiltDato(currentDate);
		syncBestilling.setLevDato(currentDate);
		syncBestilling.setFrGrossist(idGrossist);
		// A null name is stored as an empty string.
		syncBestilling.setNavn((navn == null) ? "" : navn);
		syncBestilling.setSendt(SendStatusUTL.SENT);
		syncBestilling.setAlleMottatt(EMottattInfo.eMottatt);
		syncBestilling.setFraBehovMedOrdre(0);
		syncBestilling.setLevNavn(referanse);
		syncBestilling.setReferanse(referanse);
		syncBestilling.setUnikID(referanse);

		return syncBestilling;
	}

	/**
	 * Creates one BestillingVareVO per receipt line, numbered from 1 in list order, with received,
	 * used, rest and note quantities set to 0. Price fields come from the supplier's price list.
	 * Without a price-list entry, price and cost are 0 and the order unit is 1; an order unit of 0
	 * or less is also replaced by 1.
	 */
	private List<BestillingVareVO> populateSyncBestillingVares(final SyncBestillingVO syncBestilling, final List<MottakVO> mottaks)
	{
		final List<BestillingVareVO> result = new ArrayList<BestillingVareVO>();
		long lineNumber = 0;
		for (final MottakVO mottak : mottaks)
		{
			lineNumber++;
			final PrislisteVO priceList = this.getPriceListItem(mottak.getVareNummer(), syncBestilling.getFrGrossist());

			final BestillingVareVO syncBestillingVare = new BestillingVareVO();
			syncBestillingVare.setIdBestilling(syncBestilling.getIdBestilling());
			syncBestillingVare.setVareNummer(mottak.getVareNummer());
			syncBestillingVare.setFrGrossist(syncBestilling.getFrGrossist());
			syncBestillingVare.setBeskrivelse(mottak.getBeskrivelse());
			syncBestillingVare.setEnhet(mottak.getEnhet());
			syncBestillingVare.setAntall(mottak.getAntall());
			syncBestillingVare.setMottatt(0);
			syncBestillingVare.setAntallBruk(0);
			syncBestillingVare.setLagersted(0);
			syncBestillingVare.setRestAntall(0);
			syncBestillingVare.setLinjeNummer(lineNumber);
			syncBestillingVare.setAntallPakkseddel(0);

			if (priceList != null)
			{
				syncBestillingVare.setPris(priceList.getPris());
				syncBestillingVare.setBestillingsEnhet((priceList.getBestillingsEnhet() > 0) ? priceList.getBestillingsEnhet() : 1);
				syncBestillingVare.setVareNummer2((priceList.getVareNummer2() != null) ? priceList.getVareNummer2() : "");
				syncBestillingVare.setVareGruppe((priceList.getVaregruppe() != null) ? priceList.getVaregruppe() : "");
				syncBestillingVare.setKostPris(priceList.getKostPris());
			}
			else
			{
				syncBestillingVare.setPris(0.0);
				syncBestillingVare.setBestillingsEnhet(1);
				syncBestillingVare.setVareNummer2("");
				syncBestillingVare.setVareGruppe("");
				syncBestillingVare.setKostPris(0.0);
			}
			result.add(syncBestillingVare);
		}

		return result;
	}

	/**
	 * Builds lines for need list idPlukk. Item data comes from findItem using each line's own
	 * supplier, which acceptReceipt sets to the picked wholesaler beforehand. The unit falls back
	 * from the findItem unit to the note's unit and then to the default unit text. Without item
	 * data, the price is 0 and the order unit is 1.
	 */
	private List<PlukkvareVO> populatePlukkvares(final long idPlukk, final long idGrossist, final List<MottakVO> mottaks)
	{
		final List<PlukkvareVO> result = new ArrayList<PlukkvareVO>();
		for (final MottakVO mottak : mottaks)
		{
			final FindItemVO findItemVO = this.findItem(mottak.getVareNummer(), mottak.getFrGrossist(), false, false);

			final PlukkvareVO plukkvare = new PlukkvareVO();
			plukkvare.setIdPlukk(idPlukk);
			plukkvare.setVareNummer(mottak.getVareNummer());
			plukkvare.setFrGrossist(idGrossist);
			plukkvare.setBeskrivelse(mottak.getBeskrivelse());

			if ((findItemVO != null) && !StringUTL.isBlank(findItemVO.getEnhet()))
			{
				plukkvare.setEnhet(findItemVO.getEnhet());
			}
			else if (!StringUTL.isBlank(mottak.getEnhet()))
			{
				plukkvare.setEnhet(mottak.getEnhet());
			}
			else
			{
				plukkvare.setEnhet(this.getString(R.string.unitDefault));
			}
			plukkvare.setAntall(mottak.getAntall());
			plukkvare.setPlassering(0);
			plukkvare.setSerienummerKreves(0);

			if (findItemVO != null)
			{
				plukkvare.setPris(findItemVO.getPris());
				plukkvare.setBestillingsEnhet((findItemVO.getBestillingsEnhet() > 0) ? findItemVO.getBestillingsEnhet() : 1);
				plukkvare.setVarenummer2((findItemVO.getVareNummer2() != null) ? findItemVO.getVareNummer2() : "");
				plukkvare.setVaregruppe((findItemVO.getVareGruppe() != null) ? findItemVO.getVareGruppe() : "");
				plukkvare.setKostpris(findItemVO.getKostPris());
			}
			else
			{
				plukkvare.setPris(0.0);
				plukkvare.setBestillingsEnhet(1);
				plukkvare.setVarenummer2("");
				plukkvare.setVaregruppe("");
				plukkvare.setKostpris(0.0);
			}

			result.add(plukkvare);
		}

		return result;
	}

	/**
	 * Converts a parsed EfoNelfo40 XML note into one receipt line per document line. Each line
	 * repeats the header values: today's date, seller id, confirmation number and the resolved
	 * order or store number. A null document or a null line list gives an empty list.
	 */
	private List<MottakVO> getReceipts(final MottakXml mottakXml, final boolean pakkseddelMottaBestilt)
	{
		final List<MottakVO> result = new ArrayList<MottakVO>();
		if ((mottakXml != null) && (mottakXml.getLines() != null))
		{
			final Date currentDate = new Date();

			for (final MottakXml.Line line : mottakXml.getLines())
			{
				final MottakVO mottak = new MottakVO();

				mottak.setDato(DateUTL.getDbDateString(currentDate));
				mottak.setGrossistID(mottakXml.getSelgerId());
				mottak.setGrossistReferanse(mottakXml.getBekreftelsesnummer());

				String orderNumber = null;
				String storeNumber = null;

				// Without a buyer order number, the sources are tried in turn: the order pattern
				// on the buyer reference, the store pattern on the buyer reference, the store
				// pattern on the buyer store, and finally the whole buyer project number as order
				// number. The first hit wins, so at most one of order and store is set.
				if ((mottakXml.getKjopersOrdrenummer() == null) || (mottakXml.getKjopersOrdrenummer().length() == 0))
				{
					boolean found = false;

					if (mottakXml.getKjopersreferanse() != null)
					{
						final Matcher orderNumberMatcher = IEfoNelfoParser.orderNumberPattern.matcher(mottakXml.getKjopersreferanse());
						if (orderNumberMatcher.find())
						{
							orderNumber = orderNumberMatcher.group(1);
							found = true;
						}
						else
						{
							final Matcher storeNumberMatcher = IEfoNelfoParser.storeNumberPattern.matcher(mottakXml.getKjopersreferanse());
							if (storeNumberMatcher.find())
							{
								storeNumber = storeNumberMatcher.group(1);
								found = true;
							}
						}
					}

					if (!found && (mottakXml.getKjoperslager() != null))
					{
						final Matcher storeNumberMatcher = IEfoNelfoParser.storeNumberPattern.matcher(mottakXml.getKjoperslager());
						if (storeNumberMatcher.find())
						{
							storeNumber = storeNumberMatcher.group(1);
							found = true;
						}
					}

					if (!found && (mottakXml.getKjopersProsjektnummer() != null) && (mottakXml.getKjopersProsjektnummer().length() > 0))
					{
						orderNumber = mottakXml.getKjopersProsjektnummer();
					}
				}
				else
				{
					// A buyer order number is used through group 1 of the order pattern when it
					// matches, and as it is otherwise.
					final Matcher orderNumberMatcher = IEfoNelfoParser.orderNumberPattern.matcher(mottakXml.getKjopersOrdrenummer());
					if (orderNumberMatcher.find())
					{
						orderNumber = orderNumberMatcher.group(1);
					}
					else
					{
						orderNumber = mottakXml.getKjopersOrdrenummer();
					}
				}

				mottak.setOrdreNr(orderNumber);
				mottak.setLagerNr(storeNumber);

				// Article numbers starting with sn in any case are not stored as the item number,
				// and such lines take the ordered quantity below.
				if (line.getVarenummer() != null)
				{
					if (!line.getVarenummer().toLowerCase().startsWith("sn"))
					{
						mottak.setVareNummer(line.getVarenummer());
					}
				}
				mottak.setBeskrivelse(getDescription(line.getVarebetegnelse(), line.getVarebetegnelse2()));
				mottak.setEnhet(line.getPrisenhet());
				// The ordered quantity is used for sn lines, and for lines with an order number
				// when the supplier has notes received as ordered; all other lines use the
				// delivered quantity. The current quantity is passed as the fallback to
				// NumberUTL.getDouble.
				if ((pakkseddelMottaBestilt && (orderNumber != null && orderNumber.length() != 0)) || (line.getVarenummer() != null && line.getVarenummer().toLowerCase().startsWith("sn")))
				{
					mottak.setAntall(NumberUTL.getDouble(line.getAntallBestilt(), mottak.getAntall()));
				}
				else
				{
					mottak.setAntall(NumberUTL.getDouble(line.getAntallLeveres(), mottak.getAntall()));
				}
				// Handle credit note
				if ("K".equals(mottakXml.getOpprinnelse()))
				{
					mottak.setAntall(-mottak.getAntall());
				}

				// The order line number is preferred; a blank or zero value falls back to the
				// document line number.
				String lineNumber = line.getBestillingsLinjenummer();
				if (StringUTL.isBlankOrZero(lineNumber))
				{
					lineNumber = line.getLinjenummer();
				}
				mottak.setGrossistLinjeNummer(lineNumber);

				result.add(mottak);
			}
		}

		return result;
	}

	/**
	 * Joins two description parts with a space and trims; ("Pipe", null) gives "Pipe" and two
	 * nulls give "".
	 */
	private static String getDescription(final String description1, final String description2)
	{
		return String.format("%s %s", (description1 == null) ? "" : description1, (description2 == null) ? "" : description2).trim();
	}

	/**
	 * Converts a VVS despatch advice; the order or store number comes only from the customer order
	 * reference.
	 */
	private List<MottakVO> getReceipts(final MottakVvsDesAdvXml mottakVvsXml, final String organizationNumber)
	{
		final List<MottakVO> result = new ArrayList<MottakVO>();
		if ((mottakVvsXml != null) && (mottakVvsXml.getLines() != null))
		{
			final Date currentDate = new Date();

			String grossistID = organizationNumber;
			// When the message id is longer than 14 characters, its last 14 are dropped and the
			// rest is the supplier id; a 20-character id keeps its first 6. Shorter or blank ids
			// fall back to organizationNumber.
			if (!StringUTL.isBlank(mottakVvsXml.getMessageId()) && (mottakVvsXml.getMessageId().length() > 14))
			{
				grossistID = mottakVvsXml.getMessageId().substring(0, mottakVvsXml.getMessageId().length() - 14);
			}

			for (final MottakVvsDesAdvXml.Line line : mottakVvsXml.getLines())
			{
				final MottakVO mottak = new MottakVO();

				mottak.setDato(DateUTL.getDbDateString(currentDate));
				mottak.setGrossistID(grossistID);
				mottak.setGrossistReferanse(mottakVvsXml.getOrderNumber());

				this.setOrderNumberAndStoreNumber(mottak, mottakVvsXml.getCustomerOrderReference());

				mottak.setVareNummer(line.getArticleNumber());
				mottak.setBeskrivelse(getDescription(line.getDescription(), line.getTechnicalDescription()));
				mottak.setEnhet(line.getMeasurementUnit());
				mottak.setAntall(NumberUTL.getDouble(line.getQuantity(), mottak.getAntall()));

				// The line number falls back through the customer order, supplier order, advice
				// and response line numbers, skipping blank or zero values; if all are blank or
				// zero, the response value is kept.
				String lineNumber = line.getCustomerOrderLineNumber();
				if (StringUTL.isBlankOrZero(lineNumber))
				{
					lineNumber = line.getSupplierOrderLineNumber();
				}
				if (StringUTL.isBlankOrZero(lineNumber))
				{
					lineNumber = line.getAdviceLineNumber();
				}
				if (StringUTL.isBlankOrZero(lineNumber))
				{
					lineNumber = line.getResponseLineNumber();
				}
				mottak.setGrossistLinjeNummer(lineNumber);

				result.add(mottak);
			}
		}

		return result;
	}

	/**
	 * Works like the despatch-advice conversion, but the supplier id is always organizationNumber
	 * and the description is a single field.
	 */
	private List<MottakVO> getReceipts(final MottakVvsOrdRspXml mottakVvsXml, final String organizationNumber)
	{
		final List<MottakVO> result = new ArrayList<MottakVO>();
		if ((mottakVvsXml != null) && (mottakVvsXml.getLines() != null))
		{
			final Date currentDate = new Date();

			for (final MottakVvsOrdRspXml.Line line : mottakVvsXml.getLines())
			{
				final MottakVO mottak = new MottakVO();

				mottak.setDato(DateUTL.getDbDateString(currentDate));
				mottak.setGrossistID(organizationNumber);
				mottak.setGrossistReferanse(mottakVvsXml.getOrderNumber());

				this.setOrderNumberAndStoreNumber(mottak, mottakVvsXml.getCustomerOrderReference());

				mottak.setVareNummer(line.getArticleNumber());
				mottak.setBeskrivelse(line.getDescription());
				mottak.setEnhet(line.getMeasurementUnit());
				mottak.setAntall(NumberUTL.getDouble(line.getQuantity(), mottak.getAntall()));

				String lineNumber = line.getCustomerOrderLineNumber();
				if (StringUTL.isBlankOrZero(lineNumber))
				{
					lineNumber = line.getSupplierOrderLineNumber();
				}
				if (StringUTL.isBlankOrZero(lineNumber))
				{
					lineNumber = line.getAdviceLineNumber();
				}
				if (StringUTL.isBlankOrZero(lineNumber))
				{
					lineNumber = line.getResponseLineNumber();
				}
				mottak.setGrossistLinjeNummer(lineNumber);

				result.add(mottak);
			}
		}

		return result;
	}

	/**
	 * Sets both numbers on the line, overwriting earlier values. The order pattern is tried first
	 * and the store pattern only if it fails. Whichever number is not found is set to null, and a
	 * null reference nulls both.
	 */
	private void setOrderNumberAndStoreNumber(final MottakVO mottak, final String customerReference)
	{

		String orderNumber = null;
		String storeNumber = null;

		if (customerReference != null)
		{
			final Matcher orderNumberMatcher = IEfoNelfoParser.orderNumberPattern.matcher(customerReference);
			if (orderNumberMatcher.find())
			{
				orderNumber = orderNumberMatcher.group(1);
			}
			else
			{
				final Matcher storeNumberMatcher = IEfoNelfoParser.storeNumberPattern.matcher(customerReference);

				if (storeNumberMatcher.find())
				{
					storeNumber = storeNumberMatcher.group(1);
				}
			}
		}

		mottak.setOrdreNr(orderNumber);
		mottak.setLagerNr(storeNumber);
	}

	/**
	 * Builds a fresh form with no VO, since the form is filled from the receipt cache.
	 */
	@Override
	public FormScreenModel getFormScreenModel(final FormControlModel controlModel) throws HandymanException
	{
		return this.disassemble(null, controlModel);
	}

	/**
	 * Nothing is prepared or stored here; the receipt is written by acceptReceipt.
	 */
	@Override
	public void preSave(final FormScreenModel screenModel, final FormControlModel controlModel)
	{
		// abstract method
	}

	@Override
	public void save(final FormScreenModel screenModel, final FormControlModel controlModel) throws HandymanException
	{
		// abstract method
	}

	/* ********************************************************************* */

	@Override
	public void refresh(final FormScreenModel screenModel, final FormControlModel controlModel)
	{
		return;
	}

	/**
	 * Writes the received goods and returns true only when an order was chosen. Only cached lines
	 * with non-zero quantity are written, so negative credit lines are kept. The destination is
	 * chosen in this order: a picked order; otherwise the own store when that option is chosen;
	 * otherwise a need list by default when the own store number is 0 and isHPCBestillingOrdre is
	 * false. The note file is deleted from the server even when no line was written.
	 */
	public boolean acceptReceipt(final FormScreenModel screenModel, final FormControlModel controlModel, final long supplierId, final String filePath) throws HandymanException
	{

		//
		// Status - read from screen model
		//
		boolean purchasedToOwnStore = false;

		final long invoiceCostType = 0; // no invoice costs on purchase

		String picklistName = "";

		//
		// determine order number from screen
		//
		final long orderId = this.getOrderId(screenModel, controlModel);
		if (orderId == 0)
		{
			// purchased to order -> get that selection into flag
			final RadioGroupFieldModel purchaseTo = (RadioGroupFieldModel) screenModel.getFieldFromId(R.id.fieldPurchaseTo);

			if ((purchaseTo.getValue() != null) && (purchaseTo.getValue().getId() == PurchaseOrderAddBLL.Type.OWN_STORE.getId()))
			{
				purchasedToOwnStore = true;
			}
		}

		//
		// BASIC DATA
		//
		final String referanse = ((EditStringFieldModel) screenModel.getFieldFromId(R.id.fieldReferenceNo)).getValue();

		LoggerUTL.i(MaterialReceiveBLL.class, String.format("Accept delivery note (Reference : %s)", referanse));

		//
		// Save wholesaler
		//
		final long idGrossist = this.mapGrossistId(screenModel, controlModel);

		// MAPPING
		// Fill data in mottak according to selected grossist
		final List<MottakVO> materialsWithoutZeroRegistrations = new ArrayList<MottakVO>();
		for (final MottakVO mottak : this._materialReceiveCacheBLL.getMottaks())
		{
			// Every cached line, zero or not, gets the picked wholesaler; findItem in
			// populatePlukkvares relies on this.
			mottak.setFrGrossist(idGrossist);
			if (mottak.getAntall() != 0)
			{
				materialsWithoutZeroRegistrations.add(mottak);
			}
		}

		//
		// --- GROUPING ---
		//
		final GroupingsImpl groupingsImpl = new GroupingsImpl();

		// dummy call to update grouping's values
		this.saveGroupings(screenModel, controlModel, groupingsImpl);

		// information about order - if used
		OrdreVO order;
		if (orderId == 0)
		{
			order = new OrdreVO();
		}
		else
		{
			order = this._orderCacheBLL.getOrder(orderId);
		}

		// No header and no lines are written when all quantities are zero.
		SyncBestillingVO syncBestilling = null;
		if (materialsWithoutZeroRegistrations.size() > 0)
		{
			// picklistName is still empty here, so the header's name is stored as an empty string.
			syncBestilling = this.populateSyncBestilling(order, idGrossist, picklistName, referanse);

			// This will actually insert the receipt to the current order / store
			this.materialReceivePvl.insert(syncBestilling);
		}

		if (syncBestilling != null)
		{
			final List<BestillingVareVO> syncBestillingVares = this.populateSyncBestillingVares(syncBestilling, materialsWithoutZeroRegistrations);

			// insert records
			this.materialReceivePvl.insertSyncBestillingVares(syncBestillingVares);

			boolean createNeedList = false;

			if (orderId != 0)
			{
				// order selected - break reservation on this order, and update its
				// state to act like it was saved
				ABaseDAL.endreTilstand(orderId, -1, 0);

				// will update temp and order items(s)
				this.addMaterialToOrder(materialsWithoutZeroRegistrations, syncBestilling.getIdOrdre(), syncBestilling.getFrGrossist(), groupingsImpl.getKB1(), groupingsImpl.getKB2(),
						groupingsImpl.getFase(), syncBestilling.getReferanse(), invoiceCostType);

				// update reference
				this._settingsLocalCacheBLL.setLastUsedOrder(orderId);
			}
			else if (purchasedToOwnStore)
			{
				// repeat creating in the store list
				this.updateStoreList(materialsWithoutZeroRegistrations);
				// and add picklist
				createNeedList = true;
			}
			else
			{
				// With no order and no own-store choice, a need list is the default only when the
				// own store is 0 and isHPCBestillingOrdre is false; otherwise only the header and
				// lines are written.
				final boolean isStore0 = (SettingsCacheBLL.getInstance().getSettings().getLagerNr() == 0) && !this._settingsCacheBLL.getSettings().isHPCBestillingOrdre();
				if (isStore0)
				{
					// if store number 0 -> addition to need list by default
					createNeedList = true;
				}
			}

			if (createNeedList)
			{
				final ToggleFieldModel needlistToggle = (ToggleFieldModel) screenModel.getFieldFromId(R.id.fieldNeeds);

				// A need list is made only if its toggle is both visible and on.
				if (needlistToggle.isVisible() && needlistToggle.getValue())
				{
					// field is visible - meaning it's enabled -> checked upon
					final String needlistName = (String) screenModel.getFieldFromId(R.id.fieldNeedsName).getValue();

					// The need list takes the user-entered name and the reference, then gets one
					// line per written receipt line.
					final long needListID = new PicklistPVL().createNeedlist(needlistName, referanse);
					this.materialReceivePvl.insertPlukkvares(this.populatePlukkvares(needListID, idGrossist, materialsWithoutZeroRegistrations));
				}
			}
		}

		// remove the file from server when the user presses accept

		// get supplier FTP properties
		final GrossistFTPReceiveVO supplier = this._materialReceiveCacheBLL.getGrossistFTPReceiveVOById(supplierId);
		if (supplier != null)
		{
			final GrossistFtpVO supplierFTP = this._supplierFtpCacheBLL.getSupplierFtpFromId(supplierId);

			// The file is recorded as used but not deleted before the delete attempt, and it
			// leaves that record only after a successful delete; a failed delete keeps it on
			// record.
			AppConfigUTL.getInstance().addDeliveryNoteUsedNotDeleted(filePath);
			boolean deleteSuccesfull = this.materialReceivePvl.deleteReceipt(supplier, supplierFTP, filePath);
			if (deleteSuccesfull)
			{
				AppConfigUTL.getInstance().removeDeliveryNoteUsedNotDeleted(filePath);
			}
			LoggerUTL.i(MaterialReceiveBLL.class, String.format("Accept delivery note (Delete : %s)", deleteSuccesfull ? "OK" : "Error"));
		}

		return (orderId != 0);
	}

	/**
	 * Reads the wholesaler picked in the supplier picker that getRootPageModel registers under the
	 * same numeric field id.
	 */
	private long mapGrossistId(final FormScreenModel model, final FormControlModel controlModel)
	{

		// mapping
		return PickerUTL.getSelectedId((ButtonFieldModel) model.getFieldFromId(2131493363));
	}

	/**
	 * Shows or hides the order picker and need-list fields based on the note's order and store
	 * numbers and the purchase-to choice. With firstUpdate false, the user's need-list toggle
	 * value is kept and only visibility is recomputed. All three fields are marked dirty in every
	 * case.
	 */
	private void updateOrderStore(final FormScreenModel model, final MottakVO mottak, final boolean firstUpdate)
	{
		final ButtonFieldModel order = (ButtonFieldModel) model.getFieldFromId(R.id.fieldOrder);
		final ToggleFieldModel needlistToggle = (ToggleFieldModel) model.getFieldFromId(R.id.fieldNeeds);
		final EditStringFieldModel needlistName = (EditStringFieldModel) model.getFieldFromId(R.id.fieldNeedsName);
		final RadioGroupFieldModel purchaseTo = (RadioGroupFieldModel) model.getFieldFromId(R.id.fieldPurchaseTo);

		// determine order and store from input data
		String ordreNr = mottak.getOrdreNr();
		String storeNr = mottak.getLagerNr();

		// With no numbers on the note and own store chosen, the own store number is used: own
		// store 12 gives "12", while own store 0 gives "0", which the test below treats as no
		// store.
		if (StringUTL.isBlank(ordreNr) && StringUTL.isBlank(storeNr) && (purchaseTo.getValue() != null) && (purchaseTo.getValue().getId() == PurchaseOrderAddBLL.Type.OWN_STORE.getId()))
		{
			storeNr = SettingsCacheBLL.getInstance().getSettings().getLagerNr() + "";
		}

		if (StringUTL.isBlank(ordreNr) || "0".equals(ordreNr))
		{
			if (StringUTL.isBlank(storeNr) || "0".equals(storeNr))
			{
				// ---- Scenario : No order numbers or store numbers -> user
				// can purchase either to store or company
				if (!order.isEnabled())
				{
					// initialize for the first time (or if it has been hidden)
					// order
					final ButtonFieldModel.SubscreenData subscreenData = new ButtonFieldModel.SubscreenData(FragmentType.ORDER_DATA_LIST);
					order.setSubscreenData(subscreenData);
					order.setMode(ButtonFieldModel.Mode.SUBSCREEN);
					order.setLabel(new Label(R.string.labelNoOrder));
					order.addOrReplaceValidator(new NotNullValidator<Long>());
					order.setEnabled(true);
					order.setAutoClickIfInvalid(true);
				}

				order.setVisibility((SettingsCacheBLL.getInstance().isPurchasingOnOrderAllowed() ? EVisibility.VISIBLE : EVisibility.GONE));
			}
			else
			{
				// ---- Scenario : No order numbers, but store -> hide both
				// order and also need for department store
				order.setVisibility(EVisibility.GONE);
			}
		}
		else
		{
			// ---- Scenario : Order number set -> let's set the order to be
			// used
			order.setVisibility(EVisibility.VISIBLE);

			// A note order number that maps to an order preselects that order; an unknown number
			// leaves the picker visible with its previous value.
			final Long orderId = this.materialReceivePvl.getOrderId(ordreNr);
			if ((orderId != null) && (orderId != 0))
			{
				final OrdreVO orderVO = this._orderCacheBLL.getOrder(orderId);
				order.setLabel(StringUTL.getOrderPickerButtonLabel(orderId, ordreNr, orderVO.getKundeNavn()));
				order.setValue(orderId);
			}
		}

		// ---- Scenario : No store is set, or task is saved on order -> user
		// can add to need list

		// determine whether Need list should be visible
		final boolean isStore0 = (SettingsCacheBLL.getInstance().getSettings().getLagerNr() == 0) && !this._settingsCacheBLL.getSettings().isHPCBestillingOrdre();
		// The need list applies when a non-order purchase option is chosen, or when the own store
		// is 0 and isHPCBestillingOrdre is false.
		final boolean showNeedlist = (((purchaseTo.getValue() != null) && (purchaseTo.getValue().getId() != PurchaseOrderAddBLL.Type.ORDER.getId())) || isStore0);

		// It is offered only when the note has no order number, or when purchasing on an order is
		// not allowed.
		if (showNeedlist && (StringUTL.isBlank(ordreNr) || "0".equals(ordreNr) || !SettingsCacheBLL.getInstance().isPurchasingOnOrderAllowed()))
		{
			// The toggle defaults to on exactly when the own store is 0, and the name is derived
			// from the own store number.
			if (firstUpdate)
			{
				needlistToggle.setValue(isStore0);
				needlistName.setValue(this.getNeedlistName(SettingsCacheBLL.getInstance().getSettings().getLagerNr()));
			}

			needlistToggle.setVisibility(EVisibility.VISIBLE);
			needlistName.setVisibility((needlistToggle.getValue() ? EVisibility.VISIBLE : EVisibility.GONE));
		}
		else
		{
			needlistToggle.setVisibility(EVisibility.GONE);
			needlistName.setVisibility(EVisibility.GONE);
		}

		order.setDirty(true);
		needlistToggle.setDirty(true);
		needlistName.setDirty(true);
	}

	/**
	 * Copies the order picked in the subscreen into the control model's secondary id, or 0 when
	 * none is picked. It then updates the picker label and rebuilds the order groupings, which are
	 * enabled only for a non-zero order. The picker is validated even when no subscreen data
	 * exists.
	 */
	private void updateOrderDependant(final FormScreenModel formScreenModel, final FormControlModel controlModel)
	{
		final ButtonFieldModel orderPickerButton = (ButtonFieldModel) formScreenModel.getFieldFromId(R.id.fieldOrder);

		final ButtonFieldModel.SubscreenData subscreenData = orderPickerButton.getSubscreenData();
		if (subscreenData != null)
		{
			// set secondary id to the selected order
			controlModel.setSecondaryId((subscreenData.getPickedModel().getPickedId() != null) ? subscreenData.getPickedModel().getPickedId() : 0);

			orderPickerButton.setDirty(true);
			final long orderId = controlModel.getSecondaryId();

			final OrdreVO ordreVO = this._orderCacheBLL.getOrder(orderId);
			if ((ordreVO != null) && (orderId != 0))
			{
				final String orderNumber = subscreenData.getPickedModel().getPickedContent();
				orderPickerButton.setLabel(StringUTL.getOrderPickerButtonLabel(orderId, orderNumber, ordreVO.getKundeNavn()));
				orderPickerButton.setValue(orderId);
			}
			else
			{
				// no order picked or order not found
				orderPickerButton.setLabel(new Label(R.string.labelNoOrder));
				orderPickerButton.setDirty(true);
			}

			// generate also groupings for picked order
			this.updateGroupings(formScreenModel, controlModel, this.getOrderGroupings(orderId), (orderId != 0), this.getString(R.string.headerOrdergroups), true);
		}

		orderPickerButton.validate();
	}

	/**
	 * Fills the supplier picker with all wholesalers and chooses one. With an order number on the
	 * note and the preferred-wholesaler setting on, the preferred one is forced and locked.
	 * Otherwise the note's supplier id is mapped to a wholesaler and locked when the id found is
	 * above 0. Failing that, the FTP record's wholesaler is preselected and left editable, or
	 * nothing is preselected when there is no FTP record.
	 */
	private void updateSupplier(final FormScreenModel model, final MottakVO mottak, final Long supplierId)
	{
		final ButtonFieldModel supplier = (ButtonFieldModel) model.getFieldFromId(2131493363);

		// Always show all suppliers
		final List<DataModel> supplierPickerItems = this._wholesalerCacheBLL.getWholesalerList(false);
		PickerUTL.setItemsToGroup(supplier, 0L, supplierPickerItems);

		// supplier cannot be changed if user uses preferred supplier
		if (!StringUTL.isBlank(mottak.getOrdreNr()) && this._settingsCacheBLL.isUsePreferredWholesaler())
		{
			// -- Rules : if user has set foretrukket grossist -> use that,
			// otherwise use the mapped
			PickerUTL.selectItem(supplier, this._settingsCacheBLL.getSettings().getForetrukketGrossist());

			supplier.setEnabled(false);
		}
		else
		{
			// -- Rules : if supplier is found -> use it
			// -- Rules : otherwise, use the wholesaler of the FTP supplier, if
			// it exists
			// -- Rules : otherwise, leave blank
			Long fkSupplier = null;

			if (!StringUTL.isBlank(mottak.getGrossistID()))
			{
				fkSupplier = this.materialReceivePvl.getGrossistId(mottak.getGrossistID());
			}
			if ((fkSupplier != null) && (fkSupplier > 0))
			{
				PickerUTL.selectItem(supplier, fkSupplier);
				supplier.setEnabled(false);
			}
			else
			{
				final GrossistFtpVO grossistFTP = this._supplierFtpCacheBLL.getSupplierFtpFromId(supplierId);
				if (grossistFTP != null)
				{
					PickerUTL.selectItem(supplier, grossistFTP.getFrGrossist());
				}

				supplier.setEnabled(true);
			}
		}

		supplier.setVisibility(EVisibility.VISIBLE);
		supplier.setDirty(true);
	}

	/**
	 * Reacts to the changed field after the base class validation and always returns false.
	 */
	@Override
	public boolean validate(final FormScreenModel screenModel, final Integer changedId, final FormControlModel controlModel) throws HandymanException
	{
		super.validate(screenModel, changedId, controlModel);

		switch (changedId)
		{
			case R.id.fieldPurchaseTo:
				final List<MottakVO> mottaks = this._materialReceiveCacheBLL.getMottaks();
				if (mottaks.size() > 0)
				{
					// repeat process, now with eventual new purchase (to order
					// or store)
					final MottakVO mottak = mottaks.get(0);
					// firstUpdate is false so the user's need-list toggle is not reset.
					this.updateOrderStore(screenModel, mottak, false);
				}

				// groupings have to be updated to reflect either order or order
				// + user
				final long orderId = this.getOrderId(screenModel, controlModel);
				this.updateGroupings(screenModel, controlModel, this.getOrderGroupings(orderId), (orderId != 0), this.getString(R.string.headerOrdergroups), true);

				break;
			case R.id.fieldOrder:
				this.updateOrderDependant(screenModel, controlModel);
				break;
			case R.id.fieldNeeds:
				// user selected adding directly to need list
				final boolean createNeedlistToggle = (Boolean) screenModel.getFieldFromId(R.id.fieldNeeds).getValue();
				final EditStringFieldModel needlistName = (EditStringFieldModel) screenModel.getFieldFromId(R.id.fieldNeedsName);
				if (needlistName != null)
				{
					needlistName.setVisibility((createNeedlistToggle ? EVisibility.VISIBLE : EVisibility.GONE));
					needlistName.setDirty(true);
				}

				break;
		}
		return false;
	}

	@Override
	public void beforeOpenSubscreen(final FormScreenModel screenModel, final FormControlModel controlModel, final int formId)
	{
		return;
	}

	@Override
	public boolean saveOnBack(final FormScreenModel screenModel, final FormControlModel controlModel)
	{
		return false;
	}

	@Override
	public String getSaveMessage(final FormScreenModel screenModel, final FormControlModel controlModel)
	{
		return null;
	}

	@Override
	public String getFieldChangedUpdatedMessage(final FormScreenModel screenModel, final FormControlModel controlModel, final int fieldChanged)
	{
		return null;
	}

	@Override
	public IVO assemble(final FormScreenModel model, final FormControlModel controlModel) throws HandymanException
	{
		return null;
	}

	@Override
	public FormScreenModel disassemble(final IVO vo, final FormControlModel controlModel) throws HandymanException
	{
		return this.getRootPageModel(vo, controlModel);
	}

	/**
	 * Builds the receipt form from the first cached line; with no lines, the fields keep their
	 * defaults and no supplier or order is chosen.
	 */
	private FormScreenModel getRootPageModel(final IVO vo, final FormControlModel controlModel) throws HandymanException
	{
		final List<MottakVO> mottaks = this._materialReceiveCacheBLL.getMottaks();
		MottakVO mottak;
		if (mottaks.size() > 0)
		{
			mottak = mottaks.get(0);
		}
		else
		{
			mottak = null;
		}

		final Long supplierId = controlModel.getPrimaryId();

		// Create general information page for receipt
		final FormScreenModel rootModel = new FormScreenModel(R.layout.fragment_receipt_details);

		// Add field for selecting purchase to
		final List<Option> options = new ArrayList<Option>();
		// Purchase-to options appear in a fixed order (own store, department store, order), each
		// only when its setting allows, and the first one shown is preselected. For example, own
		// store 0 with isHPCBestillingOrdre on gives only the order option.
		final boolean showOwnStore = this._settingsCacheBLL.getSettings().getLagerNr() > 0;
		final boolean showDepartmentStore = this._settingsCacheBLL.getSettings().isPurchaseToCompanyStore();
		final boolean showOrder = this._settingsCacheBLL.getSettings().isHPCBestillingOrdre();

		Option option;
		if (showOwnStore)
		{
			option = new Option(PurchaseOrderAddBLL.Type.OWN_STORE.getId(), this.getString(R.string.labelPurchasedToOwnStore), new Icon(R.drawable.ic_red_shop));
			options.add(option);
		}
		if (showDepartmentStore)
		{
			option = new Option(PurchaseOrderAddBLL.Type.DEPARTMENT_STORE.getId(), this.getString(R.string.purchaseToHeadquarters), new Icon(R.drawable.ic_company));
			options.add(option);
		}
		if (showOrder)
		{
			option = new Option(PurchaseOrderAddBLL.Type.ORDER.getId(), this.getString(R.string.purchaseToOrder), new Icon(R.drawable.warranty));
			options.add(option);
		}

		final RadioGroupFieldModel purchaseTo = new RadioGroupFieldModel(options);
		if (options.size() > 0)
		{
			purchaseTo.setValue(options.get(0));
		}
		rootModel.addField(R.id.fieldPurchaseTo, purchaseTo);
		rootModel.addToGroup(0, R.id.fieldPurchaseTo);

		// Add field for selecting order
		final ButtonFieldModel order = new ButtonFieldModel<Object>();
		order.setEnabled(false);

		rootModel.addField(R.id.fieldOrder, order);
		rootModel.addToGroup(0, R.id.fieldOrder);

		// Add field for adding to need list
		final boolean isStore0 = (SettingsCacheBLL.getInstance().getSettings().getLagerNr() == 0) && !this._settingsCacheBLL.getSettings().isHPCBestillingOrdre();

		// determine whether Need list should be visible
		final boolean showNeedlist = (((purchaseTo.getValue() != null) && (purchaseTo.getValue().getId() != PurchaseOrderAddBLL.Type.ORDER.getId())) || isStore0);

		final ToggleFieldModel needlistToggle = new ToggleFieldModel(false);
		needlistToggle.setVisibility((showNeedlist ? EVisibility.VISIBLE : EVisibility.GONE));
		rootModel.addField(R.id.fieldNeeds, needlistToggle);
		rootModel.addToGroup(0, R.id.fieldNeeds);

		// add need list name
		final EditStringFieldModel needlistName = new EditStringFieldModel();
		needlistName.setVisibility(EVisibility.GONE); // default
		rootModel.addField(R.id.fieldNeedsName, needlistName);
		rootModel.addToGroup(0, R.id.fieldNeedsName);

		//
		// Add data from given model (if not null)
		//

		// Add referanse field (non editable)
		final EditStringFieldModel referenceNo = new EditStringFieldModel();
		referenceNo.setEnabled(false);
		rootModel.addField(R.id.fieldReferenceNo, referenceNo);
		rootModel.addToGroup(0, R.id.fieldReferenceNo);

		// Add field supplier (PICKER)
		final ButtonFieldModel supplier = PickerUTL.getPicker();
		supplier.setLabel(new Label(R.string.labelSupplierSystem));

		// mapGrossistId and updateSupplier look up the supplier picker by this same numeric id.
		rootModel.addField(2131493363, supplier);
		rootModel.addToGroup(0, 2131493363);

		final ButtonFieldModel agreedWork = new ButtonFieldModel<Object>();
		agreedWork.setVisibility(EVisibility.GONE);
		rootModel.addField(R.id.fieldAgreedWork, agreedWork);
		rootModel.addToGroup(0, R.id.fieldAgreedWork);

		Long orderId = 0L;
		Long storeId = 0L;

		if (mottak != null)
		{
			// The supplier is set first, then the order and store fields with firstUpdate true so
			// the need-list defaults are applied.
			this.updateSupplier(rootModel, mottak, supplierId);

			this.updateOrderStore(rootModel, mottak, true);

			// set text of referanse field
			String reference;
			if (StringUTL.isBlank(mottak.getSelgersOrdrenummer()))
			{
				reference = "";
			}
			else
			{
				reference = mottak.getSelgersOrdrenummer();
			}

			// The reference is the seller order number and the supplier reference joined with " -
			// ", such as "A1 - B2", or whichever one exists.
			if (!StringUTL.isBlank(mottak.getGrossistReferanse()))
			{
				reference += (StringUTL.isBlank(reference) ? "" : " - ") + mottak.getGrossistReferanse();
			}

			referenceNo.setValue(reference);
			referenceNo.setVisibility(EVisibility.VISIBLE);
			referenceNo.setDirty(true);

			// reset visibility depending on [purchase to] field
			orderId = (!StringUTL.isBlank(mottak.getOrdreNr())) ? this.materialReceivePvl.getOrderId(mottak.getOrdreNr()) : Long.valueOf(0);
			if (orderId == null)
			{
				orderId = 0L;
			}
			storeId = (!StringUTL.isBlank(mottak.getLagerNr())) ? Long.parseLong(mottak.getLagerNr()) : 0;
		}

		// set secondaryId to the order of the delivery note, if any
		if (orderId != 0)
		{
			controlModel.setSecondaryId(orderId);
		}

		// Purchase-to is hidden when the note names an order or a store, and also when it names
		// neither but at most one option exists.
		if ((orderId == 0) && (storeId == 0))
		{
			// if no order and no store set, hide the field when there is at
			// most one option
			if (purchaseTo.getOptions().size() <= 1)
			{
				purchaseTo.setVisibility(EVisibility.GONE);
			}
		}
		else
		{
			// hide the [purchaseTo] field since there is reference to an order
			// or store
			purchaseTo.setVisibility(EVisibility.GONE);
		}

		// Groupings are enabled from the built form's order field, which is non-zero only if
		// updateOrderStore made it visible and set a value.
		this.addGroupings(rootModel, controlModel, this.getOrderGroupings(orderId), this.getOrderId(rootModel, controlModel) != 0, this.getString(R.string.headerOrdergroups), true);

		return rootModel;
	}

	@Override
	public boolean isAsynchronousSaving()
	{
		return false;
	}

	/**
	 * Returns the order picker value, or 0 when the field is missing, hidden or empty; a hidden
	 * picker therefore never supplies an order.
	 */
	@Override
	public long getOrderId(final FormScreenModel screenModel, final FormControlModel controlModel)
	{
		long orderId = 0;
		final ButtonFieldModel orderField = (ButtonFieldModel) screenModel.getFieldFromId(R.id.fieldOrder);

		if ((orderField != null) && orderField.isVisible())
		{
			if (orderField.getValue() == null)
			{
				orderId = 0;
			}
			else
			{
				orderId = (Long) orderField.getValue();
			}
		}
		return orderId;
	}

	@Override
	public long getOrderForRealStartDateDialog(final FormControlModel controlModel, final FormScreenModel screenModel)
	{
		return 0;
	}

}
