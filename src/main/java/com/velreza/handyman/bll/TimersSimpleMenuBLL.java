/*
 * Builds the timer menu by setting up the items keyed 142, 143 and 144 from the travel, work and
 * break timers held in TimerCacheBLL, then hands the trimmed map to the base class. Each of those
 * items appears only when its salary code exists; otherwise it is removed from the map. An
 * optional order id from the caller decides whether each running timer is shown as running, as
 * idle, or in a third state for a timer running on another order. When built as a popup, some
 * fixed items are removed as well.
 */
package com.velreza.handyman.bll;

import android.support.compat.R;

import com.velreza.handyman.bll.abstractes.ATimersMenuBLL;
import com.velreza.handyman.bll.caches.TimerCacheBLL;
import com.velreza.handyman.ui.model.Icon;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.MenuItem;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.enums.EMenuTypeUTL;
import com.velreza.handyman.utl.enums.TimerTypeUTL;
import com.velreza.handyman.vo.TimerVO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TimersSimpleMenuBLL extends ATimersMenuBLL {

    public TimersSimpleMenuBLL() {
        super(EMenuTypeUTL.SIMPLE_TIMERS);
    }

    /**
     * Reads up to four optional positional params (popup flag, back-button label, order id, task
     * id), defaulting to false, null, 0 and 0 when absent.
     */
    @Override
    protected List<MenuItem> buildMenu(Map<Integer, MenuItem> itensMap, Object... params) throws HandymanException {
        boolean popupMenu = params.length > 0 ? (boolean) params[0] : false;
        String backButtonLabel = params.length > 1 ? (String) params[1] : null;
        long fROrderId = params.length > 2 ? (long) params[2] : 0;
        long fRTaskId = params.length > 3 ? (long) params[3] : 0;

        if (backButtonLabel == null) {
            backButtonLabel = getString(2131165958);
        }

        // Each lookup returns null when that timer type is not running, and the running flags
        // below rely on that.
        TimerCacheBLL timerCacheBLL = TimerCacheBLL.getInstance();
        TimerVO travelTimerVO = timerCacheBLL.getRunningTimer(TimerTypeUTL.TRAVEL);
        TimerVO workTimerVO = timerCacheBLL.getRunningTimer(TimerTypeUTL.WORK);
        TimerVO breakTimerVO = timerCacheBLL.getRunningTimer(TimerTypeUTL.BREAK);
        boolean travelTimerRunning = travelTimerVO != null;
        boolean workTimerRunning = workTimerVO != null;
        boolean breakTimerRunning = breakTimerVO != null;
        // Takes the order of the first running timer found in travel, work, break order. For
        // example, with travel idle, work on order 7 and break on order 9, fROrder is 7.
        long fROrder = 0L;
        if (fROrder == 0 && travelTimerVO != null) {
            fROrder = travelTimerVO.getfROrder();
        }
        if (fROrder == 0 && workTimerVO != null) {
            fROrder = workTimerVO.getfROrder();
        }
        if (fROrder == 0 && breakTimerVO != null) {
            fROrder = breakTimerVO.getfROrder();
        }
        // The break item compares against its own timer's order, so in the example above it checks
        // 9 rather than 7.
        long fROrderBreak = 0L;
        if (breakTimerVO != null) {
            fROrderBreak = breakTimerVO.getfROrder();
        }


        int iconState;
        int labelState;

        // The five attributes are added in the same order in all three blocks: running and
        // matching the order, back label, order id, whether the order id equals fROrder, and task
        // id.
        if (_salaryCodeCacheBLL.hasTravelTimerSalaryCode()) {
            List<Serializable> attributes = new ArrayList<>();
            attributes.add(travelTimerRunning && (fROrder == fROrderId || fROrderId == 0));
            attributes.add(backButtonLabel);
            attributes.add(fROrderId);
            attributes.add(fROrderId == fROrder);
            attributes.add(fRTaskId);

            MenuItem item = itensMap.get(142);
            item.getItemAction().setAttributes(attributes);
            // A timer running on a different order than the one given gets its own icon and label.
            // For example, with order id 5 and travel running on order 3, this branch is taken.
            if (fROrderId != 0 && fROrderId != fROrder && travelTimerRunning) {
                item.addIcon(R.id.icon, new Icon(2130837896));
                item.addLabel(R.id.title, new Label(2131166324));
            } else {
                // Otherwise the item shows the running state only when its timer runs and either
                // no order was given (0) or the orders match. Otherwise it shows the idle state.
                iconState = travelTimerRunning && (fROrderId == 0 || fROrderId == fROrder)
                        ? 2130837897 : 2130837895;
                item.addIcon(R.id.icon, new Icon(iconState));
                labelState = travelTimerRunning && (fROrderId == 0 || fROrderId == fROrder)
                        ? 2131166339 : 2131166324;
                item.addLabel(R.id.title, new Label(labelState));
            }

            setTimerDescription(travelTimerVO, item);
            item.setContent(travelTimerVO != null ? travelTimerVO.getType() : null);
        } else {
            // Without a salary code the item is removed from the map, so it is not passed on to
            // the base build.
            itensMap.remove(142);
        }
        if (_salaryCodeCacheBLL.hasWorkTimerSalaryCode()) {
            List<Serializable> attributes = new ArrayList<>();
            attributes.add(workTimerRunning && (fROrder == fROrderId || fROrderId == 0));
            attributes.add(backButtonLabel);
            attributes.add(fROrderId);
            attributes.add(fROrderId == fROrder);
            attributes.add(fRTaskId);

            MenuItem item = itensMap.get(143);
            item.getItemAction().setAttributes(attributes);
            if (fROrderId != 0 && fROrderId != fROrder && workTimerRunning) {
                item.addIcon(R.id.icon, new Icon(2130837901));
                item.addLabel(R.id.title, new Label(2131166325));
            } else {
                iconState = workTimerRunning && (fROrderId == 0 || fROrderId == fROrder)
                        ? 2130837902 : 2130837900;
                item.addIcon(R.id.icon, new Icon(iconState));
                labelState = workTimerRunning && (fROrderId == 0 || fROrderId == fROrder)
                        ? 2131166340 : 2131166325;
                item.addLabel(R.id.title, new Label(labelState));
            }

            setTimerDescription(workTimerVO, item);
            item.setContent(workTimerVO != null ? workTimerVO.getType() : null);
        } else {
            itensMap.remove(143);
        }
        if (_salaryCodeCacheBLL.hasBreakTimerSalaryCode()) {
            List<Serializable> attributes = new ArrayList<>();
            attributes.add(breakTimerRunning && (fROrderBreak == fROrderId || fROrderId == 0));
            attributes.add(backButtonLabel);
            attributes.add(fROrderId);
            attributes.add(fROrderId == fROrder);
            attributes.add(fRTaskId);

            MenuItem item = itensMap.get(144);
            item.getItemAction().setAttributes(attributes);
            if (fROrderId != 0 && fROrderId != fROrderBreak && breakTimerRunning) {
                item.addIcon(R.id.icon, new Icon(2130837873));
                item.addLabel(R.id.title, new Label(2131165339));
            } else {
                iconState = breakTimerRunning && (fROrderId == 0 || fROrderId == fROrderBreak)
                        ? 2130837874 : 2130837872;
                item.addIcon(R.id.icon, new Icon(iconState));
                labelState = breakTimerRunning && (fROrderId == 0 || fROrderId == fROrderBreak)
                        ? 2131165340 : 2131165339;
                item.addLabel(R.id.title, new Label(labelState));
            }

            setTimerDescription(breakTimerVO, item);
            item.setContent(breakTimerVO != null ? breakTimerVO.getType() : null);
        } else {
            itensMap.remove(144);
        }

        // The item keyed 141 only gets its icon from whether a mileage timer is running, reusing
        // the same two icon ids as the travel item.
        boolean odometerTimer = timerCacheBLL.getRunningTimer(TimerTypeUTL.MILEAGE) != null;
        MenuItem odometerItem = itensMap.get(141);
        odometerItem.addIcon(R.id.icon, new Icon(odometerTimer ? 2130837897 : 2130837895));

        // A popup drops items 141 and 132. It also drops 131 whenever any running timer carries a
        // non-zero order.
        if (popupMenu) {
            itensMap.remove(141);
            itensMap.remove(132);

            if (fROrder != 0) {
                itensMap.remove(131);
            }
        }

        // The base class receives the map after all removals, together with the original params.
        return super.buildMenu(itensMap, params);
    }

    private void setTimerDescription(TimerVO timerVO, MenuItem menuItem) {
    }

    /**
     * Passes true as the popup flag, then the label, order id and task id, in the positional order
     * buildMenu reads them.
     */
    public List<MenuItem> getPopupMenuItems(String backButtonLabel, Long fROrderId, Long fRTaskId) throws HandymanException {
        return getMenuItems(true, backButtonLabel, fROrderId, fRTaskId);
    }
}
