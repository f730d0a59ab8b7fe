/*
 * Binds an order-confirmation XML message whose data sits in child elements, not attributes.
 * Header values come from Melding/OrdreBekreftelse/Hode, partly from its Referanser and Selger
 * children. Each Linje under Linjer becomes a Line holding item number, two descriptions, price
 * unit and quantities as text. Every binding is optional and the root and lines are non-strict, so
 * missing elements leave nulls and unknown ones are ignored. Consumers read the header and line
 * values through the getters after deserialisation, and they must expect nulls anywhere.
 */
package com.velreza.handyman.ui.xml;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@org.simpleframework.xml.Root(strict = false)
public class MottakXml {

	/**
	 * Element text, not an attribute, is read from the Hode element reached through the Path.
	 */
	@Element(name = "Bekreftelsesnummer", required = false)
	@Path("Melding/OrdreBekreftelse/Hode")
	private String bekreftelsesnummer;
	
	@Element(name = "Opprinnelse", required = false)
	@Path("Melding/OrdreBekreftelse/Hode")
	private String opprinnelse;

	/**
	 * The reference fields come from the deeper Referanser element. Kjoperslager and Opprinnelse,
	 * by contrast, sit directly in Hode.
	 */
	@Element(name = "Kjopersreferanse", required = false)
	@Path("Melding/OrdreBekreftelse/Hode/Referanser")
	private String kjopersreferanse;

	@Element(name = "KjopersProsjektnummer", required = false)
	@Path("Melding/OrdreBekreftelse/Hode/Referanser")
	private String kjopersProsjektnummer;

	@Element(name = "KjopersOrdrenummer", required = false)
	@Path("Melding/OrdreBekreftelse/Hode/Referanser")
	private String kjopersOrdrenummer;

	@Element(name = "Kjoperslager", required = false)
	@Path("Melding/OrdreBekreftelse/Hode")
	private String kjoperslager;

	@Element(name = "SelgersOrdrenummer", required = false)
	@Path("Melding/OrdreBekreftelse/Hode/Referanser")
	private String selgersOrdrenummer;

	/**
	 * The generic ID element is taken only from under Selger, so an ID elsewhere in the header
	 * does not land here.
	 */
	@Element(name = "ID", required = false)
	@Path("Melding/OrdreBekreftelse/Hode/Selger")
	private String selgerId;

	/**
	 * Linje elements are collected from inside Linjer without a further wrapper. If Linjer is
	 * missing or empty the list stays null.
	 */
	@ElementList(required = false, entry = "Linje", inline = true)
	@Path("Melding/OrdreBekreftelse/Linjer")
	private List<Line> lines;

	public String getOpprinnelse() {
		return opprinnelse;
	}

	public String getKjopersOrdrenummer() {
		return kjopersOrdrenummer;
	}

	public String getKjopersreferanse() {
		return kjopersreferanse;
	}

	public String getSelgerId() {
		return selgerId;
	}


	public String getKjoperslager() {
		return kjoperslager;
	}

	public List<Line> getLines() {
		return lines;
	}

	public String getBekreftelsesnummer() {
		return bekreftelsesnummer;
	}

	public String getKjopersProsjektnummer() {
		return kjopersProsjektnummer;
	}

	/**
	 * Each Line reads child elements of one Linje. Being non-strict, it skips elements that have
	 * no field.
	 */
	@Root(strict = false)
	public static class Line {

		@Element(name = "Linjenummer", required = false)
		private String linjenummer;

		@Element(name = "BestillingsLinjenummer", required = false)
		private String bestillingsLinjenummer;

		@Element(name = "Varenummer", required = false)
		private String varenummer;

		@Element(name = "Varebetegnelse", required = false)
		private String varebetegnelse;

		@Element(name = "Varebetegnelse2", required = false)
		private String varebetegnelse2;

		@Element(name = "Prisenhet", required = false)
		private String prisenhet;

		/**
		 * Delivered and ordered quantities are separate raw strings. Nothing here compares or
		 * converts them.
		 */
		@Element(name = "AntallLeveres", required = false)
		private String antallLeveres;

		@Element(name = "AntallBestilt", required = false)
		private String antallBestilt;

		public String getVarenummer() {
			return varenummer;
		}

		public String getVarebetegnelse() {
			return varebetegnelse;
		}

		public String getVarebetegnelse2() {
			return varebetegnelse2;
		}

		public String getPrisenhet() {
			return prisenhet;
		}

		public String getAntallLeveres() {
			return antallLeveres;
		}

		public String getAntallBestilt() {
			return antallBestilt;
		}

		public String getBestillingsLinjenummer() {
			return bestillingsLinjenummer;
		}

		public String getLinjenummer() {
			return linjenummer;
		}
	}

}
