/*
 * Base for caches that register themselves to receive database change events for given tables;
 * subclasses supply the reload logic.
 */
package com.velreza.handyman.bll.abstractes;

import com.velreza.handyman.bll.interfaces.IDatabaseChangedBLL;
import com.velreza.handyman.utl.EventHandlerUTL;
import com.velreza.handyman.utl.enums.ETableUTL;

import java.util.List;

/**
 * Base class for caches
 */
public abstract class ACacheBLL implements IDatabaseChangedBLL {

    public ACacheBLL(List<ETableUTL> eventListenerTables){

        // A null table list skips registration, so that cache gets no change events.
        if(eventListenerTables != null) {
            EventHandlerUTL eventHandlerUTL = EventHandlerUTL.getInstance();
            eventHandlerUTL.addDatabaseChangedListener(this, eventListenerTables);
        }
    }

    /**
     * Subclasses reload their cached data here.
     */
    protected abstract void refreshCache();
}
