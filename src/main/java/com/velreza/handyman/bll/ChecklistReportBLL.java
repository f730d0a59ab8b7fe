/*
 * Builds the XML document for a checklist report. The order header, checklist items and checklist
 * header come either from the database through ChecklistReportPVL or, when a report file path is
 * given, from sections parsed out of that file; attached documents always come from the PVL.
 * getChecklistXml drops sub-items hidden by their level-0 parent, then lets addFormattedItems add
 * display strings to each remaining item map in place. It writes attachment and signature bytes
 * out to files and gathers labels and flags into a Settings entry. The resulting tree is
 * serialized with createXml, and the overrides at the end supply the PVL, exception type, file
 * prefixes and XSLT and CSS resources.
 */
package com.velreza.handyman.bll;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.abstractes.ABaseBLL;
import com.velreza.handyman.bll.abstractes.AReportBLL;
import com.velreza.handyman.dal.ChecklistReportPVL;
import com.velreza.handyman.dal.abstractes.ABaseDAL;
import com.velreza.handyman.utl.DateUTL;
import com.velreza.handyman.utl.FileUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.HandymanExceptionTypeUTL;
import com.velreza.handyman.utl.NumberUTL;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.utl.enums.ECheckDataTypeUTL;
import com.velreza.handyman.utl.xml.XmlEntry;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Business class for working with checklist report.
 */
public class ChecklistReportBLL extends AReportBLL
{
    /**
     * Data access for checklist items, documents, headers and type ids; it is created once per
     * instance and also returned by getBasePVL.
     */
    private ChecklistReportPVL checklistReportPVL;

    public ChecklistReportBLL()
    {
        checklistReportPVL = new ChecklistReportPVL();
    }

    /**
     * Turns a stored item state into display text according to the data type. Example:
     * SjekkDataTypeJaNei with "1" gives the Yes string and with "2" the No string, while
     * SjekkDataTypeUtfort only yields text for "2". Text, list and number types pass the state
     * through unchanged. Any other combination gives an empty string.
     */
    private String getState(ECheckDataTypeUTL dataType, String state, String datoKlokkeslett)
    {
        if (ECheckDataTypeUTL.SjekkDataTypeUtfort.equals(dataType) && "2".equals(state))
        {
            return getString(R.string.View_Checklist_Report_Not_Completed);
        }
        else if (ECheckDataTypeUTL.SjekkDataTypeJaNei.equals(dataType))
        {
            if ("1".equals(state))
            {
                return getString(R.string.General_Yes);
            }
            else if ("2".equals(state))
            {
                return getString(R.string.General_No);
            }
        }
        else if (ECheckDataTypeUTL.SjekkDataTypeOKAvvik.equals(dataType))
        {
            if ("1".equals(state))
            {
                return getString(R.string.General_Ok);
            }
            else if ("2".equals(state))
            {
                return getString(R.string.General_Deviation);
            }
        }
        else if (ECheckDataTypeUTL.SjekkDataTypeTekst.equals(dataType) ||
                 ECheckDataTypeUTL.SjekkDataTypeListe.equals(dataType) ||
                 ECheckDataTypeUTL.SjekkDataTypeTall.equals(dataType))
        {
            return state;
        }
        else if (ECheckDataTypeUTL.SjekkDataTypeDato.equals(dataType))
        {
            // Date values are parsed and re-formatted, and datoKlokkeslett selects date-only or
            // date-and-time output.
            return getDate(state, datoKlokkeslett);
        }

        return "";
    }

    /**
     * Produces the second state column. For the three check-style types, state "0" gives the
     * not-critical text and "3" the critical text, independent of what getState shows; every other
     * type or state yields an empty string.
     */
    private String getDataTypeInfo(ECheckDataTypeUTL dataType, String state)
    {
        if (ECheckDataTypeUTL.SjekkDataTypeUtfort.equals(dataType) ||
            ECheckDataTypeUTL.SjekkDataTypeJaNei.equals(dataType) ||
            ECheckDataTypeUTL.SjekkDataTypeOKAvvik.equals(dataType))
        {
            if ("0".equals(state))
            {
                return getString(R.string.General_Not_Critical);
            }
            else if ("3".equals(state))
            {
                return getString(R.string.View_Checklist_Report_Critical);
            }
        }

        return "";
    }

    /**
     * Returns an empty string when the source cannot be parsed to a date. When datoKlokkeslett is
     * "0" only the date part is formatted; any other value, including null, formats both date and
     * time.
     */
    private String getDate(String source, String datoKlokkeslett)
    {
        Date date = DateUTL.getDateTime(source);
        if (date == null)
            return "";

        if ("0".equals(datoKlokkeslett))
            return DateUTL.getDateString(date);

        return DateUTL.getDateTimeString(date);
    }

