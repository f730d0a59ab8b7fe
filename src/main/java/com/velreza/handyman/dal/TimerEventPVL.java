package com.velreza.handyman.dal;

import com.velreza.handyman.dal.abstractes.ABaseDAL;
import com.velreza.handyman.dal.mapper.DateMapper;
import com.velreza.handyman.dal.mapper.TimerEventRowMapper;
import com.velreza.handyman.vo.TimerEventVO;

import java.util.Date;

/**
 * PVL Class for TimerEvent.
 */
public class TimerEventPVL extends ABaseDAL {

    /**
     * Object Constructor.
     */
    public TimerEventPVL() {
    }

    /**
     * Get the date for the last EndDay timer event (timer type 8).
     *
     * @return The date for the last EndDay timer event.
     */
    public Date getLastEndDayTimerEventTime() {
        // MAX yields one row even when there are no type 8 events; that row then holds NULL.
        String maxEndDayTimerEventQuery = "SELECT MAX(Date) FROM TimerEvent WHERE TimerType = 8";

        Criteria criteria = new Criteria(maxEndDayTimerEventQuery);
        return queryForObject(criteria, new DateMapper());
    }

    /**
     * Saves a Timer Event.
     *
     * @param timerEvent TimerEventVO to be saved.
     * @return id of the inserted Timer Event.
     */
    public long saveTimerEvent(TimerEventVO timerEvent) {
        // The id reported by insert is returned unchanged.
        return insert("TimerEvent", "", new TimerEventRowMapper().getContentValues(timerEvent));
    }
}
