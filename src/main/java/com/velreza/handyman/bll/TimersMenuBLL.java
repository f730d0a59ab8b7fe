/*
 * Builds the timers menu and computes the per-timer durations it shows. buildMenu decides which of
 * the items keyed 133 to 137 remain, based on which timer salary codes exist, whether a start-day
 * timer is set and popup mode. It attaches navigation attributes to each kept item before passing
 * the map to the base class. getTimersMap returns the running and total seconds for travel, work,
 * break and the day sum under keys 133 to 136. It combines day durations from timerPVL with the
 * running timer from TimerCacheBLL.
 */
package com.velreza.handyman.bll;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.abstractes.ATimersMenuBLL;
import com.velreza.handyman.bll.caches.TimerCacheBLL;
import com.velreza.handyman.ui.model.MenuItem;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.enums.EMenuTypeUTL;
import com.velreza.handyman.utl.enums.TimerTypeUTL;
import com.velreza.handyman.vo.TMSTimerDayDurationsVO;
import com.velreza.handyman.vo.TimerVO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TimersMenuBLL extends ATimersMenuBLL {

    /**
     * Seconds for one item. activeTime is the running timer's elapsed seconds when the timer is of
     * this item's type, else 0. totalTime is the completed seconds plus that running share.
     */
    public class TimerInfo {
        private long activeTime;
        private long totalTime;

        public TimerInfo(long activeTime, long totalTime) {
            this.activeTime = activeTime;
            this.totalTime = totalTime;
        }

        public long getActiveTime() {
            return activeTime;
        }

        public long getTotalTime() {
            return totalTime;
        }
    }

    public TimersMenuBLL() {
        super(EMenuTypeUTL.TIMERS);
    }

    @Override
    protected List<MenuItem> buildMenu(Map<Integer, MenuItem> itemsMap, Object... parameters) throws HandymanException {
        boolean popupMode = false;
        String previousNavBarTitle = null;
        // Parameters are read by position: popup flag, previous navigation title, root id, task
        // id. The first two are guarded by length checks, but slots 2 and 3 are read without one,
        // so callers pass all four.
        if (parameters.length > 0) {
            popupMode = (Boolean) parameters[0];
        }

        if (parameters.length > 1) {
            previousNavBarTitle = (String) parameters[1];
        }

        long rootId = (Long) parameters[2];
        long taskId = (Long) parameters[3];

        // Falls back to the timers title when none was passed or it was null.
        if (previousNavBarTitle == null) {
            previousNavBarTitle = getString(R.string.common_timers);
        }


        // Travel, work and break items stay only when a matching salary code exists; each kept
        // item receives title, root id and task id as action attributes.
        if (_salaryCodeCacheBLL.hasTravelTimerSalaryCode()) {
            List<Serializable> itemAttributes = new ArrayList<Serializable>();
            itemAttributes.add(previousNavBarTitle);
            itemAttributes.add(rootId);
            itemAttributes.add(taskId);
            MenuItem item = itemsMap.get(133);
            item.getItemAction().setAttributes(itemAttributes);
        } else {
            itemsMap.remove(133);
        }

        if (_salaryCodeCacheBLL.hasWorkTimerSalaryCode()) {
            List<Serializable> itemAttributes = new ArrayList<Serializable>();
            itemAttributes.add(previousNavBarTitle);
            itemAttributes.add(rootId);
            itemAttributes.add(taskId);
            MenuItem item = itemsMap.get(134);
            item.getItemAction().setAttributes(itemAttributes);
        } else {
            itemsMap.remove(134);
        }

        if (_salaryCodeCacheBLL.hasBreakTimerSalaryCode()) {
            List<Serializable> itemAttributes = new ArrayList<Serializable>();
            itemAttributes.add(previousNavBarTitle);
            itemAttributes.add(rootId);
            itemAttributes.add(taskId);
            MenuItem item = itemsMap.get(135);
            item.getItemAction().setAttributes(itemAttributes);
        } else {
            itemsMap.remove(135);
        }

        {
            // Item 136 is kept whatever the salary codes, with the same three attributes.
            List<Serializable> itemAttributes = new ArrayList<Serializable>();
            itemAttributes.add(previousNavBarTitle);
            itemAttributes.add(rootId);
            itemAttributes.add(taskId);
            MenuItem item = itemsMap.get(136);
            item.getItemAction().setAttributes(itemAttributes);
        }

        {
            List<Serializable> itemAttributes = new ArrayList<Serializable>();
            itemAttributes.add(previousNavBarTitle);
            // Item 137 also carries the popup flag, inserted second, so its attribute order
            // differs from the other items.
            itemAttributes.add(popupMode);
            itemAttributes.add(rootId);
            itemAttributes.add(taskId);
            MenuItem item = itemsMap.get(137);
            item.getItemAction().setAttributes(itemAttributes);

            // A set start-day timer removes item 137. With none, popup mode removes items 133 to
            // 136; removing a key that is already gone has no effect.
            if (TimerCacheBLL.getInstance().getStartDayTimer() != null) {
                itemsMap.remove(137);
            } else if (popupMode) {
                itemsMap.remove(133);
                itemsMap.remove(134);
                itemsMap.remove(135);
                itemsMap.remove(136);
            }
        }

        return super.buildMenu(itemsMap, parameters);
    }

    public Map<Integer, TimerInfo> getTimersMap() {
        TMSTimerDayDurationsVO timerDayDurationVO = timerPVL.getTimerDayDurations();
        TimerVO timerVO = TimerCacheBLL.getInstance().getRunningTimer();

        long secsRunningTimer = 0;
        if (timerVO != null) {
            // Elapsed whole seconds of the running timer, cut by integer division; with no running
            // timer it stays 0.
            long milisecsElapsed = System.currentTimeMillis() - dateTime(timerVO.getStartTime());
            secsRunningTimer = milisecsElapsed / 1000L;
        }

        // Only the counter matching the running timer's type gets its seconds; the other two stay
        // 0.
        long secsTravelTimer = timerVO != null && TimerTypeUTL.TRAVEL.equals(timerVO.getType()) ? secsRunningTimer : 0L;
        long secsWorkTimer = timerVO != null && TimerTypeUTL.WORK.equals(timerVO.getType()) ? secsRunningTimer : 0L;
        long secsBreakTimer = timerVO != null && TimerTypeUTL.BREAK.equals(timerVO.getType()) ? secsRunningTimer : 0L;

        // Day durations are multiplied by 3600 to give seconds, then cut to whole minutes; for
        // example 1.2575 gives 4527 seconds, which becomes 4500.
        long secsCompletedTravelDurationTimer = (long) (timerDayDurationVO.getTravelDuration() * 3600.0d);
        if (secsCompletedTravelDurationTimer > 0) { // substract extra seconds
            secsCompletedTravelDurationTimer = (secsCompletedTravelDurationTimer / 60) * 60;
        }
        long secsTravelDurationTimer = secsCompletedTravelDurationTimer + secsTravelTimer;
        long secsCompletedWorkDurationTimer = (long) (timerDayDurationVO.getWorkDuration() * 3600.0d);
        if (secsCompletedWorkDurationTimer > 0) { // substract extra seconds
            secsCompletedWorkDurationTimer = (secsCompletedWorkDurationTimer / 60) * 60;
        }
        long secsWorkDurationTimer = secsCompletedWorkDurationTimer + secsWorkTimer;
        long secsCompletedBreakDurationTimer = (long) (timerDayDurationVO.getBreakDuration() * 3600.0d);
        if (secsCompletedBreakDurationTimer > 0) { // substract extra seconds
            secsCompletedBreakDurationTimer = (secsCompletedBreakDurationTimer / 60) * 60;
        }
        long secsBreakDurationTimer = secsCompletedBreakDurationTimer + secsBreakTimer;
        // The end-of-day total is the sum of the three totals, and its active part below is 0.
        long secsEndDayDurationTimer = secsTravelDurationTimer + secsWorkDurationTimer + secsBreakDurationTimer;

        Map<Integer, TimerInfo> timersInfo = new HashMap<Integer, TimerInfo>();
        timersInfo.put(133, new TimerInfo(secsTravelTimer, secsTravelDurationTimer));
        timersInfo.put(134, new TimerInfo(secsWorkTimer, secsWorkDurationTimer));
        timersInfo.put(135, new TimerInfo(secsBreakTimer, secsBreakDurationTimer));
        timersInfo.put(136, new TimerInfo(0, secsEndDayDurationTimer));

        return timersInfo;
    }

    /**
     * A null date maps to 0 epoch milliseconds.
     */
    private long dateTime(Date date) {
        return date != null ? date.getTime() : 0;
    }

    public List<MenuItem> getPopupMenuItems(String title, long rootId, long taskId) throws HandymanException {
        // Passes true for popup mode, followed by title, root id and task id, the order in which
        // buildMenu reads its parameters.
        return getMenuItems(true, title, rootId, taskId);
    }

}