    /**
     * Formatted list.
     * @return "4" if at least one item has measuring value defined, "3" if not.
     */
    private String addFormattedItems(List<Map<String, Object>> items)
    {
        // Set once any item has a measuring value, which switches the returned code from "3" to
        // "4"; getChecklistXml stores that code as the TableWidth setting.
        boolean atLeastOneIsNotEmpty = false;
        for (Map<String, Object> item : items)
        {
            // Splits the item's Info text into the plain info, stored as Extra_Info, and an
            // optional measuring value.
            ABaseBLL.MeasuringInfo measuringInfo = getMeasuringInfo(getString(item.get("Info")));
            item.put("Extra_Info", measuringInfo.getInfo());

            String measuringValue = measuringInfo.getMeasuringValue();
            // A non-empty measuring value gets the item's unit appended, so "230" with unit "V"
            // becomes "230 V". A null or empty value is normalized to "", so every item gets a
            // Measuring entry.
            if (measuringValue != null && measuringValue.length() != 0)
            {
                measuringValue += " " + getString(item.get("Unit"));
                atLeastOneIsNotEmpty = true;
            }
            else
            {
                measuringValue = "";
            }
            item.put("Measuring", measuringValue);

            // Datatype is stored as a string and is mapped to the enum through its integer value
            // before the display rules are chosen.
            ECheckDataTypeUTL dataType = ECheckDataTypeUTL.valueOf(NumberUTL.getInteger((String)item.get("Datatype")));
            String state = getString(item.get("State"));
            String stateValue = getState(dataType, state, getString(item.get("ShowTime")));

            // State_1 holds the readable state and State_2 the criticality text; both go into the
            // same map that later becomes the ChecklistItem entry's attributes.
            item.put("State_1", stateValue);

            String dataTypeInfo = getDataTypeInfo(dataType, state);
            item.put("State_2", dataTypeInfo);
        }

        return atLeastOneIsNotEmpty? "4" : "3";
    }

