/*
 * Builds the form screen for adding, viewing and editing a document attached to an order or a
 * quote, including adding several files at once, and turns that screen back into stored records.
 * getFormScreenModel loads the stored document and file pair by primary id, and getRootModel turns
 * it into field models under fixed field ids. save calls assembleDocuments, which reads those same
 * field ids back into DocumentFileVO objects, so a field's id and its readers must change
 * together. The FormControlModel carries the mode, the primary (document), secondary (order) and
 * third (checklist item) ids, and named parameters such as the quote id, the file name to path
 * mapping and several flags. Circuit list content goes through CircuitListPVL's static document
 * bytes: getRootModel stores them, and getFileSize and assembleDocument read them back.
 */
package com.velreza.handyman.bll;

import android.graphics.Color;
import android.support.compat.R;
import android.webkit.MimeTypeMap;

import com.velreza.handyman.bll.caches.QuoteCacheBLL;
import com.velreza.handyman.bll.form.AFormListBLL;
import com.velreza.handyman.dal.CircuitListPVL;
import com.velreza.handyman.dal.DocumentsEditFormListPVL;
import com.velreza.handyman.dal.OrderChecklistNamePVL;
import com.velreza.handyman.dal.abstractes.ABaseDAL;
import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.common.ImageFragment;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.Icon;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.form.AEditFieldModel;
import com.velreza.handyman.ui.model.form.ButtonFieldModel;
import com.velreza.handyman.ui.model.form.EditStringFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.ui.model.form.LabelFieldModel;
import com.velreza.handyman.ui.model.form.PickerModel;
import com.velreza.handyman.ui.model.form.ToggleFieldModel;
import com.velreza.handyman.ui.model.form.ToolbarModel;
import com.velreza.handyman.ui.validation.BlankValidator;
import com.velreza.handyman.utl.AppConfigUTL;
import com.velreza.handyman.utl.DateUTL;
import com.velreza.handyman.utl.EquipmentUTL;
import com.velreza.handyman.utl.FileUTL;
import com.velreza.handyman.utl.FormatterUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.PickerUTL;
import com.velreza.handyman.utl.PictureUTL;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.utl.enums.EDocumentRecordChangedValuesUTL;
import com.velreza.handyman.utl.enums.EDocumentTypeUTL;
import com.velreza.handyman.utl.enums.ESettingsLocalUTL;
import com.velreza.handyman.vo.ChecklistNameVO;
import com.velreza.handyman.vo.DocumentFileVO;
import com.velreza.handyman.vo.DocumentVO;
import com.velreza.handyman.vo.FileVO;
import com.velreza.handyman.vo.OrderChecklistListVO;
import com.velreza.handyman.vo.OrdreVO;
import com.velreza.handyman.vo.QuoteVO;
import com.velreza.handyman.vo.interfaces.IVO;

import java.io.File;
import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Form logic for the document edit screen. It uses getString, the grouping helpers, the settings
 * and order caches and displayRealStartDateDialog, none of which are declared in this class.
 */
public class OrderDocumentsEditBLL extends AFormListBLL {

    /**
     * Used to request new document file ids, list the order's checklists and insert new documents.
     * Loading and updating existing documents go through static methods of the same class.
     */
    private DocumentsEditFormListPVL _pvl;

    /**
     * The DAL to access the orderchecklistname table.
     */
    private OrderChecklistNamePVL checklistNamePvl;

    /**
     * Creates the two data-access helpers. Instances hold no other state, so every screen value is
     * passed in through the models.
     */
    public OrderDocumentsEditBLL() {
        super();
        _pvl = new DocumentsEditFormListPVL();
        checklistNamePvl = new OrderChecklistNamePVL();
    }

    /**
     * getRootModel treats a null lookup result as a new document, so a primary id with no stored
     * record produces an add screen.
     */
    @Override
    public FormScreenModel getFormScreenModel(FormControlModel controlModel) throws HandymanException {
        DocumentFileVO document = DocumentsEditFormListPVL.getDocumentFile(controlModel.getPrimaryId());

        return disassemble(document, controlModel);
    }

