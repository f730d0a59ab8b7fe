/*
 * Builds the menu shown for a single order: it decides which numbered menu items are hidden,
 * attaches per-item attribute lists, adjusts or removes some items, and fills item description
 * texts and numeric indicators. getHideMap, getAttributes and applyCustomRules each receive an
 * OrdreVO, while the indicator path takes the order id in params[0]. That path runs
 * populateMenuItemsWithIndicators-style filtering through getMenuItemsWithIndicators, then
 * populateIndicators, which clears the item and dispatches by item id to one private populate
 * method. Each populate method reads the order from the inherited _orderCacheBLL and counts from
 * the shared orderMenuPvl, then sets text and indicators only for positive counts.
 */
package com.velreza.handyman.bll;

import android.support.compat.R;

import com.velreza.handyman.bll.caches.OrderCacheBLL;
import com.velreza.handyman.dal.EquipmentPVL;
import com.velreza.handyman.dal.OrderEquipmentPVL;
import com.velreza.handyman.dal.OrderEventsPVL;
import com.velreza.handyman.dal.OrderMenuListPVL;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.MenuItem;
import com.velreza.handyman.utl.AppConfigUTL;
import com.velreza.handyman.utl.DateUTL;
import com.velreza.handyman.utl.EventUTL;
import com.velreza.handyman.utl.FormatterUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.ResourceUTL;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.utl.enums.EElementerUTL;
import com.velreza.handyman.utl.enums.EMenuTypeUTL;
import com.velreza.handyman.utl.enums.EOrderTypeUTL;
import com.velreza.handyman.vo.EquipmentVO;
import com.velreza.handyman.vo.EventVO;
import com.velreza.handyman.vo.OrdreVO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * Class that implements the menu for an order.
 */
public class OrderMenuMenuBLL extends AObjectMenuBLL<OrdreVO>
{
   /**
    * Source of the per-order counts (tasks, materials, checklists, purchase orders, events);
    * created once in the constructor and shared by every populate method and by applyCustomRules.
    */
   private OrderMenuListPVL orderMenuPvl;

   /**
    * Passes ORDER_MENU to the base class before creating the PVL instance used by all later
    * lookups.
    */
   public OrderMenuMenuBLL() {
      super(EMenuTypeUTL.ORDER_MENU);
      
      this.orderMenuPvl = new OrderMenuListPVL();
   }
   
   // Hidden when a menu configuration exists that does not contain item 2
   private boolean hideMyTasks()
   {
      // Example: a configured list "1;3" returns true, and "2;5" returns false at its first entry;
      // a blank setting returns false. Each entry is read with Integer.parseInt, so every entry
      // must be a plain integer without spaces, or a NumberFormatException is thrown.
      boolean hide = false;
      String menuItems = AppConfigUTL.getInstance().getMenuItems();
      
      if (!StringUTL.isBlank(menuItems))
      {
         String[] ids = menuItems.split(";");
         for (String id : ids)
         {
            if (Integer.parseInt(id) == 2)
               return false;
         }
         
         hide = true;
      }
      
      return hide;
   }
   
   /**
    * Returns a new list in the input order holding only the ids that populateIndicators has a case
    * for; ids such as 109 and 117 are dropped. The two switch statements must list the same ids.
    */
   @Override
   public List<MenuItem> getMenuItemsWithIndicators(List<MenuItem> menuItems) {
      List<MenuItem> itemsWithIndicators = new ArrayList<MenuItem>();
      
      for (MenuItem menuItem : menuItems)
      {
         switch(menuItem.getId()) {
	         case 101:
	         case 102:
	         case 103:
	         case 104:
	         case 105:
	         case 106:
	         case 107:
	         case 108:
	         case 110:
	         case 111:
	         case 112:
	         case 113:
	         case 115:
	         case 116:
	            itemsWithIndicators.add(menuItem);
	            break;
	         default:
	            // Do nothing
	         }
      }
      return itemsWithIndicators;
   }
   