    /**
     * Get report xml by order id and checklist id
     */
    public String getChecklistXml(long orderId, long checklistId, long typeId, boolean xsltFromFile,
                                  String checklistReportFilePath) throws HandymanException
    {
        Map<String, Object> orderInfo;
        String checklistReportFile = null;

        // Without a report file path the order header comes from the database. With a path, the
        // file is read once and its first OrderInfo row is used. The later branches then test the
        // file text for blank, not the path.
        if (StringUTL.isBlank(checklistReportFilePath))
        {
            orderInfo = getHeaderValuesMap(orderId);
        }
        else
        {
            checklistReportFile = FileUTL.readAsString(checklistReportFilePath);
            List<Map<String, Object>> orderInfoList = parseOrderInfoFromReportFile(checklistReportFile, "OrderInfo");

            orderInfo = orderInfoList.get(0);
        }

        List<Map<String, Object>> checklistItemList;
        if (StringUTL.isBlank(checklistReportFile))
        {
            checklistItemList = checklistReportPVL.getChecklistItemListValuesMap(orderId, checklistId);
        }
        else
        {
            checklistItemList = parseOrderInfoFromReportFile(checklistReportFile, "ChecklistItem");
        }

        boolean subitemsActivated = false;
        // An explicit Iterator lets items be removed during the walk without a
        // ConcurrentModificationException. Items are taken in list order: each level-0 item
        // decides whether the non-zero-level items after it are kept, up to the next level-0 item.
        for (Iterator<Map<String, Object>> i = checklistItemList.iterator(); i.hasNext();)
        {
            Map<String, Object> checklistItem = i.next();

            // Based on level decide if the item is to be displayed.
            String level = (String) checklistItem.get("Level");
            Integer levelInt = NumberUTL.getInteger(level);

            String activateSubitemsValue = (String) checklistItem.get("ActivateSubitemsValue");
            int activateSubitemsValueInt = NumberUTL.getInt(activateSubitemsValue);

            // An ActivateSubitemsValue of 0 means the header never hides its sub-items. Any other
            // value must equal the header's own state for them to stay.
            final boolean enabledFiltering = 0 != activateSubitemsValueInt;

            String state = (String) checklistItem.get("State");
            int stateInt = NumberUTL.getInt(state);

            // Example: a level-0 item with ActivateSubitemsValue "2" and State "1" clears
            // subitemsActivated, so the level-1 items after it are removed; with State "2" they
            // are kept. Items whose level gives null are kept and leave the flag unchanged.
            // Because the flag starts false, sub-items placed before any level-0 item are removed.
            if (levelInt != null)
            {
                if(levelInt == 0)
                {
                    if(enabledFiltering && activateSubitemsValueInt != stateInt)
                    {
                        subitemsActivated = false;
                    }
                    else
                    {
                        subitemsActivated = true;
                    }
                }
                else if (!subitemsActivated)
                {
                    i.remove();
                }
            }
        }

        // Formatting runs after filtering, so only the remaining items are filled in and counted
        // toward the width code.
        String width = addFormattedItems(checklistItemList);
        XmlEntry checklistItemListEntry = new XmlEntry("ChecklistItemList", new ArrayList<XmlEntry>());

        for (Map<String, Object> checklistItem : checklistItemList)
        {
            XmlEntry checklistItemEntry = new XmlEntry("ChecklistItem", checklistItem);
            checklistItemListEntry.getSubentries().add(checklistItemEntry);
        }

        // Attachments are always read from the database, even when the rest of the data comes from
        // a report file.
        List<Map<String, Object>> documentList = checklistReportPVL.getDocumentListValuesMap(orderId, checklistId);
        XmlEntry documentListEntry = new XmlEntry("DocumentList", new ArrayList<XmlEntry>());

        for (Map<String, Object> documentItem : documentList)
        {
            // The raw content is taken out of the map before the map becomes the DocumentItem
            // attributes. The bytes are written to a file named from the document name plus the
            // extension of its stored path, and that file name is recorded as Picture_Name.
            Object fileBytes = documentItem.remove("Content");
            String fileNamePrefix = getFileName(documentItem.get("Name").toString(), documentItem.get("FilePath").toString());
            String fileName = createFile(fileBytes, fileNamePrefix, false);

            documentItem.put("Picture_Name", fileName);

            XmlEntry documentItemEntry = new XmlEntry("DocumentItem", documentItem);
            documentListEntry.getSubentries().add(documentItemEntry);
        }

        Map<String, Object> checklist;
        // The checklist header uses the same source choice as the items: the PVL, or the first
        // ChecklistHeader row of the report file.
        if (StringUTL.isBlank(checklistReportFile))
        {
            checklist = checklistReportPVL.getChecklistValuesMap(orderId, checklistId);
        }
        else
        {
            List<Map<String, Object>> checklistList = parseOrderInfoFromReportFile(checklistReportFile, "ChecklistHeader");
            checklist = checklistList.get(0);
        }

        XmlEntry checklistEntry = new XmlEntry("Checklist", checklist, new ArrayList<XmlEntry>());
        checklistEntry.getSubentries().add(checklistItemListEntry);
        checklistEntry.getSubentries().add(documentListEntry);

        Map<String, Object> settingsAttributes = new LinkedHashMap<String, Object>();
        settingsAttributes.put("Logo", getLogo());

        String orderLabel;
        // A positive order id selects the order label; zero or a negative id selects the service
        // order label.
        if (orderId > 0)
        {
            orderLabel = getString(R.string.General_Order);
        }
        else
        {
            orderLabel = getString(R.string.General_Service_Order);
        }
        settingsAttributes.put("Order_Label", orderLabel);

        settingsAttributes.put("WorkLocation_Label", getString(R.string.Detail_Title_Worklocation));
        settingsAttributes.put("Customer_Label", getString(R.string.General_Customer));
        settingsAttributes.put("Contact_Label", getString(R.string.General_Contact));
        settingsAttributes.put("From_Label", getString(R.string.RegisterForm_From));
        settingsAttributes.put("CustomerSignature_Label", getString(R.string.Signature_DialogPlain));
        settingsAttributes.put("UserSignature_Label", getString(R.string.Signature_DialogOwn));
        settingsAttributes.put("TableWidth", width);
        settingsAttributes.put("MainParticipant_Label", getString(R.string.General_Executor));

        // Each signature image is removed from the checklist map and written to a fixed file name,
        // and only that file name is put into the settings.
        String fileName = createFile(checklist.remove("CustomerSignature"), "ChecklistCustomerSignature.png", false);
        settingsAttributes.put("Customer_Signature_Name", fileName);

        fileName = createFile(checklist.remove("UserSignature"), "ChecklistUserSignature.png", false);
        settingsAttributes.put("User_Signature_Name", fileName);

        // The hour-and-minute input mode and the decimal separator of the app's float format are
        // both added to the settings.
        settingsAttributes.put("HoursMinutesInput", _settingsCacheBLL.isHoursAndMinutesInput());
        settingsAttributes.put("DecimalSeparator", NumberUTL.getFloatFormat().getDecimalFormatSymbols().getDecimalSeparator());
        settingsAttributes.put("Equipment_Label", getString(R.string.General_Equipment));
        settingsAttributes.put("Manufacturer_Label", getString(R.string.TechnicalObjectEditDialog_HintManufacturer));
        settingsAttributes.put("Model_Label", getString(R.string.TechnicalObjectEditDialog_HintModel));
        settingsAttributes.put("SerialNumber_Label", getString(R.string.General_ChassisNumber));
        settingsAttributes.put("Placed_Label", getString(R.string.View_TechnicalObjects_Report_Placed));
        settingsAttributes.put("Serves_Label", getString(R.string.View_TechnicalObjects_Report_Serves));

        // The contact visibility flags are copied into the settings, while the contacts entry
        // itself is added to the document further down.
        OrderContactsInfo orderContactsInfo = getOrderContacts(orderId, orderInfo, null);
        settingsAttributes.put("ShowContactRole", orderContactsInfo.isShowContactRole());
        settingsAttributes.put("ShowContactTelephone", orderContactsInfo.isShowContactTelephone());
        settingsAttributes.put("ShowContactMobile", orderContactsInfo.isShowContactMobile());
        settingsAttributes.put("ShowContactEmail", orderContactsInfo.isShowContactEmail());

        settingsAttributes.put("Style", getStylesheet(typeId));

        XmlEntry settingsEntry = new XmlEntry("Settings", settingsAttributes);

        addAvailableImages(settingsEntry, typeId);

        XmlEntry orderInstallationEntry = getOrderInstallation(orderId, orderInfo, checklistReportFile);
        XmlEntry descriptionsEntry = null;
        XmlEntry hoursAndCostsEntry = null;
        XmlEntry materialsEntry = null;
        String displayOrderNumber = ((String) orderInfo.get("DisplayOrderNumber"));
        XmlEntry labelsEntry = new XmlEntry("Labels", getLabelAttributes(displayOrderNumber));

        // Descriptions, hours and costs, and materials are gathered only when xsltFromFile is
        // true, and only those that come back non-null are appended.
        if (xsltFromFile)
        {
            descriptionsEntry = getDescriptions(orderId, orderInfo, null);
            hoursAndCostsEntry = getHoursAndCosts(orderId, orderInfo, null).first;
            materialsEntry = getMaterials(orderId, orderInfo, null);
        }

        // Children are added in a fixed order: settings, order info, installation, checklist,
        // contacts, the optional sections, then labels.
        XmlEntry documentEntry = new XmlEntry("Document", new ArrayList<XmlEntry>());

        documentEntry.getSubentries().add(settingsEntry);
        // The second argument tells the order info entry whether its data came from a report file.
        documentEntry.getSubentries().add(getOrderInfoEntry(orderInfo, !StringUTL.isBlank(checklistReportFile)));
        documentEntry.getSubentries().add(orderInstallationEntry);
        documentEntry.getSubentries().add(checklistEntry);
        documentEntry.getSubentries().add(orderContactsInfo.getOrderContactsEntry());

        if (xsltFromFile)
        {
            if (descriptionsEntry != null)
            {
                documentEntry.getSubentries().add(descriptionsEntry);
            }
            if (hoursAndCostsEntry != null)
            {
                documentEntry.getSubentries().add(hoursAndCostsEntry);
            }
            if (materialsEntry != null)
            {
                documentEntry.getSubentries().add(materialsEntry);
            }
        }

        documentEntry.getSubentries().add(labelsEntry);

        return createXml(documentEntry);
    }

