package com.velreza.handyman.bll;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.abstractes.AReportBLL;
import com.velreza.handyman.dal.ArticleDetailsPVL;
import com.velreza.handyman.dal.StorePVL;
import com.velreza.handyman.dal.abstractes.ABaseDAL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.HandymanExceptionTypeUTL;
import com.velreza.handyman.utl.MaterialUTL;
import com.velreza.handyman.utl.NumberUTL;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.utl.enums.ETableUTL;
import com.velreza.handyman.utl.xml.XmlEntry;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Business logic facility providing functionality needed to generate article
 * details report in a form of XML document.
 */
public class ArticleDetailsBLL extends AReportBLL {

	/**
	 * Persistence layer instance providing the article details.
	 */
	private ArticleDetailsPVL articleDetailsModel = new ArticleDetailsPVL();

	/**
	 * Fetches article details XML for the given item number.
	 * 
	 * @param articleNr
	 *            Item number for which article details XML should be generated.
	 * @param table
	 *            Table the article details are read from.
	 * @param supplierId
	 *            ID passed on to the article details lookup.
	 * @param typeId
	 *            Type ID used to pick the stylesheet and images.
	 * @return Article details XML as string.
	 * @throws HandymanException
	 *             If getting any piece of data required for generating XML
	 *             fails.
	 */
	public String getArticleDetailsXml(String articleNr, ETableUTL table, long supplierId, long typeId) throws HandymanException {

		// Fetch data for the article.
		Map<String, Object> articleDetailsMap = this.articleDetailsModel.getArticleDetailsValuesMap(articleNr, table, supplierId);

		// Stays null when the article number is blank, so no Category entry is added from the
		// store lookup.
		String storeName = null;

		if (!StringUTL.isBlank(articleNr)) {
			storeName = StorePVL.getCategoryNameForItem(articleNr);
		}

		// The key is renamed only when its value is non-blank; a blank or missing value stays
		// under the original key. A non-String value here would throw ClassCastException.
		String value = (String) articleDetailsMap.get("Varenummer");

		if (!StringUTL.isBlank(value)) {
			articleDetailsMap.remove("Varenummer");
			articleDetailsMap.put("VareNummer", value);
		}

		// Same rename rule as above, applied to the second item number.
		value = (String) articleDetailsMap.get("Varenummer2");

		if (!StringUTL.isBlank(value)) {
			articleDetailsMap.remove("Varenummer2");
			articleDetailsMap.put("VareNummer2", value);
		}

		// Category is only set when the lookup gave a non-blank name; otherwise the map keeps
		// whatever it already held.
		if (!StringUTL.isBlank(storeName)) {
			articleDetailsMap.put("Category", storeName);
		}

		// These four keys are always written back, even when absent from the fetched map, so each
		// one is present in the XML.
		articleDetailsMap.put("Pris", NumberUTL.formatAsDouble((String) articleDetailsMap.get("Pris")));
		articleDetailsMap.put("KostPris", NumberUTL.formatAsDouble((String) articleDetailsMap.get("KostPris")));
		articleDetailsMap.put("Enhet", MaterialUTL.formatUnit((String) articleDetailsMap.get("Enhet")));
		articleDetailsMap.put("BestillingsEnhet", NumberUTL.formatAsDouble((String) articleDetailsMap.get("BestillingsEnhet")));

		XmlEntry articleEntry = new XmlEntry("ArticleDetails", articleDetailsMap);

		// Fill settings.
		Map<String, Object> settingsMap = new LinkedHashMap<String, Object>();
		settingsMap.put("ArticleHeader", this.getString(R.string.label_article_details_header));
		settingsMap.put("ArticleNumber", this.getString(R.string.article_details_item_number));
		settingsMap.put("ArticleNumber2", this.getString(R.string.article_details_item_number_2));
		settingsMap.put("Category", this.getString(R.string.article_details_category));
		settingsMap.put("ArticleDescription", this.getString(R.string.article_details_description));
		settingsMap.put("ArticleUnit", this.getString(R.string.article_details_unit));
		settingsMap.put("ArticlePrice", this.getString(R.string.label_product_field_price));
		settingsMap.put("OrderUnit", this.getString(R.string.label_product_field_order_unit));
		// Passed on as returned, unlike the label entries above, which are localized strings.
		settingsMap.put("ShowPrice", this._settingsCacheBLL.showPrices());
		settingsMap.put("Style", this.getStylesheet(typeId));

		XmlEntry settingsEntry = new XmlEntry("Settings", settingsMap);
		// Images are attached to the settings entry, so this must run after the entry is created
		// and before it is added to the document.
		this.addAvailableImages(settingsEntry, typeId);

		// Prepare document XML, adds settings and item.
		XmlEntry document = new XmlEntry("Document", new ArrayList<XmlEntry>());
		// Settings is added before ArticleDetails, so it comes first in the Document.
		document.getSubentries().add(settingsEntry);
		document.getSubentries().add(articleEntry);

		return this.createXml(document);
	}

	/**
	 * Returns the same instance used for the lookup above.
	 */
	@Override
	public ABaseDAL getBasePVL() {
		return this.articleDetailsModel;
	}

	@Override
	public HandymanExceptionTypeUTL getExceptionType() {
		return HandymanExceptionTypeUTL.ARTICLE_DETAILS_REPORT_GENERATION_EXCEPTION;
	}

	@Override
	public int getCssResourceId() {
		return R.raw.article_css;
	}

	@Override
	public String getFileNamePrefix() {
		return "article_details";
	}

	@Override
	public String getShortFileNamePrefix() {
		return "AD";
	}

	@Override
	public int getXsltResourceId() {
		return R.raw.article_xslt;
	}
}