   /**
    * Clearing comes first because the populate methods only add indicators or set text when a
    * count is positive, so without it values from an earlier call would remain on the item.
    * params[0] must be the order id as a Long, since every branch casts it; unknown ids end with
    * the item cleared.
    */
   @Override
   public void populateIndicators(MenuItem menuItem, Object... params) throws HandymanException {
      // Clears all indicators
      clearIndicators(menuItem);
      
      switch(menuItem.getId()) {
         case 101:            
            populateServiceTasksIndicators(menuItem, params);
            break;
         case 102:            
            populateAppointmentsIndicators(menuItem, params);
            break;
         case 103:            
            populateOrderHoursAndCostsIndicators(menuItem, params);
            break;
         case 104:            
            populateUsedMaterialIndicators(menuItem, params);
            break;
         case 105:            
            populateCheckListsIndicators(menuItem, params);
            break;
         case 106:            
            populateDescriptionIndicators(menuItem, params);
            break;
         case 107:            
            populateOrderDocumentsIndicators(menuItem, params);
            break;
         case 108:            
            populateEquipmentIndicators(menuItem, params);
            break;
         case 110:            
            populateGeneralIndicators(menuItem, params);
            break;
         case 111:            
            populateMessagesIndicators(menuItem, params);
            break;
         case 112:            
            populateDefectDescriptionIndicators(menuItem, params);
            break;
         case 113:            
            populatePurchaseOrderIndicators(menuItem, params);
            break;
         case 115:            
            populateContactsIndicators(menuItem, params);
            break;
         case 116:            
            populateEventsIndicators(menuItem, params);
            break;
	         default:
	            // Do nothing
      }
   }
   
   @Override
   public OrdreVO getOrder(long orderId) {
      return _orderCacheBLL.getOrder(orderId);
   }
   
   /**
    * Sets text only for a non-blank customer defect description; otherwise the item stays cleared.
    */
   private void populateDefectDescriptionIndicators(MenuItem menuItem, Object... params) {
      OrdreVO order = _orderCacheBLL.getOrder((Long)params[0]);
      if (!StringUTL.isBlank(order.getCustomerDefectDescription()))
         setDescriptionText(menuItem, order.getCustomerDefectDescription());
   }
   
   private void populateServiceTasksIndicators(MenuItem menuItem, Object... params) {
      OrdreVO order = _orderCacheBLL.getOrder((Long)params[0]);
      // The returned map must contain the keys Tasks, Remaining and Discrepancies, because each
      // value is unboxed to int and a missing key would throw a NullPointerException.
      Map<String, Integer> values = this.orderMenuPvl.getServiceTaskInfo(order.getIdOrdre());
      int tasks = values.get("Tasks");
      int remaining = values.get("Remaining");
      int discrepancies = values.get("Discrepancies");
      
      // The word after the task count is chosen by count: tasks = 1 uses the singular resource and
      // tasks = 3 the plural one; the same rule applies to discrepancies in the longer variant,
      // which is used only when discrepancies exist.
      if (discrepancies > 0)
      {
         setDescriptionText(menuItem,
               getString(2131165619, tasks, ResourceUTL.getString( tasks > 1 ? 2131165794 : 2131165793), remaining, discrepancies, ResourceUTL.getString( discrepancies > 1 ? 2131165796 : 2131165795)));
      }
      else
      {
         setDescriptionText(menuItem, getString(2131165620, tasks, ResourceUTL.getString( tasks > 1 ? 2131165794 : 2131165793), remaining));
      }
      
      // Each indicator is added independently, so an order with 0 remaining and 2 discrepancies
      // shows only the discrepancy indicator.
      if (remaining > 0)
         addIndicator(menuItem, 2131296410, remaining);
      if (discrepancies > 0)
         addIndicator(menuItem, 2131296411, discrepancies);
   }
   
