/*
 * Mutable bean naming one checklist instance: it links ordrenummer, idSluttkontrollreg,
 * frSluttkontrollType, frAnsatt and frInstallation as long keys and holds the text fields navn and
 * sluttkommentar. Unset longs read as 0 and unset strings as null.
 */
package com.velreza.handyman.vo;

import com.velreza.handyman.vo.interfaces.IVO;

public class ChecklistNameVO implements IVO {
	
	private long	ordrenummer;
	private long	idSluttkontrollreg;
	private long	frSluttkontrollType;
	private String	navn;
	private String	sluttkommentar;
	private long	frAnsatt;
	private long	frInstallation;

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

    /**
     * Static accessor for the serialization version constant declared at the end of the class; it
     * returns the same fixed value for every instance.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public long getFrSluttkontrollType() {
        return frSluttkontrollType;
    }

    public void setFrSluttkontrollType(long frSluttkontrollType) {
        this.frSluttkontrollType = frSluttkontrollType;
    }

    public String getNavn() {
        return navn;
    }

    public void setNavn(String navn) {
        this.navn = navn;
    }

    public String getSluttkommentar() {
        return sluttkommentar;
    }

    public void setSluttkommentar(String sluttkommentar) {
        this.sluttkommentar = sluttkommentar;
    }

    public long getFrAnsatt() {
        return frAnsatt;
    }

    public void setFrAnsatt(long frAnsatt) {
        this.frAnsatt = frAnsatt;
    }

    public long getFrInstallation() {
        return frInstallation;
    }

    public void setFrInstallation(long frInstallation) {
        this.frInstallation = frInstallation;
    }

    /**
     * Fixed version number that Java serialization uses when this type is serialized; changing it
     * makes earlier serialized forms fail to read back.
     */
    private static final long serialVersionUID = -3758493395677684259L;	

	
}
