/*
 * Produces the circuit list report XML by splicing a separately stored circuit list document into
 * a generated report document. getOrderXml loads that document, either a stored one chosen by id
 * or the default bytes from CircuitListPVL. It then serializes a Document tree built by
 * getDocumentEntry from order info, an empty Special placeholder, label texts and settings. The
 * circuit list's own XML declaration is stripped and its text is substituted for the serialized
 * placeholder. The overrides give the base class the order report PVL, exception type, file
 * prefixes and stylesheet resources.
 */
package com.velreza.handyman.bll;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.abstractes.AReportBLL;
import com.velreza.handyman.dal.CircuitListPVL;
import com.velreza.handyman.dal.DocumentsEditFormListPVL;
import com.velreza.handyman.dal.abstractes.ABaseDAL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.HandymanExceptionTypeUTL;
import com.velreza.handyman.utl.xml.XmlEntry;
import com.velreza.handyman.vo.DocumentFileVO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class CircuitListReportBLL extends AReportBLL
{
    @Override
    public ABaseDAL getBasePVL()
    {
        // There is no dedicated PVL for this report; the inherited orderReportPVL serves as the
        // base data access.
        return orderReportPVL;
    }

    @Override
    public HandymanExceptionTypeUTL getExceptionType()
    {
        return HandymanExceptionTypeUTL.CIRCUIT_LIST_REPORT_GENERATION_EXCEPTION;
    }

    @Override
    public String getFileNamePrefix()
    {
        return "circuit_list";
    }

    @Override
    public String getShortFileNamePrefix() {
        return "CL";
    }

    @Override
    public int getXsltResourceId()
    {
        return R.raw.circuitlistreport;
    }

    @Override
    public int getCssResourceId()
    {
        return R.raw.circuitlistreport_css;
    }

    /**
     * Get Order Xml containing information from Circuit List accompanied by an extra document.
     */
    public String getOrderXml(long orderId, long documentId, long typeId) throws HandymanException
    {
        // Get document bytes to be added in the final xml.
        String circuitListDocument;
        // A document id of 0 means no stored document was chosen, so the default circuit list
        // bytes from CircuitListPVL are used instead.
        if (documentId != 0)
        {
            DocumentFileVO docFile = DocumentsEditFormListPVL.getDocumentFile(documentId);

            circuitListDocument = new String(docFile.getFile().getContent());
        }
        else
        {
            circuitListDocument = new String(CircuitListPVL.getDocumentBytes());
        }

        // The skeleton is serialized first, and the circuit list document is inserted into the
        // text afterwards, so its markup never passes through the XmlEntry tree.
        String documentXml = createXml(getDocumentEntry(orderId, documentId, typeId));

        // Remove the xml header of the extra document and add the clean document in the document xml.
        // <\? - find xml start, (.+?) - read anything in between, \?> - find xml end.
        circuitListDocument = circuitListDocument.replaceAll("<\\?xml(.+?)\\?>", "").trim();
        // String.replace swaps every literal "<Special />" occurrence, so the splice only happens
        // if the serialized placeholder has exactly that form.
        documentXml = documentXml.replace("<Special />", circuitListDocument);

        return documentXml;
    }

    /**
     * The document children are order info, the Special placeholder, labels and settings, in that
     * order. The placeholder is created with null text and is the element that getOrderXml
     * replaces.
     */
    private XmlEntry getDocumentEntry(long orderId, long documentId, long typeId) throws HandymanException
    {
        Map<String, Object> headerValuesMap = getHeaderValuesMap(orderId);
        XmlEntry orderInfo = getOrderInfoEntry(headerValuesMap, false);
        XmlEntry circuitListDocument = new XmlEntry("Special", (String) null);
        XmlEntry labels = getLabelsEntry();
        XmlEntry settings = getSettingsEntry(typeId);
        addAvailableImages(settings, typeId);

        return new XmlEntry("Document", Arrays.asList(orderInfo, circuitListDocument, labels, settings));
    }

    /**
     * Each caption becomes a child element named after a report field, with the localized string
     * as its text.
     */
    private XmlEntry getLabelsEntry()
    {
        List<XmlEntry> subentries = new ArrayList<XmlEntry>();
        subentries.add(new XmlEntry("ReportTitle", getString(R.string.CircuitListReport_Title)));
        subentries.add(new XmlEntry("CustomerTitle", getString(R.string.CircuitListReport_CustomerSubtitle)));
        subentries.add(new XmlEntry("From", getString(R.string.RegisterForm_From)));
        subentries.add(new XmlEntry("OrgNr", getString(R.string.General_OrgNo)));
        subentries.add(new XmlEntry("Workplace", getString(R.string.CircuitListReport_WorkplaceSubtitle)));
        subentries.add(new XmlEntry("Contact", getString(R.string.ContactEdit_Name)));
        subentries.add(new XmlEntry("Installation", getString(R.string.CircuitList_QP_InstallationTitle)));
        subentries.add(new XmlEntry("InstallationNo", getString(R.string.CircuitList_QP_InstallationNumber)));
        subentries.add(new XmlEntry("MeterNo", getString(R.string.CircuitList_QP_MeterNumber)));
        subentries.add(new XmlEntry("DateNewInstallation", getString(R.string.CircuitList_QP_DateNewInstallation)));
        subentries.add(new XmlEntry("DateLastChanged", getString(R.string.CircuitList_QP_DateLastModified)));
        subentries.add(new XmlEntry("InstallationNotice", getString(R.string.CircuitList_QP_SiteData)));
        subentries.add(new XmlEntry("ShortCircuitValues", getString(R.string.CircuitListReport_CircuitVectorTitle)));
        subentries.add(new XmlEntry("SiteData", getString(R.string.CircuitList_DistributionSystemTitle)));
        subentries.add(new XmlEntry("Distribution", getString(R.string.CircuitList_DistributionSystem)));
        subentries.add(new XmlEntry("FeedFrom", getString(R.string.CircuitList_QP_FeedFrom)));
        subentries.add(new XmlEntry("IkMax", getString(R.string.CircuitList_QP_IkMax)));
        subentries.add(new XmlEntry("IkMin", getString(R.string.CircuitList_QP_IkMin)));
        subentries.add(new XmlEntry("IjMax", getString(R.string.CircuitList_QP_IjMax)));
        subentries.add(new XmlEntry("IjMin", getString(R.string.CircuitList_QP_IjMin)));
        subentries.add(new XmlEntry("Measured", getString(R.string.CircuitListReport_ValueMeasured)));
        subentries.add(new XmlEntry("Specified", getString(R.string.CircuitListReport_ValueSpecified)));
        subentries.add(new XmlEntry("Calculated", getString(R.string.CircuitListReport_ValueCalculated)));
        subentries.add(new XmlEntry("SystemVoltageFrequency", getString(R.string.CircuitList_QP_SystemVoltageFrequency)));
        subentries.add(new XmlEntry("FeederCable", getString(R.string.CircuitList_QP_FeederCable)));
        subentries.add(new XmlEntry("DistributingSystem", getString(R.string.CircuitList_QP_DistributingSystem)));
        subentries.add(new XmlEntry("FrontProtection", getString(R.string.CircuitList_QP_FrontProtection)));
        subentries.add(new XmlEntry("EarthElectrodeType", getString(R.string.CircuitList_QP_EarthElectrodeType)));
        subentries.add(new XmlEntry("ConnectionPlace", getString(R.string.CircuitList_QP_ConnectionPlace)));
        subentries.add(new XmlEntry("CircuitNo", getString(R.string.CircuitList_Circuit_CircuitNumber)));
        subentries.add(new XmlEntry("Description", getString(R.string.General_Description)));
        subentries.add(new XmlEntry("Protection", getString(R.string.CircuitList_Circuit_Protection)));
        subentries.add(new XmlEntry("Cable", getString(R.string.CircuitList_Circuit_Cable)));
        subentries.add(new XmlEntry("Type", getString(R.string.Checklist_Type)));
        subentries.add(new XmlEntry("InA", getString(R.string.CircuitList_Circuit_InA)));
        subentries.add(new XmlEntry("Characteristic", getString(R.string.CircuitList_Circuit_Characteristic)));
        subentries.add(new XmlEntry("Size", getString(R.string.CircuitList_Circuit_SizeMm2)));
        subentries.add(new XmlEntry("Length", getString(R.string.CircuitList_Circuit_Length)));
        subentries.add(new XmlEntry("RefInstallMethod", getString(R.string.CircuitList_Circuit_RefInstallMethod)));
        subentries.add(new XmlEntry("TerminalStripNo", getString(R.string.CircuitList_Circuit_TerminalStripNumber)));
        subentries.add(new XmlEntry("Breaker", getString(R.string.CircuitList_Circuit_Breaker)));
        subentries.add(new XmlEntry("kA", getString(R.string.CircuitList_Circuit_KA)));

        return new XmlEntry("Labels", subentries);
    }

    /**
     * Settings hold the stylesheet chosen for typeId and the logo as child elements;
     * getDocumentEntry then adds the available images to this entry.
     */
    private XmlEntry getSettingsEntry(long typeId) throws HandymanException
    {
        XmlEntry xsltStyle = new XmlEntry("Style", getStylesheet(typeId));
        XmlEntry xsltLogo = new XmlEntry("Logo", getLogo());

        return new XmlEntry("Settings", Arrays.asList(xsltStyle, xsltLogo));
    }

    /**
     * The customer name is read from the cached order for the given id.
     */
    @Override
    public String getCustomerName(long orderId)
    {
        return _orderCacheBLL.getOrder(orderId).getKundeNavn();
    }
}