   /**
    * Text is set when either count is positive, and each positive count gets its own indicator;
    * with both counts zero the item stays empty.
    */
   private void populateAppointmentsIndicators(MenuItem menuItem, Object... params) {
      OrdreVO order = _orderCacheBLL.getOrder((Long)params[0]);
      Map<String, Integer> values = this.orderMenuPvl.getTaskInfo(order.getIdOrdre());
      int notFinished = values.get("NotFinished");
      int overdue = values.get("OverDue");
            
      if (notFinished > 0 || overdue > 0)
         setDescriptionText(menuItem, getString(2131165612, notFinished, overdue));
      if (overdue > 0)
         addIndicator(menuItem, 2131296404, overdue);
      if (notFinished > 0)
         addIndicator(menuItem, 2131296405, notFinished);
   }
   
   /**
    * Planned hours come from the order itself, while used and today's values come from the PVL map
    * (keys "used" and "today"); all three are formatted as hours and minutes or as a quantity
    * according to the user setting.
    */
   private void populateOrderHoursAndCostsIndicators(MenuItem menuItem, Object... params) {
      OrdreVO order = _orderCacheBLL.getOrder((Long)params[0]);
      double plannedHours = order.getEstimatAntallTimer();
      Map<String, Double> values = this.orderMenuPvl.getHoursAndCostsInfo(order.getIdOrdre());
      boolean inHoursAndMinutes = _settingsCacheBLL.isHoursAndMinutesInput();
      String used = DateUTL.getTimeStringOrQuantity(values.get("used"), inHoursAndMinutes);
      String today = DateUTL.getTimeStringOrQuantity(values.get("today"), inHoursAndMinutes);
      String planned = DateUTL.getTimeStringOrQuantity(plannedHours, inHoursAndMinutes);
      // When no hours are planned (0 or less) the variant without the planned value is used.
      if (plannedHours > 0)
         setDescriptionText(menuItem, getString(2131165617, planned, used, today));
      else
         setDescriptionText(menuItem, getString(2131165618, used, today));
   }
   
   private void populateUsedMaterialIndicators(MenuItem menuItem, Object... params) {
      OrdreVO order = _orderCacheBLL.getOrder((Long)params[0]);
      Map<String, Integer> values = this.orderMenuPvl.getUsedMaterialInfo(order.getIdOrdre());
      // The map must contain Items, Planned, Remaning and Installed exactly as spelled here, since
      // each value is unboxed to int.
      int items = values.get("Items");
      int plannedItems = values.get("Planned");
      int remainingItems = values.get("Remaning");
      int innstalledItems = values.get("Installed");
      
      // For NORMAL, REPAIR_ORDER and SERVICE_ORDER orders with at least one item, the text is the
      // item count, with the installed count appended in lower case when positive. Example: 4
      // items and 2 installed gives the plural item text followed by ", 2 " and the lowered label.
      if ((EOrderTypeUTL.NORMAL.equals(order.getOrdreType()) || 
            EOrderTypeUTL.REPAIR_ORDER.equals(order.getOrdreType()) || 
            EOrderTypeUTL.SERVICE_ORDER.equals(order.getOrdreType())) && items > 0)
      {
         String descText = getString(items > 1 ? 2131165741 : 2131165621, items);
         if (innstalledItems > 0)
            descText += ", " + innstalledItems + " " + getString(2131165772).toLowerCase();
            
         setDescriptionText(menuItem, descText);
      }
      
      // These order types do not overlap with the three above, so at most one of the two blocks
      // sets the description.
      if (EOrderTypeUTL.PLUKK_ORDRE.equals(order.getOrdreType()) || EOrderTypeUTL.PLUKK_ORDRE_COUNTING.equals(order.getOrdreType()) || EOrderTypeUTL.PLUKK_ORDRE_PROJECT.equals(order.getOrdreType()) || EOrderTypeUTL.PLUKK_ORDRE_PRODUCTION.equals(order.getOrdreType()) || 
            EOrderTypeUTL.INSTALLATION_ORDER.equals(order.getOrdreType()) || EOrderTypeUTL.COUNTING_ORDER.equals(order.getOrdreType()) || EOrderTypeUTL.TRANSFER_ORDER.equals(order.getOrdreType()) || 
            EOrderTypeUTL.PURCHASE_ORDER.equals(order.getOrdreType())) {
         
         String description = null;
         // Three cases build the text: both counts positive gives a combined string; only
         // remaining gives the remaining string; only planned gives the type-specific string from
         // getUsedMaterialDescription. With both at zero, description stays null and no text is
         // set.
         if (plannedItems > 0 && remainingItems > 0) {
            String param1 = getUsedMaterialDescription(order.getOrdreType(), plannedItems);
            String param2 = getString(2131165623, remainingItems);
            
            description = getString(2131165622, param1, param2);
         }
         if(plannedItems == 0 && remainingItems > 0)
         {
            description =  getString(2131165623, remainingItems);
         }

         if(plannedItems > 0 && remainingItems == 0)
         {
            description = getUsedMaterialDescription(order.getOrdreType(), plannedItems);
         }
         
         if(description != null)
         {
            setDescriptionText(menuItem, description);
         }
         
         // Planned and remaining indicators are added independently of which description was
         // chosen.
         if(plannedItems>0)
         {
            addIndicator(menuItem, 2131296412, plannedItems);
         }
         if(remainingItems>0)
         {
            addIndicator(menuItem, 2131296413, remainingItems);
         }
      }
   }
   