    /**
     * Chooses the document type and builds every field: icon, name, comment, checklist link, sync
     * toggle, edit/open button, date, file size, groupings, equipment and toolbar. Which fields
     * show, and whether they are enabled, depends on the mode, whether a stored document exists,
     * the quote id and the document type.
     */
    private FormScreenModel getRootModel(DocumentFileVO document, FormControlModel controlModel) throws HandymanException {
        // In multiple-add mode the file name to path mapping sets the type, and the icon, name and
        // edit button are hidden, because each file is saved under its own name.
        final boolean addMultiple = FormControlModel.Mode.ADD_MULTIPLE.equals(controlModel.getMode());
        final FileVO fileVO = document == null ? null : document.getFile();
        final DocumentVO documentVO = document == null ? null : document.getDocument();

        EDocumentTypeUTL docType;
        long syncOperation = 0;
        boolean hasFileContent = false;

        // Name, comment and link picker can be edited in every mode except VIEW.
        boolean enableField = false;

        //editing
        if (controlModel.getMode() != FormControlModel.Mode.VIEW)
            enableField = true;

        //mode
        long docFileId = 0;
        // An existing document keeps its stored type and sync operation. It counts as having
        // content only when its file row holds bytes.
        if (documentVO != null) {
            docType = documentVO.getDocType();
            syncOperation = documentVO.getSyncOperation();

            //File Content
            if (fileVO != null)
                hasFileContent = fileVO.getContent() != null;

        }
        else {//adding
            //docType
            if (addMultiple) {
                // Collects the type resolved from each mapped path. If both paths resolve to
                // PICTURE, the set has one entry and PICTURE is used. Paths that resolve to two
                // different types give OTHER.
                Set<EDocumentTypeUTL> types = new HashSet<EDocumentTypeUTL>();
                @SuppressWarnings("unchecked")
                LinkedHashMap<String, String> map = (LinkedHashMap<String, String>) controlModel.getParameter("com.velreza.handyman.FILE_NAME_PATH_MAPPING");

                //determine if all files share one type
                for (Map.Entry<String, String> item : map.entrySet())
                    types.add(EDocumentTypeUTL.resolve(item.getValue()));

                // An empty mapping leaves the set empty, so it also ends in OTHER.
                if (types.size() == 1)
                    docType = (EDocumentTypeUTL) types.toArray()[0];
                else
                    docType = EDocumentTypeUTL.OTHER;

            }
            else {
                // A single new file is typed from its picked path. When that gives OTHER, the
                // FILE_TYPE parameter is tried, and that also defaults to OTHER.
                docType = EDocumentTypeUTL.resolve(controlModel.getContentString());
                if (docType == EDocumentTypeUTL.OTHER)
                    docType = getDocumentType(controlModel);
            }

            // A new document is assumed to bring a file. This keeps the edit button visible and
            // gives the sync toggle the label that assembleDocument reads as the remove option.
            hasFileContent = true;
            // This id is only used in the default name. save requests a file id again when it
            // inserts. Math.abs keeps the name free of a minus sign: -12 becomes "_12".
            docFileId = Math.abs(_pvl.getNewDocumentFileId(controlModel.getSecondaryId(), getQuoteId(controlModel), docType));
        }

        // The field ids added below are looked up again by updateFileSize, getFileSize, validate,
        // assembleDocuments and assembleDocument.
        FormScreenModel rootModel = new FormScreenModel(2130903123);

        //icon
        LabelFieldModel labelModel = new LabelFieldModel<Icon>(documentVO != null ? OrderDocumentsListBLL
                .getTypeIcon(documentVO.getDocType()).get(0) : docType.getIcon(), null);
        // An existing document takes the first icon of OrderDocumentsListBLL.getTypeIcon for its
        // stored type. A new one takes its resolved type's icon.
        if (addMultiple)
            labelModel.setVisibility(EVisibility.GONE);
        rootModel.addField(2131493442, labelModel);


        //Name
        String fileName = (String) controlModel.getParameter("com.velreza.handyman.FILE_NAME"); //passed in name
        // A passed name that is blank or contains "BlankDocument" is replaced. A new picture with
        // docFileId 12 becomes the picture base name plus "_12", while an existing document keeps
        // its stored name. The else belongs to the inner if.
        if (StringUTL.isBlank(fileName) || fileName.contains("BlankDocument"))
            if (documentVO == null)
                fileName = getDocumentNameBase(docType) + "_" + docFileId;
            else
                fileName = documentVO.getName();
        EditStringFieldModel esm = new EditStringFieldModel(fileName, AEditFieldModel.LineMode.MULTILINE);

        // In multiple-add mode the name field is hidden and gets no BlankValidator, since
        // assembleDocuments takes names from the mapping instead.
        if (addMultiple)
            esm.setVisibility(EVisibility.GONE);
        else {
            esm.setEnabled(enableField);
            esm.addValidator(new BlankValidator());
        }
        rootModel.addField(2131493443, esm);

        //Edit
        LabelFieldModel editLabelModel = new LabelFieldModel<Icon>();
        rootModel.addField(2131493444, editLabelModel);

        //Description
        String checklistText = null;
        // A checklist item id gives the default comment. It comes from the
        // CHECKLIST_ITEM_DESCRIPTION parameter, or else from that item's stored record for this
        // order.
        if (controlModel.getThirdId() != 0) {
            // Text for comment field is either passed as parameter or retrieved from the database.
            checklistText = (String) controlModel.getParameter("com.velreza.handyman.CHECKLIST_ITEM_DESCRIPTION");
            if (checklistText == null) {
                final ChecklistNameVO checklistItem = checklistNamePvl.getChecklistName(controlModel.getSecondaryId(), controlModel.getThirdId());
                if (checklistItem != null)
                    checklistText = checklistItem.getSluttkommentar();
            }
        }
        // If a document VO is present, its comment field has priority over the checklist item text.
        if (documentVO != null)
            checklistText = documentVO.getComment();

        final EditStringFieldModel esmComment = new EditStringFieldModel(checklistText, AEditFieldModel.LineMode.MULTILINE);
        esmComment.setEnabled(enableField);
        rootModel.addField(2131493445, esmComment);


        //Linked
        ButtonFieldModel linkPicker = PickerUTL.getPicker();
        // The link picker is shown only for pictures that belong to an order rather than a quote.
        // assembleDocument saves the link only while it is visible.
        linkPicker.setVisibility(EVisibility.GONE);
        linkPicker.setEnabled(enableField);
        if (docType == EDocumentTypeUTL.PICTURE && getQuoteId(controlModel) == 0) {
            linkPicker.setVisibility(EVisibility.VISIBLE);

            // With no order id, no checklists are loaded and the picker holds only the first
            // entry.
            long idOrder = controlModel.getSecondaryId();
            List<OrderChecklistListVO> checklistList = null;
            if (idOrder != 0)
                checklistList = _pvl.getOrderChecklist(idOrder);

            // The first entry has id 0, which stands for no link.
            DataModel item = new DataModel(0, getString(2131166243));
            item.addIconToGroup(-1, new Icon(2130837884, R.id.icon));
            PickerUTL.addItemToGroup(linkPicker, 0, item);

            if (checklistList != null)
                for (OrderChecklistListVO cheklistVO : checklistList)
                    if (cheklistVO != null) {

                        // Each checklist is offered under its ID_Sluttkontrollreg, the value later
                        // stored in FR_Sluttkontroll.
                        DataModel item2 = new DataModel(cheklistVO.getID_Sluttkontrollreg(), cheklistVO.getDisplayChecklistName());
                        item2.addIconToGroup(-1, new Icon(2130837738, R.id.icon));
                        PickerUTL.addItemToGroup(linkPicker, 0, item2);
                    }

            // The stored link comes first, then the checklist item id from the control model, then
            // 0.
            long checkValue = 0;
            if (documentVO != null)
                checkValue = documentVO.getFR_Sluttkontroll();
            else if (controlModel.getThirdId() != 0)
                checkValue = controlModel.getThirdId();
            PickerUTL.selectItem(linkPicker, checkValue);

            // If the wanted id is not among the entries, the selection does not match it, so the
            // picker falls back to the 0 entry. For example, a document linked to 55 with no
            // checklist 55 in the list shows as unlinked.
            if (checkValue != 0 && checkValue != PickerUTL.getSelectedId(linkPicker))
                PickerUTL.selectItem(linkPicker, 0);
        }
        rootModel.addField(2131493446, linkPicker);


        //Synchronize
        AppConfigUTL appConfigUTL = AppConfigUTL.getInstance();
        // The label key also sets the toggle's meaning: assembleDocument compares the label text
        // with the string for 2131166142 to choose between sync operation 1 and 2.
        int keyId = hasFileContent ? 2131166142 : 2131166250;
        // Any positive stored sync operation shows the toggle as on.
        boolean value = syncOperation > 0;
        // When adding a file, the remove option last used on an add is restored. assembleDocument
        // saves that choice.
        if (FormControlModel.Mode.ADD.equals(controlModel.getMode())
                || FormControlModel.Mode.ADD_MULTIPLE.equals(controlModel.getMode()))
            if (hasFileContent)
                value = appConfigUTL.getLastUsedRemoveDocumentOption();

        // Quote documents and order-specific checklist documents always get false here, and their
        // toggle is hidden below.
        if (getQuoteId(controlModel) != 0)
            value = false;
        // Remove option cannot be set for order-specific checklist documents.
        final boolean isOSC = OrderDocumentsListBLL.isOrderSpecificChecklist(documentVO == null ? "" : documentVO.getFilePath());
        if (isOSC)
            value = false;

        ToggleFieldModel toggleModel = new ToggleFieldModel(new Label(keyId), value);
        if (isOSC || getQuoteId(controlModel) != 0)
            toggleModel.setVisibility(EVisibility.GONE);
        rootModel.addField(2131493447, toggleModel);


        //Edit Document; this is either invisible or a button to edit the document
        ButtonFieldModel.SubscreenData subData = new ButtonFieldModel.SubscreenData();
        // In multiple-add mode subData stays empty and the button is hidden, so no extras are
        // needed.
        if (!addMultiple) { //Button

            //PickedModel
            PickerModel pickerModel = new PickerModel();
            // The picked content is read back later as the local file path: by getFileSize for the
            // size, and by assembleDocuments for the content. An existing document points at its
            // stored path with id 0, a new one at the picked path with id 1.
            if (documentVO != null) {
                pickerModel.setPickedContent(documentVO.getFilePath());
                pickerModel.setPickedId(0L);
            }
            else {
                pickerModel.setPickedContent(controlModel.getContentString());
                pickerModel.setPickedId(1L);
            }
            subData.setPickedModel(pickerModel);


            //Extras
            Map<String, Serializable> extras = new HashMap<>();
            // Picks how the button opens the document: the in-app image screen, the circuit list
            // editor, the order checklist data list or the external open-document action.
            switch (docType) {
                case PICTURE:
                    // Without an extension the image is opened in the in-app picture screen.
                    String fileExtension = FileUTL.getFileExtension(documentVO != null ? documentVO.getFilePath() : controlModel.getContentString());
                    if (fileExtension != null) {
                        switch (PictureUTL.getPictureStatus(fileExtension)) {
                            case SUPPORTED:
                                initOpenPictureButton(extras, subData, controlModel);
                                break;
                            case PARTIALLY_SUPPORTED:
                                // A partly supported picture opens in an external app if one
                                // handles its MIME type. Otherwise it is only viewed in the image
                                // screen.
                                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension);
                                if (FileUTL.hasApplicationForFile(mimeType)) {
                                    initOpenDocumentButton(extras, subData, controlModel, documentVO);
                                } else {
                                    subData.setFragment(FragmentType.IMAGE);
                                    extras.put("com.velreza.handyman.EDIT_MODE", ImageFragment.ImageEditMode.VIEW);
                                }
                                break;
                            case NOT_SUPPORTED:
                                initOpenDocumentButton(extras, subData, controlModel, documentVO);
                        }
                    }
                    else initOpenPictureButton(extras, subData, controlModel);
                    break;
                case KURSFORTEGNELSE:
                    // The circuit editor gets a nested control model that carries the same primary
                    // and secondary ids and content string.
                    subData.setFragment(FragmentType.CIRCUIT_LIST_EDIT);
                    FormControlModel parameter = new FormControlModel(2130903088);
                    parameter.setPrimaryId(controlModel.getPrimaryId());
                    parameter.setSecondaryId(controlModel.getSecondaryId());
                    parameter.setContentString(controlModel.getContentString());
                    extras.put("com.velreza.handyman.FORM_CONTROL_MODEL", parameter);
                    // A new circuit list clicks its edit button right away, so the editor opens
                    // straight away.
                    if (controlModel.getPrimaryId() == 0)
                        rootModel.setAutoClickId(2131493448);

                    // Set the document in the circuit list.
                    // The document is not set if it comes from the server
                    boolean isFromServer = false;
                    // A missing flag counts as not from the server.
                    if (controlModel.getParameter("com.velreza.handyman.IS_FROM_SERVER") != null) {
                        isFromServer = (Boolean) controlModel.getParameter("com.velreza.handyman.IS_FROM_SERVER");
                    }
                    // Stores this document's bytes, or null, as the shared circuit document.
                    // getFileSize and assembleDocument read it back through getDocumentBytes.
                    if (!isFromServer) {
                        byte[] docContent = fileVO == null ? null : fileVO.getContent();
                        CircuitListPVL.setDocumentFromBytes(docContent);
                    }
                    break;
                // Only order-specific checklist files outside VIEW mode get a target screen here.
                // Other plugin documents get no fragment or activity.
                case PLUGIN:
                    // Order-specific checklist files use the Order Checklist Data List as button.
                    final boolean isOSC2 = OrderDocumentsListBLL.isOrderSpecificChecklist(documentVO == null ? "" : documentVO.getFilePath());
                    if (isOSC2 && controlModel.getMode() != FormControlModel.Mode.VIEW) {
                        extras.put("IdOrder", controlModel.getSecondaryId());
                        final String filePath = documentVO == null ? null : documentVO.getFilePath();
                        extras.put("OrderSpecificChecklistFilePath", filePath);
                        extras.put("com.velreza.handyman.FORM_NAV_BAR_BUTTON_LABEL", getString(2131166336));
                        subData.setFragment(FragmentType.ORDER_CHECKLIST_DATA_LIST);
                    }
                    break;
                default:
                    initOpenDocumentButton(extras, subData, controlModel, documentVO);
                    break;
            }
            // These extras are added for every type after the switch. A key already set inside the
            // switch is replaced.
            extras.put("com.velreza.handyman.FILE_PATH", documentVO != null ? documentVO.getFilePath() : controlModel.getContentString());
            // The FROM_MENU flag chooses between two button label strings.
            extras.put("com.velreza.handyman.FORM_NAV_BAR_BUTTON_LABEL", getString(isFromMenu(controlModel) ? 2131166320 : 2131166336));
            extras.put("com.velreza.handyman.TOOLBAR_VISIBLE", true);
            subData.setExtras(extras);
        }

