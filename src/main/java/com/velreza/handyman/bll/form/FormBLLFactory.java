/*
 * Turns an integer id into a form logic object that implements IFormListBLL. It creates the object
 * through a fixed switch and keeps it in a static pool, so later calls with the same id can get
 * the same instance back. The pool holds both key and value weakly, so an instance survives only
 * while something outside this class still references it, and a collected one is rebuilt on the
 * next request. Ids the switch does not list give null and leave the pool untouched. getFormBLL is
 * the only entry point, and no call order is required.
 */
package com.velreza.handyman.bll.form;

import com.velreza.handyman.bll.ApplicationLockBLL;
import com.velreza.handyman.bll.AppointmentsFilterBLL;
import com.velreza.handyman.bll.ArticleQueryFormBLL;
import com.velreza.handyman.bll.CheckSupplierStatusFormBLL;
import com.velreza.handyman.bll.CustomerEditFormListBLL;
import com.velreza.handyman.bll.DictionaryBLL;
import com.velreza.handyman.bll.DocumentCircuitEditBLL;
import com.velreza.handyman.bll.DocumentCircuitListBLL;
import com.velreza.handyman.bll.DownloadDatabaseBLL;
import com.velreza.handyman.bll.EditContactBLL;
import com.velreza.handyman.bll.EquipmentEditBLL;
import com.velreza.handyman.bll.EquipmentFilterBLL;
import com.velreza.handyman.bll.EquipmentNfcTagDialogBLL;
import com.velreza.handyman.bll.EquipmentWizardFormListBLL;
import com.velreza.handyman.bll.EventFilterBLL;
import com.velreza.handyman.bll.EventWarningDialogBLL;
import com.velreza.handyman.bll.FinishOrderBLL;
import com.velreza.handyman.bll.GpsTravelLogBLL;
import com.velreza.handyman.bll.GpsTravelLogLoginBLL;
import com.velreza.handyman.bll.GroupingsBLL;
import com.velreza.handyman.bll.HoursAndCostsReportBLL;
import com.velreza.handyman.bll.MarkerAttributesBLL;
import com.velreza.handyman.bll.MaterialBLL;
import com.velreza.handyman.bll.MaterialInstalledHandlingBLL;
import com.velreza.handyman.bll.MaterialReceiveBLL;
import com.velreza.handyman.bll.OrderAppointmentEditBLL;
import com.velreza.handyman.bll.OrderChecklistCustomerSignatureBLL;
import com.velreza.handyman.bll.OrderChecklistDetailsBLL;
import com.velreza.handyman.bll.OrderChecklistNameBLL;
import com.velreza.handyman.bll.OrderChecklistUserSignatureBLL;
import com.velreza.handyman.bll.OrderContractAndServiceLevelBLL;
import com.velreza.handyman.bll.OrderCustomerSignatureBLL;
import com.velreza.handyman.bll.OrderDeclarationOfConformityBLL;
import com.velreza.handyman.bll.OrderDescriptionEditBLL;
import com.velreza.handyman.bll.OrderDocumentsEditBLL;
import com.velreza.handyman.bll.OrderEditDefectDescriptionBLL;
import com.velreza.handyman.bll.OrderEditServiceTaskBLL;
import com.velreza.handyman.bll.OrderEquipmentReportBLL;
import com.velreza.handyman.bll.OrderGeneralFormListBLL;
import com.velreza.handyman.bll.OrderGeneralGroupingsEditBLL;
import com.velreza.handyman.bll.OrderHoursAndCostAddBLL;
import com.velreza.handyman.bll.OrderMessagesBLL;
import com.velreza.handyman.bll.OrderParticipantsFormListBLL;
import com.velreza.handyman.bll.OrderSetRealStartDateBLL;
import com.velreza.handyman.bll.OrderUserSignatureBLL;
import com.velreza.handyman.bll.OrderVerifyKnownNumberBLL;
import com.velreza.handyman.bll.OrderWizardFormListBLL;
import com.velreza.handyman.bll.PackageMaterialSearchBLL;
import com.velreza.handyman.bll.PurchaseMaterialSearchBLL;
import com.velreza.handyman.bll.PurchaseOrderAddBLL;
import com.velreza.handyman.bll.PurchaseOrderInfoFormListBLL;
import com.velreza.handyman.bll.PurchaseOrderMaterialBLL;
import com.velreza.handyman.bll.PurchaseOrderReceptionBLL;
import com.velreza.handyman.bll.PurchaseOrderSendBLL;
import com.velreza.handyman.bll.QuickListAddToOrderBLL;
import com.velreza.handyman.bll.QuickListItemAddBLL;
import com.velreza.handyman.bll.QuickListsAddBLL;
import com.velreza.handyman.bll.QuoteEditBLL;
import com.velreza.handyman.bll.RejectBLL;
import com.velreza.handyman.bll.SecurityChangePasswBLL;
import com.velreza.handyman.bll.SecurityLoginBLL;
import com.velreza.handyman.bll.SendMailBLL;
import com.velreza.handyman.bll.SettingsBasicDataBLL;
import com.velreza.handyman.bll.SettingsConnectionsBLL;
import com.velreza.handyman.bll.SettingsEmailFormListBLL;
import com.velreza.handyman.bll.SettingsLanguageBLL;
import com.velreza.handyman.bll.SettingsNotificationsBLL;
import com.velreza.handyman.bll.SettingsOrderBLL;
import com.velreza.handyman.bll.SettingsPictureBLL;
import com.velreza.handyman.bll.SettingsStoreOrderingBLL;
import com.velreza.handyman.bll.SettingsSystemToolsBLL;
import com.velreza.handyman.bll.SignMultipleSignatureBLL;
import com.velreza.handyman.bll.SignWeekSignatureBLL;
import com.velreza.handyman.bll.SiteWizardFormListBLL;
import com.velreza.handyman.bll.StoreInformationFormListBLL;
import com.velreza.handyman.bll.StoreManagementItemAddReturnDestroyBLL;
import com.velreza.handyman.bll.StoreManagementItemEditBLL;
import com.velreza.handyman.bll.SyncPostponeBLL;
import com.velreza.handyman.bll.SynchronisePickUserBLL;
import com.velreza.handyman.bll.TimeInputReminderBLL;
import com.velreza.handyman.bll.TimerOdometerFormBLL;
import com.velreza.handyman.bll.TimerStartDayPasswordBLL;
import com.velreza.handyman.bll.TimersNextActionBLL;
import com.velreza.handyman.bll.TimersReportBLL;
import com.velreza.handyman.bll.TimersStartEndDayTimerBLL;
import com.velreza.handyman.bll.TimersStartTimerBLL;
import com.velreza.handyman.bll.TimersStartTimerSimpleBLL;
import com.velreza.handyman.bll.TripFilterBLL;
import com.velreza.handyman.bll.quote.QuoteHoursAndCostAddBLL;
import com.velreza.handyman.bll.quote.QuoteMaterialAddBLL;
import com.velreza.handyman.sync.SynchroniseBLL;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * Has only static members, so callers use getFormBLL directly.
 */
