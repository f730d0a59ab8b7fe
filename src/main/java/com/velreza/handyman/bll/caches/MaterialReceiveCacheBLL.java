/*
 * Caches the wholesaler FTP receive records from MaterialReceivePVL as both a list and an id-keyed
 * map, beside a list of MottakVO entries exposed through getMottaks. A refresh or a
 * database-change event empties the mottak list and reloads the wholesalers at once, while
 * invalidate only empties everything. The instance lives in a holder class, so it is built on
 * first use.
 */
package com.velreza.handyman.bll.caches;

import com.velreza.handyman.bll.abstractes.ACacheBLL;
import com.velreza.handyman.dal.MaterialReceivePVL;
import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.utl.DatabaseChangedEventUTL;
import com.velreza.handyman.utl.enums.ETableUTL;
import com.velreza.handyman.vo.GrossistFTPReceiveVO;
import com.velreza.handyman.vo.MottakVO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MaterialReceiveCacheBLL extends ACacheBLL {

    private static ETableUTL[] _listenerTables = {ETableUTL.GROSSISTFTP};
    private List<MottakVO>                _mottaks           = new ArrayList<>();
    /**
     * Built from _grossistsList in refreshGrossists and keyed by getIdGrossistFTP, so a repeated
     * id keeps only the last record.
     */
    private Map<Long, GrossistFTPReceiveVO> _grossistsMap      = new HashMap<>();
    private List<GrossistFTPReceiveVO>      _grossistsList     = new ArrayList<>();
    private MaterialReceivePVL        _materialReceivePVL = new MaterialReceivePVL();

    public MaterialReceiveCacheBLL(List<ETableUTL> listenerTables) {
        super(listenerTables);
    }

    public synchronized static MaterialReceiveCacheBLL getInstance() {
        return MaterialReceiveCacheBLLHolder._INSTANCE;
    }

    public List<MottakVO> getMottaks() {
        return _mottaks;
    }

    @Override
    protected void refreshCache() {
        // The mottak list is only cleared here; nothing in this class adds to it, so its contents
        // come from callers of getMottaks.
        getMottaks().clear();

        refreshGrossists();
    }

    @Override
    public void onDatabaseChanged(DatabaseChangedEventUTL event) {

        getMottaks().clear();

        refreshGrossists();
    }

    public void invalidate() {
        LoggerUTL.i(getClass(), "Invalidating cache");

        getMottaks().clear();

        _grossistsMap.clear();
        _grossistsList.clear();
    }


    protected void refreshGrossists() {
        // Both collections are cleared first so rows removed from the database do not linger.
        _grossistsMap.clear();
        _grossistsList.clear();

        _grossistsList.addAll(_materialReceivePVL.getGrossistFTPReceiveList());

        for (GrossistFTPReceiveVO grossistFTPReceiveVO : _grossistsList) {
            _grossistsMap.put(grossistFTPReceiveVO.getIdGrossistFTP(), grossistFTPReceiveVO);
        }
    }

    public List<GrossistFTPReceiveVO> getGrossistFTPReceiveVOList() {
        // Empty is read as not loaded, so when there are no rows the PVL is queried again on each
        // call.
        if (_grossistsMap.isEmpty()) {
            refreshGrossists();
        }

        return _grossistsList;
    }

    public GrossistFTPReceiveVO getGrossistFTPReceiveVOById(long id) {
        if (_grossistsList.isEmpty()) {
            refreshGrossists();
        }

        return _grossistsMap.get(id);
    }

    // Lazily created singleton, initialized on first access to the holder class
    private static class MaterialReceiveCacheBLLHolder {
        public static final MaterialReceiveCacheBLL _INSTANCE = new MaterialReceiveCacheBLL(Arrays.asList(_listenerTables));
    }


}