   /**
    * Picks a resource string by order type and formats it with the item count. Types not listed
    * return an empty string, but every type accepted by the caller's type check has a case here.
    */
   private String getUsedMaterialDescription(EOrderTypeUTL orderType, int items){
      String description = "";
      switch (orderType) {
         case PLUKK_ORDRE:
         case PLUKK_ORDRE_PROJECT:
         case PLUKK_ORDRE_PRODUCTION:
         case PURCHASE_ORDER:
            description = getString(2131165624, items);
            break;
         case PLUKK_ORDRE_COUNTING:
         case COUNTING_ORDER:
            description = getString(2131165625, items);
            break;
         case TRANSFER_ORDER:
            description = getString(2131165626, items);
            break;
         case INSTALLATION_ORDER:
            description = getString(2131165627, items);
            break;
         default:
            break;
      }
      return description;
   }
   
   private void populatePurchaseOrderIndicators(MenuItem menuItem, Object... params) {
      // Uses the id directly instead of loading the order. Counts from purchase orders and packing
      // lists are summed: for example 2 + 1 purchase orders and 0 + 0 to receive gives 3 and 0, so
      // the variant without a receive count is used and no indicator is added.
      long orderId = (Long)params[0];
      Map<String, Integer> purchaseOrderInfo = this.orderMenuPvl.getPurchaseOrderInfo(orderId);
      Map<String, Integer> packingListInfo = this.orderMenuPvl.getPackingListInfo(orderId);
      int purchaseOrders = purchaseOrderInfo.get("PurchaseOrders") + packingListInfo.get("PurchaseOrders");
      int receive = purchaseOrderInfo.get("ToReceive") + packingListInfo.get("ToReceive");
            
      if(receive > 0)
         setDescriptionText(menuItem, getString(2131165836, purchaseOrders, receive));
      else
         setDescriptionText(menuItem, getString(2131165835, purchaseOrders));
            
      if(receive>0)
         addIndicator(menuItem, 2131296409, receive);
   }
   
   private void populateCheckListsIndicators(MenuItem menuItem, Object... params) {
      OrdreVO order = _orderCacheBLL.getOrder((Long)params[0]);
      // Counts start at zero so that a null map from the PVL leaves the item without text or
      // indicator; a non-null map must still contain both keys, as the later comparisons unbox
      // them.
      Integer checklists = 0;
      Integer remaining = 0;
      
      Map<String, Integer> values = this.orderMenuPvl.getChecklistsInfo(order.getIdOrdre());
      if (values != null)
      {
         checklists = values.get("Checklists");
         remaining = values.get("Remaning");
      }
      
      if(checklists > 0)
         setDescriptionText(menuItem, getString(checklists > 1 ? 2131165738 : 2131165613, checklists, remaining));
      if(remaining > 0)
         addIndicator(menuItem, 2131296406, remaining);
   }
   