        // The button label comes from getEditViewString. Below, the button is hidden when the sync
        // operation is -1, when there is no file content, or in multiple-add mode.
        ButtonFieldModel buttonModel = new ButtonFieldModel(docType.getIcon(), new Label(getEditViewString(docType, controlModel)), subData);
        rootModel.addField(2131493448, buttonModel);


        //Invisibles
        if (syncOperation == -1 || !hasFileContent || addMultiple)
            buttonModel.setVisibility(EVisibility.GONE);
        // In sketch mode the button clicks itself, and initOpenPictureButton has already set black
        // as the drawing colour.
        buttonModel.setAutoClick(isSketchMode(controlModel));

        //Date
        String documentDate = DateUTL.getDateString(documentVO != null ? documentVO.getDocDate() : new Date());
        // An existing document shows its stored date. A new one shows today.
        LabelFieldModel dateModel = new LabelFieldModel<String>(new Label(getString(2131166306) + ": " + documentDate));
        rootModel.addField(2131493449, dateModel);


        //File size
        LabelFieldModel lblFileSize = new LabelFieldModel<Label>();
        // The size label must be added before updateFileSize, which looks it up by field id.
        rootModel.addField(2131493450, lblFileSize);
        // A stored document passes its database size. A new one passes null, so the size is read
        // from the circuit bytes or the picked file.
        Long databaseFileSize = fileVO != null ? fileVO.getSize() : null;
        updateFileSize(rootModel, controlModel, databaseFileSize);


