/*
 * Mutable bean for one checklist item row, with no logic beyond plain get and set: the three long
 * keys ordrenummer, idSluttkontrollreg and frSluttkontrollType tie it to an order and a checklist,
 * pos gives its place, and the strings spm and komm carry its text.
 */
package com.velreza.handyman.vo;

import com.velreza.handyman.vo.interfaces.IVO;

public class ChecklistItemVO implements IVO{
	
	private long	ordrenummer;
	private long	idSluttkontrollreg;
	private long	frSluttkontrollType;
	/**
	 * Starts at 0, like the other long fields, until a setter runs, so 0 also means not set.
	 */
	private long	pos;
	private String	spm;
	private String	komm;

    public long getOrdrenummer() {
        return ordrenummer;
    }

    public void setOrdrenummer(long ordrenummer) {
        this.ordrenummer = ordrenummer;
    }

    public long getIdSluttkontrollreg() {
        return idSluttkontrollreg;
    }

    public void setIdSluttkontrollreg(long idSluttkontrollreg) {
        this.idSluttkontrollreg = idSluttkontrollreg;
    }

    public long getFrSluttkontrollType() {
        return frSluttkontrollType;
    }

    public void setFrSluttkontrollType(long frSluttkontrollType) {
        this.frSluttkontrollType = frSluttkontrollType;
    }

    public long getPos() {
        return pos;
    }

    public void setPos(long pos) {
        this.pos = pos;
    }

    public String getSpm() {
        return spm;
    }

    public void setSpm(String spm) {
        this.spm = spm;
    }

    public String getKomm() {
        return komm;
    }

    public void setKomm(String komm) {
        this.komm = komm;
    }
}