   private void populateDescriptionIndicators(MenuItem menuItem, Object... params) {
      OrdreVO order = _orderCacheBLL.getOrder((Long)params[0]);
      // Text only when there are description lines, singular for 1 and plural for 2 or more.
      int lines = this.orderMenuPvl.getDescriptionLines(order.getIdOrdre());
      if(lines > 0)
         setDescriptionText(menuItem, getString((lines > 1 ? 2131165742 : 2131165614), lines));
   }
   
   private void populateOrderDocumentsIndicators(MenuItem menuItem, Object... params) {
      OrdreVO order = _orderCacheBLL.getOrder((Long)params[0]);
      // Same singular and plural rule as description lines, applied to the document count.
      int documents = this.orderMenuPvl.getDocumentsCount(order.getIdOrdre());
      if(documents > 0)
         setDescriptionText(menuItem, getString((documents > 1 ? 2131165743 : 2131165615), documents));
   }
   
   private void populateEquipmentIndicators(MenuItem menuItem, Object... params) {
      long orderId = (Long)params[0];
         
      // Without any equipment on the order, the item gets the resource text used for the
      // no-equipment case.
      if (!_orderCacheBLL.isEquipmentExists(orderId)) {
        setDescriptionText(menuItem, getString(2131165808));
      } else {
         // The count defaults to 1 for order types other than service, repair and installation.
         // For those three types the cached count is used, and a count of 0 is raised to 1 because
         // equipment is known to exist at this point.
         long equipmentCount = 1;
         if (_orderCacheBLL.getOrder(orderId).getOrdreType() == EOrderTypeUTL.SERVICE_ORDER ||
               _orderCacheBLL.getOrder(orderId).getOrdreType() == EOrderTypeUTL.REPAIR_ORDER ||
               _orderCacheBLL.getOrder(orderId).getOrdreType() == EOrderTypeUTL.INSTALLATION_ORDER) {
            equipmentCount = _orderCacheBLL.getEquipmentsCount(orderId);
            if(_orderCacheBLL.isEquipmentExists(orderId) && equipmentCount == 0)
               equipmentCount = 1;
         }
         
         if (equipmentCount > 0) {
            String descriptionText = getString((equipmentCount >1 ? 2131165746 : 2131165605), equipmentCount) ;
            
            // The expired-warranty count is unboxed when compared, and when positive it is
            // appended after the equipment count, separated by a comma.
            Long warrantyExpiredCount = new OrderEquipmentPVL().getEquipmentsWarrantyExpired(orderId);
            if (warrantyExpiredCount > 0) {
               descriptionText += ", " + warrantyExpiredCount + " " + getString(2131166016);
            }
            
            setDescriptionText(menuItem, descriptionText);
         }
         else {
            setDescriptionText(menuItem, getString(2131165808));
         }
      }
   }
   
   private void populateContactsIndicators(MenuItem menuItem, Object... params) {
      OrdreVO order = _orderCacheBLL.getOrder((Long)params[0]);
      long contacts = this.orderMenuPvl.getNumberOfContacts(order.getIdOrdre());

      // Only exactly one contact uses the first label; both 0 and 2 or more use the second one,
      // always prefixed with the number.
      if(contacts == 1)
         setDescriptionText(menuItem, contacts + " " + getString(2131166025));
      else
         setDescriptionText(menuItem, contacts + " " + getString(2131166026));
   }
   
   private void populateGeneralIndicators(MenuItem menuItem, Object... params) {
      OrdreVO order = _orderCacheBLL.getOrder((Long)params[0]);
      long participants = order.getAntDeltagere();
      // A single participant, or none, leaves the item without text.
      if(participants > 1)
         setDescriptionText(menuItem, getString(2131165616, participants));
   }
   
