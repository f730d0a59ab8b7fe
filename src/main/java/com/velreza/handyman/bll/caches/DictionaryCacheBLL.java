/*
 * Caches whether any dictionary data exists, as reported by DictionaryPVL.hasDictionaries, in one
 * shared instance that listens to the TXTHVA, TXTHVOR and TXTOPPGAVE tables. A change to any of
 * them clears the flag, and hasDictionaries reloads it lazily on its next call.
 */
package com.velreza.handyman.bll.caches;

import com.velreza.handyman.bll.abstractes.ACacheBLL;
import com.velreza.handyman.dal.DictionaryPVL;
import com.velreza.handyman.utl.DatabaseChangedEventUTL;
import com.velreza.handyman.utl.enums.ETableUTL;

import java.util.Arrays;
import java.util.List;

public class DictionaryCacheBLL extends ACacheBLL {

    private static DictionaryCacheBLL _dictionaryCacheBLL;
    private static ETableUTL[] _listenerTables = new ETableUTL[]{ETableUTL.TXTHVA, ETableUTL.TXTHVOR, ETableUTL.TXTOPPGAVE};
    /**
     * Tri-state: null means unknown and triggers a reload, and true or false is the last answer
     * from DictionaryPVL.
     */
    private Boolean _hasDictionaries = null;

    public DictionaryCacheBLL(List<ETableUTL> listeners) {
        super(listeners);
    }

    public void invalidate() {
        _hasDictionaries = null;
    }

    @Override
    protected synchronized void refreshCache() {
        _hasDictionaries = DictionaryPVL.hasDictionaries();
    }

    @Override
    public synchronized void onDatabaseChanged(DatabaseChangedEventUTL e) {
        // Clears the flag only, so the check runs on the next read rather than on every change.
        invalidate();
    }


    public static synchronized DictionaryCacheBLL getInstance() {
        if (_dictionaryCacheBLL == null) {
            _dictionaryCacheBLL = new DictionaryCacheBLL(Arrays.asList(_listenerTables));
        }
        return _dictionaryCacheBLL;
    }

    public synchronized boolean hasDictionaries() {
        if (_hasDictionaries == null) {
            refreshCache();
        }
        // The null check turns a null result from DictionaryPVL into false instead of an unboxing
        // failure.
        return (_hasDictionaries != null && _hasDictionaries);
    }
}
