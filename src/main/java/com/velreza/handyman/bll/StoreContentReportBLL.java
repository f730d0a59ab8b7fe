/*
 * Generates the store-content report. Overrides configure the AReportBLL base with this PVL, the
 * exception type, the file-name prefixes and the XSLT and CSS resources. getStoreContentXml builds
 * the XML that those resources render. Article rows arrive from StoreContentReportPVL as maps,
 * have their unit formatted, and are placed with a Labels entry and a Settings entry under a
 * Document root. createXml then serializes that root. Titles come from the store selected in
 * settings plus a date.
 */
package com.velreza.handyman.bll;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.abstractes.AReportBLL;
import com.velreza.handyman.dal.StoreContentReportPVL;
import com.velreza.handyman.dal.abstractes.ABaseDAL;
import com.velreza.handyman.utl.DateUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.HandymanExceptionTypeUTL;
import com.velreza.handyman.utl.MaterialUTL;
import com.velreza.handyman.utl.enums.EStoreManagementFilterUTL;
import com.velreza.handyman.utl.xml.XmlEntry;
import com.velreza.handyman.vo.StoreVO;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StoreContentReportBLL extends AReportBLL {

	private StoreContentReportPVL storeContentReportPVL = new StoreContentReportPVL();

	@Override
	public ABaseDAL getBasePVL() {
		return storeContentReportPVL;
	}

	@Override
	public HandymanExceptionTypeUTL getExceptionType() {
		return HandymanExceptionTypeUTL.STORE_CONTENT_REPORT_GENERATION_EXCEPTION;
	}

	@Override
	public String getFileNamePrefix() {
		return "store_content";
	}

	@Override
	public String getShortFileNamePrefix() {
		return "ST";
	}

	@Override
	public int getXsltResourceId() {
		return R.raw.store_content;
	}

	@Override
	public int getCssResourceId() {
		return 2131099686;
	}

	public String getStoreContentXml(Date currentDate, EStoreManagementFilterUTL filter, long includeImage) throws HandymanException  {
		// Each row is a map of column name to value; the filter decides which articles are
		// returned.
		List<Map<String, Object>> articlesList = storeContentReportPVL.getStoreContentValuesMap(filter);
		
		XmlEntry articlesEntry = new XmlEntry("ArticleList", new ArrayList<XmlEntry>());
		for (Map<String, Object> articleItem : articlesList) {
			// format unit
			articleItem.put("Unit", MaterialUTL.formatUnit((String)articleItem.remove("Enhet")));
			// The row map itself becomes the Article entry's content, so its keys and values go
			// into the XML as they stand.
			XmlEntry articleItemEntry = new XmlEntry("Article", articleItem);
			articlesEntry.getSubentries().add(articleItemEntry);
		}

		// LinkedHashMap keeps the keys in insertion order.
		Map<String, Object> settingsAttributes = new LinkedHashMap<String, Object>();
		settingsAttributes.put("Style", getStylesheet(includeImage));
		XmlEntry settingsEntry = new XmlEntry("Settings", settingsAttributes);
		// includeImage decides both the stylesheet chosen above and which images are added to
		// Settings.
		addAvailableImages(settingsEntry, includeImage);

		// The children are added in this order: ArticleList, Labels, then Settings.
		XmlEntry documentEntry = new XmlEntry("Document", new ArrayList<XmlEntry>());
		documentEntry.getSubentries().add(articlesEntry);
		documentEntry.getSubentries().add(getLabelsEntry(currentDate));
		documentEntry.getSubentries().add(settingsEntry);

		return createXml(documentEntry);
	}
	
	/**
	 * Both branches give "backend id - store name, date" and differ only in date format: a
	 * file-name form or a short display form.
	 */
	public String getTitle(Date currentDate, boolean forFileName) {
		StoreVO sVo = getStore();
		String title;
		if (forFileName) {
			title = String.format("%s - %s, %s", sVo.getIdBaksystem(), sVo.getLagerNavn(), DateUTL.getFilenameDateTimeString(currentDate));
		}
		else {
			title = String.format("%s - %s, %s", sVo.getIdBaksystem(), sVo.getLagerNavn(), DateUTL.getShortDateTimeString(currentDate));
		}
		return title;
	}
	
	private StoreVO getStore() {
		// Looks up the store whose id is the store number held in settings.
		return _storeCacheBLL.getStoreById(_settingsCacheBLL.getSettings().getLagerNr());
	}

	private XmlEntry getLabelsEntry(Date currentDate) {
		Map<String, Object> labelsAttributes = new LinkedHashMap<String, Object>(); 
		// The visible title uses the short display date, not the file-name date form.
		labelsAttributes.put("ReportTitle", getTitle(currentDate, false));
		labelsAttributes.put("ItemNumber", getString(R.string.ItemNumberLabel));
		labelsAttributes.put("Description", getString(R.string.ItemDescriptionLabel));
		labelsAttributes.put("Quantity", getString(R.string.QuantityLabel));
		labelsAttributes.put("Unit", getString(R.string.UnitLabel));
		labelsAttributes.put("Minimum", getString(R.string.MinimumLabel));
		labelsAttributes.put("Maximum", getString(R.string.MaximumLabel));
		return new XmlEntry("Labels", labelsAttributes);
	}
	
	

}
