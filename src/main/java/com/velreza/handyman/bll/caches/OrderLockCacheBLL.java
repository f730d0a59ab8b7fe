/*
 * Keeps an in-memory map of order lock records keyed by order id, loaded from OrderLockPVL and
 * reached through the lazily created instance from getInstance. getOrderLock serves hits from the
 * map. On a miss it reloads every lock when the map is empty, or only the missing order otherwise.
 * Each loaded record may have its free flag set from the order and category caches. Database
 * change events and invalidate() clear the map unless invalidation is locked, and
 * invalidate(orderId) drops one entry.
 */
package com.velreza.handyman.bll.caches;

import com.velreza.handyman.bll.abstractes.ACacheBLL;
import com.velreza.handyman.dal.OrderLockPVL;
import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.utl.DatabaseChangedEventUTL;
import com.velreza.handyman.utl.enums.ETableUTL;
import com.velreza.handyman.vo.CategoryOrderVO;
import com.velreza.handyman.vo.OrderLockVO;
import com.velreza.handyman.vo.OrdreVO;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderLockCacheBLL extends ACacheBLL {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static OrderLockCacheBLL orderLockCacheBLL;
    private static final List<ETableUTL> listenerTables = Arrays.asList(ETableUTL.ORDRE, ETableUTL.SETTINGS,
            ETableUTL.SLUTTKONTROLL, ETableUTL.SLUTTREG);
    /**
     * While true, the no-argument invalidate leaves the map intact; invalidate(orderId) and
     * onDatabaseChanged are not gated beyond that call.
     */
    private boolean _invalidateLocked = false;
    private OrderLockPVL orderLockPVL;
    private Map<Long, OrderLockVO> orderLockMap;

    public OrderLockCacheBLL(List<ETableUTL> listeners) {
        super(listeners);
        orderLockPVL = new OrderLockPVL();
        orderLockMap = new HashMap<>();

        // Clearing the still-empty map only logs; refreshCache then preloads every lock so later
        // lookups mostly hit.
        invalidate();
        refreshCache();
    }

    public synchronized OrderLockVO getOrderLock(long orderId) {
        OrderLockVO vo;
        // Id 0 never touches the map or the data layer and yields a fresh default record.
        if (orderId == 0) {
            vo = new OrderLockVO();
        } else {
            if (!orderLockMap.containsKey(orderId)) {
                // An empty map means nothing is loaded (after a full invalidate), so everything is
                // reloaded; if the id is still absent after that, get returns null.
                if (orderLockMap.isEmpty()) {
                    refreshCache();
                } else {
                    refreshCache(orderId);
                }
            }
            vo = orderLockMap.get(orderId);
        }
        return vo;
    }

    public synchronized void invalidate(long orderId) {
        LoggerUTL.d(getClass(), "Invalidate OrderLock for order: " + orderId);
        orderLockMap.remove(orderId);
    }

    public synchronized void invalidate() {
        if (!_invalidateLocked) {
            LoggerUTL.d(getClass(), "Invalidate OrderLock for all orders ");
            orderLockMap.clear();
        }
    }

    private void addNewOrderNoEventsLock(OrderLockVO orderLock) {
        // A record already marked free keeps that flag; only a non-free one is recomputed, so it
        // becomes free exactly when hasNewOrderNoEventsLock is true.
        if (orderLock != null && !orderLock.isFreeOrderLock()) {
            orderLock.setFreeOrderLock(hasNewOrderNoEventsLock(orderLock.getIdOrdre()));
        }
    }

    public static boolean hasNewOrderNoEventsLock(long orderId) {
        // Only negative ids can return true, and only when the order is found and its category
        // reports events; a missing order or category gives false.
        if (orderId < 0) {
            OrdreVO orderVO = OrderCacheBLL.getInstance().getOrder(orderId);
            if (orderVO != null) {
                CategoryOrderVO orderCategory = CategoryCacheBLL.getInstance().getOrderCategory(orderVO.getOrdreKategori());
                if (orderCategory != null && orderCategory.isCategoryHasEvents()) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    protected void refreshCache(long orderId) {
        LoggerUTL.d(getClass(), "Repopulating OrderLock for order: " + orderId);
        OrderLockVO orderLock = orderLockPVL.getOrderLock(orderId);
        // Unlike the bulk reload, this single-order path also sets the checklist lock from the
        // unfinished mandatory points query.
        orderLock.setCheckListLock(orderLockPVL.hasUnfinishedMandatoryPoints(orderId));
        addNewOrderNoEventsLock(orderLock);
        orderLockMap.put(orderId, orderLock);
    }

    @Override
    public synchronized void refreshCache() {
        LoggerUTL.d(getClass(), "Repopulating OrderLock for all orders ");
        List<OrderLockVO> lockVOs = orderLockPVL.getOrderLocks();
        for (OrderLockVO orderLockVO : lockVOs) {
            addNewOrderNoEventsLock(orderLockVO);
            // Later records with the same order id overwrite earlier ones in the map.
            orderLockMap.put(orderLockVO.getIdOrdre(), orderLockVO);
        }
    }

    public static synchronized OrderLockCacheBLL getInstance() {
        if (orderLockCacheBLL == null) {
            orderLockCacheBLL = new OrderLockCacheBLL(listenerTables);
        }

        return orderLockCacheBLL;
    }

    @Override
    public void onDatabaseChanged(DatabaseChangedEventUTL e) {
        invalidate();
    }

    public void set_invalidateLocked(boolean invalidateLocked) {
        _invalidateLocked = invalidateLocked;
    }

}
