package com.velreza.handyman.vo;

import com.velreza.handyman.vo.interfaces.IVO;

/**
 * This VO is a container for checklist related hours and materials information of an order
 */

public class ChecklistCheckMatAndHoursVO implements IVO
{
    /** ChecklistElements related to the orderId */
    private long _elementer;
    /** Positive Hours defined as non-zero*/
    private long _tidAnnetCount;
    /**
     * Counterpart of _tidAnnetCount for zero entries. This class only stores both values and never
     * checks them against each other or against _elementer.
     */
    private long _tidAnnetCountZero;
    /** Positive Materials defined as non-zero*/
    private long _materiellCount;
    /**
     * Counterpart of _materiellCount for zero entries. Keeping the two counts consistent is left
     * to whoever fills this object.
     */
    private long _materiellCountZero;
    /** The orderId */
    private long _idOrdre;

    public void setIdOrdre(long idOrdre)
    {
        _idOrdre = idOrdre;
    }

    public long getIdOrdre()
    {
        return _idOrdre;
    }

    public long getElementer()
    {
        return _elementer;
    }

    public void setElementer(long _elementer)
    {
        this._elementer = _elementer;
    }

    public void setMateriellCount(long _materiellCount)
    {
        this._materiellCount = _materiellCount;
    }

    public long getMateriellCount()
    {
        return _materiellCount;
    }

    public void setTidAnnetCount(long _tidAnnetCount)
    {
        this._tidAnnetCount = _tidAnnetCount;
    }

    public long getTidAnnetCount()
    {
        return _tidAnnetCount;
    }

    public void setTidAnnetCountZero(long tidAnnetCountZero)
    {
        this._tidAnnetCountZero = tidAnnetCountZero;
    }

    public long getTidAnnetCountZero()
    {
        return _tidAnnetCountZero;
    }

    public void setMateriellCountZero(long materiellCountZero)
    {
        this._materiellCountZero = materiellCountZero;
    }

    public long getMateriellCountZero()
    {
        return _materiellCountZero;
    }
}
