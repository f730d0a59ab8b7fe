/*
 * Trims the cached timer menu: entry 131 shows the running timer's order or is removed, entry 132
 * gets the title as its action attribute or is removed, and each of entries 141 to 144 is removed
 * when its SalaryCodeCacheBLL check fails.
 */
package com.velreza.handyman.bll.abstractes;

import com.velreza.handyman.bll.caches.SalaryCodeCacheBLL;
import com.velreza.handyman.bll.caches.TimerCacheBLL;
import com.velreza.handyman.dal.TimerPVL;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.MenuItem;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.utl.enums.EMenuTypeUTL;
import com.velreza.handyman.vo.OrdreVO;
import com.velreza.handyman.vo.TimerVO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class ATimersMenuBLL extends AXmlMenuBLL {

    protected TimerPVL timerPVL = new TimerPVL();

    protected ATimersMenuBLL(EMenuTypeUTL menuType) {
        super(menuType);
    }

    @Override
    protected List<MenuItem> buildMenu(Map<Integer, MenuItem> menuMap, Object... params) throws HandymanException {
        // The title comes from the second parameter when present, else from getString(2131165958).
        String title = params.length > 1 ? (String) params[1] : null;
        if (title == null) {
            title = getString(2131165958);
        }

        MenuItem ordreMenuItem = menuMap.get(131);
        TimerVO runningTimer = TimerCacheBLL.getInstance().getRunningTimer();
        // With no running timer or no entry 131, the entry is dropped. With order id 0 the action
        // is cleared and a description set, then the entry is removed anyway. For a non-zero id
        // the order cache must return an order, since its fields are read.
        if (runningTimer != null && ordreMenuItem != null) {
            long orderId = runningTimer.getfROrder();
            OrdreVO order = _orderCacheBLL.getOrder(orderId);
            ordreMenuItem.setItemAction(orderId == 0 ? null : new ActionModel(100131, orderId, title));
            this.setDescriptionText(ordreMenuItem, orderId == 0 ? getString(2131165968) : StringUTL.getOrderPickerButtonText(orderId, order.getOrdrenummer(), order.getKundeNavn()));

            if (orderId == 0) {
                menuMap.remove(131);
            }
        } else {
            menuMap.remove(131);
        }

        if (menuMap.containsKey(132)) {
            if (!SalaryCodeCacheBLL.getInstance().hasSimpleTimerReport()) {
                menuMap.remove(132);
            } else {
                // The action's attributes become a one-element list holding the title; entry 132
                // must already have an item action.
                List<Serializable> attributes = new ArrayList<>();
                attributes.add(title);
                menuMap.get(132).getItemAction().setAttributes(attributes);
            }
        }

        if (!SalaryCodeCacheBLL.getInstance().hasTravelTimerSalaryCode()) {
            menuMap.remove(142);
        }
        if (!SalaryCodeCacheBLL.getInstance().hasWorkTimerSalaryCode()) {
            menuMap.remove(143);
        }
        if (!SalaryCodeCacheBLL.getInstance().hasBreakTimerSalaryCode()) {
            menuMap.remove(144);
        }
        if (!SalaryCodeCacheBLL.getInstance().hasOdometerTimerSalaryCode()) {
            menuMap.remove(141);
        }

        // Items come back in the map's own iteration order.
        return new ArrayList<>(menuMap.values());
    }
}