   private void populateMessagesIndicators(MenuItem menuItem, Object... params) {
      OrdreVO order = _orderCacheBLL.getOrder((Long)params[0]);
      String message = order.getMelding();
      
      // Any non-null message is shown as is, including an empty string.
      if(message != null)
         setDescriptionText(menuItem, message);
   }
   
   @Override
   public boolean isPurchasingOnOrderAllowed(long orderId)
   {
      return _orderCacheBLL.isPurchasingAllowed(orderId);
   }
   
   @Override
   public boolean isLockedObject(long orderId)
   {
      return isLocked(orderId);
   }
   
   @Override
   public boolean showFinishButton(long orderId)
   {
      return getDisplayFinishOrder(orderId);
   }
   
   /**
    * Reads through OrderCacheBLL.getInstance() rather than the inherited cache field. The finish
    * action is shown only when the order is found and getLedig() is 0 or less; a missing order
    * returns false.
    */
   public boolean getDisplayFinishOrder(long orderId)
   {
      OrdreVO order = OrderCacheBLL.getInstance().getOrder(orderId);
      return order != null && order.getLedig() <= 0;
   }
   
   public EquipmentVO getEquipment(long installationId)
   {
      // An id of 0 returns null without querying EquipmentPVL.
      return installationId != 0 ? EquipmentPVL.getInstance().getEquipment(installationId) : null;
   }
   
   private void populateEventsIndicators(MenuItem menuItem, Object... params) {
      
      // Works from the order id alone. Overdue and warning counts each get their own indicator
      // when positive, and the description is the formatted name of the first event that has a
      // datetime, if any.
      int overdueEvents = this.orderMenuPvl.getEventsOverdue((Long) params[0]); 
      int warningEvents = this.orderMenuPvl.getEventsWarning((Long) params[0]);
      if(overdueEvents>0)
         addIndicator(menuItem, 2131296280, overdueEvents);
      if(warningEvents>0)
         addIndicator(menuItem, 2131296263, warningEvents);
      
      EventVO event = EventUTL.getFirstEventWithDatetime(OrderEventsPVL.getInstance().getEvents((Long) params[0]));
      if (event != null)
         setDescriptionText(menuItem, FormatterUTL.getEventName(event));
   }
   
   @Override
   protected OrdreVO getObject(long id)
   {
      return _orderCacheBLL.getOrder(id);
   }
   /**
    * Only installation, repair and service orders query equipment ids; every other type gets an
    * empty list, so callers can use size() and the list without a null check.
    */
   private List<Long> getEquipments(OrdreVO order) 
   {
      List<Long> equipments;
      
      switch(order.getOrdreType()) 
      {
         case INSTALLATION_ORDER:
         case REPAIR_ORDER:
            case SERVICE_ORDER:
               equipments = this.orderMenuPvl.getEquipments(order.getIdOrdre());
               break;
         default:
            equipments = new ArrayList<Long>();
      }
      
      return equipments;
   }

