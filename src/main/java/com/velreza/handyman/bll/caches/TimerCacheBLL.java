/*
 * Keeps the currently running timers, and optionally a start-day timer, in memory so that callers
 * can ask which timer is running without querying the database. A lazily created singleton loads
 * its state through refreshCache when it is built, and reloads it whenever a watched table changes
 * or invalidate is called. The lookup methods read only the cached list, so they reflect the last
 * refresh rather than the live tables. Every public accessor is synchronized on the instance, so a
 * refresh never interleaves with a lookup.
 */
package com.velreza.handyman.bll.caches;

import com.velreza.handyman.bll.abstractes.ACacheBLL;
import com.velreza.handyman.dal.TimerPVL;
import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.utl.DatabaseChangedEventUTL;
import com.velreza.handyman.utl.enums.ETableUTL;
import com.velreza.handyman.utl.enums.TimerTypeUTL;
import com.velreza.handyman.vo.TimerVO;

import java.util.Arrays;
import java.util.List;

/**
 * Caching timers in memory
 */
public class TimerCacheBLL extends ACacheBLL {

	/**
	 * Only changes to the timer table trigger a reload through onDatabaseChanged.
	 */
	private static ETableUTL[] _listenerTables   = new ETableUTL[] { ETableUTL.TIMER };
	private static TimerCacheBLL _timerCacheBLL;

	private List<TimerVO>		_timers          = null;
	/**
	 * Stays null unless the settings cache reports that TMS and continuous timers are in use at
	 * the time of the last refresh.
	 */
	TimerVO						_startDayTimer   = null;
	private TimerPVL			_timerPVL        = new TimerPVL();

	private TimerCacheBLL(List<ETableUTL> listenerTables) {
		super(listenerTables);
		refreshCache();
	}

	public void invalidate() {
		LoggerUTL.i(getClass(), "Invalidating cache");
		refreshCache();
	}

	@Override
	protected synchronized void refreshCache() {
		// The running list and the start-day timer are replaced together under the instance lock,
		// so readers never see one updated without the other.
		_timers = _timerPVL.getRunningTimers();
		if (SettingsCacheBLL.getInstance().isTmsAndContinuousTimersInUse()) {
			_startDayTimer = _timerPVL.getStartDayTimer();
		} else {
			_startDayTimer = null;
		}
	}

	/**
	 * If timers are changed then reload them to cache
	 */
	@Override
	public synchronized void onDatabaseChanged(final DatabaseChangedEventUTL e) {
		refreshCache();
	}

	/**
	 * Return the singleton instance of TimerCacheBLL
	 * 
	 * @return the singleton instance
	 */
	public static synchronized TimerCacheBLL getInstance() {
		// Lazy creation inside a class-level synchronized method, so concurrent first calls build
		// only one instance and one listener registration.
		if (_timerCacheBLL == null) {
			_timerCacheBLL = new TimerCacheBLL(Arrays.asList(_listenerTables));
		}
		return _timerCacheBLL;
	}

    public synchronized TimerVO getStartDayTimer() {
        return _startDayTimer;
    }

	/**
	 * Return the last running travel or work timer, otherwise the last running break timer
	 */
	public synchronized TimerVO getRunningTimer() {
		// Preference is by type, then by position: the last travel or work timer in list order
		// wins, and a break timer is used only if none exists. For example, a list of [WORK order
		// 5, BREAK, TRAVEL order 7] yields TRAVEL order 7.
		if (_timers != null && _timers.size() != 0) {
			TimerVO result = null;
			for (TimerVO timer : _timers) {
				if (timer.getType() == TimerTypeUTL.TRAVEL || timer.getType() == TimerTypeUTL.WORK) {
					result = timer;
				}
			}
			if (result == null) {
				for (TimerVO timer : _timers) {
					if (timer.getType() == TimerTypeUTL.BREAK) {
						result = timer;
					}
				}
			}
			return result;
		} else {
			return null;
		}

	}

    public synchronized TimerVO getRunningTimer(final TimerTypeUTL type) {
        return getRunningTimer(type, 0L);
    }

    /**
     * Unlike the no-argument overload, this returns the first matching timer in list order, and a
     * null type or an unloaded list gives null.
     */
    public synchronized TimerVO getRunningTimer(final TimerTypeUTL type, final long orderId) {
        if (_timers != null && type != null) {
            for (final TimerVO timer : _timers) {
                if (type.equals(timer.getType())) {
                    // an order id of 0 matches any order
                    if (orderId == 0 || orderId == timer.getfROrder()) {
                        return timer;
                    }
                }
            }
            return null;
        }
        return null;
    }

	/**
	 * Checks only the preferred timer, so this is false when a later travel or work timer for
	 * another order comes after this order's work timer in the list.
	 */
	public synchronized boolean isWorkTimerRunning(final long idOrder) {
		TimerVO timerVO = getRunningTimer();
		return timerVO != null && timerVO.getfROrder() == idOrder && timerVO.getType() == TimerTypeUTL.WORK;
	}

	public synchronized boolean isTravelTimerRunning(final long idOrder) {
		TimerVO timerVO = getRunningTimer();
		return timerVO != null && timerVO.getfROrder() == idOrder && timerVO.getType() == TimerTypeUTL.TRAVEL;
	}

	/**
	 * Uses the type-specific lookup because the preferred timer is a break timer only when no
	 * travel or work timer is running.
	 */
	public synchronized boolean isBreakTimerRunning(final long idOrder) {
		TimerVO timerVO = getRunningTimer(TimerTypeUTL.BREAK);
		return timerVO != null && timerVO.getfROrder() == idOrder && timerVO.getType() == TimerTypeUTL.BREAK;
	}

	/**
	 * True for any timer type, but only when the preferred timer belongs to the given order.
	 */
	public synchronized boolean isTimerRunning(final long idOrder) {
		TimerVO timerVO = getRunningTimer();
		return timerVO != null && timerVO.getfROrder() == idOrder;
	}
}
