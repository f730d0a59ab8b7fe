/*
 * Holds the few values a checklist list entry needs: an id, an order number, a done flag and a
 * display name. Only the id and the display name can be read back; the order number and the done
 * flag can be set but have no getters.
 */
package com.velreza.handyman.vo;

public class OrderChecklistListVO {
    
    private long _id_Sluttkontrollreg;
    private long _ordrenummer;
    private boolean _isFerdig;
    private String _displayChecklistName;
    
    public OrderChecklistListVO() {
    }
    
    public long getID_Sluttkontrollreg() {
        return _id_Sluttkontrollreg;
    }
    
    public String getDisplayChecklistName() {
        return _displayChecklistName;
    }
    
    public void setOrdrenummer(long ordrenummer) {
        _ordrenummer = ordrenummer;
    }
    
    public void setID_Sluttkontrollreg(long id) {
        _id_Sluttkontrollreg = id;
    }
    
    public void setFerdig(boolean isF) {
        _isFerdig = isF;
    }
    
    public void setDisplayChecklistName(String dCName) {
        _displayChecklistName = dCName;
    }

}
