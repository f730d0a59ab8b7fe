/*
 * Maps order types to long ids, which skip values (0–4, 10–12, 20–22), through a lookup map built
 * once by the static block. That block runs after the constants exist, which is needed because
 * enum constructors may not touch the static map.
 */
package com.velreza.handyman.utl.enums;

import java.util.HashMap;
import java.util.Map;

public enum EOrderTypeUTL
{
	NORMAL(0L),
	PLUKK_ORDRE(1L),
	PLUKK_ORDRE_COUNTING(2L),
	PLUKK_ORDRE_PROJECT(3L),
	PLUKK_ORDRE_PRODUCTION(4L),
	INSTALLATION_ORDER(10L),
	REPAIR_ORDER(11L),
	SERVICE_ORDER(12L),
	COUNTING_ORDER(20L),
	TRANSFER_ORDER(21L),
	PURCHASE_ORDER(22L);
	
	private long id;
    
    private static final Map<Long, EOrderTypeUTL> map = new HashMap<Long, EOrderTypeUTL>();
    
    private EOrderTypeUTL(long id)
    {
        this.id = id;
    }
    
    public long getId()
    {
        return id;
    }
    
    /**
     * A HashMap lookup on the boxed id; ids with no constant, e.g. 5, return null.
     */
    public static EOrderTypeUTL valueOf(long ordertypeid)
    {
    	return map.get(ordertypeid);
    }
    
    static
    {
        for (EOrderTypeUTL ordertype : EOrderTypeUTL.values())
        	map.put(ordertype.getId(), ordertype);
    }
    
    /**
     * Yields the id as text, e.g. "22" for PURCHASE_ORDER, so use name() to get the constant name.
     */
    @Override
    public String toString()
    {
    	return "" + id;
    }
}
