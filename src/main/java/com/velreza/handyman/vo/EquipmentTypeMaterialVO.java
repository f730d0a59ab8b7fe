/*
 * Holds one material line tied to an equipment type: ids in frEquipmentType, frGrossist and
 * fR_Lager, item numbers and description, quantities, prices, VAT data and serial-number flags.
 * Every field is read and written through plain getters and setters with no validation, derived
 * values or links between fields, so the caller must keep any relation such as price to VAT. It
 * defines no equals, hashCode or clone, so instances compare by identity.
 */
package com.velreza.handyman.vo;

import com.velreza.handyman.vo.interfaces.IVO;

/**
 * Materialer til utstyrstypene.
 */
public class EquipmentTypeMaterialVO implements IVO
{
	/**
	 * The numeric ids are 0 until set, and nothing here checks that an id points to an existing
	 * record.
	 */
	private long idEquipmentTypeMaterial; // Primærnøkkel
	private long frEquipmentType; // Utstyrs-ID
	private long frGrossist; // Grossist
	private String vareNr; // Varenr
	private String vareNr2; // Varenr2
	private String beskrivelse; // beskr
	private String vareGruppe; // varegruppe
	private String enhet; // vareenhet
	/**
	 * antall, pris, innPris and mvaSats are doubles, so fractional quantities are accepted and
	 * sums of them can carry binary rounding error.
	 */
	private double antall; // vareantall
	private double pris; // varepris
	private double innPris; // vareinnpris
	private double mvaSats; // mvasats
	/**
	 * prisMva is a long while the other price fields are doubles, so a caller converting a double
	 * into it drops the fractional part.
	 */
	private long prisMva; // prismva
	private String referanse; // referanse
	private boolean avtaltPris; // avtaltpris
	/**
	 * Stored independently of serienummerKreves, so the setters accept a null serial number even
	 * when that flag is true.
	 */
	private String serienummer; // Varens serienummer.
	private boolean serienummerKreves; // Om serienummer kreves.
	/**
	 * This is kept apart from antall, and no method here compares the two or copies one into the
	 * other.
	 */
	private double plannedQuantity; // Planlagt antall.
	
	/**
	 * Like the other booleans, it is false until its setter runs.
	 */
	private boolean includedInEquipment; // inkludert i anlegget.
	private long fR_Lager;
	
	public long getIdEquipmentTypeMaterial()
	{
		return idEquipmentTypeMaterial;
	}

	public void setIdEquipmentTypeMaterial(long idEquipmentTypeMaterial)
	{
		this.idEquipmentTypeMaterial = idEquipmentTypeMaterial;
	}

	public long getFrEquipmentType()
	{
		return frEquipmentType;
	}

	public void setFrEquipmentType(long frEquipmentType)
	{
		this.frEquipmentType = frEquipmentType;
	}

	public long getFrGrossist()
	{
		return frGrossist;
	}

	public void setFrGrossist(long frGrossist)
	{
		this.frGrossist = frGrossist;
	}

	public String getVareNr()
	{
		return vareNr;
	}

	public void setVareNr(String vareNr)
	{
		this.vareNr = vareNr;
	}

	public String getVareNr2()
	{
		return vareNr2;
	}

	public void setVareNr2(String vareNr2)
	{
		this.vareNr2 = vareNr2;
	}

	public String getBeskrivelse()
	{
		return beskrivelse;
	}

	public void setBeskrivelse(String beskrivelse)
	{
		this.beskrivelse = beskrivelse;
	}

	public String getVareGruppe()
	{
		return vareGruppe;
	}

	public void setVareGruppe(String vareGruppe)
	{
		this.vareGruppe = vareGruppe;
	}

	public String getEnhet()
	{
		return enhet;
	}

	public void setEnhet(String enhet)
	{
		this.enhet = enhet;
	}

	public double getAntall()
	{
		return antall;
	}

	public void setAntall(double antall)
	{
		this.antall = antall;
	}

	public double getPris()
	{
		return pris;
	}

	public void setPris(double pris)
	{
		this.pris = pris;
	}

	public double getInnPris()
	{
		return innPris;
	}

	public void setInnPris(double innPris)
	{
		this.innPris = innPris;
	}

	public double getMvaSats()
	{
		return mvaSats;
	}

	public void setMvaSats(double mvaSats)
	{
		this.mvaSats = mvaSats;
	}

	public long getPrisMva()
	{
		return prisMva;
	}

	public void setPrisMva(long prisMva)
	{
		this.prisMva = prisMva;
	}

	public String getReferanse()
	{
		return referanse;
	}

	public void setReferanse(String referanse)
	{
		this.referanse = referanse;
	}

	public boolean isAvtaltPris()
	{
		return avtaltPris;
	}

	public void setAvtaltPris(boolean avtaltPris)
	{
		this.avtaltPris = avtaltPris;
	}

	public String getSerienummer()
	{
		return serienummer;
	}

	public void setSerienummer(String serienummer)
	{
		this.serienummer = serienummer;
	}
	
	public double getPlannedQuantity()
	{
		return plannedQuantity;
	}

	public void setPlannedQuantity(double plannedQuantity)
	{
		this.plannedQuantity = plannedQuantity;
	}

	public boolean isSerienummerKreves()
	{
		return serienummerKreves;
	}

	public void setSerienummerKreves(boolean serienummerKreves)
	{
		this.serienummerKreves = serienummerKreves;
	}

	public boolean isIncludedInEquipment()
	{
		return includedInEquipment;
	}

	public void setIncludedInEquipment(boolean includedInEquipment)
	{
		this.includedInEquipment = includedInEquipment;
	}

	/**
	 * The accessor names keep the field's capitalisation after the get/set prefix, which matters
	 * to any code that finds properties by name.
	 */
	public long getfR_Lager()
	{
		return fR_Lager;
	}

	public void setfR_Lager(long fR_Lager)
	{
		this.fR_Lager = fR_Lager;
	}

}
