/*
 * Holds the default settings for one checklist as a mutable bean. It references a category, an
 * installation and a sluttkontroll type, and it carries an id, a name and boolean switches for
 * order types, deletion, signature and adding to all HMM participants. Each setter stores its
 * argument unchanged and each getter returns it, and the class makes no checks between fields.
 */
package com.velreza.handyman.vo;

import com.velreza.handyman.vo.interfaces.IVO;

public class ChecklistDefaultVO implements IVO
{
    private boolean addToAllHMMParticipants;
    /**
     * orderTypeIO, orderTypeRO and orderTypeALL are stored independently, so any combination of
     * them can be set, including all three true or all false.
     */
    private boolean orderTypeIO;
    private boolean orderTypeRO;
    private boolean orderTypeALL;
    private boolean canDeleted;
    private long frSluttkontrollType;
    private long frInstallation;
    private long frKategori;
    private long idInstallationOrderType;
    /**
     * name starts null, and every long here starts at 0 until its setter runs.
     */
    private String name;
    private boolean signatureRequired;

    public long getIdInstallationOrderType()
    {
        return idInstallationOrderType;
    }

    public void setIdInstallationOrderType(long idInstallationOrderType)
    {
        this.idInstallationOrderType = idInstallationOrderType;
    }

    public long getFrKategori()
    {
        return frKategori;
    }

    public void setFrKategori(long frKategori)
    {
        this.frKategori = frKategori;
    }

    public long getFrInstallation()
    {
        return frInstallation;
    }

    public void setFrInstallation(long frInstallation)
    {
        this.frInstallation = frInstallation;
    }

    public long getFrSluttkontrollType()
    {
        return frSluttkontrollType;
    }

    public void setFrSluttkontrollType(long frSluttkontrollType)
    {
        this.frSluttkontrollType = frSluttkontrollType;
    }

    public boolean isOrderTypeIO()
    {
        return orderTypeIO;
    }

    public void setOrderTypeIO(boolean orderTypeIO)
    {
        this.orderTypeIO = orderTypeIO;
    }

    public boolean isOrderTypeRO()
    {
        return orderTypeRO;
    }

    public void setOrderTypeRO(boolean orderTypeRO)
    {
        this.orderTypeRO = orderTypeRO;
    }

    public boolean isOrderTypeALL()
    {
        return orderTypeALL;
    }

    public void setOrderTypeALL(boolean orderTypeALL)
    {
        this.orderTypeALL = orderTypeALL;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public boolean isCanDeleted()
    {
        return canDeleted;
    }

    public void setCanDeleted(boolean canDeleted)
    {
        this.canDeleted = canDeleted;
    }

    public boolean isSignatureRequired()
    {
        return signatureRequired;
    }

    public void setSignatureRequired(boolean signatureRequired)
    {
        this.signatureRequired = signatureRequired;
    }

    /**
     * Because the getter uses the is-prefix, bean introspection sees this as the property
     * addToAllHMMParticipants; the same pattern gives canDeleted and signatureRequired.
     */
    public boolean isAddToAllHMMParticipants()
    {
        return addToAllHMMParticipants;
    }

    public void setAddToAllHMMParticipants(boolean addToAllHMMParticipants)
    {
        this.addToAllHMMParticipants = addToAllHMMParticipants;
    }
}