        //groupings
        addGroupings(rootModel, controlModel, documentVO, true, getString(controlModel.getPrimaryId() == 0 ? 2131165229 : 2131165585), false);

        // The document's own order wins. Otherwise the order id from the control model is used.
        long orderId = documentVO == null ? 0 : documentVO.getFR_Ordre();
        if (orderId == 0) {
            orderId = controlModel.getSecondaryId();
        }

        // A document with no installation gives 0.
        long equipmentId = (documentVO == null || documentVO.getFrInstallation() == 0) ? 0 : documentVO.getFrInstallation();
        // assembleDocument reads this equipment picker back by the same field id.
        rootModel.addField(2131493330, EquipmentUTL.getEquipmentModel(orderId, equipmentId));

        //toolbar
        ToolbarModel toolbarModel = new ToolbarModel();
        toolbarModel.addButton(2131492991, EVisibility.VISIBLE);
        toolbarModel.addButton(2131493043, EVisibility.VISIBLE);
        rootModel.setToolBarModel(toolbarModel);
        //end toolbar

        return rootModel;
    }

    /**
     * Never returns null: a missing FILE_TYPE parameter gives OTHER.
     */
    private EDocumentTypeUTL getDocumentType(FormControlModel controlModel) {
        EDocumentTypeUTL docType = (EDocumentTypeUTL) controlModel.getParameter("com.velreza.handyman.FILE_TYPE");
        if (docType == null) {
            docType = EDocumentTypeUTL.OTHER;
        }
        return docType;
    }

    /**
     * Passes the order, quote and document ids to the OPEN_DOCUMENT action. A new document also
     * gets UseDocumentFileDirectly. ReadOnly is true only in VIEW mode.
     */
    private void initOpenDocumentButton(Map<String, Serializable> extras,
                                        ButtonFieldModel.SubscreenData subData,
                                        FormControlModel controlModel,
                                        DocumentVO documentVO) {
        extras.put("IdOrder", controlModel.getSecondaryId());
        extras.put("IdQuote", getQuoteId(controlModel));
        extras.put("IdDocument", controlModel.getPrimaryId());
        if (documentVO == null) {
            extras.put("UseDocumentFileDirectly", true);
        }
        extras.put("ReadOnly", controlModel.getMode() != FormControlModel.Mode.VIEW ? false : true);
        subData.setActivity("com.velreza.handyman.actions.OPEN_DOCUMENT");
    }

    /**
     * Opens the in-app image screen, read-only in VIEW mode and editable otherwise. Sketch mode
     * adds black as the drawing colour.
     */
    private void initOpenPictureButton(Map<String, Serializable> extras,
                                       ButtonFieldModel.SubscreenData subData,
                                       FormControlModel controlModel) {
        subData.setFragment(FragmentType.IMAGE);
        if (controlModel.getMode() == FormControlModel.Mode.VIEW) {
            extras.put("com.velreza.handyman.EDIT_MODE", ImageFragment.ImageEditMode.VIEW);
        }
        else {
            extras.put("com.velreza.handyman.EDIT_MODE", ImageFragment.ImageEditMode.EDIT);
            if (isSketchMode(controlModel))
                extras.put("com.velreza.handyman.COLOR", Color.BLACK);
        }
    }

    /**
     * A non-null database size wins. Otherwise the size is worked out as in getFileSize. The label
     * is hidden when the size is 0 and marked dirty. validate calls this with null after an edit,
     * so the size then comes from the new content.
     */
    private void updateFileSize(FormScreenModel rootModel, FormControlModel controlModel, Long databaseFileSize) {
        long fileSize = databaseFileSize != null ? databaseFileSize : getFileSize(rootModel, controlModel);
        String fileSizeString = FormatterUTL.getParsedFileSize(fileSize, "").getText();
        LabelFieldModel lblFileSizeModel = ((LabelFieldModel) rootModel.getFieldFromId(2131493450));
        lblFileSizeModel.setLabel(new Label(getString(2131166541) + ": " + fileSizeString));
        lblFileSizeModel.setVisibility(fileSize > 0 ? EVisibility.VISIBLE : EVisibility.GONE);
        lblFileSizeModel.setDirty(true);
    }

    /**
     * For circuit lists, chosen by the FILE_TYPE parameter rather than the stored type, non-empty
     * shared bytes give the size. Otherwise the size is that of the file at the edit button's
     * picked path, and a blank path gives 0.
     */
    private long getFileSize(FormScreenModel rootModel, FormControlModel controlModel) {
        if (EDocumentTypeUTL.KURSFORTEGNELSE.equals(getDocumentType(controlModel))) {
            byte[] fileContent = CircuitListPVL.getDocumentBytes();
            if (fileContent.length > 0)
                return fileContent.length;
        }

        ButtonFieldModel buttonModel = (ButtonFieldModel) rootModel.getFieldFromId(2131493448);
        ButtonFieldModel.SubscreenData data = buttonModel.getSubscreenData();
        String localFilePath = data.getPickedModel().getPickedContent();
        return StringUTL.isBlank(localFilePath) ? 0 : FileUTL.getFileSize(localFilePath);
    }

    /**
     * The order id is the secondary id. assembleDocument uses it to decide whether to load the
     * order for its equipment.
     */
    @Override
    public long getOrderId(FormScreenModel rootModel, FormControlModel controlModel) {
        return controlModel.getSecondaryId();
    }

    /**
     * A missing SKETCH_MODE parameter counts as false.
     */
    private boolean isSketchMode(FormControlModel controlModel) {
        Boolean data = (Boolean) controlModel.getParameter("com.velreza.handyman.SKETCH_MODE");
        return data == null ? false : data;
    }

    /**
     * A missing FROM_MENU parameter counts as false.
     */
    private boolean isFromMenu(FormControlModel controlModel) {
        Boolean data = (Boolean) controlModel.getParameter("com.velreza.handyman.FROM_MENU");
        return data == null ? false : data;
    }

    /**
     * VIEW mode always returns the string for 2131165735. In other modes the listed editable types
     * get the string for 2131166511, and every other type keeps the string for 2131165735.
     */
    private String getEditViewString(EDocumentTypeUTL docType, FormControlModel controlModel) {
        if (controlModel.getMode() == FormControlModel.Mode.VIEW)
            return getString(2131165735);
        switch (docType) {
            case PICTURE:
            case KURSFORTEGNELSE:
            case PLUGIN:
            case WORD:
            case EXCEL:
            case MASTERLINK:
            case EUROLINK:
                return getString(2131166511);
            default:
                return getString(2131165735);
        }
    }

    /**
     * The base of the default name: one string for pictures, one for circuit lists and one for
     * every other type.
     */
    private String getDocumentNameBase(EDocumentTypeUTL docType) {
        switch (docType) {
            case PICTURE:
                return getString(2131166364);
            case KURSFORTEGNELSE:
                return getString(2131166363);
            default:
                return getString(2131166245);
        }
    }

    /**
     * Saves every assembled document, then marks its order or quote as changed. With primary id 0
     * each document is inserted under new ids and a new path. Otherwise the loaded record is
     * updated in place.
     */
    @Override
    public void save(FormScreenModel rootModel, FormControlModel controlModel) throws HandymanException {
        boolean orderChanges = false;


        List<DocumentFileVO> documents = assembleDocuments(rootModel, controlModel);

        for (DocumentFileVO document : documents) {
            // A new document takes its record id from the local settings counter for documents.
            if (controlModel.getPrimaryId() == 0) {
                //Document Id
                long docId = _settingsLocalCacheBLL.getNextRecordId(ESettingsLocalUTL.LAST_ID_DOCUMENT);
                document.getDocument().setIdDocument(docId);


                //get file extension
                String fileExtension = StringUTL.getFileExtensionFromFullPath(document.getDocument().getFilePath());

                // Preset extension for circuit diagrams
                if (StringUTL.isBlank(fileExtension) && document.getDocument().getDocType() == EDocumentTypeUTL.KURSFORTEGNELSE)
                    fileExtension = "epx";
                // The file id is requested again here. The one shown in the default name was only
                // a preview.
                long docFileId = _pvl.getNewDocumentFileId(controlModel.getSecondaryId(), getQuoteId(controlModel), document.getDocument().getDocType());

                //Always have a file path
                String filePath = getNewDocumentFilePath(docFileId, controlModel.getSecondaryId(), getQuoteId(controlModel), fileExtension);
                // File and document get the same path, so both rows point at one location.
                document.getFile().setFilePath(filePath);
                document.getDocument().setFilePath(filePath);

                // A positive returned id counts as a change.
                long insertedId = _pvl.createDocument(document);

                // Any inserted document sets this flag, and a later failure does not clear it.
                if (insertedId > 0)
                    orderChanges = true;
            }
            else {
                //store info that a file was edited, for changed values
                Long bDocEdted = (Long) controlModel.getParameter("com.velreza.handyman.PARAM_DOCUMENT_EDIT_EDITED");
                // validate stores 1L under this key when the edit button reports a change, and
                // that marks the file content as changed.
                if (bDocEdted != null && bDocEdted == 1) {
                    document.getDocument().setRecordChanged(EDocumentRecordChangedValuesUTL.RECORD_CHANGED_FILECONTENT.getCode());
                }

                orderChanges = DocumentsEditFormListPVL.updateDocument(document);
            }
        }
        if (orderChanges) {
            // The first document stands for all of them, since every document takes its order or
            // quote from the same control model. An order becomes the last used order and has its
            // state changed through ABaseDAL.
            if (documents.get(0).getDocument().getFR_Ordre() != 0) {
                //The last edited thing is now the order
                _settingsLocalCacheBLL.setLastUsedOrder(controlModel.getSecondaryId());

                ABaseDAL.endreTilstand(documents.get(0).getDocument().getFR_Ordre(), -1, 0);
            }
            else if (documents.get(0).getDocument().getFR_QuoteOrder() != 0) {
                ABaseDAL.setQuoteChanged(documents.get(0).getDocument().getFR_QuoteOrder());
            }
        }
    }

    /**
     * The order id is used, or the quote id when the order id is 0. With order 0, quote 42, file
     * id 7 and "jpg", the path ends in "42_7.jpg".
     */
    private String getNewDocumentFilePath(long docFileId, long orderId, long quoteId, String fileExtension) {
        return "\\Program Files\\ePocket\\Handyman\\Documents\\" + (orderId == 0 ? quoteId : orderId) + "_" + docFileId + "." + fileExtension;
    }

    /**
     * Builds the documents from the screen model; the documents also get
     * data for the order-specific checklist logic.
     */
    private List<DocumentFileVO> assembleDocuments(FormScreenModel screenModel, FormControlModel controlModel) throws HandymanException {
        // In multiple-add mode there is one document per mapping entry. The key minus its
        // extension is the name, the value is both the document path and the local path, and a
        // null type lets assembleDocument resolve it from the path.
        List<DocumentFileVO> documents = new LinkedList<DocumentFileVO>();
        if (FormControlModel.Mode.ADD_MULTIPLE.equals(controlModel.getMode())) {
            @SuppressWarnings("unchecked")
            LinkedHashMap<String, String> map = (LinkedHashMap<String, String>) controlModel.getParameter("com.velreza.handyman.FILE_NAME_PATH_MAPPING");
            for (Map.Entry<String, String> file : map.entrySet()) {
                documents.add(assembleDocument(FileUTL.getFileNameWithoutExtension(file.getKey()), file.getValue(), file.getValue(), null, screenModel, controlModel));
            }
        }
        else { /* adding, editing, viewing */
            // A single document takes its type from FILE_TYPE, its path from the content string,
            // its name from the name field and its local file from the edit button's picked
            // content.
            EDocumentTypeUTL docType = getDocumentType(controlModel);
            String picturePath = controlModel.getContentString();

            EditStringFieldModel esm = (EditStringFieldModel) screenModel.getFieldFromId(2131493443);
            String documentName = esm.getValue();

            //File path
            String localFilePath = null;

            ButtonFieldModel buttonModel = (ButtonFieldModel) screenModel.getFieldFromId(2131493448);
            ButtonFieldModel.SubscreenData data = buttonModel.getSubscreenData();
            localFilePath = data.getPickedModel().getPickedContent();

            documents.add(assembleDocument(documentName, picturePath, localFilePath, docType, screenModel, controlModel));
        }

        return documents;
    }

    /**
     * Assemble document takes data from the screen model and also applies further
     * changes to the document, such as file content, sync option, equipment and checklist links.
     */
    private DocumentFileVO assembleDocument(String documentName, String documentPath,
                                              String localFilePath, EDocumentTypeUTL docType, FormScreenModel screenModel, FormControlModel controlModel) throws HandymanException {
        //existing document
        DocumentFileVO documentInfo = DocumentsEditFormListPVL.getDocumentFile(controlModel.getPrimaryId());
        // A stored document is reused, so fields not set below keep their values.
        DocumentFileVO newDocumentInfo = null;
        if (documentInfo != null) {
            newDocumentInfo = documentInfo;
        }
        else {
            newDocumentInfo = new DocumentFileVO(new DocumentVO(), new FileVO());
        }
        DocumentVO document = newDocumentInfo.getDocument();
        FileVO file = newDocumentInfo.getFile();

        //if it is new, the DocType has to be determined
        if (documentInfo == null) {
            // Only new documents get a type and path. The resolved type wins unless it is OTHER
            // and a type was passed: a path resolving to PICTURE gives PICTURE, while OTHER with
            // KURSFORTEGNELSE passed keeps KURSFORTEGNELSE.
            if (!StringUTL.isBlank(documentPath)) {
                EDocumentTypeUTL resolvedType = EDocumentTypeUTL.resolve(documentPath);
                if (resolvedType != EDocumentTypeUTL.OTHER || docType == null)
                    docType = resolvedType;
                document.setFilePath(documentPath);
            }
            document.setDocType(docType);
        }

        //File Content
        if (!StringUTL.isBlank(localFilePath)) {
            // Pictures are resized on disk before reading, so the stored bytes are the resized
            // image.
            File pictureFile = new File(localFilePath);
            if (EDocumentTypeUTL.PICTURE.equals(document.getDocType()) && pictureFile.exists())
            {
                //Resize if required
                if (!PictureUTL.isPictureMatchSize(localFilePath))
                    PictureUTL.resizeImage(localFilePath);
            }

            // A failed read is only logged, and the content keeps its previous value: null for a
            // new document, the loaded bytes for a stored one.
            File localFile = new File(localFilePath);
            if (localFile.exists()) {
                try {
                    file.setContent(FileUTL.getBytesFromFile(localFile));
                }
                catch (HandymanException exception) {
                    LoggerUTL.e(getClass(), "Cannot read file", exception);
                }
                catch (RuntimeException exception) {
                    LoggerUTL.e(getClass(), "Cannot read file", exception);
                }
            }

        }


        //Circuit List
        if (document.getDocType() == EDocumentTypeUTL.KURSFORTEGNELSE) {
            // Non-empty circuit bytes from the editor replace any content read from disk.
            byte[] documentContent = CircuitListPVL.getDocumentBytes();
            if (documentContent.length > 0)
                file.setContent(documentContent);
        }
        // The size always matches the final content, and no content gives 0.
        if (file != null)
            file.setSize(file.getContent()  == null ? 0 : file.getContent().length);


        //linked to this
        ButtonFieldModel linkPicker = (ButtonFieldModel) screenModel.getFieldFromId(2131493446);
        // The checklist link is written only when the picker was shown and the screen is editable.
        if (linkPicker != null && linkPicker.isVisible())
            if (controlModel.getMode() != FormControlModel.Mode.VIEW)
                document.setFR_Sluttkontroll(PickerUTL.getSelectedId(linkPicker));


        // The sync operation starts at 0 and is set from the toggle. The remove-labelled toggle
        // gives 1 when on, the other label gives 2 when on, and off gives 0. On adds the remove
        // choice is remembered for the next add.
        document.setSyncOperation(0);
        ToggleFieldModel syncOperationToogleField = (ToggleFieldModel) screenModel.getFieldFromId(2131493447);
        if (syncOperationToogleField != null) {
            // The label text is compared with the string for the key getRootModel picks when the
            // document has content.
            boolean calledFromRemoveButton = syncOperationToogleField.getLabel().getText().equalsIgnoreCase(getString(2131166142));
            final AppConfigUTL appConfigUTL = AppConfigUTL.getInstance();

            if (calledFromRemoveButton) {
                document.setSyncOperation(syncOperationToogleField.getValue() ? 1 : 0);
                if (FormControlModel.Mode.ADD.equals(controlModel.getMode()) ||
                        FormControlModel.Mode.ADD_MULTIPLE.equals(controlModel.getMode()))
                    appConfigUTL.setLastUsedRemoveDocumentOption(syncOperationToogleField.getValue());
            }
            else {

                document.setSyncOperation(syncOperationToogleField.getValue() ? 2 : 0);
            }
        }

        // Outside VIEW mode, name, comment, employee, order or quote link, groupings and equipment
        // are written. In VIEW mode these keep their loaded values.
        if (controlModel.getMode() != FormControlModel.Mode.VIEW) {
            document.setName(documentName);
            EditStringFieldModel desc = (EditStringFieldModel) screenModel.getFieldFromId(2131493445);
            document.setComment(desc.getValue());
            document.setFR_Ansatt(_settingsCacheBLL.getEmployeeId());



            //Link to the order or the quote
            if (controlModel.getSecondaryId() != 0)
                document.setFR_Ordre(controlModel.getSecondaryId());
            else if(getQuoteId(controlModel) != 0)
                document.setFR_QuoteOrder(getQuoteId(controlModel));

            // Groupings
            saveGroupings(screenModel, controlModel, document);

            long orderId = getOrderId(screenModel, controlModel);
            long quoteId = getQuoteId(controlModel);
            OrdreVO order = null;
            QuoteVO quote = null;

            // The order is loaded by the document's FR_Ordre, which was just set from the same
            // secondary id.
            if (orderId != 0) {
                order = _orderCacheBLL.getOrder(document.getFR_Ordre());
            }
            else if (quoteId != 0) {
                quote = QuoteCacheBLL.getInstance().getQuote(quoteId);
            }

            // A visible picker with a non-zero selection wins, and a negative selection is stored
            // as 0. Otherwise the linked order's equipment is used, then the quote's.
            ButtonFieldModel equipmentButton = (ButtonFieldModel) screenModel.getFieldFromId(2131493330);
            long selectedEquipmentId = PickerUTL.getSelectedId(equipmentButton);

            // Use equipment selected in the picker if it is visible and something is selected
            if (EVisibility.VISIBLE.equals(equipmentButton.getVisibility()) && selectedEquipmentId != 0) {
                document.setFrInstallation(selectedEquipmentId > 0 ? selectedEquipmentId : 0);
            } else if (order != null) {
                // Otherwise set equipment of linked order
                document.setFrInstallation(order.getFRInstallation());
            } else if (quote != null) {
                // Otherwise set equipment of linked quote
                document.setFrInstallation(quote.getFrInstallation());
            }
        }


        //Common Code
        Date now = new Date();
        // The document date and last write time are set to now on every save, VIEW mode included.
        if (file != null)
            file.setLastWriteTime(now);
        document.setDocDate(now);

        // Order-specific checklist ids arrive as Long parameters and are stored as text in the
        // asset fields.
        Long oscChecklistID = (Long) controlModel.getParameter("OrderSpecificChecklistFile_ChecklistID");
        if (oscChecklistID != null) {
            document.setAssetID(oscChecklistID.toString());
        }

        Long oscChecklistItemID = (Long) controlModel.getParameter("OrderSpecificChecklistFile_ChecklistItemID");
        if (oscChecklistItemID != null) {
            document.setAssetPropertyID(oscChecklistItemID.toString());
        }

        return newDocumentInfo;
    }


    /**
     * Casts the object to DocumentFileVO and builds the screen.
     */
    public FormScreenModel disassemble(IVO businessObject, FormControlModel controlModel) throws HandymanException {
        return getRootModel((DocumentFileVO) businessObject, controlModel);
    }

    @Override
    public boolean validate(FormScreenModel rootModel, Integer fieldId, FormControlModel controlModel) throws HandymanException {

        // The base result is ignored, and this method always returns true.
        super.validate(rootModel, fieldId, controlModel);

        switch (fieldId) {

            // Records that the document was edited, so save marks its content as changed. The size
            // is then recomputed from the circuit bytes or the picked file instead of the stored
            // size.
            case 2131493448:
                //set parameter so we know if something has been edited, to set changed values
                Map<String, Serializable> oParams = new HashMap<>();
                oParams.put("com.velreza.handyman.PARAM_DOCUMENT_EDIT_EDITED", 1L);
                controlModel.addParameters(oParams);

                updateFileSize(rootModel, controlModel, null);
                break;
        }

        return true;
    }

    @Override
    public boolean saveOnBack(FormScreenModel rootModel, FormControlModel controlModel) {
        // Going back saves in every mode except VIEW.
        return controlModel.getMode() != FormControlModel.Mode.VIEW;
    }

    @Override
    public long getOrderForRealStartDateDialog(FormControlModel controlModel, FormScreenModel rootModel) {
        // Returns the order id only when there is one and displayRealStartDateDialog says the
        // dialog should show. Otherwise it returns 0.
        return (controlModel.getSecondaryId() == 0 || !displayRealStartDateDialog(controlModel.getSecondaryId(), true)) ? 0 : controlModel.getSecondaryId();
    }

    /**
     * A missing IdQuote parameter gives 0, which marks the document as belonging to an order.
     */
    public long getQuoteId(FormControlModel controlModel) {
        return (Long) controlModel.getParameter("IdQuote", 0L);
    }
}
