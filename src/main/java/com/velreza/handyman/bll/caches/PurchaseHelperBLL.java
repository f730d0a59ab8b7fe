/*
 * Builds purchase orders and their generated identifiers through PurchaseOrderAddPVL, exposed as
 * static wrappers around one private instance. Store analysis reads material to buy, reuses or
 * creates the purchase order marked for store analysis, and inserts lines whose quantities are
 * rounded up to whole order units. New purchase orders get a date-based default name, numbered
 * after the last existing index. The unique id is either a 10-character time-based code or a
 * numeric string built from a settings format whose @, $ and % tokens are replaced by zero-padded
 * back-office id, user id and a counter. That counter is stored back in settings and wraps at the
 * token width.
 */
package com.velreza.handyman.bll.caches;

import com.velreza.handyman.bll.PurchaseOrderAddBLL;
import com.velreza.handyman.bll.abstractes.ABaseBLL;
import com.velreza.handyman.dal.PurchaseOrderAddPVL;
import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.utl.DateUTL;
import com.velreza.handyman.utl.ResourceUTL;
import com.velreza.handyman.utl.enums.EFinnVareUTL;
import com.velreza.handyman.utl.enums.EStoreSettingsUTL;
import com.velreza.handyman.vo.BestillingVO;
import com.velreza.handyman.vo.BestillingVareVO;
import com.velreza.handyman.vo.EmployeeVO;
import com.velreza.handyman.vo.StoreAnalysisVO;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PurchaseHelperBLL extends ABaseBLL {

	public enum AutoNameType {
		PURCHASE_ORDER(0),
		NEED_LIST(1);

		private int code;

		AutoNameType(int code ) {
			this.code = code;
		}
	}

	private final static Pattern indexPattern = Pattern.compile(".*[^\\d]([\\d]+)");
	private final static Pattern backOfficePattern = Pattern.compile("@([\\d]*)");
	private final static Pattern userIdPattern = Pattern.compile("[$]([\\d]*)");
	private final static Pattern counterPattern = Pattern.compile("%([\\d]*)");

	private static PurchaseOrderAddPVL purchaseOrderPvl = new PurchaseOrderAddPVL();
	private static final PurchaseHelperBLL INSTANCE = new PurchaseHelperBLL();

	private PurchaseHelperBLL() {
	}

	/**
	 * Creates default purchase order with current date for given order
	 */
	private long helperCreateDefaultPurchaseOrder(long orderId) {
		BestillingVO vo = new BestillingVO();
		vo.setIdBestilling(purchaseOrderPvl.getNewPurchaseOrderId());
		vo.setUnikID(helperGetUniqueId());
		vo.setNavn(helperGetDefaultPurchaseOrderName(AutoNameType.PURCHASE_ORDER));
		vo.setIdOrdre(orderId);

		// Returns whatever the insert reports rather than the id set on the record.
		return purchaseOrderPvl.insertPurchaseOrder(vo);
	}

	public static long createDefaultPurchaseOrder(long orderId) {
		return INSTANCE.helperCreateDefaultPurchaseOrder(orderId);
	}

	private long helperCreatePurchaseForStoreAnalysis() {
		// A store-analysis purchase order that already exists is reused, so repeated analyses add
		// lines to the same order; only 0 triggers creation.
		long id = getExistingStoreAnalysisPurchaseOrder();
		if(id == 0) {
			BestillingVO vo = new BestillingVO();
			id = helperGetNewPurchaseOrderId();
			vo.setIdBestilling(id);
			vo.setUnikID(helperGetUniqueId());
			vo.setNavn(helperGetDefaultPurchaseOrderName(AutoNameType.PURCHASE_ORDER));
			vo.setSendeMetode(4444L);	// use code 4444 for store analysis
			vo.setFraBehovMedOrdre(0L);

			purchaseOrderPvl.insertPurchaseOrder(vo);
		}
        return id;
    }

	public static long getExistingStoreAnalysisPurchaseOrderPublic() {
		return INSTANCE.getExistingStoreAnalysisPurchaseOrder();
	}

	private long getExistingStoreAnalysisPurchaseOrder() {
	    Long id = purchaseOrderPvl.getExistingStoreAnalysisPurchaseOrderId();
        // A null from the data layer means none exists and is reported as 0.
        return id != null ? id : 0;
    }

	public static long createPurchaseOrderForStoreAnalysis() {
		return INSTANCE.helperCreatePurchaseForStoreAnalysis();
	}

	public static long performStoreAnalysis() {
		return INSTANCE.helperPerformStoreAnalysis();
	}

	private long helperPerformStoreAnalysis() {
		long purchaseId = 0;

		List<StoreAnalysisVO> analysisResult = purchaseOrderPvl.getMaterialFromStoreAnalysis();
		// With nothing to purchase, no order is created or reused and 0 is returned.
		if(!analysisResult.isEmpty()) {
			purchaseId = helperCreatePurchaseForStoreAnalysis();

			List<BestillingVareVO> purchaseItems = getPurchaseOrderItems(analysisResult, purchaseId);
			purchaseOrderPvl.insertPurchaseOrderMaterials(purchaseItems);
		}
		return purchaseId;
	}

	private List<BestillingVareVO> getPurchaseOrderItems(List<StoreAnalysisVO> analysisItems, long purchaseId) {

		List<BestillingVareVO> purchaseItems = new ArrayList<>();
		for(StoreAnalysisVO analysisItem : analysisItems) {
			BestillingVareVO purchaseItem = new BestillingVareVO();
			purchaseItem.setIdBestilling(purchaseId);
			// Every generated line is set to the own-store location code.
			purchaseItem.setLagersted(EFinnVareUTL.eFVEgetLager.getCode());
			mapPurchaseItem(purchaseItem, analysisItem);
			purchaseItems.add(purchaseItem);
		}

		return purchaseItems;
	}

	private void mapPurchaseItem(BestillingVareVO purchaseItem, StoreAnalysisVO analysisItem) {

		purchaseItem.setFrGrossist(analysisItem.getfR_Grossist());
		purchaseItem.setVareNummer(analysisItem.getVareNummer());
		purchaseItem.setBeskrivelse(analysisItem.getBeskrivelse());
		purchaseItem.setEnhet(analysisItem.getEnhet());
		purchaseItem.setPris(analysisItem.getPris());
		purchaseItem.setKostPris(analysisItem.getKostPris());
		purchaseItem.setBestillingsEnhet(analysisItem.getBestillingsEnhet());
		purchaseItem.setMvaSats(analysisItem.getmVASats());

		double usedQuantity;
		double unit = analysisItem.getBestillingsEnhet();
		// Quantities round up to whole order units, for example 7 needed with unit 5 gives
		// ceil(1.4) * 5 = 10; a unit of 0 or less keeps the raw count.
		if (unit > 0) {
			usedQuantity = Math.ceil(analysisItem.getItemCountToPurchase() / unit) * unit;
		} else {
			usedQuantity =  analysisItem.getItemCountToPurchase();
		}
		purchaseItem.setAntall(usedQuantity);
	}

	/**
	 * Creates default name for given type
	 */
	protected String helperGetDefaultPurchaseOrderName(AutoNameType type) {
		String defaultName;
		if (AutoNameType.PURCHASE_ORDER.equals(type)) {
			defaultName = ResourceUTL.getString(2131165513, DateUTL.getShortDateString(new Date()));
		} else {
			defaultName = ResourceUTL.getString(2131165534, DateUTL.getShortDateString(new Date()));
		}

		// The index is appended directly with no separator, so a last index of 2 yields the base
		// name followed by "3"; 0 leaves the name unchanged.
		Long lastIndex = purchaseOrderPvl.getLastPurchaseOrderNameIndex(defaultName);
		if(lastIndex > 0) {
			defaultName += (lastIndex + 1);
		}

		return defaultName;
	}

	/**
	 * Gets purchase order id for newly created purchase order
	 */
	public static long getNewPurchaseOrderId() {
		return INSTANCE.helperGetNewPurchaseOrderId();
	}

	/**
	 * Gets purchase order id for newly created purchase order
	 */
	private long helperGetNewPurchaseOrderId() {
		return purchaseOrderPvl.getNewPurchaseOrderId();
	}

	public static String getDefaultPurchaseOrderName() {
		return INSTANCE.helperGetDefaultPurchaseOrderName(AutoNameType.PURCHASE_ORDER);
	}

	public static String getUniqueId() {
		return INSTANCE.helperGetUniqueId();
	}

	private String helperGetUniqueId() {
		String numericFormat = _settingsCacheBLL.getSettings().getNumeriskFormat();
		String uniqueId = numericFormat;

		// Without the numeric-id setting bit the id is time based and the purchase order counter
		// is neither read nor advanced.
		if (!isBitSet(_settingsCacheBLL.getSettings().getLagerInnstillinger(), EStoreSettingsUTL.NUMERIC_PURCHASE_ORDER_ID.getCode())) {
			uniqueId = get10CharacterUniqueID();
		} else {
			long purchaseOrderCounter = _settingsCacheBLL.getPurchaseOrderCounter();
			// A stored counter of 0 or less starts at 1.
			if (purchaseOrderCounter <= 0) {
				purchaseOrderCounter = 1;
			}
			int backOfficeLength = getNumber(numericFormat, backOfficePattern);
			String backOfficePart = "";
			if (backOfficeLength > 0) {
				EmployeeVO employee = _employeeCacheBLL.getEmployeeById(_settingsCacheBLL.getEmployeeId());
				backOfficePart = getIdPart(employee != null ? employee.getIdBaksystem() : "", backOfficeLength);
			}
			// All occurrences of the token are replaced; with width 0 the part is empty, so a bare
			// "@" is simply removed from the id.
			uniqueId = replaceGroup(uniqueId, backOfficePattern, backOfficePart);

			int userIdLength = getNumber(numericFormat, userIdPattern);
			String userIdPart = "";
			if (userIdLength > 0) {
				userIdPart = getIdPart("" + _settingsCacheBLL.getEmployeeId(), userIdLength);
			}
			uniqueId = replaceGroup(uniqueId, userIdPattern, userIdPart);

			int counterLength = getNumber(numericFormat, counterPattern);
			String counterPart = "";
			if (counterLength > 0) {
				counterPart = getIdPart("" + purchaseOrderCounter, counterLength);
			}
			uniqueId = replaceGroup(uniqueId, counterPattern, counterPart);

			long newPurchaseOrderCounter = purchaseOrderCounter + 1;
			// With width 4 the maximum is 9999, so 9999 becomes 1 next time; with no counter token
			// the maximum is 0 and the counter is always reset to 1.
			if (newPurchaseOrderCounter > getMaxValue(counterLength)) {
				newPurchaseOrderCounter = 1;
			}
			_settingsCacheBLL.setPurchaseOrderCounter(newPurchaseOrderCounter);
		}
		return uniqueId;
	}

	private String get10CharacterUniqueID() {
		Calendar calendar = Calendar.getInstance();
		// Each character encodes one value, such as the client id, month, day, hour, and minute,
		// second and millisecond split into quotient and remainder by 50.
		char[] uniqueId = new char[] {
				getChar((int)_settingsCacheBLL.getSettings().getIdKl() % 50),
				getChar(calendar.get(Calendar.MONTH)),
				getChar(calendar.get(Calendar.DAY_OF_MONTH)),
				getChar(calendar.get(Calendar.HOUR_OF_DAY)),
				getChar(calendar.get(Calendar.MINUTE) / 50),
				getChar(calendar.get(Calendar.MINUTE) % 50),
				getChar(calendar.get(Calendar.SECOND) / 50),
				getChar(calendar.get(Calendar.SECOND) % 50),
				getChar(calendar.get(Calendar.MILLISECOND) / 50),
				getChar(calendar.get(Calendar.MILLISECOND) % 50)
		};
		return new String(uniqueId);
	}

	private char getChar(int intValue) {
		// Values 0 to 25 become 65 to 90, the uppercase letters, and 26 to 49 become 98 to 121,
		// the lowercase letters; for example 3 gives 'D' and 26 gives 'b'.
		int newInt = intValue % 50;
		int result;
		if (newInt < 26) {
			result = newInt + 65;
		} else {
			result = newInt + 97 - 25;
		}
		if (result > 90 && result < 97) {
			result = 212 - result;
		}
		return (char)result;
	}

	private int getNumber(String format, Pattern formatPattern) {
		int i = 0;
		Matcher formatMatcher = formatPattern.matcher(format);
		// Only the first match counts; an empty digit group or an unparsable number gives width 0.
		if (formatMatcher.find()) {
			String number = formatMatcher.group(1);
			if (number.length() > 0) {
				try {
					i = Integer.valueOf(number);
				} catch (NumberFormatException e) {
					LoggerUTL.d(PurchaseOrderAddBLL.class, String.format("Cannot convert value %s to integer", formatMatcher.group(1)));
				}
			}
		}
		return i;
	}

	private String getIdPart(String source, int length) {
		StringBuilder idBuilder = new StringBuilder(source);
		// The loop bound uses the unchanged source length, so source "7" with length 3 gets two
		// zeros and becomes "007".
		for (int i = 0; i < length - source.length(); i++) {
			idBuilder.insert(0, "0");
		}
		// A longer source is cut to its leading characters, so "12345" at length 3 gives "123".
		return idBuilder.substring(0, length);
	}

	private String replaceGroup(String source, Pattern sourcePattern, String replacement) {
		String result = source;
		Matcher groupMatcher = sourcePattern.matcher(source);
		if (groupMatcher.find()) {
			result = groupMatcher.replaceAll(replacement);
		}
		return result;
	}

	private int getMaxValue(int length) {
		int i = 0;
		// Builds the largest number of the given width from nines, for example length 3 gives 999
		// and length 0 gives 0.
		for (int j = 0; j < length; j++) {
			i = i*10 + 9;
		}
		return i;
	}

}
