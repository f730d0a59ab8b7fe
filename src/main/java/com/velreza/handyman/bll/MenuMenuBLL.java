/*
 * Builds the main menu and its status texts. buildMenu drops entries by licence, settings and data
 * counts, relabels the materials entry, passes the rest through getActiveMenu with the configured
 * item list, and puts rush orders first. It then enables or disables every returned item according
 * to the application lock. getMenuItemsWithIndicators picks the ids that get badges.
 * populateIndicators sends each of those same ids (1, 2, 3, 4, 6, 8, 9, 10, 11) to a helper that
 * reads counts from MainMenuListPVL or the event data and sets text and badges.
 */
package com.velreza.handyman.bll;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.abstractes.AXmlMenuBLL;
import com.velreza.handyman.bll.caches.SettingsCacheBLL;
import com.velreza.handyman.dal.DocumentsPVL;
import com.velreza.handyman.dal.MainMenuListPVL;
import com.velreza.handyman.dal.OrderEventsPVL;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.MenuItem;
import com.velreza.handyman.utl.AppConfigUTL;
import com.velreza.handyman.utl.DateUTL;
import com.velreza.handyman.utl.EventUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.utl.enums.EMenuTypeUTL;
import com.velreza.handyman.vo.EventVO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MenuMenuBLL extends AXmlMenuBLL {

    /**
     * Queried both while pruning the menu and again by each indicator helper, so the counts are
     * read fresh on every call.
     */
    private MainMenuListPVL mainMenuPvl;
    private DocumentsPVL documentsPVL;

    public MenuMenuBLL() {

        super(EMenuTypeUTL.MENU);

        mainMenuPvl = new MainMenuListPVL();
        documentsPVL = new DocumentsPVL();
    }

    @Override
    public List<MenuItem> buildMenu(Map<Integer, MenuItem> itemsMap,Object... params) throws HandymanException {

        // travel log
        if (!_settingsCacheBLL.hasGpsTravelLog() || !_salaryCodeCacheBLL.hasABAXSalaryCode())
            itemsMap.remove(11);

        // material
        if (itemsMap.containsKey(4)) {

            // The containsKey guard above keeps get(4) from returning null. The "manage stock"
            // label needs both a stock licence and a positive store number; otherwise the item is
            // labelled "materials".
            if (_settingsCacheBLL.getSettings().isLisensLager() && _settingsCacheBLL.getSettings().getLagerNr() > 0)
                itemsMap.get(4).addLabel(getTitleId(), new Label(R.string.manage_stock));
            else
                itemsMap.get(4).addLabel(getTitleId(), new Label(R.string.materials));
        }

        // event log
        if (mainMenuPvl.getEvents() == 0) {
            // The event log entry is dropped only when the event count is exactly 0.
            itemsMap.remove(9);
        }

        if (_settingsCacheBLL.hasHoursAndCostsClientLicense()) {

            long documentsCount = documentsPVL.getDepartmentDocumentsCount();

            // documents
            if (documentsCount == 0 || _settingsCacheBLL.getServerVersion() < 2286) {
                // This is only checked with the hours-and-costs client licence. Without that
                // licence, entry 5 stays regardless of the document count or server version.
                itemsMap.remove(5);
            }
        }

        // quote
        if (!_settingsCacheBLL.getSettings().isQuoteCreateAllowed()) {
            itemsMap.remove(10);
        }

        // The returned list must be mutable, because the rush-orders entry may be inserted into it
        // below.
        List<MenuItem> items = getActiveMenu(itemsMap, AppConfigUTL.getInstance().getMenuItems(), false);

        // rush orders go first
        if (mainMenuPvl.getRushOrders() > 0 && itemsMap.containsKey(1)) {
            // Entry 1 is placed at index 0 whenever there are rush orders and key 1 survived the
            // pruning, whatever its configured position.
            items.add(0, itemsMap.get(1));
        }

        for (MenuItem menuItem : items) {
            // The lock state is read from the singleton, not the inherited cache field. A locked
            // application disables every returned item, including the inserted rush-orders entry.
            menuItem.setEnabled(!SettingsCacheBLL.getInstance().isApplicationLocked());
        }

        return items;
    }

    @Override
    public List<MenuItem> getMenuItemsWithIndicators(List<MenuItem> menuItems) {

        // Keeps the input order and skips any id outside the listed cases, such as 5 or 7.
        List<MenuItem> itemsWithIndicators = new ArrayList<MenuItem>();

        for (MenuItem menuItem : menuItems) {
            switch (menuItem.getId()) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 6:
                case 8:
                case 9:
                case 10:
                case 11:
                    itemsWithIndicators.add(menuItem);
                    break;
            }
        }

        return itemsWithIndicators;
    }

    @Override
    public void populateIndicators(MenuItem menuItem, Object... params) throws HandymanException {

        // Every id is cleared first, so an id without a case ends with no indicators from this
        // call.
        clearIndicators(menuItem);

        switch (menuItem.getId()) {
            case 1:
                populateRushOrdersIndicators(menuItem, params);
                break;
            case 2:
                populateMyTasksIndicators(menuItem, params);
                break;
            case 3:
                populateHoursAndCostsIndicators(menuItem, params);
                break;
            case 4:
                populateMaterialIndicators(menuItem, params);
                break;
            case 6:
                populateOrdersIndicators(menuItem, params);
                break;
            case 8:
                populateEquipmentIndicators(menuItem, params);
                break;
            case 9:
                populateEventIndicators(menuItem, params);
                break;
            case 10:
                populateQuotesIndicators(menuItem, params);
                break;
            case 11:
                populateTravelLogIndicators(menuItem, params);
                break;
        }
    }

    private void populateRushOrdersIndicators(MenuItem menuItem, Object[] params) {

        int rushOrders = mainMenuPvl.getRushOrders();
        // The oldest rush order's timestamp is the second format argument after the count.
        long timeStamp = mainMenuPvl.getOldestRushorderTimestamp();

        setDescriptionText(
               menuItem,
               getString(
                        (rushOrders > 1 ? R.string.rushorders_menu_item_description_plural : R.string.rushorders_menu_item_description_singular),
                        rushOrders, timeStamp));

        // Unlike most helpers, the text and badge are set without a positive-count check.
        addIndicator(menuItem, R.id.RushOrderWarningIconImageView, rushOrders);
    }

    private void populateMyTasksIndicators(MenuItem menuItem, Object[] params) {

        int openTasks = mainMenuPvl.getOpenTasks();
        int overdueTasks = mainMenuPvl.getOverdueTasks();

        // For example, 5 open and 2 overdue give the text (5, 2) and two separate badges. With
        // both at 0, nothing is set.
        if (openTasks > 0 || overdueTasks > 0) {
            setDescriptionText(menuItem, getString(R.string.mytasks_menu_item_description, openTasks, overdueTasks));
        }

        if (openTasks > 0) {
            addIndicator(menuItem, R.id.TaskIconImageView, openTasks);
        }

        if (overdueTasks > 0) {
            addIndicator(menuItem, R.id.OvertimeTaskIconImageView, overdueTasks);
        }
    }

    private void populateEventIndicators(MenuItem menuItem, Object[] params) {

        // Each positive bucket appends "label: n ". With 2 overdue, 0 warning and 3 upcoming, the
        // text is deadline 2 followed by upcoming 3.
        String descriptionText = "";

        List<EventVO> events = EventUTL.sortEventsByTime(
                OrderEventsPVL.getInstance().getEvents(0),
                new EventUTL.ActiveEventFilter());
        // All three buckets are counted from the same filtered, sorted list, and only overdue and
        // warning add badges.
        int overdueEvents = EventUTL.getEventsDeadline(events).size();
        int warningEvents = EventUTL.getEventsWarning(events).size();
        int upcomingEvents = EventUTL.getEventsUpcoming(events).size();

        if (overdueEvents > 0) {
            descriptionText += getString(R.string.events_log_event_deadline) + ": " + overdueEvents + " ";
            addIndicator(menuItem, R.id.EventDeadlineIconImageView, overdueEvents);
        }
        if (warningEvents > 0) {
            descriptionText += getString(R.string.events_log_event_warning) + ": " + warningEvents + " ";
            addIndicator(menuItem, R.id.EventWarningIconImageView, warningEvents);
        }
        if (upcomingEvents > 0) {
            descriptionText += getString(R.string.events_log_event_upcoming) + ": " + upcomingEvents + " ";
        }

        // When no bucket is positive, the description keeps its cleared state.
        if (!StringUTL.isBlank(descriptionText)) {
            setDescriptionText(menuItem, descriptionText);
        }
    }

    private void populateTravelLogIndicators(MenuItem menuItem, Object[] params) {

        // A null count sets nothing. Zero still adds a badge but no text, reusing the
        // event-deadline icon id.
        Integer count = GpsTravelLogBLL.countTripsWithoutPurpose();
        if (count != null) {
            addIndicator(menuItem, R.id.EventDeadlineIconImageView, count);
            if (count > 0) {
                setDescriptionText(menuItem, getString((count > 1 ? R.string.travellog_menu_description_trips_without_purpose_plural : R.string.travellog_menu_description_trips_without_purpose_singular), count));
            }
        }
    }

    private void populateHoursAndCostsIndicators(MenuItem menuItem, Object[] params) {

        boolean inHoursAndMinutes = _settingsCacheBLL.isHoursAndMinutesInput();
        // Hours are formatted as hours-and-minutes or as a quantity, depending on the input
        // setting.
        String today = DateUTL.getTimeStringOrQuantity(mainMenuPvl.getHoursToday(), inHoursAndMinutes);
        String thisWeek = DateUTL.getTimeStringOrQuantity(mainMenuPvl.getHoursThisWeek(), inHoursAndMinutes);
        int timers = mainMenuPvl.getActiveTimers();

        // With active timers the three-argument variant is used; one timer gives the singular
        // string with (today, thisWeek, 1).
        if (timers > 0) {
            setDescriptionText(menuItem, getString((timers > 1
                            ? R.string.hours_and_costs_menu_item_description_with_timers_plural
                            : R.string.hours_and_costs_menu_item_description_with_timers_singular), today, thisWeek, timers));
        } else {
            setDescriptionText(menuItem, getString(R.string.hours_and_costs_menu_item_description, today, thisWeek));
        }

        if (timers > 0) {
            addIndicator(menuItem, R.id.TimerIconImageView, timers);
        }
    }

    private void populateMaterialIndicators(MenuItem menuItem, Object[] params) {

        // A positive store number with stocktaking allowed gives a fixed description and no badge.
        // This condition differs from the labelling one in buildMenu.
        if (_settingsCacheBLL.getSettings().getLagerNr() > 0 && _storeCacheBLL.isStocktakingAllowedInOwnStore()) {

            setDescriptionText(menuItem, getString(R.string.manage_stock_description));

        } else {

            int ordersToReceive = mainMenuPvl.getPurchaseOrdersToReceive();

            if (ordersToReceive > 0) {
                setDescriptionText(menuItem, getString((ordersToReceive > 1 ? R.string.reception_menu_item_description_plural
                        : R.string.reception_menu_item_description_singular), ordersToReceive));

                addIndicator(menuItem, R.id.WarningTypeIconImageView, ordersToReceive);
            }
        }
    }

    private void populateOrdersIndicators(MenuItem menuItem, Object[] params) {

        int orders = mainMenuPvl.getOrders();
        int startToday = mainMenuPvl.getOrdersStartToday();
        int finishToday = mainMenuPvl.getOrdersFinishToday();

        // The today suffix covers both counts, start only, finish only, or stays empty. For
        // example, start 2 and finish 0 pick the start-only string with 2.
        String today = "";
        if (startToday > 0 && finishToday > 0) {
            today = getString(R.string.orders_menu_item_description_today_start_and_finish, startToday, finishToday);
        } else if (startToday > 0) {
            today = getString(R.string.orders_menu_item_description_today_start, startToday);
        } else if (finishToday > 0) {
            today = getString(R.string.orders_menu_item_description_today_finish, finishToday);
        }

        // The text is always set. Zero or one order uses the singular string, because plural needs
        // more than 1.
        setDescriptionText(menuItem, getString(
                (orders > 1
                        ? R.string.orders_menu_item_description_plural
                        : R.string.orders_menu_item_description_singular),
                orders, today));

        if (startToday > 0)
            addIndicator(menuItem, R.id.StartTaskIconImageView, startToday);

        if (finishToday > 0)
            addIndicator(menuItem, R.id.FinishTaskIconImageView, finishToday);

    }

    private void populateEquipmentIndicators(MenuItem menuItem, Object[] params) {

        int equipment = mainMenuPvl.getEquipment();

        // As with orders, 0 and 1 both pick the singular string.
        setDescriptionText(menuItem, getString((equipment > 1
                                ? R.string.equipment_menu_item_description_plural : R.string.equipment_menu_item_description_singular),
                                equipment));
    }

    private void populateQuotesIndicators(MenuItem menuItem, Object[] params) {

        int quotes = mainMenuPvl.getQuotes();
        int quotesOverdue = mainMenuPvl.getQuotesOverdue();

        String quotesDescription = "";

        // Overdue takes precedence and passes both counts, so 4 quotes with 1 overdue give (4, 1).
        // With both at 0, the description becomes an empty string.
        if (quotesOverdue > 0) {
            quotesDescription = getString(R.string.quotes_menu_item_description_overdue, quotes, quotesOverdue);
        } else if (quotes > 0) {
            quotesDescription = getString(quotes > 1 ? R.string.quotes_menu_item_description_all : R.string.quotes_menu_item_description_singular, quotes);
        }

        setDescriptionText(menuItem, quotesDescription);

        if (quotes > 0) {
             addIndicator(menuItem, R.id.InProgressIconImageView, quotes);
        }

        if (quotesOverdue > 0) {
            addIndicator(menuItem, R.id.QuotesOverdueImageView, quotesOverdue);
        }
    }

}
