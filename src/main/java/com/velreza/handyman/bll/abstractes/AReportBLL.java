/*
 * Builds the data behind order and quote reports. Rows come from the database, or are parsed back
 * out of a stored report XML string, and are turned into an XmlEntry tree. The class also picks
 * per-type XSLT, CSS and PNG templates from the file store and records each file the report needs
 * in attachmentMap. Subclasses supply the resource ids, the two file name prefixes, the exception
 * type and the data access object; the prefixes are compiled into fileNamePattern, which getFiles
 * uses to choose among stored templates. The section builders either query orderReportPVL by order
 * id or call parseOrderInfoFromReportFile when a report XML string is given, and they edit the row
 * maps in place before wrapping them. The createFile, getLogo, getFilePath and
 * loadUsedCustomImages methods write temporary files and register each path with its attachment
 * name, so attachmentMap accumulates entries across calls on one instance.
 */
package com.velreza.handyman.bll.abstractes;

import android.util.Base64;
import android.util.Pair;
import android.util.Xml;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.caches.OrderCacheBLL;
import com.velreza.handyman.bll.caches.QuoteCacheBLL;
import com.velreza.handyman.bll.caches.TerminologyCacheBLL;
import com.velreza.handyman.dal.OrderReportPVL;
import com.velreza.handyman.dal.abstractes.ABaseDAL;
import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.ParticipantModel;
import com.velreza.handyman.utl.DateUTL;
import com.velreza.handyman.utl.FileUTL;
import com.velreza.handyman.utl.GroupingsUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.HandymanExceptionTypeUTL;
import com.velreza.handyman.utl.NumberUTL;
import com.velreza.handyman.utl.ResourceUTL;
import com.velreza.handyman.utl.StringOutputStream;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.utl.html.HtmlUTL;
import com.velreza.handyman.utl.xml.XmlBuilder;
import com.velreza.handyman.utl.xml.XmlEntry;
import com.velreza.handyman.vo.CategoryBaseVO;
import com.velreza.handyman.vo.EmployeeVO;
import com.velreza.handyman.vo.FileVO;
import com.velreza.handyman.vo.GroupingVO;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class AReportBLL extends ABaseBLL
{
    /**
     * Base location of report templates in the file store reached through getBasePVL(). getFiles
     * strips exactly this many characters from each stored path before matching the rest against
     * fileNamePattern, so every searched path must begin with it.
     */
    private static final String REPORT_TEMPLATES_DIRECTORY = "\\Program Files\\ePocket\\Handyman\\Documents\\Templates\\";

    /**
     * Source of rows for the section builders whenever no report XML string is passed.
     */
    protected OrderReportPVL orderReportPVL;
    /**
     * Images found by the last addAvailableImages call. loadUsedCustomImages reads this list, so
     * it only sees the images chosen for the type id given to that earlier call.
     */
    protected List<ReportFileInfo> availableImages;
    // prefix_[typeId_]name.extension
    protected Pattern fileNamePattern;

    /**
     * Builds fileNamePattern from both prefixes, each made case-insensitive by
     * toCaseInsensitivePattern. Group 3 is the optional numeric type id, group 4 the name and
     * group 6 the extension (xslt, css or png in any case). With a prefix P, 'P_12_report.xslt'
     * yields type 12, name report and extension xslt, while 'P_report.css' leaves group 3 null.
     * The abstract prefix getters run here, during construction, so a subclass must not make them
     * depend on its own instance fields, which are not yet assigned.
     */
    public AReportBLL()
    {
        attachmentMap = new LinkedHashMap<String, String>();
        availableImages = new ArrayList<ReportFileInfo>();
        orderReportPVL = new OrderReportPVL();
        fileNamePattern = Pattern.compile("(" + toCaseInsensitivePattern(getShortFileNamePrefix()) + "|" +
                toCaseInsensitivePattern(getFileNamePrefix()) + ")" +
                "_(([\\d]+)_)*(.*)([.]([xX][sS][lL][tT]|[cC][sS][sS]|[pP][nN][gG]))");
    }

    /**
     * Exception type attached to the HandymanException wrappers created in createXml and in the
     * private write and copy helpers.
     */
    public abstract HandymanExceptionTypeUTL getExceptionType();

    /**
     * Raw resource id of the built-in CSS that getStylesheet falls back to when no stored
     * stylesheet qualifies.
     */
    public abstract int getCssResourceId();

    /**
     * Raw resource id of the built-in XSLT that getXsltSource uses when no stored template can be
     * opened.
     */
    public abstract int getXsltResourceId();

    /**
     * Long prefix: it starts the XSLT and CSS search paths, the output names from getXsltFileName,
     * saveXmlReportToFile and saveHtmlReportToFile, and is one alternative in fileNamePattern.
     */
    public abstract String getFileNamePrefix();

    /**
     * Short prefix: it starts the search path for PNG images in addAvailableImages and is the
     * other alternative in fileNamePattern.
     */
    public abstract String getShortFileNamePrefix();

    /**
     * Data access object used to list and read template, image and logo files.
     */
    public abstract ABaseDAL getBasePVL();

    /**
     * Serialises the tree through XmlBuilder and turns an IOException into a HandymanException of
     * this report's exception type.
     */
    public String createXml(XmlEntry rootEntry) throws HandymanException
    {
        try
        {
            return XmlBuilder.createXml(rootEntry);
        } catch (IOException e)
        {
            throw new HandymanException("Cannot generate XML file.", e, getExceptionType());
        }
    }

    /**
     * Name of the temporary copy of the built-in XSLT that getXsltSource writes.
     */
    public String getXsltFileName()
    {
        return getFileNamePrefix() + "_report.xslt";
    }

    /**
     * Mapa fisierelor atasate:
     * key - calea fisierului
     * value - numele fisierului
     */
    protected LinkedHashMap<String, String> attachmentMap;

    /**
     * Returns the field itself, so callers see every file added by later calls on this instance.
     */
    public LinkedHashMap<String, String> getAttachmentMap()
    {
        return attachmentMap;
    }

    /**
     * Delegates with quoteMode false, so blank category values are looked up in the order cache.
     */
    public XmlEntry getOrderInfoEntry(Map<String, Object> orderInfo, boolean reportFile)
    {
        return getOrderInfoEntry(orderInfo, reportFile, false);
    }

    /**
     * Normalises the header map in place and wraps it as an OrderInfo entry with an
     * OtherParticipants child. Grouping1_Values to Grouping3_Values are removed here, and
     * getDescriptions, getHoursAndCosts and getMaterials read those keys, so when the same map is
     * shared those builders must run first. HandymanNo must hold a decimal number, because it is
     * parsed even when no category lookup follows.
     */
    public XmlEntry getOrderInfoEntry(Map<String, Object> orderInfo, boolean reportFile, boolean quoteMode)
    {
        // Only the exact string "0" hides numbers; a missing key or any other value keeps them.
        boolean hideParticipantNumber = "0".equals(orderInfo.get("ShowParticipantNumber"));

        XmlEntry orderInfoEntry = new XmlEntry("OrderInfo", orderInfo, new ArrayList<XmlEntry>());

        // Participants are deduplicated across the main participant and the others: by back-office
        // id when one exists, otherwise by name.
        Set<String> usedBaksystemIds = new HashSet<String>();
        Set<String> usersWithoutId = new HashSet<String>();
        String participantName = (String) orderInfo.get("MainParticipantName");
        if (!StringUTL.isBlank(participantName))
        {
            // Names arrive as 'id - name' and the last ' - ' separates the parts, so '17 - Site
            // crew' gives id 17 and name 'Site crew'.
            int position = participantName.lastIndexOf(" - ");
            // A positive position means an id is present. Position 0 means the text starts with '
            // - ', so the id is empty. At -1 the name is left untouched and nothing is recorded.
            if (position > 0)
            {
                String id = participantName.substring(0, position);
                usedBaksystemIds.add(id);
                if (hideParticipantNumber)
                {
                    participantName = participantName.substring(position + 3);
                    orderInfo.put("MainParticipantName", participantName);
                }
            } else if (position == 0)
            {
                // For ' - Site crew' this keeps 'Site crew', records it as a user without id and
                // rewrites the map value whatever ShowParticipantNumber says.
                String name = participantName.substring(position + 3);
                usersWithoutId.add(name);
                orderInfo.put("MainParticipantName", name);
            }
        }
        // Both participant strings are removed from the map and parsed; other participants come
        // first, then new ones, which is the order of the resulting XML children.
        List<ParticipantModel> orderParticipants = OrderCacheBLL.getParticipants((String) orderInfo.remove("OtherParticipants"));
        orderParticipants.addAll(OrderCacheBLL.getParticipants((String) orderInfo.remove("NewParticipants")));
        // Each of these five date keys is written back as display date-time text produced by
        // DateUTL, whether or not it was present.
        orderInfo.put("OrderDate", DateUTL.getDateTimeString(DateUTL.getDateTime((String) orderInfo.get("OrderDate"))));
        orderInfo.put("StartDate", DateUTL.getDateTimeString(DateUTL.getDateTime((String) orderInfo.get("StartDate"))));
        orderInfo.put("FinishDate", DateUTL.getDateTimeString(DateUTL.getDateTime((String) orderInfo.get("FinishDate"))));
        orderInfo.put("Customer_Signature_Date", DateUTL.getDateTimeString(DateUTL.getDateTime((String) orderInfo.get("Customer_Signature_Date"))));
        orderInfo.put("User_Signature_Date", DateUTL.getDateTimeString(DateUTL.getDateTime((String) orderInfo.get("User_Signature_Date"))));
        // Signature content is replaced by the attachment name from createFile, or by an empty
        // string when there is no usable image.
        orderInfo.put("Customer_Signature", createFile(orderInfo.remove("Customer_Signature"), "CustomerSignature.png", reportFile));
        orderInfo.put("User_Signature", createFile(orderInfo.remove("User_Signature"), "UserSignature.png", reportFile));
        // Grouping flags become Booleans, and only the string "1" gives true.
        orderInfo.put("UseGrouping1", "1".equals(orderInfo.get("UseGrouping1")));
        orderInfo.put("UseGrouping2", "1".equals(orderInfo.get("UseGrouping2")));
        orderInfo.put("UseGrouping3", "1".equals(orderInfo.get("UseGrouping3")));
        orderInfo.remove("Grouping1_Values");
        orderInfo.remove("Grouping2_Values");
        orderInfo.remove("Grouping3_Values");


        XmlEntry participantsEntry = new XmlEntry("OtherParticipants", new ArrayList<XmlEntry>());
        for (ParticipantModel participantModel : orderParticipants)
        {
            // Each participant is resolved by id through the employee cache to get its back-office
            // id and name.
            EmployeeVO participant = _employeeCacheBLL.getEmployeeById(participantModel.getId());
            // Without a back-office id only the name is emitted, once per distinct name, including
            // the main participant's name when it had an empty id.
            if (StringUTL.isBlank(participant.getIdBaksystem()))
            {
                if (!usersWithoutId.contains(participant.getNavn()))
                {
                    usersWithoutId.add(participant.getNavn());
                    XmlEntry participantEntry = new XmlEntry("Participant", participant.getNavn());
                    participantsEntry.getSubentries().add(participantEntry);
                }
            } else if (!usedBaksystemIds.contains(participant.getIdBaksystem()))
            {
                // With an id the entry reads 'id - name' unless numbers are hidden; an id already
                // used by the main participant or by an earlier participant is skipped.
                usedBaksystemIds.add(participant.getIdBaksystem());
                XmlEntry participantEntry = new XmlEntry("Participant",
                        hideParticipantNumber ? participant.getNavn() :
                                participant.getIdBaksystem() + " - " + participant.getNavn());
                participantsEntry.getSubentries().add(participantEntry);
            }
        }


        // Missing labels for the four categories 0, 1, 10 and 999 fall back to localized defaults.
        if (StringUTL.isBlank((String) orderInfo.get("Category0_Label")))
        {
            orderInfo.put("Category0_Label", getString(R.string.ExtraOrder1));
        }
        if (StringUTL.isBlank((String) orderInfo.get("Category1_Label")))
        {
            orderInfo.put("Category1_Label", getString(R.string.Category));
        }
        if (StringUTL.isBlank((String) orderInfo.get("Category10_Label")))
        {
            orderInfo.put("Category10_Label", getString(R.string.Priority));
        }
        if (StringUTL.isBlank((String) orderInfo.get("Category999_Label")))
        {
            orderInfo.put("Category999_Label", getString(R.string.ExtraOrder2));
        }
        Long orderId = Long.valueOf((String) orderInfo.get("HandymanNo"));
        // value is reset before each category, so a lookup that finds nothing stores an empty
        // string rather than the previous category's name.
        String value = "";
        // Category 0 is filled only when blank. Its id comes from the quote or the order cache and
        // is matched against the picker items; no match stores an empty string.
        if (StringUTL.isBlank((String) orderInfo.get("Category0")))
        {
            long categoryId;
            if (quoteMode)
            {
                categoryId = QuoteCacheBLL.getInstance().getQuote(orderId).getFrExtraCategory1();
            } else
            {
                categoryId = OrderCacheBLL.getInstance().getOrder(orderId).getOrdreKategori0();
            }

            for (DataModel item : _categoryCacheBLL.getCategoryExtraOrder1PickerItemsNewOrder())
            {
                if (item.getItemId() == categoryId)
                {
                    value = item.getItemName();
                    break;
                }
            }
            orderInfo.put("Category0", value);
        }
        value = "";
        // Category 1 takes the main category id and searches the full list of available category
        // items.
        if (StringUTL.isBlank((String) orderInfo.get("Category1")))
        {
            long categoryId;
            if (quoteMode)
            {
                categoryId = QuoteCacheBLL.getInstance().getQuote(orderId).getFrMainCategory();
            } else
            {
                categoryId = OrderCacheBLL.getInstance().getOrder(orderId).getOrdreKategori();
            }
            for (DataModel item : _categoryCacheBLL.getAllAvailableCategoryOrderItems())
            {
                if (item.getItemId() == categoryId)
                {
                    value = item.getItemName();
                    break;
                }
            }
            orderInfo.put("Category1", value);
        }
        value = "";
        // The priority category exists only for orders; in quote mode a blank value is stored as
        // an empty string.
        if (StringUTL.isBlank((String) orderInfo.get("Category10")))
        {
            if (!quoteMode)
            {
                long category10 = OrderCacheBLL.getInstance().getOrder(orderId).getPrioritet();
                for (CategoryBaseVO item : _categoryCacheBLL.getCategoryPriorities())
                {
                    if (item.getID_Kategori() == category10)
                    {
                        value = item.getNavn();
                        break;
                    }
                }
            }
            orderInfo.put("Category10", value);
        }
        value = "";
        // Category 999 mirrors category 0, using the second extra category id and its own picker
        // list.
        if (StringUTL.isBlank((String) orderInfo.get("Category999")))
        {
            long categoryId;
            if (quoteMode)
            {
                categoryId = QuoteCacheBLL.getInstance().getQuote(orderId).getFrExtraCategory2();
            } else
            {
                categoryId = OrderCacheBLL.getInstance().getOrder(orderId).getOrdreKategori999();
            }
            for (DataModel item : _categoryCacheBLL.getCategoryExtraOrder2PickerItemsNewOrder())
            {
                if (item.getItemId() == categoryId)
                {
                    value = item.getItemName();
                    break;
                }
            }
            orderInfo.put("Category999", value);
        }


        // The participants element is attached after all map edits and is the only subentry
        // created here.
        orderInfoEntry.getSubentries().add(participantsEntry);
        return orderInfoEntry;
    }

    /**
     * Result of getContactsInfo: the OrderContacts entry plus flags that mark which contact fields
     * are non-blank for at least one contact.
     */
    public class OrderContactsInfo
    {
        private XmlEntry orderContactsEntry;
        private boolean showContactRole;
        private boolean showContactTelephone;
        private boolean showContactMobile;
        private boolean showContactEmail;

        public OrderContactsInfo(XmlEntry orderContactsEntry, boolean showContactRole, boolean showContactTelephone, boolean showContactMobile, boolean showContactEmail)
        {
            this.orderContactsEntry = orderContactsEntry;
            this.showContactRole = showContactRole;
            this.showContactTelephone = showContactTelephone;
            this.showContactMobile = showContactMobile;
            this.showContactEmail = showContactEmail;
        }

        public XmlEntry getOrderContactsEntry()
        {
            return orderContactsEntry;
        }

        public boolean isShowContactRole()
        {
            return showContactRole;
        }

        public boolean isShowContactTelephone()
        {
            return showContactTelephone;
        }

        public boolean isShowContactMobile()
        {
            return showContactMobile;
        }

        public boolean isShowContactEmail()
        {
            return showContactEmail;
        }
    }

    /**
     * Grouping definitions may arrive as a String or as a byte array. Anything that is not a
     * String, including null, goes to the byte[] overload, and any other object type throws
     * ClassCastException at the cast.
     */
    protected List<GroupingVO> getGroupings(Object groupingValuesObject)
    {
        return groupingValuesObject instanceof String ?
                GroupingsUTL.getGroupings((String) groupingValuesObject, false) :
                GroupingsUTL.getGroupings((byte[]) groupingValuesObject, false);
    }

    /**
     * One matching template file: its stored path, its name without prefix or type id, its
     * extension, and priority 2 for a type-specific file or 1 for a generic one.
     */
    private class ReportFileInfo
    {
        private String filePath;
        private String name;
        private String extension;
        private int priority;

        private ReportFileInfo(String filePath, String name, String extension, int priority)
        {
            this.filePath = filePath;
            this.name = name;
            this.extension = extension;
            this.priority = priority;
        }

        public String getFilePath()
        {
            return filePath;
        }

        public String getName()
        {
            return name;
        }

        public int getPriority()
        {
            return priority;
        }

        /**
         * Name as referenced from report HTML: the stored file 'P_12_banner.png' gives
         * 'banner.png'.
         */
        public String getFullName()
        {
            return name + "." + extension;
        }
    }

    /**
     * Refreshes availableImages with the PNGs chosen for typeId. If any exist, it appends an
     * Images element listing their names without extension, creating the settings entry's subentry
     * list when it has none. When no image qualifies, the settings entry is left unchanged.
     */
    protected void addAvailableImages(XmlEntry settingsEntry, long typeId)
    {
        availableImages.clear();
        availableImages.addAll(getFiles(REPORT_TEMPLATES_DIRECTORY + getShortFileNamePrefix(), typeId, "png"));
        if (!availableImages.isEmpty())
        {
            List<XmlEntry> subentries = settingsEntry.getSubentries();
            if (subentries == null)
            {
                subentries = new ArrayList<XmlEntry>();
                settingsEntry.setSubentries(subentries);
            }
            XmlEntry imagesEntry = new XmlEntry("Images", new ArrayList<XmlEntry>());
            for (ReportFileInfo imageInfo : availableImages)
            {
                imagesEntry.getSubentries().add(new XmlEntry("ImageName", imageInfo.getName()));
            }
            subentries.add(imagesEntry);
        }
    }


    /**
     * Copies each available image whose full name appears as a source in the report HTML into a
     * temp file and registers it as an attachment. It relies on availableImages from an earlier
     * addAvailableImages call. The attachment is registered even when the stored content is
     * missing or at most one byte long; in that case nothing is written into the temp file.
     */
    public void loadUsedCustomImages(String reportHtml) throws HandymanException
    {
        Set<String> usedImages = HtmlUTL.getUsedSources(reportHtml);
        for (ReportFileInfo imageInfo : availableImages)
        {
            String fileName = imageInfo.getFullName();
            if (usedImages.contains(fileName))
            {
                FileVO image = getBasePVL().getFile(imageInfo.getFilePath());
                File imageFile = FileUTL.createTempFile(fileName, FileUTL.REPORTS_TEMPORARY_DIRECTORY);
                // Content of one byte or less counts as empty, the same threshold used for XSLT,
                // CSS and logo files.
                if (image != null && image.getContent() != null && image.getContent().length > 1)
                {
                    try
                    {
                        FileUTL.writeToFile(image.getContent(), imageFile, false);
                    } catch (IOException e)
                    {
                        throw new HandymanException("Cannot create image file.", e, HandymanExceptionTypeUTL.REPORT_FILE_SAVING_EXCEPTION);
                    }
                }
                attachmentMap.put(imageFile.getPath(), fileName);
            }
        }
    }

    /**
     * Returns the XSLT source and whether it came from a stored template. The first qualifying
     * stored file in name order is used. If there is none, its content is one byte or less, or its
     * temp copy cannot be opened, the built-in resource is used instead.
     */
    public Pair<Source, Boolean> getXsltSource(long typeId) throws HandymanException
    {
        List<ReportFileInfo> templateFiles = getFiles(REPORT_TEMPLATES_DIRECTORY + getFileNamePrefix(), typeId, "xslt");
        InputStream sourceStream = null;
        boolean fromFile = false;
        if (templateFiles.size() > 0)
        {
            FileVO xsltTemplate = getBasePVL().getFile(templateFiles.get(0).getFilePath());
            if (xsltTemplate != null && xsltTemplate.getContent() != null && xsltTemplate.getContent().length > 1)
            {
                try
                {
                    // The stored bytes are written to a temp file first, and the source then reads
                    // from that file.
                    sourceStream = new FileInputStream(FileUTL.createTemporaryFile(xsltTemplate.getContent(),
                            templateFiles.get(0).getFullName(), FileUTL.REPORTS_TEMPORARY_DIRECTORY));
                    fromFile = true;
                } catch (FileNotFoundException e)
                {
                    // A temp copy that cannot be opened is only logged; control falls through to
                    // the built-in template.
                    LoggerUTL.e(FileUTL.class, "Cannot open temporary file", e);
                }
            }

        }
        if (sourceStream == null)
        {
            try
            {
                // The built-in XSLT is also copied to a temp file named by getXsltFileName. That
                // copy consumes the resource stream, so the resource is opened a second time for
                // the returned source.
                FileOutputStream fos = new FileOutputStream(FileUTL.getTempFile(getXsltFileName(), FileUTL.REPORTS_TEMPORARY_DIRECTORY));
                FileUTL.copyStream(ResourceUTL.getResources().openRawResource(getXsltResourceId()), fos);
            } catch (IOException e)
            {
                throw new HandymanException("Cannot open xslt template for report.", e, HandymanExceptionTypeUTL.REPORT_FILE_SAVING_EXCEPTION);
            }

            return new Pair<Source, Boolean>(new StreamSource(ResourceUTL.getResources().openRawResource(getXsltResourceId())), fromFile);
        } else
        {
            return new Pair<Source, Boolean>(new StreamSource(sourceStream), fromFile);
        }
    }

    /**
     * Returns CSS text: the first qualifying stored stylesheet for typeId when it has more than
     * one byte, otherwise the built-in resource. Both paths write into the same
     * StringOutputStream, which stays empty until one of them writes.
     */
    public String getStylesheet(long typeId) throws HandymanException
    {
        List<ReportFileInfo> styleFiles = getFiles(REPORT_TEMPLATES_DIRECTORY + getFileNamePrefix(), typeId, "css");
        String stylesheet = null;
        StringOutputStream stylesheetStream = new StringOutputStream();
        if (styleFiles.size() > 0)
        {
            FileVO cssTemplate = getBasePVL().getFile(styleFiles.get(0).getFilePath());
            if (cssTemplate != null && cssTemplate.getContent() != null && cssTemplate.getContent().length > 1)
            {
                writeToStream(cssTemplate.getContent(), stylesheetStream);
                stylesheet = stylesheetStream.toString();
            }
        }
        if (stylesheet == null)
        {
            InputStream stylesheetCss = ResourceUTL.getResources().openRawResource(getCssResourceId());
            copyStream(stylesheetCss, stylesheetStream);
            stylesheet = stylesheetStream.toString();
        }
        return stylesheet;
    }

    /**
     * Writes the logo to a temp file and registers it as an attachment. A stored logo.png directly
     * under the templates directory is preferred over the built-in drawable. Returns the name the
     * report HTML should reference. The logo has no type-specific variant and does not go through
     * getFiles.
     */
    public String getLogo() throws HandymanException
    {
        FileVO logoTemplate = getBasePVL().getFile(REPORT_TEMPLATES_DIRECTORY + "logo.png");

        File logoFile = FileUTL.createTempFile("logo.png", FileUTL.REPORTS_TEMPORARY_DIRECTORY);
        if (logoTemplate != null && logoTemplate.getContent() != null && logoTemplate.getContent().length > 1)
        {
            writeToFile(logoTemplate.getContent(), logoFile);
        } else
        {
            writeToFile(ResourceUTL.getResources().openRawResource(R.drawable.handyman_logo_mini), logoFile);
        }
        attachmentMap.put(logoFile.getPath(), "logo.png");
        return "logo.png";
    }


    /**
     * Copies a raw resource to a temp file under the given name, registers it as an attachment and
     * returns that name for use as an image source.
     */
    protected String getFilePath(int iconResourceId, String name) throws HandymanException
    {
        File file = FileUTL.getTempFile(name, FileUTL.REPORTS_TEMPORARY_DIRECTORY);
        writeToFile(ResourceUTL.getResources().openRawResource(iconResourceId), file);
        attachmentMap.put(file.getPath(), name);
        return name;
    }

    /**
     * Byte-array variant: any IOException becomes a HandymanException of this report's exception
     * type.
     */
    private void writeToFile(byte[] bytes, File file) throws HandymanException
    {
        try
        {
            FileUTL.writeToFile(bytes, file, false);
        } catch (IOException e)
        {
            throw new HandymanException("Cannot create file.", e, getExceptionType());
        }
    }

    /**
     * Stream variant of the same wrapping, used for raw resources.
     */
    private void writeToFile(InputStream inStream, File file) throws HandymanException
    {
        try
        {
            FileUTL.writeToFile(inStream, file);
        } catch (IOException e)
        {
            throw new HandymanException("Cannot create file.", e, getExceptionType());
        }
    }

    /**
     * Writes bytes into an in-memory or other stream, wrapping IOException the same way.
     */
    private void writeToStream(byte[] bytes, OutputStream outStream) throws HandymanException
    {
        try
        {
            FileUTL.writeToStream(bytes, outStream);
        } catch (IOException e)
        {
            throw new HandymanException("Cannot write data.", e, getExceptionType());
        }
    }

    /**
     * Copies a whole input stream into the output, wrapping IOException the same way.
     */
    private void copyStream(InputStream inStream, OutputStream outStream) throws HandymanException
    {
        try
        {
            FileUTL.copyStream(inStream, outStream);
        } catch (IOException e)
        {
            throw new HandymanException("Cannot copy data.", e, getExceptionType());
        }
    }

    /**
     * Lists files under directoryName with the extension and keeps one per name. Paths that do not
     * match fileNamePattern are ignored, and a type id different from typeId drops the file. A
     * file for typeId (priority 2) beats a generic one (priority 1), and among equal priorities
     * the first one listed is kept. For typeId 12, 'P_banner.png', 'P_12_banner.png' and
     * 'P_7_banner.png' reduce to the type 12 file. The TreeMap returns the kept files sorted by
     * name, which decides the file getXsltSource and getStylesheet take.
     */
    protected List<ReportFileInfo> getFiles(String directoryName, long typeId, String extension)
    {
        List<FileVO> files = getBasePVL().getFiles(directoryName, extension, false);
        Map<String, ReportFileInfo> filesMap = new TreeMap<String, ReportFileInfo>();
        for (FileVO file : files)
        {
            String filePath = file.getFilePath();
            // Only the part after the templates directory is matched, so the prefix must start
            // right after it.
            String fullFileName = filePath.substring(REPORT_TEMPLATES_DIRECTORY.length());
            Matcher fileNameMatcher = fileNamePattern.matcher(fullFileName);
            if (fileNameMatcher.matches())
            {
                String typeString = fileNameMatcher.group(3);
                String fileName = fileNameMatcher.group(4);
                String fileExtension = fileNameMatcher.group(6);
                int priority = -1;
                if (typeString != null)
                {
                    // The digit run from group 3 is parsed here; a run too long for a long throws
                    // NumberFormatException.
                    long fileTypeId = Long.valueOf(typeString);
                    if (fileTypeId == typeId)
                    {
                        priority = 2;
                    }
                } else
                {
                    priority = 1;
                }
                if (priority > 0)
                {
                    ReportFileInfo existingFileInfo = filesMap.get(fileName);
                    // Keeps the existing entry unless the new file has a strictly higher priority.
                    if (existingFileInfo != null && priority <= existingFileInfo.getPriority())
                        continue;
                    filesMap.put(fileName, new ReportFileInfo(filePath, fileName, fileExtension, priority));
                }
            }
        }
        return new ArrayList<ReportFileInfo>(filesMap.values());
    }

    /**
     * Null becomes an empty string; anything else becomes its toString() with surrounding
     * whitespace trimmed.
     */
    public String getString(Object value)
    {
        return value == null ? "" : value.toString().trim();
    }

    /**
     * Turns signature or file content into an attachment and returns its name, or an empty string
     * when there is nothing to attach. With reportFile true the content must be a Base64 string,
     * as found in a stored report XML; otherwise it is expected to be a byte array. Any other type
     * reaching the byte[] cast throws ClassCastException.
     */
    protected String createFile(Object content, String name, boolean reportFile)
    {
        if (content == null)
        {
            name = "";
        } else
        {
            if (reportFile)
            {
                // The decoded bytes replace the string only when more than two bytes result;
                // otherwise the content stays a String and the name becomes empty.
                byte[] content2 = Base64.decode((String) content, Base64.DEFAULT);
                if (content2 != null && content2.length > 2)
                {
                    content = content2;
                }
            }
            // A String at this point means there are no image bytes, and arrays of one byte or
            // less are also treated as empty.
            if (content instanceof String || ((byte[]) content).length <= 1)
            {
                name = "";
            } else
            {
                String filePath = FileUTL.createTemporaryFile((byte[]) content, name, FileUTL.REPORTS_TEMPORARY_DIRECTORY);
                // A null or empty path from createTemporaryFile means no file is available, so no
                // attachment is registered.
                if (filePath == null || "".equals(filePath))
                {
                    name = "";
                } else
                {
                    attachmentMap.put(filePath, name);
                }
            }
        }
        return name;
    }

    /**
     * Loads a large file by its stored path and attaches it under the part after the last
     * backslash. A blank path or a missing file yields an empty string.
     */
    protected String createFile(String filePathInDataBase)
    {
        if (!StringUTL.isBlank(filePathInDataBase))
        {
            FileVO file = ABaseDAL.getLargeFile(filePathInDataBase);
            if (file != null)
            {
                String fileName = file.getFilePath().substring(file.getFilePath().lastIndexOf("\\") + 1);
                return createFile(file.getContent(), fileName, false);
            }
        }
        return "";
    }

    /**
     * Rewrites a numeric string as "true" when it is greater than zero, else "false": '3' gives
     * true, while '0' and '-1' give false. Blank values are left as they are, and non-numeric text
     * throws NumberFormatException.
     */
    protected void toBoolean(Map<String, Object> valuesMap, String key)
    {
        String longString = (String) valuesMap.get(key);
        if (!StringUTL.isBlank(longString))
        {
            valuesMap.put(key, Long.valueOf(longString) > 0 ? "true" : "false");
        }
    }

    /**
     * Shortens a stored date-time to date-only text. If DateUTL cannot parse it, the original
     * string is kept; blank values are left alone.
     */
    protected void toDate(Map<String, Object> valuesMap, String key)
    {
        String datetimeString = (String) valuesMap.get(key);
        if (!StringUTL.isBlank(datetimeString))
        {
            Date date = DateUTL.getDateTime(datetimeString);
            valuesMap.put(key, date == null ? datetimeString : DateUTL.getDateString(date));
        }
    }

    /**
     * Writes the report text to a temp file, encoded with the platform default charset of
     * String.getBytes(), and returns that file.
     */
    public File saveReportToFile(String reportContent, String fileName) throws HandymanException
    {
        File reportFile = FileUTL.getTempFile(fileName, FileUTL.REPORTS_TEMPORARY_DIRECTORY);

        try
        {
            FileUTL.writeToFile(reportContent.getBytes(), reportFile, false);
        } catch (IOException e)
        {
            throw new HandymanException("Cannot save " + fileName + " file for report.", e, HandymanExceptionTypeUTL.REPORT_FILE_SAVING_EXCEPTION);
        }

        return reportFile;
    }

    /**
     * The XML and HTML outputs differ only in the file name, and both names are derived from the
     * long prefix.
     */
    public File saveXmlReportToFile(String xmlReport) throws HandymanException
    {
        return saveReportToFile(xmlReport, getFileNamePrefix() + "_report.xml");
    }

    public File saveHtmlReportToFile(String htmlReport) throws HandymanException
    {
        return saveReportToFile(htmlReport, getFileNamePrefix() + "_report.html");
    }

    /**
     * Reads the order's type id from the order cache.
     */
    public long getOrderTypeId(long orderId)
    {
        return _orderCacheBLL.getOrder(orderId).getOrdreType().getId();
    }

    /**
     * Builds a regex that matches source in any letter case by turning each cased character into a
     * class, so 'Ab1' becomes '[aA][bB]1'. Characters with no case difference are copied as they
     * are.
     */
    private String toCaseInsensitivePattern(String source)
    {
        String lower = source.toLowerCase();
        String upper = source.toUpperCase();
        StringBuilder patternBuilder = new StringBuilder();
        for (int i = 0; i < source.length(); i++)
        {
            char lowerChar = lower.charAt(i);
            char upperChar = upper.charAt(i);
            if (lowerChar == upperChar)
            {
                patternBuilder.append(lowerChar);
            } else
            {
                patternBuilder.append("[").append(lowerChar).append(upperChar).append("]");
            }
        }
        return patternBuilder.toString();
    }

    /**
     * Appends the description of the grouping whose value equals value, so 'A' with description
     * 'Roof' becomes 'A - Roof'. A null list, no match, or a null or empty description returns
     * value unchanged, and only the first match counts.
     */
    protected String getGrouping(String value, List<GroupingVO> groupings)
    {
        if (groupings != null)
        {
            for (GroupingVO grouping : groupings)
            {
                if (grouping.getValue().equals(value))
                {
                    if (grouping.getDescription() != null && grouping.getDescription().length() != 0)
                    {
                        value = String.format("%s - %s", value, grouping.getDescription());
                    }
                    break;
                }
            }
        }
        return value;
    }

    /**
     * Rows come from the database for orderId when orderReportFile is blank, otherwise from the
     * OrderDescription elements of that report XML.
     */
    protected XmlEntry getDescriptions(long orderId, Map<String, Object> orderInfo, String orderReportFile) throws HandymanException
    {
        List<Map<String, Object>> descriptions;
        if (StringUTL.isBlank(orderReportFile))
        {
            descriptions = orderReportPVL.getDescriptionsValuesMap(orderId);
        } else
        {
            descriptions = parseOrderInfoFromReportFile(orderReportFile, "OrderDescription");
        }
        return getDescriptions(descriptions, orderInfo, orderReportFile);
    }

    /**
     * In each row, DescriptionDate is renamed to Date and cut to date-only text, and Description
     * is renamed to Text. Grouping values are decorated with their descriptions only for database
     * rows; rows parsed from a report file keep them as stored.
     */
    protected XmlEntry getDescriptions(List<Map<String, Object>> descriptions, Map<String, Object> info, String reportFile)
    {
        XmlEntry descriptionsEntry = new XmlEntry("Descriptions", new ArrayList<XmlEntry>());
        List<GroupingVO> grouping1Values = getGroupings(info.get("Grouping1_Values"));
        List<GroupingVO> grouping2Values = getGroupings(info.get("Grouping2_Values"));
        List<GroupingVO> grouping3Values = getGroupings(info.get("Grouping3_Values"));
        for (Map<String, Object> description : descriptions)
        {
            description.put("Date", DateUTL.getDateString(DateUTL.getDateTime((String) description.remove("DescriptionDate"))));
            description.put("Text", description.remove("Description"));
            if (StringUTL.isBlank(reportFile))
            {
                description.put("Grouping1", getGrouping((String) description.get("Grouping1"), grouping1Values));
                description.put("Grouping2", getGrouping((String) description.get("Grouping2"), grouping2Values));
                description.put("Grouping3", getGrouping((String) description.get("Grouping3"), grouping3Values));
            }
            XmlEntry descriptionEntry = new XmlEntry("Description", description);
            descriptionsEntry.getSubentries().add(descriptionEntry);
        }
        return descriptionsEntry;
    }

    /**
     * Rows come from the database when orderReportFile is blank, otherwise from its OrderHour
     * elements.
     */
    protected Pair<XmlEntry, Boolean> getHoursAndCosts(long orderId, Map<String, Object> orderInfo, String orderReportFile) throws HandymanException
    {
        List<Map<String, Object>> hoursAndCosts;
        if (StringUTL.isBlank(orderReportFile))
        {
            hoursAndCosts = orderReportPVL.getHoursAndCostsValuesMap(orderId);
        } else
        {
            hoursAndCosts = parseOrderInfoFromReportFile(orderReportFile, "OrderHour");
        }
        return getHoursAndCosts(hoursAndCosts, orderInfo, orderReportFile);
    }

    /**
     * Builds the HoursCosts element and reports whether any row has a rate. Dates and times are
     * reformatted, installation fields equal to the order's are dropped, and participant numbers
     * may be stripped from EmployeeName. Km is stored as a Double, which may be null.
     */
    protected Pair<XmlEntry, Boolean> getHoursAndCosts(List<Map<String, Object>> hoursAndCosts, Map<String, Object> info,
                                                       String reportFile)
    {
        XmlEntry hoursAndCostsEntry = new XmlEntry("HoursCosts", new ArrayList<XmlEntry>());
        boolean hideParticipantNumber = "0".equals(info.get("ShowParticipantNumber"));

        List<GroupingVO> grouping1Values = getGroupings(info.get("Grouping1_Values"));
        List<GroupingVO> grouping2Values = getGroupings(info.get("Grouping2_Values"));
        List<GroupingVO> grouping3Values = getGroupings(info.get("Grouping3_Values"));
        boolean showRate = false;
        for (Map<String, Object> hourAndCost : hoursAndCosts)
        {
            hourAndCost.put("Date", DateUTL.getDateString(DateUTL.getDateTime((String) hourAndCost.get("Date"))));
            hourAndCost.put("StartTime", DateUTL.getDateTimeString(DateUTL.getDateTime((String) hourAndCost.get("StartTime"))));
            hourAndCost.put("EndTime", DateUTL.getDateTimeString(DateUTL.getDateTime((String) hourAndCost.get("EndTime"))));
            adjustInstallationInfo(info, hourAndCost);
            if (hideParticipantNumber)
            {
                String employeeName = (String) hourAndCost.get("EmployeeName");
                // Same ' - ' rule as for the main participant, except that a name starting with '
                // - ' is left unchanged here.
                int position = employeeName.lastIndexOf(" - ");
                if (position > 0)
                {
                    hourAndCost.put("EmployeeName", employeeName.substring(position + 3));
                }
            }
            Double km = NumberUTL.getDouble((String) hourAndCost.get("Km"));
            // When a rate is required, Km is divided by Rate, so Km '150' with Rate '2.5' becomes
            // 60.0. A null or zero on either side leaves Km as parsed.
            if ("1".equals(hourAndCost.get("RateRequired")))
            {
                Double rate = NumberUTL.getDouble((String) hourAndCost.get("Rate"));
                if (km != null && km != 0 && rate != null && rate != 0)
                {
                    km = km / rate;
                }
            }
            hourAndCost.put("Km", km);
            if (StringUTL.isBlank(reportFile))
            {
                hourAndCost.put("Grouping1", getGrouping((String) hourAndCost.get("Grouping1"), grouping1Values));
                hourAndCost.put("Grouping2", getGrouping((String) hourAndCost.get("Grouping2"), grouping2Values));
                hourAndCost.put("Grouping3", getGrouping((String) hourAndCost.get("Grouping3"), grouping3Values));
            }
            // showRate becomes true for any row whose Rate is not exactly the string "0", which
            // includes rows with no Rate or with '0.0'.
            showRate |= !"0".equals(hourAndCost.get("Rate"));
            XmlEntry hourAndCostEntry = new XmlEntry("HourCost", hourAndCost);
            hoursAndCostsEntry.getSubentries().add(hourAndCostEntry);
        }
        return new Pair<XmlEntry, Boolean>(hoursAndCostsEntry, showRate);
    }

    /**
     * Removes InstallationID, InstallationName and InstallationBackofficeID from a row when its
     * InstallationID equals the order's, so only rows on another installation keep them. Nothing
     * changes when the order has no InstallationID.
     */
    private void adjustInstallationInfo(Map<String, Object> orderInfo, Map<String, Object> source)
    {
        Object installation = orderInfo.get("InstallationID");
        if (installation != null)
        {
            Object installationFromSource = source.get("InstallationID");
            if (installationFromSource != null && installationFromSource.equals(installation))
            {
                source.remove("InstallationID");
                source.remove("InstallationName");
                source.remove("InstallationBackofficeID");
            }
        }
    }

    /**
     * Rows come from the database when orderReportFile is blank, otherwise from its OrderMaterial
     * elements.
     */
    protected XmlEntry getMaterials(long orderId, Map<String, Object> orderInfo, String orderReportFile) throws HandymanException
    {
        List<Map<String, Object>> materials;
        if (StringUTL.isBlank(orderReportFile))
        {
            materials = orderReportPVL.getMaterialsValuesMap(orderId);
        } else
        {
            materials = parseOrderInfoFromReportFile(orderReportFile, "OrderMaterial");
        }
        return getMaterials(materials, orderInfo, orderReportFile);
    }

    /**
     * Converts Purchased and Date, adds PriceAmount as the price without VAT times the quantity,
     * and decorates groupings for database rows only.
     */
    protected XmlEntry getMaterials(List<Map<String, Object>> materials, Map<String, Object> info, String reportFile)
    {
        String defaultVatRate = (String) info.get("DefaultVATRate");
        List<GroupingVO> grouping1Values = getGroupings(info.get("Grouping1_Values"));
        List<GroupingVO> grouping2Values = getGroupings(info.get("Grouping2_Values"));
        List<GroupingVO> grouping3Values = getGroupings(info.get("Grouping3_Values"));
        XmlEntry materialsEntry = new XmlEntry("Materials", new ArrayList<XmlEntry>());
        for (Map<String, Object> material : materials)
        {
            toBoolean(material, "Purchased");
            toDate(material, "Date");

            double priceAmount;
            // Only the exact string "0" marks a price without VAT, so CustomerPrice 100 and Amount
            // 3 give 300.
            if ("0".equals(material.get("PriceIncludesVAT")))
            {
                priceAmount = NumberUTL.getdouble((String) material.get("CustomerPrice")) *
                        NumberUTL.getdouble((String) material.get("Amount"));
            } else
            {
                // VATRate is a percentage. A rate that parses to 0 is taken as 25 percent, and a
                // VATRate of -100, giving -1, selects DefaultVATRate from the header map. For
                // example, CustomerPrice 125, VATRate 25 and Amount 2 give 125 / 1.25 * 2 = 200.
                double calcVATRate = NumberUTL.getdouble((String) material.get("VATRate")) / 100.0;
                if (calcVATRate == 0)
                {
                    calcVATRate = 0.25;
                }
                if (calcVATRate == -1)
                {
                    calcVATRate = NumberUTL.getdouble(defaultVatRate) / 100.0;
                }
                priceAmount = NumberUTL.getdouble((String) material.get("CustomerPrice")) /
                        (1 + calcVATRate) *
                        NumberUTL.getdouble((String) material.get("Amount"));
            }
            material.put("PriceAmount", priceAmount);
            if (StringUTL.isBlank(reportFile))
            {
                material.put("Grouping1", getGrouping((String) material.get("Grouping1"), grouping1Values));
                material.put("Grouping2", getGrouping((String) material.get("Grouping2"), grouping2Values));
                material.put("Grouping3", getGrouping((String) material.get("Grouping3"), grouping3Values));
            }
            XmlEntry materialEntry = new XmlEntry("Material", material);
            materialsEntry.getSubentries().add(materialEntry);
        }
        return materialsEntry;
    }

    /**
     * Rows come from the database when orderReportFile is blank, otherwise from its OrderContact
     * elements.
     */
    protected OrderContactsInfo getOrderContacts(long orderId, Map<String, Object> orderInfo, String orderReportFile) throws HandymanException
    {
        List<Map<String, Object>> orderContacts;
        if (StringUTL.isBlank(orderReportFile))
        {
            orderContacts = orderReportPVL.getOrderContactsValuesMap(orderId);
        } else
        {
            orderContacts = parseOrderInfoFromReportFile(orderReportFile, "OrderContact");
        }
        return getContactsInfo(orderContacts);
    }

    /**
     * Each flag becomes true once any contact has a non-blank value in that field. With no
     * contacts every flag stays false and the entry has no children.
     */
    protected OrderContactsInfo getContactsInfo(List<Map<String, Object>> contacts)
    {
        boolean showRole = false;
        boolean showTelephone = false;
        boolean showMobile = false;
        boolean showEmail = false;
        XmlEntry orderContactsEntry = new XmlEntry("OrderContacts", new ArrayList<XmlEntry>());
        for (Map<String, Object> contact : contacts)
        {
            showRole |= !StringUTL.isBlank((String) contact.get("OrderContactRole"));
            showTelephone |= !StringUTL.isBlank((String) contact.get("OrderContactTelephone"));
            showMobile |= !StringUTL.isBlank((String) contact.get("OrderContactMobile"));
            showEmail |= !StringUTL.isBlank((String) contact.get("OrderContactEmail"));
            XmlEntry orderContactEntry = new XmlEntry("OrderContact", contact);
            orderContactsEntry.getSubentries().add(orderContactEntry);
        }
        return new OrderContactsInfo(orderContactsEntry, showRole, showTelephone, showMobile, showEmail);
    }

    /**
     * Rows come from the database when orderReportFile is blank, otherwise from its
     * OrderInstallation elements.
     */
    protected XmlEntry getOrderInstallation(long orderId, Map<String, Object> orderInfo, String orderReportFile) throws HandymanException
    {
        List<Map<String, Object>> orderInstallations;
        if (StringUTL.isBlank(orderReportFile))
        {
            orderInstallations = orderReportPVL.getOrderInstallationValuesMap(orderId);
        } else
        {
            orderInstallations = parseOrderInfoFromReportFile(orderReportFile, "OrderInstallation");
        }
        return getInstallation(orderInstallations);
    }

    /**
     * Wraps each row unchanged as an Installation element.
     */
    protected XmlEntry getInstallation(List<Map<String, Object>> installations)
    {
        XmlEntry orderInstallationsEntry = new XmlEntry("Installations", new ArrayList<XmlEntry>());
        for (Map<String, Object> orderInstallation : installations)
        {
            XmlEntry installationEntry = new XmlEntry("Installation", orderInstallation);
            orderInstallationsEntry.getSubentries().add(installationEntry);
        }
        return orderInstallationsEntry;
    }

    /**
     * Wraps each grouping row unchanged as a Grouping element. This overload takes rows; the other
     * getGroupings decodes grouping definitions.
     */
    protected XmlEntry getGroupings(List<Map<String, Object>> groupings)
    {
        XmlEntry groupingsEntry = new XmlEntry("Groupings", new ArrayList<XmlEntry>());
        for (Map<String, Object> grouping : groupings)
        {
            XmlEntry groupingEntry = new XmlEntry("Grouping", grouping);
            groupingsEntry.getSubentries().add(groupingEntry);
        }
        return groupingsEntry;
    }

    /**
     * Localized captions for the report, each under a fixed key; the order number is formatted
     * into ReportTitle, and the LinkedHashMap keeps insertion order.
     */
    protected Map<String, Object> getLabelAttributes(Object orderNumber)
    {
        Map<String, Object> labelsAttributes = new LinkedHashMap<String, Object>();
        labelsAttributes.put("ReportTitle", getString(R.string.OrderReport_Title, orderNumber));
        labelsAttributes.put("CustomerTitle", getString(R.string.CUSTOMER_PERS));
        labelsAttributes.put("From", getString(R.string.ACTIVITY_AT));
        labelsAttributes.put("OrgNr", getString(R.string.OrgNr));
        labelsAttributes.put("Workplace", getString(R.string.WORKPLACE));
        labelsAttributes.put("Contact", getString(R.string.Contact));
        labelsAttributes.put("StartDate", getString(R.string.StartDate));
        labelsAttributes.put("FinishDate", getString(R.string.FinishDate));
        labelsAttributes.put("Participants", getString(R.string.Participants));
        labelsAttributes.put("Date", getString(R.string.Order_TimeReport_Date));
        labelsAttributes.put("Description", getString(R.string.Description));
        labelsAttributes.put("HoursType", getString(R.string.OrderHour_Type));
        labelsAttributes.put("HoursHours", getString(R.string.OrderHour_Hours));
        labelsAttributes.put("HoursKm", getString(R.string.OrderHour_Km));
        labelsAttributes.put("HoursName", getString(R.string.Name_NoColon));
        labelsAttributes.put("HoursTotal", getString(R.string.OrderHour_Total));
        labelsAttributes.put("HoursNotSum", getString(R.string.Order_TimeReport_HoursNotSum));
        labelsAttributes.put("Quantity", getString(R.string.Quantity));
        labelsAttributes.put("MatItemNr", getString(R.string.OrderMaterial_ItemNo));
        labelsAttributes.put("MatSupplier", getString(R.string.Supplier));
        labelsAttributes.put("MatQuantity", getString(R.string.Quantity));
        labelsAttributes.put("MatPrice", getString(R.string.OrderMaterial_CustomerPrice));
        labelsAttributes.put("MatTotal", getString(R.string.OrderMaterial_Sum));
        labelsAttributes.put("MatAgreedPrice", getString(R.string.OrderMaterial_Agreed_Price));
        labelsAttributes.put("Rate", getString(R.string.Rate));
        labelsAttributes.put("FixedPrice", getString(R.string.FixedPrice));
        labelsAttributes.put("CustomerSignature", getString(R.string.CustomerSignature));
        labelsAttributes.put("UserSignature", getString(R.string.UserSignature));
        labelsAttributes.put("StartTime_Label", getString(R.string.StartDate_SimpleDate));
        labelsAttributes.put("EndTime_Label", getString(R.string.FinishDateTime));
        labelsAttributes.put("OngoingActivity", getString(R.string.Order_TimeReport_OngoingActivity));
        labelsAttributes.put("Equipment_Label", getString(R.string.NewEquipment));
        labelsAttributes.put("Manufacturer_Label", getString(R.string.Manufacturer));
        labelsAttributes.put("Model_Label", getString(R.string.Model));
        labelsAttributes.put("SerialNumber_Label", getString(R.string.Serial_Number));
        labelsAttributes.put("Placed_Label", getString(R.string.Placed));
        labelsAttributes.put("Serves_Label", getString(R.string.Serves));
        labelsAttributes.put("Contacts", getString(R.string.ContactPerson));
        labelsAttributes.put("ContactName", getString(R.string.Name_NoColon));
        labelsAttributes.put("ContactRole", getString(R.string.Role));
        labelsAttributes.put("ContactTelephone", getString(R.string.Telephone));
        labelsAttributes.put("ContactMobile", getString(R.string.Mobile));
        labelsAttributes.put("ContactEmail", getString(R.string.Email));
        return labelsAttributes;
    }

    /**
     * Header row for orderId. The default labels for groupings and related header fields are added
     * only when the terminology cache is empty.
     */
    public Map<String, Object> getHeaderValuesMap(long orderId)
    {
        Map<String, Object> orderInfo = orderReportPVL.getHeaderValuesMap(orderId);
        if (TerminologyCacheBLL.getInstance().isEmpty())
        {
            orderInfo.put("Groupings_Label", getString(R.string.Order_TimeReport_Groupings));
            orderInfo.put("Grouping1_Label", getString(R.string.Grouping1));
            orderInfo.put("Grouping2_Label", getString(R.string.Grouping2));
            orderInfo.put("Grouping3_Label", getString(R.string.Grouping3));
            orderInfo.put("Requisition_Label", getString(R.string.Requisition_No));
            orderInfo.put("OfficialInCharge_Label", getString(R.string.Official_In_Charge));
            orderInfo.put("Department_Label", getString(R.string.Department));
            orderInfo.put("MainParticipant_Label", getString(R.string.Assigned_To));
            orderInfo.put("MainOrder_Label", getString(R.string.Parent_Order_No));
            orderInfo.put("CustomerReference_Label", getString(R.string.Customer_Reference));
        }
        return orderInfo;
    }

    /**
     * Parses a report XML string and returns one map per element named parentTag, wherever it
     * occurs, keyed by child element name. Any failure, including malformed XML, becomes a
     * HandymanException.
     */
    protected List<Map<String, Object>> parseOrderInfoFromReportFile(String orderReportFile, String parentTag) throws HandymanException
    {
        List<Map<String, Object>> entries = new ArrayList<Map<String, Object>>();
        try
        {
            InputStream in = new ByteArrayInputStream(orderReportFile.getBytes("UTF-8"));
            XmlPullParser parser = Xml.newPullParser();
            // Namespaces are not processed, so element names are compared exactly as written,
            // prefixes included.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(in, null);
            // Moves to the root start tag, after which readFeed walks the rest of the document.
            parser.nextTag();

            readFeed(parser, entries, parentTag);

            in.close();

        } catch (Exception e)
        {
            throw new HandymanException(e);
        }

        return entries;
    }

    /**
     * Scans to the end of the document; every start tag named parentTag begins one entry, which
     * readEntry fills.
     */
    private List<Map<String, Object>> readFeed(XmlPullParser parser, List<Map<String, Object>> entries, String parentTag) throws XmlPullParserException, IOException
    {
        while (parser.next() != XmlPullParser.END_DOCUMENT)
        {
            if (parser.getEventType() == XmlPullParser.START_TAG)
            {
                String name = parser.getName();
                if (name.equals(parentTag))
                {
                    Map<String, Object> entry = new LinkedHashMap<String, Object>();
                    readEntry(parser, entry);
                    entries.add(entry);
                }
            }
        }
        return entries;
    }

    /**
     * Reads the children of the current element until its end tag. Each child is expected to hold
     * only text. An empty child gives an empty string because readText then consumes that child's
     * end tag itself.
     */
    private void readEntry(XmlPullParser parser, Map<String, Object> entry) throws XmlPullParserException, IOException
    {

        while (parser.next() != XmlPullParser.END_TAG)
        {
            if (parser.getEventType() == XmlPullParser.START_TAG)
            {
                String name = parser.getName();
                String value = readText(parser);
                if (value != null)
                {
                    entry.put(name, value);
                }
            }
        }
    }

    /**
     * Returns the text of the current element and leaves the parser on its end tag, or returns an
     * empty string when the next event is not text.
     */
    private String readText(XmlPullParser parser) throws IOException, XmlPullParserException
    {
        String result = "";
        if (parser.next() == XmlPullParser.TEXT)
        {
            result = parser.getText();
            // Text in the form yyyy-MM-dd'T'HH:mm:ss is converted to the database date-time format
            // by DateUTL; other text is kept.
            Date date = DateUTL.getDate("yyyy-MM-dd'T'HH:mm:ss", result);
            if (date != null)
            {
                result = DateUTL.getDbDateTimeString(date);
            }

            // Any text containing 'e+' or 'e-' is tried as a number and reformatted with
            // NumberUTL.format; it stays unchanged when NumberUTL.getDouble returns null.
            if (result.contains("e+") || result.contains("e-"))
            {
                Double number = NumberUTL.getDouble(result);
                if (number != null)
                    result = NumberUTL.format(number);
            }

            parser.nextTag();
        }
        return result;
    }
}