    /**
     * Appends the extension taken from the stored file path, when there is one, then passes the
     * name to FileUTL.correctFileName. For example, name "Photo" with a path ending in "img.jpg"
     * becomes "Photo.jpg" before that correction.
     */
    private String getFileName(String fileName, String filePath)
    {
        String extension = StringUTL.getFileExtensionFromFullPath(filePath);

        if (!StringUTL.isBlank(extension))
        {
            fileName = fileName + "." + extension;
        }

        return FileUTL.correctFileName(fileName);
    }

    /**
     * Returns the type id of the given checklist.
     */
    public long getChecklistTypeId(long checklistId)
    {
        return checklistReportPVL.getChecklistTypeId(checklistId);
    }

    /**
     * The overrides below give this report's data access object, exception type, file name
     * prefixes and XSLT and CSS resources.
     */
    @Override
    public ABaseDAL getBasePVL()
    {
        return checklistReportPVL;
    }

    @Override
    public HandymanExceptionTypeUTL getExceptionType()
    {
        return HandymanExceptionTypeUTL.CHECKLIST_REPORT_GENERATION_EXCEPTION;
    }

    @Override
    public String getFileNamePrefix()
    {
        return "checklist";
    }

    @Override
    public String getShortFileNamePrefix() {
        return "CH";
    }

    @Override
    public int getXsltResourceId()
    {
        return R.raw.checklistreport;
    }

    @Override
    public int getCssResourceId()
    {
        return R.raw.checklistreport_css;
    }
}
