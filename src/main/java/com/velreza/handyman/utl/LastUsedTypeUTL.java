/*
 * Keys choosing which stored list of recently used values a lookup or update works on.
 */
package com.velreza.handyman.utl;

public enum LastUsedTypeUTL {
    PURPOSE,
    FEEDER_CABLE
}