public class FormBLLFactory {
	/**
	 * Maps each id to a weak reference of the instance built for it. WeakHashMap also holds its
	 * keys weakly, so an entry can disappear once the Integer key object stored by put is no
	 * longer strongly reachable, even if the BLL still is. Lookups match keys by equals, so any
	 * Integer of the same value finds the entry while it exists. The WeakReference wrapper stops
	 * the map from holding the value strongly, so pooling alone never keeps a BLL alive.
	 */
	private static final WeakHashMap<Integer, WeakReference<IFormListBLL>> _BLLS_POOL = new WeakHashMap<Integer, WeakReference<IFormListBLL>>();
	
	/**
	 * Returns the pooled instance for id when it is still alive, and otherwise builds and pools a
	 * new one. A null id passes the map lookup but fails when the switch unboxes it, throwing
	 * NullPointerException. Example: two calls with 2130903073 return the same FinishOrderBLL
	 * while the caller still holds the first result; if the caller dropped it and the collector
	 * cleared it, the second call gets a fresh one.
	 */
	public static IFormListBLL getFormBLL(final Integer id) {
		// For an id with no case this stays null through the whole method, and null is what the
		// caller receives.
		IFormListBLL res = null;
		
		final WeakReference<IFormListBLL> ref = _BLLS_POOL.get(id);
		if (ref != null) {
			// A cleared reference leaves its stale entry in the map; the put further down then
			// replaces it under the same id.
			res = ref.get();
		}
		
		// create a new BLL when none is pooled or the pooled one was collected
		if (res == null) {
			// Each case builds a new instance with the class's no-argument constructor, and the
			// case values are plain int constants matched against the unboxed id.
			switch (id) {
			case 2130903073:
				res = new FinishOrderBLL();
				break;
				
			case 2130903074:
				res = new ApplicationLockBLL();
				break;
				
			case 2130903075:
				res = new AppointmentsFilterBLL();
				break;
				
			case 2130903076:
				res = new CheckSupplierStatusFormBLL();
				break;
				
			case 2130903078:
				res = new CustomerEditFormListBLL();
				break;
				
			// Three ids map to the same class, but the pool is keyed by id, so each one gets its
			// own instance. Asking for 2130903082 and then 2130903120 creates two separate
			// OrderWizardFormListBLL objects, not one shared one.
			case 2130903082:
			case 2130903120:
			case 2130903129:
				res = new OrderWizardFormListBLL();
				break;
				
			case 2130903085:
				res = new DocumentCircuitEditBLL();
				break;
				
			case 2130903088:
				res = new DocumentCircuitListBLL();
				break;
				
			case 2130903089:
				res = new EquipmentEditBLL();
				break;
				
			case 2130903090:
				res = new EquipmentWizardFormListBLL();
				break;
				
			case 2130903093:
				res = new EquipmentFilterBLL();
				break;
				
			case 2130903096:
				res = new EquipmentNfcTagDialogBLL();
				break;
				
			case 2130903098:
				res = new EventFilterBLL();
				break;
				
			case 2130903099:
				res = new EventWarningDialogBLL();
				break;
				
			// Two ids share one class here, as above, so an instance built for 2130903102 is never
			// returned for 2130903105.
			case 2130903102:
			case 2130903105:
				res = new MaterialBLL();
				break;
				
			case 2130903103:
				res = new PackageMaterialSearchBLL();
				break;
				
			case 2130903104:
				res = new PurchaseMaterialSearchBLL();
				break;
				
			case 2130903107:
				res = new MaterialInstalledHandlingBLL();
				break;
				
			case 2130903108:
				res = new ArticleQueryFormBLL();
				break;
				
			case 2130903109:
				res = new MaterialReceiveBLL();
				break;
				
			case 2130903110:
				res = new OrderAppointmentEditBLL();
				break;
				
			case 2130903111:
				res = new OrderChecklistCustomerSignatureBLL();
				break;
				
			case 2130903112:
				res = new OrderChecklistDetailsBLL();
				break;
				
			case 2130903114:
				res = new OrderChecklistNameBLL();
				break;
				
			case 2130903115:
				res = new OrderChecklistUserSignatureBLL();
				break;
				
			case 2130903116:
				res = new EditContactBLL();
				break;
				
			case 2130903117:
				res = new OrderContractAndServiceLevelBLL();
				break;
				
			case 2130903118:
				res = new OrderCustomerSignatureBLL();
				break;
				
			case 2130903119:
				res = new OrderDeclarationOfConformityBLL();
				break;
				
			case 2130903121:
				res = new OrderEditDefectDescriptionBLL();
				break;
				
			case 2130903122:
				res = new OrderDescriptionEditBLL();
				break;
				
			case 2130903123:
				res = new OrderDocumentsEditBLL();
				break;
				
			case 2130903126:
				res = new OrderGeneralFormListBLL();
				break;
				
			case 2130903128:
				res = new OrderGeneralGroupingsEditBLL();
				break;
				
			case 2130903131:
				res = new OrderParticipantsFormListBLL();
				break;
				
			case 2130903132:
				res = new OrderHoursAndCostAddBLL();
				break;
				
			case 2130903140:
				res = new OrderMessagesBLL();
				break;
				
			case 2130903143:
				res = new QuoteEditBLL();
				break;
				
			case 2130903145:
				res = new OrderEditServiceTaskBLL();
				break;
				
			case 2130903147:
				res = new OrderSetRealStartDateBLL();
				break;
				
			case 2130903148:
				res = new OrderUserSignatureBLL();
				break;
				
			case 2130903149:
				res = new OrderVerifyKnownNumberBLL();
				break;
				
			case 2130903151:
				res = new PurchaseOrderAddBLL();
				break;
				
			case 2130903152:
				res = new PurchaseOrderReceptionBLL();
				break;
				
			case 2130903153:
				res = new PurchaseOrderInfoFormListBLL();
				break;
				
			case 2130903154:
				res = new PurchaseOrderMaterialBLL();
				break;
				
			case 2130903155:
				res = new PurchaseOrderSendBLL();
				break;
				
			case 2130903158:
				res = new QuickListsAddBLL();
				break;
				
			case 2130903159:
				res = new QuickListAddToOrderBLL();
				break;
				
			case 2130903160:
				res = new QuickListItemAddBLL();
				break;
				
			case 2130903161:
				res = new QuoteHoursAndCostAddBLL();
				break;
				
			case 2130903162:
				res = new QuoteMaterialAddBLL();
				break;
				
			case 2130903163:
				res = new RejectBLL();
				break;
				
			case 2130903164:
				res = new HoursAndCostsReportBLL();
				break;
				
			case 2130903165:
				res = new OrderEquipmentReportBLL();
				break;
				
			case 2130903166:
				res = new TimersReportBLL();
				break;
				
			case 2130903167:
				res = new SecurityChangePasswBLL();
				break;
				
			case 2130903168:
				res = new SecurityLoginBLL();
				break;
				
			case 2130903169:
				res = new SendMailBLL();
				break;
				
			case 2130903170:
				res = new SettingsBasicDataBLL();
				break;
				
			// These three non-consecutive ids all build SettingsConnectionsBLL, and each is pooled
			// separately under its own id.
			case 2130903171:
			case 2130903179:
			case 2130903255:
				res = new SettingsConnectionsBLL();
				break;
				
			case 2130903172:
				res = new DownloadDatabaseBLL();
				break;
				
			case 2130903173:
				res = new SettingsEmailFormListBLL();
				break;
				
			case 2130903174:
				res = new SettingsLanguageBLL();
				break;
				
			case 2130903175:
				res = new SettingsNotificationsBLL();
				break;
				
			// Three consecutive ids share SettingsOrderBLL; 2130903179, which comes right after
			// them, builds SettingsConnectionsBLL through the group above instead.
			case 2130903176:
			case 2130903177:
			case 2130903178:
				res = new SettingsOrderBLL();
				break;
				
			case 2130903180:
				res = new SettingsPictureBLL();
				break;
				
			case 2130903181:
				res = new SettingsStoreOrderingBLL();
				break;
				
			case 2130903182:
				res = new SettingsSystemToolsBLL();
				break;
				
			case 2130903183:
				res = new SignMultipleSignatureBLL();
				break;
				
			case 2130903184:
				res = new SignWeekSignatureBLL();
				break;
				
			case 2130903185:
				res = new SiteWizardFormListBLL();
				break;
				
			case 2130903187:
				res = new TimersStartEndDayTimerBLL();
				break;
				
			case 2130903189:
				res = new TimersStartTimerBLL();
				break;
				
			case 2130903191:
				res = new TimersStartTimerSimpleBLL();
				break;
				
			case 2130903192:
				res = new StoreInformationFormListBLL();
				break;
				
			case 2130903193:
				res = new StoreManagementItemEditBLL();
				break;
				
			case 2130903195:
				res = new SyncPostponeBLL();
				break;
				
			case 2130903196:
				res = new TimeInputReminderBLL();
				break;
				
			case 2130903197:
				res = new TimersNextActionBLL();
				break;
				
			case 2130903198:
				res = new TimerOdometerFormBLL();
				break;
				
			case 2130903199:
				res = new TimerStartDayPasswordBLL();
				break;
				
			case 2130903200:
				res = new GpsTravelLogBLL();
				break;
				
			case 2130903201:
				res = new TripFilterBLL();
				break;
				
			case 2130903202:
				res = new GpsTravelLogLoginBLL();
				break;
				
			case 2130903206:
				res = new GroupingsBLL();
				break;
				
			case 2130903218:
				res = new DictionaryBLL();
				break;
				
			case 2130903227:
				res = new MarkerAttributesBLL();
				break;
				
			case 2130903413:
				res = new StoreManagementItemAddReturnDestroyBLL();
				break;
				
			// SynchroniseBLL comes from the sync package rather than the bll packages, but it is
			// created and pooled the same way as the others.
			case 2130903415:
				res = new SynchroniseBLL();
				break;
				
			case 2130903416:
				res = new SynchronisePickUserBLL();
				break;
				
			// Any id not listed above leaves res null, and nothing is created or pooled, so every
			// call with such an id repeats both the lookup and the switch.
			default:
				break;
			} // switch
			
			// The guard keeps an unknown id from ever getting a pool entry that points to null.
			if (res != null) {
				// This replaces any stale entry for this id whose reference had been cleared. The
				// map stores the Integer object passed in by this call as the key, so the entry's
				// lifetime also follows that object's reachability.
				_BLLS_POOL.put(id, new WeakReference<IFormListBLL>(res));
			}
		}
		
		// The result is null for an unknown id; otherwise it is the pooled instance or the one
		// just created, returned as the object itself rather than a copy.
		return res;
	}
}
