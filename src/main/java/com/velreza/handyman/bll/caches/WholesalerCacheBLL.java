package com.velreza.handyman.bll.caches;

import com.velreza.handyman.bll.abstractes.ACacheBLL;
import com.velreza.handyman.dal.WholeSalePVL;
import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.utl.DatabaseChangedEventUTL;
import com.velreza.handyman.utl.enums.ETableUTL;
import com.velreza.handyman.vo.WholesalerVO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Caching wholesalers in memory
 */
public class WholesalerCacheBLL extends ACacheBLL {

	private static WholesalerCacheBLL			_wholesaleCacheHelperBLL;
	private static ETableUTL[]					_listenerTables	        = new ETableUTL[] { ETableUTL.GROSSIST };
	private List<WholesalerVO>					_wholesalers            = null;
	private WholeSalePVL						_wholesalePVL           = new WholeSalePVL();

	/**
	 * Creates the cache and loads it
	 */
	public WholesalerCacheBLL(List<ETableUTL> listeners) {
		super(listeners);
		this.refreshCache();
	}

	/**
	 * Invalidate cache
	 */
	public void invalidate() {
		LoggerUTL.i(getClass(), "Invalidating cache");
		refreshCache();
	}

	/**
	 * Load data to local cache
	 */
	@Override
	protected synchronized void refreshCache() {
		// Replaces the whole list at once, and the list may be null. Readers never see a partly
		// updated list because they hold the same lock.
		this._wholesalers = this._wholesalePVL.getWholesales();
	}

	/**
	 * If wholesalers are changed then reload them to cache
	 */
	@Override
	public synchronized void onDatabaseChanged(final DatabaseChangedEventUTL e) {
		refreshCache();
	}

	/**
	 * Return the singleton instance of WholesalerCacheBLL
	 * 
	 * @return the singleton instance
	 */
	public static synchronized WholesalerCacheBLL getInstance() {
		if (_wholesaleCacheHelperBLL == null) {
			_wholesaleCacheHelperBLL = new WholesalerCacheBLL(Arrays.asList(_listenerTables));
		}
		return _wholesaleCacheHelperBLL;
	}

	/**
	 * Get all wholesalers
	 * 
	 * @return copy of the list of all wholesalers, or null if not loaded
	 */
	public synchronized List<WholesalerVO> getWholesalers() {
		if (this._wholesalers != null) {
			// A shallow copy: callers can add or remove items without touching the cache, but the
			// WholesalerVO objects are shared.
			return new ArrayList<WholesalerVO>(this._wholesalers);
		} else {
			return null;
		}
	}

	/**
	 * Get wholesaler by id
	 * 
	 * @param idWholealer Id of the wholesaler
	 * @return wholesaler vo
	 */
	public synchronized WholesalerVO getWholealersFromId(long idWholealer) {
		// Returns the first wholesaler with a matching id, or null if none matches.
		List<WholesalerVO> list = getWholesalers();
		WholesalerVO wvo = null;
		if (list == null) {
			return null;
		}
		for (WholesalerVO wholesalerVO : list) {
			if (wholesalerVO != null && wholesalerVO.getID_Grossist() == idWholealer) {
				wvo = wholesalerVO;
				break;
			}
		}
		return wvo;
	}

	/**
	 * Null entries are skipped, and an unloaded cache gives an empty list. Each label is
	 * "<IdBaksystem> - <Navn>", e.g. id 12 and name "Main" give "12 - Main".
	 */
	public synchronized List<DataModel> getWholesalerList(boolean showOnlyMayBeUsedInQuotes) {
		List<DataModel> list = new ArrayList<>();
		if (_wholesalers != null) {
			for (WholesalerVO wholesalerVO : _wholesalers) {
				if (wholesalerVO != null) {
					if (!showOnlyMayBeUsedInQuotes || wholesalerVO.isMayBeUsedInQuotes()) {
						list.add(new DataModel(wholesalerVO.getID_Grossist(), wholesalerVO.getIdBaksystem() + " - "
								+ wholesalerVO.getNavn()));
					}
				}
			}
		}
		return list;
	}
}