   @Override
   protected Map<Integer, Boolean> getHideMap(OrdreVO order)
   {
      // A value of true means the item is hidden. Items tied to getElementer() are all shown when
      // it equals the ALLE_ORIGINALE code; otherwise each is shown only when its own bit is set.
      // For example, item 104 is hidden only if the value is not ALLE_ORIGINALE and the MATERIELL
      // bit is clear. Items 109 and 115 both depend on the KUNDE bit.
      Map<Integer, Boolean> hideMap = new HashMap<Integer, Boolean>();

      hideMap.put(112, !EOrderTypeUTL.REPAIR_ORDER.equals(order.getOrdreType()));
      // Item 101 is shown only for SERVICE_ORDER orders whose getLedig() is exactly 0.
      hideMap.put(101, !EOrderTypeUTL.SERVICE_ORDER.equals(order.getOrdreType()) || order.getLedig() != 0);
      // Item 102 combines the order's calendar flag with the app-wide menu configuration checked
      // by hideMyTasks.
      hideMap.put(102, !order.getShowIncalendar() || hideMyTasks());
      hideMap.put(103, (EElementerUTL.ALLE_ORIGINALE.getCode() != order.getElementer() && !isBitSet(order.getElementer(), EElementerUTL.TID.getCode())));
      hideMap.put(104, (EElementerUTL.ALLE_ORIGINALE.getCode() != order.getElementer() && !isBitSet(order.getElementer(), EElementerUTL.MATERIELL.getCode())));
      hideMap.put(105, (EElementerUTL.ALLE_ORIGINALE.getCode() != order.getElementer() && !isBitSet(order.getElementer(), EElementerUTL.SLUTTKONTROLL.getCode())));
      hideMap.put(106, (EElementerUTL.ALLE_ORIGINALE.getCode() != order.getElementer() && !isBitSet(order.getElementer(), EElementerUTL.BESKRIVELSE.getCode())));
      hideMap.put(107, (EElementerUTL.ALLE_ORIGINALE.getCode() != order.getElementer() && !isBitSet(order.getElementer(), EElementerUTL.DOKUMENTER.getCode())));
      hideMap.put(115, (EElementerUTL.ALLE_ORIGINALE.getCode() != order.getElementer() && !isBitSet(order.getElementer(), EElementerUTL.KUNDE.getCode())));
      hideMap.put(108, (!EOrderTypeUTL.INSTALLATION_ORDER.equals(order.getOrdreType()) && !EOrderTypeUTL.REPAIR_ORDER.equals(order.getOrdreType()) && !EOrderTypeUTL.SERVICE_ORDER.equals(order.getOrdreType())));
      hideMap.put(110, (EElementerUTL.ALLE_ORIGINALE.getCode() != order.getElementer() && !isBitSet(order.getElementer(), EElementerUTL.ORDRE_INFO.getCode())));
      hideMap.put(111, (EElementerUTL.ALLE_ORIGINALE.getCode() != order.getElementer() && !isBitSet(order.getElementer(), EElementerUTL.MELDING.getCode())));
      hideMap.put(116, !_orderCacheBLL.hasEvents(order.getIdOrdre()));
      hideMap.put(109, (EElementerUTL.ALLE_ORIGINALE.getCode() != order.getElementer() && !isBitSet(order.getElementer(), EElementerUTL.KUNDE.getCode())));
      // Item 117 is hidden when the order has no contract id (0) and shown for any other value.
      hideMap.put(117, (order.getFrContractId() != 0 ? false : true));
      
	  return hideMap;
   }

   @Override
   protected Map<Integer, List<Serializable>> getAttributes(OrdreVO order)
   {
      // Each attribute list is positional and keyed by menu item id, so the order of the add calls
      // defines what each index means.
      Map<Integer, List<Serializable>> attributes = new HashMap<Integer, List<Serializable>>();
      
      List<Long> equipments = getEquipments(order);
     
      List<Serializable> serviceTasksAttributes = new ArrayList<Serializable>();
      serviceTasksAttributes.add(equipments.size());
      serviceTasksAttributes.add(getOrderNumber(order.getIdOrdre()));
      // A single equipment id is passed directly; for zero or several ids the order's installation
      // is used instead. Example: [42] gives 42, while [] or [1, 2] gives getFRInstallation().
      serviceTasksAttributes.add(equipments.size() == 1 ? equipments.get(0) : order.getFRInstallation());
      attributes.put(101, serviceTasksAttributes);
      
      List<Serializable> hoursAndCostsAttributes = new ArrayList<Serializable>();
      hoursAndCostsAttributes.add(order.getEstimatAntallTimer());
      attributes.put(103, hoursAndCostsAttributes);
      
      List<Serializable> materialsAttributes = new ArrayList<Serializable>();
      materialsAttributes.add(equipments.size());
      materialsAttributes.add(order.getOrdreType());
      attributes.put(104, materialsAttributes);
      
      // An order counts as unassigned only when getLedig() is 1 and getLagLedigOrdre() is 0; this
      // flag is the eighth and last entry of the checklist list.
      boolean unassigned = order.getLedig() == 1 && order.getLagLedigOrdre() == 0;
      List<Serializable> checklistAttributes = new ArrayList<Serializable>();
      checklistAttributes.add(order.getKB1());
      checklistAttributes.add(order.getKB2());
      checklistAttributes.add(order.getFase());
      checklistAttributes.add(order.isHovedeier());
      checklistAttributes.add(order.getTilstand());
      checklistAttributes.add(order.isFinishedNotSigned());
      checklistAttributes.add(order.getFerdigKryss());
      checklistAttributes.add(unassigned);
      attributes.put(105, checklistAttributes);
      
      boolean multipleEquipment = _orderCacheBLL.isMultipleEquipments(order.getIdOrdre());
      List<Serializable> equipmentAttributes = new ArrayList<Serializable>();
      equipmentAttributes.add(multipleEquipment);
      equipmentAttributes.add(_orderCacheBLL.isEquipmentExists(order.getIdOrdre()));
      equipmentAttributes.add(order.getFRInstallation());
      // Item 108 gets three entries: the multiple-equipment flag, whether equipment exists, and
      // the installation id.
      attributes.put(108, equipmentAttributes);
      
      return attributes;
   }

