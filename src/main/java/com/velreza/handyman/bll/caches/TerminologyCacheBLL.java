package com.velreza.handyman.bll.caches;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.abstractes.ACacheBLL;
import com.velreza.handyman.dal.TerminologyPVL;
import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.utl.DatabaseChangedEventUTL;
import com.velreza.handyman.utl.ResourceUTL;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.utl.enums.ETableUTL;
import com.velreza.handyman.vo.TerminologyVO;

import java.util.Arrays;
import java.util.List;

/**
 * Caching terminology settings in memory
 */
public class TerminologyCacheBLL extends ACacheBLL {

	/**
	 * Lazily created by getInstance under the class lock, so only one cache exists.
	 */
	private static TerminologyCacheBLL			_terminologyCacheBLL;
	private static ETableUTL[]					_listenerTables	   = new ETableUTL[] { ETableUTL.KATEGORI,
			ETableUTL.TERMINOLOGI };

	private TerminologyVO						_terminologyVO;
	private TerminologyPVL						_terminologyPVL	   = new TerminologyPVL();


	/**
	 * Private, so getInstance is the only way to create the cache. The cache is loaded straight
	 * away, so it is filled before the first read.
	 */
	private TerminologyCacheBLL(List<ETableUTL> listenerTables) {
		super(listenerTables);
		refreshCache();
	}

	/**
	 * This method is not synchronized itself. The reload still runs under the instance lock
	 * because refreshCache is synchronized.
	 */
	public void invalidate() {
		LoggerUTL.i(getClass(), "Invalidating cache");
		refreshCache();
	}

	@Override
	protected synchronized void refreshCache() {
		// If the lookup yields null, isEmpty returns true and the plain field getters return null
		// until the next reload.
		_terminologyVO = _terminologyPVL.getTerminology();
	}

	/**
	 * Return terminologies stored in cache. In case of error it returns a new TerminologyVO with default values
	 * 
	 * @return Terminologies retrieved from cache (clone of cached terminologies)
	 */
	public synchronized TerminologyVO getTerminology() {
		// Callers get a clone rather than the cached object itself.
		TerminologyVO terminologyVO = null;
		if (_terminologyVO != null) {
			try {
				// return a clone of the cached terminology
				terminologyVO = _terminologyVO.clone();
			} catch (CloneNotSupportedException e) {
				// If cloning fails, the code falls through to a default TerminologyVO, so this
				// method never returns null.
				terminologyVO = null;
			}
		}

		if (terminologyVO == null) {
			terminologyVO = new TerminologyVO();
		}

		return terminologyVO;
	}

	/**
	 * Check if cache is available
	 * 
	 * @return true if cache is not available
	 */
	public synchronized boolean isEmpty() {
		return _terminologyVO == null;
	}

	/**
	 * Return Kunderef field as in Terminologi
	 * 
	 * @return Kunderef field as in Terminologi
	 */
	public synchronized String getKunderef() {
		return _terminologyVO != null ? _terminologyVO.getKunderef() : null;
	}

	/**
	 * Return Hovedansvarlig field as in Terminologi
	 * 
	 * @return Hovedansvarlig field as in Terminologi
	 */
	public synchronized String getHovedansvarlig() {
		return _terminologyVO != null ? _terminologyVO.getHovedansvarlig() : null;
	}

	/**
	 * Return Ordre field as in Terminologi, or resource default if not set
	 * 
	 * @return Ordre field as in Terminologi, or resource default if not set
	 */
	public synchronized String getOrderName() {
		String orderName = null;
		if (_terminologyVO != null) {
			orderName = _terminologyVO.getOrderName();
		}
		// A blank value counts as unset, not only null. An empty or whitespace name falls back to
		// the resource text.
		if (StringUTL.isBlank(orderName)) {
			orderName = ResourceUTL.getString(R.string.generic_order);
		}
		return orderName;
	}

	/**
	 * Return Saksbehandler field as in Terminologi
	 * 
	 * @return Saksbehandler field as in Terminologi
	 */
	public synchronized String getSaksbehandler() {
		return _terminologyVO != null ? _terminologyVO.getSaksbehandler() : null;
	}

	/**
	 * Return Rekvisisjon field as in Terminologi
	 * 
	 * @return Rekvisisjon field as in Terminologi
	 */
	public synchronized String getRekvisisjon() {
		return _terminologyVO != null ? _terminologyVO.getRekvisisjon() : null;
	}

	/**
	 * Return Hovedordre field as in Terminologi
	 * 
	 * @return Hovedordre field as in Terminologi
	 */
	public synchronized String getHovedordre() {
		return _terminologyVO != null ? _terminologyVO.getHovedordre() : null;
	}

	/**
	 * Return KBHeading field as in Terminologi
	 * 
	 * @return KBHeading field as in Terminologi
	 */
	public synchronized String getKBHeading() {
		return _terminologyVO != null ? _terminologyVO.getKBHeading() : null;
	}

	/**
	 * Return KB1 field as in Terminologi
	 * 
	 * @return KB1 field as in Terminologi
	 */
	public synchronized String getKB1() {
		return _terminologyVO != null ? _terminologyVO.getKB1() : null;
	}

	/**
	 * Return KB2 field as in Terminologi
	 * 
	 * @return KB2 field as in Terminologi
	 */
	public synchronized String getKB2() {
		return _terminologyVO != null ? _terminologyVO.getKB2() : null;
	}

	/**
	 * Return KB3 field as in Terminologi
	 * 
	 * @return KB3 field as in Terminologi
	 */
	public synchronized String getKB3() {
		return _terminologyVO != null ? _terminologyVO.getKB3() : null;
	}

	/**
	 * If terminology is changed then reload it to cache
	 */
	@Override
	public synchronized void onDatabaseChanged(final DatabaseChangedEventUTL e) {
		// Any change to KATEGORI or TERMINOLOGI reloads the whole terminology object, whatever the
		// event holds.
		refreshCache();
	}

	/**
	 * Return the singleton instance of TerminologyCacheBLL
	 * 
	 * @return the singleton instance
	 */
	public static synchronized TerminologyCacheBLL getInstance() {
		if (_terminologyCacheBLL == null) {
			_terminologyCacheBLL = new TerminologyCacheBLL(Arrays.asList(_listenerTables));
		}
		return _terminologyCacheBLL;
	}
}
