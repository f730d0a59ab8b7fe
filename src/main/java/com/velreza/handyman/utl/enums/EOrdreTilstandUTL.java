/*
 * Maps the thirteen states to ids 1–13 through a HashMap filled by the static block once the
 * constants exist, since enum constructors cannot reach that static map.
 */
package com.velreza.handyman.utl.enums;

import java.util.HashMap;
import java.util.Map;

public enum EOrdreTilstandUTL
{
	KL_TA_NY_USP(1),
	KL_TA_NY_USP_AVSL(2),
	KL_TA_NY_SP(3),
	KL_TA_NY_SP_AVSL(4),
	KL_TA_NTAU_ENDR(5),
	KL_TA_NTA_ENDR(6),
	KL_TA_NTA_ENDR_AVSL(7),
	KL_TA_NEMU_ENDR(8),
	KL_TA_NEM_ENDR(9),
	KL_TA_NEM_ENDR_AVSL(10),
	TA_KL_TA(11),
	TA_KL_EM(12),
	TA_EM(13);
	
	private static final Map<Integer, EOrdreTilstandUTL> map = new HashMap<Integer, EOrdreTilstandUTL>();
    
    private int id;
    
    private EOrdreTilstandUTL(int id)
    {
        this.id = id;
    }
    
    public int getId()
    {
        return id;
    }
    
    /**
     * Ids with no constant, such as 0 or 14, return null.
     */
    public static EOrdreTilstandUTL valueOf(int ordretilstandid)
    {
    	return map.get(ordretilstandid);
    }
    
    static
    {
        for (EOrdreTilstandUTL ordretilstand : EOrdreTilstandUTL.values())
        	map.put(ordretilstand.getId(), ordretilstand);
    }
    
    /**
     * Gives the id digits, e.g. "13" for TA_EM, not the constant name.
     */
    @Override
    public String toString()
    {
    	return "" + id;
    }
}