   @Override
   protected void applyCustomRules(OrdreVO order, Map<Integer, MenuItem> itemsMap)
   {
      // Item 113 is kept only when purchasing is allowed in the settings and the summed counts
      // show something not sent or not received. In that case it gets the order number as its only
      // attribute; otherwise it is removed from the map. The sums are the same ones used by
      // populatePurchaseOrderIndicators.
      if (itemsMap.containsKey(113))
      {
         Map<String, Integer> purchaseOrderInfo = this.orderMenuPvl.getPurchaseOrderInfo(order.getIdOrdre());
         Map<String, Integer> packingListInfo = this.orderMenuPvl.getPackingListInfo(order.getIdOrdre());
         int purchaseOrdersNotSent = purchaseOrderInfo.get("PurchaseOrders") + packingListInfo.get("PurchaseOrders");
         int purchaseOrdersNotReceived = purchaseOrderInfo.get("ToReceive") + packingListInfo.get("ToReceive");
         
         if (_settingsCacheBLL.isPurchasingAllowed() && (purchaseOrdersNotSent > 0 || purchaseOrdersNotReceived > 0))
         {
            List<Serializable> purchaseOrderAttributes = new ArrayList<Serializable>();
            purchaseOrderAttributes.add(getOrderNumber(order.getIdOrdre()));
            itemsMap.get(113).getItemAction().setAttributes(purchaseOrderAttributes);
         }
         else
         {
            itemsMap.remove(113);
         }
      }
      
      if (itemsMap.containsKey(109))
      {
         // The customer label is extended only when a second customer is set (non-zero). The
         // second part comes from the terminology setting, or the base label plus " 2" when that
         // setting is blank, giving for example "Label / Label 2".
         String customerLabel = getString(2131166305);
         if (order.getFrCustomer2() != 0)
         {
            String customer2Label = _terminologyCacheBLL.getTerminology().getCustomer2();
            if (StringUTL.isBlank(customer2Label))
               customer2Label = getString(2131166305) + " 2";
            customerLabel += " / " + customer2Label;
         }
         
         itemsMap.get(109).addLabel(R.id.title, new Label(customerLabel));
      }
      
      if (itemsMap.containsKey(117)) 
      {
         // The title label is chosen by service level: 0 selects the first resource and any other
         // value the second.
         itemsMap.get(117).addLabel(R.id.title, new Label(order.getFRInstallationServiceLevel() == 0 ? 2131166481 : 2131166482));
      }
   }
   
   @Override
   public String getTitle(long orderId)
   {
      // The menu title is the order number for the given id.
      return getOrderNumber(orderId);
   }
}
