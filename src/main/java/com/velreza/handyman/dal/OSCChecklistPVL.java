package com.velreza.handyman.dal;

import android.content.ContentValues;
import android.util.Base64;

import com.velreza.handyman.bll.abstractes.ABaseBLL;
import com.velreza.handyman.bll.caches.SettingsCacheBLL;
import com.velreza.handyman.dal.abstractes.ABaseDAL;
import com.velreza.handyman.dal.mapper.FileRowMapper;
import com.velreza.handyman.dal.mapper.StringMapper;
import com.velreza.handyman.sync.SyncUtilities;
import com.velreza.handyman.ui.model.ChecklistModel;
import com.velreza.handyman.ui.model.form.PickerModelGroupings;
import com.velreza.handyman.utl.BlobParserUTL;
import com.velreza.handyman.utl.DateUTL;
import com.velreza.handyman.utl.FileUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.utl.enums.ECheckDataTypeUTL;
import com.velreza.handyman.utl.enums.ENoSignatureReasonUTL;
import com.velreza.handyman.vo.ChecklistListVO;
import com.velreza.handyman.vo.ChecklistVO;
import com.velreza.handyman.vo.FileVO;
import com.velreza.handyman.vo.SignatureVO;
import com.velreza.handyman.vo.orderSpecificChecklist.OSCCheck;
import com.velreza.handyman.vo.orderSpecificChecklist.OSCChecklist;
import com.velreza.handyman.vo.orderSpecificChecklist.OSCChecklistList;
import com.velreza.handyman.vo.orderSpecificChecklist.OSCChecklistType;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;
import org.simpleframework.xml.stream.Format;

public class OSCChecklistPVL extends ABaseDAL {

    private static OSCChecklistList oscChecklistList;
    private static String orderSpecificChecklistFilePath;

    /**
     * Gets the order specific checklist from file.
     *
     * @param orderId                        The order ID.
     * @param orderSpecificChecklistFilePath The file path of the order specific checklist.
     * @return The list of orderSpecificCheckLists
     * @throws HandymanException the handyman exception
     */
    public static List<ChecklistListVO> getOrderSpecificChecklist(long orderId, String orderSpecificChecklistFilePath) throws HandymanException {
        List<ChecklistListVO> rows = null;
        try {
            // If the xml isn't already cached, or a different file is requested, add it to the cache.
            if (OSCChecklistPVL.oscChecklistList == null || orderSpecificChecklistFilePath == null || !OSCChecklistPVL.orderSpecificChecklistFilePath.equalsIgnoreCase(orderSpecificChecklistFilePath )) {
            	// The path is recorded before the read. saveOSCChecklist and setFinishedFlagInDB
            	// later write back to the row with this path, so it must name the file whose tree
            	// is cached.
            	OSCChecklistPVL.oscChecklistList = null;
            	OSCChecklistPVL.orderSpecificChecklistFilePath = orderSpecificChecklistFilePath ;
            	// Get the xml-string from the dataloader.
            	String whereClause = "FilePath LIKE '" + StringUTL.getSafeSQLLiteLikeString(orderSpecificChecklistFilePath) + "' ESCAPE '\\'";  
            	byte[] docData = SyncUtilities.GetDocumentBlob(whereClause);
            	// The buffer is sized for the case where nothing is removed. Only the first iFinal
            	// bytes are filled, and only those go to the temp file.
            	byte[] docDataFinal = new byte[docData.length];
            	// Strip carriage returns and line feeds from the xml
            	int iFinal = 0;
            	for (int i = 0; i < docData.length; i++) {
					// Skips CR (0x0d) and LF (0x0a) bytes and keeps every other byte in order. For
					// example, "A\r\nB" becomes "AB".
					if ( (docData[i] != 0x0d) && (docData[i] != 0x0a))
					{
						docDataFinal[iFinal++] = docData[i];
					}
				}
            	//store it in a temp file
            	String oSCTempFullPath = FileUTL.createTemporaryFile(Arrays.copyOf(docDataFinal, iFinal), "OSCTemp");
            	File source = new File(oSCTempFullPath);
                Serializer ser = new Persister();
                // Sets the cached tree only after parsing succeeds. If anything above throws,
                // no tree stays cached.
                OSCChecklistPVL.oscChecklistList = ser.read(OSCChecklistList.class, source);
            }
            // Convert this to a List<ChecklistListVO>
            rows = OSCChecklistPVL.convertOSCToChecklistListVO(orderId);
            
        } catch (Exception e) {
            // Every failure, including a missing blob or malformed XML, reaches the caller as a
            // HandymanException.
            throw new HandymanException(e);
        }

        return rows;
    }

    /**
     * Gets the checklist items for the given order ID and checklist (template) ID.
     *
     * @param orderId     The order ID.
     * @param checklistId The checklist ID.
     * @return Checklist items for the given order and checklist ID.
     */
    public static List<ChecklistVO> getChecklistVOFromOSC(long orderId, long checklistId) {
        List<ChecklistVO> rows = null;

        if (OSCChecklistPVL.oscChecklistList != null) {
            rows = new ArrayList<ChecklistVO>();
            // Item IDs are a running index over the items of the matched type, starting at 0 on
            // every call. They are positions, not stored identifiers, so three items get 0, 1 and
            // 2 each time.
            int checkListItemID = 0;
            // Iterate all the checklistTypes in this CheckList
            for (OSCChecklistType checklistType : OSCChecklistPVL.oscChecklistList.getChecklistTypes()) {
                // If this is the wanted checklistType, continue. Otherwise, check the next one.
                if (checklistType.getChecklistTypeID() == checklistId) {
                    // Check if there are any children checklists
                    if (checklistType.getChecklist() != null) {
                        // Iterate all the checklists in this checklistType
                        for (OSCCheck checklistItem : checklistType.getChecklist().getChecklistItems()) {
                            // Put this in a ChecklistVO
                            ChecklistVO checklistVO = new ChecklistVO();

                            checklistVO.setChecklistItemId(checkListItemID++);
                            checklistVO.setOrdrenummer(orderId);
                            // Both the registration ID and the type ID are filled from the
                            // checklist type ID.
                            checklistVO.setIDSluttkontrollreg(checklistType.getChecklistTypeID());
                            checklistVO.setFRSluttkontrollType(checklistType.getChecklistTypeID());
                            checklistVO.setId(checklistItem.getiD());
                            checklistVO.setState(((checklistItem.getState() != null)) ? checklistItem.getState() : "");
                            checklistVO.setEnhet(((checklistItem.getUnit() != null)) ? checklistItem.getUnit() : "");
                            // A null measuring value stays null, and any other value is passed on
                            // as its string form. The measuring value and the info text are
                            // combined into the single info field.
                            String measuringValue = checklistItem.getMeasuringValue() != null ? checklistItem.getMeasuringValue().toString() : null;
                            ABaseBLL.MeasuringInfo helper = new ABaseBLL.MeasuringInfo(measuringValue, checklistItem.getInfo());
                            checklistVO.setInfo(helper.toString());
                            checklistVO.setPos(checklistItem.getPosition());
                            // The stored data type is narrowed to int before the enum lookup.
                            checklistVO.setDatatype(ECheckDataTypeUTL.valueOf((int) checklistItem.getDataType()));
                            checklistVO.setTekst(checklistItem.getText());
                            checklistVO.setUtskrift(0);
                            // The rules element is dereferenced without a check, so every item
                            // must carry one. Each rule string goes through fromXSDBoolean, so a
                            // missing or blank rule reads as false.
                            checklistVO.setMaaFyllesUt(OSCChecklistPVL.fromXSDBoolean(checklistItem.getRules().getInputRequired()));
                            checklistVO.setSjekkMateriell(OSCChecklistPVL.fromXSDBoolean(checklistItem.getRules().getCheckMaterialsHours()));
                            checklistVO.setTilleggMaaFyllesUt(OSCChecklistPVL.fromXSDBoolean(checklistItem.getRules().getInfoRequired()));
                            checklistVO.setCanBeEmpty(OSCChecklistPVL.fromXSDBoolean(checklistItem.getRules().getCanBeEmpty()));
                            checklistVO.setFyllesUtForst(0);
                            checklistVO.setBeskrivelseKreves(OSCChecklistPVL.fromXSDBoolean(checklistItem.getRules().getOrderDescriptionRequired()));
                            checklistVO.setMaaleverdiKreves(OSCChecklistPVL.fromXSDBoolean(checklistItem.getRules().getMeasuringValueRequired()));
                            checklistVO.setIkkeSkrivIkkeAktuelt(OSCChecklistPVL.fromXSDBoolean(checklistItem.getRules().getDontPrintNotRelevant()) ? 1 : 0);
                            checklistVO.setInstruks(checklistItem.getInstructions());
                            checklistVO.setInstruksBildeFiltype("");
                            // Any positive sub-item value marks the item as a lower level.
                            checklistVO.setNivaa(checklistItem.getSubItem() > 0);
                            // If the limits are fractional, the cast drops the fraction toward
                            // zero, so 2.9 becomes 2 and -2.9 becomes -2.
                            checklistVO.setNumMin((long) checklistItem.getNumericMinimum());
                            checklistVO.setNumMaks((long) checklistItem.getNumericMaximum());
                            checklistVO.setNumHeltall(OSCChecklistPVL.fromXSDBoolean(checklistItem.getNumericInteger()));
                            checklistVO.setDatoKlokkeslett(OSCChecklistPVL.fromXSDBoolean(checklistItem.getDateUseTime()));
                            checklistVO.setListevalgKreves(OSCChecklistPVL.fromXSDBoolean(checklistItem.getListSelectionRequired()));

                            // The BLOB field holds the pick list entries
                            BlobParserUTL pickListParser = new BlobParserUTL();
                            // An item without a pick list still gets a serialized, empty blob.
                            if (checklistItem.getPickList() != null)
                                // Iterate the pickList and add every row to the blob
                                for (String pickListItem : checklistItem.getPickList())
                                    pickListParser.addRow(pickListItem + "\n");

                            // The backing array of the buffer is stored as the list blob.
                            checklistVO.setListe(SyncUtilities.AddStringToByteBuffer(pickListParser.serialize()).array());
                            checklistVO.setAktiverGruppeRespons(checklistItem.getActivateGroupResponse());

                            checklistVO.setDependencyID(checklistItem.getDependencyID());

                            // Add this item to the ChecklistVO list
                            rows.add(checklistVO);
                        }
                    }
                }
            }
        }

        return rows;
    }

    /**
     * Converts the OSC checklist list to a list of ChecklistListVO.
     *
     * @param orderId The order ID.
     * @return A list of ChecklistListVO.
     */
    private static List<ChecklistListVO> convertOSCToChecklistListVO(long orderId) {
        List<ChecklistListVO> rows = null;
        if (OSCChecklistPVL.oscChecklistList != null) {
            rows = new ArrayList<ChecklistListVO>();

            // Iterate all the different checklistTypes in file
            for (OSCChecklistType checklistType : OSCChecklistPVL.oscChecklistList.getChecklistTypes()) {
                ChecklistListVO checklistListVO = new ChecklistListVO();
                checklistListVO.setAnsatteNavn(null);
                checklistListVO.setAnsattID(null);
                checklistListVO.setBunntekst(null);
                // If there is no checklist name, set it to that of the checklistType
                checklistListVO.setchecklistDisplayName((!StringUTL.isBlank(checklistType.getChecklistName())) ? checklistType.getChecklistName() : checklistType.getChecklistTypeName());
                checklistListVO.setCopyRight(null);
                checklistListVO.setDeclaration(0);
                checklistListVO.setFase(SyncUtilities.AddStringToByteBuffer(checklistType.getPhase()).array());
                // Any non-zero value counts as finished.
                checklistListVO.setFerdig((checklistType.getFinished() != 0));
                // The type field is 0 here, while getChecklistVOFromOSC sets it to the type ID.
                checklistListVO.setFRSluttkontrollType(0);
                // The employee ID comes from the settings cache, not from the file.
                checklistListVO.setIdAns(SettingsCacheBLL.getInstance().getSettings().getIdAns());
                checklistListVO.setIDSluttkontrollreg(checklistType.getChecklistTypeID());
                checklistListVO.setKanIkkeSlettes((checklistType.getDeleteOnClientNotAllowed() != 0));
                checklistListVO.setkB1(checklistType.getkB1());
                checklistListVO.setkB2(checklistType.getkB2());
                checklistListVO.setKundeSignaturNoneReason(0);
                checklistListVO.setOrdrenummer(orderId);
                // Signature dates are kept as strings in the file and converted here.
                checklistListVO.setSignaturdato(DateUTL.getDateTime(checklistType.getParticipantSignatureDate()));
                checklistListVO.setSignaturdatoKunde(DateUTL.getDateTime(checklistType.getCustomerSignatureDate()));
                checklistListVO.setSluttkontrollTypeNavn(checklistType.getChecklistTypeName());
                checklistListVO.setSluttRegNavn(checklistType.getChecklistName());
                checklistListVO.setUnfinishedMandatoryPoints(false);
                checklistListVO.setVersjon(null);

                // Add this item to the ChecklistListVO list
                rows.add(checklistListVO);
            }
        }

        return rows;
    }

    /**
     * Updates the state, measuring value and info for the given item.
     *
     * @param _itemModel The item to update the measuring value and info for.
     */
    public static void updateOSCModel(ChecklistModel _itemModel) {
        // Changes only the tree in memory. Nothing reaches the database until saveOSCChecklist
        // runs. With no tree loaded, the call does nothing.
        if (OSCChecklistPVL.oscChecklistList != null) {
            // Iterate all the checklistTypes in this CheckList
            for (OSCChecklistType checklistType : OSCChecklistPVL.oscChecklistList.getChecklistTypes()) {
                // If this is the wanted checklistType, continue. Otherwise, check the next one.
                if (checklistType.getChecklistTypeID() == _itemModel.getChecklistId()) {
                    // Check if there are any children
                    if (checklistType.getChecklist() != null) {
                        // Iterate all the checklists in this checklistType
                        for (OSCCheck checklistItem : checklistType.getChecklist().getChecklistItems()) {
                            if (checklistItem.getiD() == _itemModel.getItemId()) {
                                // Update the info, measuring value and state
                                checklistItem.setInfo(_itemModel.getInfo());
                                checklistItem.setMeasuringValue(_itemModel.getMeasuringValue());
                                checklistItem.setState(_itemModel.getState());

                                // This leaves only the item loop. The outer loop keeps scanning,
                                // so every type with this ID gets its matching item updated.
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Save the provided groupings (kB1, kB2 and phase) to the correct checklist type.
     *
     * @param checkListID    The checklist type to save it to.
     * @param groupingsModel The groupings model to save.
     */
    public static void saveGroupings(long checkListID, PickerModelGroupings groupingsModel) {
        // Changes only the in-memory tree, and only the first type with the given ID.
        if (OSCChecklistPVL.oscChecklistList != null) {
            // Iterate all the checklistTypes in this CheckList
            for (OSCChecklistType checklistType : OSCChecklistPVL.oscChecklistList.getChecklistTypes())
                // If this is the wanted checklistType, continue. Otherwise, check the next one.
                if (checklistType.getChecklistTypeID() == checkListID) {
                    // Save the groupings to this checklistType
                    checklistType.setkB1(groupingsModel.getkB1());
                    checklistType.setkB2(groupingsModel.getkB2());
                    checklistType.setPhase(groupingsModel.getFase());
                    break;
                }
        }
    }

    /**
     * Saves the order specific checklist model to file, and updates the database record to include the new content.
     *
     * @throws HandymanException the handyman exception
     */
    public static void saveOSCChecklist() throws HandymanException {
        // Writes the whole cached tree, not only what changed, back to the File row of the last
        // loaded path. With no tree loaded, nothing is written.
        if (OSCChecklistPVL.oscChecklistList != null) {

            File OSCTemp = FileUTL.getTempFile("OSCTemp_save.xml");
            try {
                // The output starts with a UTF-8 XML declaration.
                Format format = new Format("<?xml version=\"1.0\" encoding= \"UTF-8\" ?>");

                Serializer serializer = new Persister(format);

                serializer.write(OSCChecklistPVL.oscChecklistList, OSCTemp);

                byte[] bytesFromFile = FileUTL.getBytesFromFile(OSCTemp);
                // The stored content is replaced only when the temp file could be read back.
                if (bytesFromFile != null) {
                    Criteria criteria = new Criteria(getQueryString("File"));
                    criteria.add(Criteria.getEqual("FilePath", OSCChecklistPVL.orderSpecificChecklistFilePath));
                    FileVO file = queryForObject(criteria, new FileRowMapper(false, false));
                    // If no File row has the recorded path, the serialized content is dropped
                    // without error.
                    if (file != null) {
                        file.setContent(bytesFromFile);
                        // Set the size of the file
                        file.setSize(bytesFromFile.length);
                        // Set the last write time stamp.
                        file.setLastWriteTime(new java.util.Date());
                        (new FilePVL()).updateFile(file);
                    }
                }

            } catch (Exception e) {
                throw new HandymanException(e);
            }
        }
    }

    /**
     * Gets the customer signature for the given order.
     *
     * @param orderId     The order ID.
     * @param checklistId The item ID to get the signature for.
     * @return The customer signature for the given order.
     */
    public static SignatureVO getCustomerSignature(long orderId, long checklistId) {
        return OSCChecklistPVL.getSignature(orderId, checklistId, true);
    }

    /**
     * Gets the user signature for the given order.
     *
     * @param orderId     The order ID.
     * @param checklistId The item ID to get the signature for.
     * @return The user signature for the given order.
     */
    public static SignatureVO getUserSignature(long orderId, long checklistId) {
        return OSCChecklistPVL.getSignature(orderId, checklistId, false);
    }


    /**
     * Check if it has a customer or user signature.
     *
     * @param orderId     the order id
     * @param checklistId the checklist item id
     * @return whether it has a customer or user signature.
     */
    public static boolean hasSignature(long orderId, long checklistId) {
        // Only the first type with the given ID is checked.
        boolean hasCustomerSignature = false;

        if (OSCChecklistPVL.oscChecklistList != null) {
            // Iterate all the checklistTypes in this CheckList
            for (OSCChecklistType checklistType : OSCChecklistPVL.oscChecklistList.getChecklistTypes()) {
                // If this is the wanted checklistType, continue. Otherwise, check the next one.
                if (checklistType.getChecklistTypeID() == checklistId) {
                    // A present but empty date string counts as signed here, while the
                    // "BeenEntered" checks treat a blank date as not entered.
                    if (checklistType.getCustomerSignatureDate() != null || checklistType.getParticipantSignatureDate() != null)
                        hasCustomerSignature = true;
                    break;
                }
            }
        }

        return hasCustomerSignature;
    }

    /**
     * Gets the required signature for the given order (either user or customer signature).
     *
     * @param orderId           The order ID.
     * @param checklistTypeId   The checklist ID (i.e. IDSluttkontrollReg) to get the signature for.
     * @param customerSignature True if the customer signature should be returned, false for the user signature.
     * @return A SignatureVO object to hold the requested signature.
     */
    public static SignatureVO getSignature(long orderId, long checklistTypeId, boolean customerSignature) {
        // Returns null when no tree is loaded or no type has the given ID.
        SignatureVO signature = null;

        // If the OSC file isn't loaded into the program, return null
        if (OSCChecklistPVL.oscChecklistList == null)
            signature = null;
        else {
            // Get the checklistType from the cache
            OSCChecklistType checklistType = null;
            // Iterate all the checklistTypes in this CheckList
            for (OSCChecklistType innerChecklistType : OSCChecklistPVL.oscChecklistList.getChecklistTypes())
                // If this is the wanted checklistType, continue. Otherwise, check the next one.
                if (innerChecklistType.getChecklistTypeID() == checklistTypeId) {
                    checklistType = innerChecklistType;
                    break;
                }

            if (checklistType == null)
                signature = null;
            else {
                // Fill in the signature information
                signature = new SignatureVO();
                signature.setChecklistId(checklistTypeId);
                signature.setChecklistName(checklistType.getChecklistName());
                signature.setChecklistTypeName(checklistType.getChecklistTypeName());
                // The reason is always NONE, even when no signature image is stored.
                signature.setNoSignatureReason(ENoSignatureReasonUTL.NONE);
                signature.setOrderId(orderId);

                if (customerSignature) {
                    try {
                        // Any decode failure, including a missing string, leaves the signature
                        // bytes null instead of failing the call.
                        signature.setSignature(Base64.decode(checklistType.getCustomerSignature(), Base64.DEFAULT));
                    } catch (Exception e) {
                        signature.setSignature(null);
                    }
                    // Only the customer branch sets a signer name.
                    signature.setName(checklistType.getCustomerSignatureName());
                    signature.setDate(DateUTL.getDateTime(checklistType.getCustomerSignatureDate()));
                    signature.setText(checklistType.getSignatureTextCustomer());
                } else {
                    try {
                        signature.setSignature(Base64.decode(checklistType.getParticipantSignature(), Base64.DEFAULT));
                    } catch (Exception e) {
                        signature.setSignature(null);
                    }
                    signature.setDate(DateUTL.getDateTime(checklistType.getParticipantSignatureDate()));
                    signature.setText(checklistType.getSignatureTextUser());
                }
            }
        }

        return signature;
    }

    /**
     * Saves the signature in the OSC template. The signature itself is encoded in Base64 and stored as a String.
     *
     * @param signature The signature to save.
     */
    public static void saveCustomerSignature(SignatureVO signature) {
        // Changes only the in-memory tree, for the first type whose ID matches the signature.
        // saveOSCChecklist must run to persist it.
        if (OSCChecklistPVL.oscChecklistList != null) {
            // Iterate all the checklistTypes in this CheckList
            for (OSCChecklistType checklistType : OSCChecklistPVL.oscChecklistList.getChecklistTypes())
                // If this is the wanted checklistType, continue. Otherwise, check the next one.
                if (checklistType.getChecklistTypeID() == signature.getChecklistId()) {
                    // Encode the signature to Base64
                    try {
                        // Any encoding failure stores null for the image, but the name and date
                        // below are still written.
                        checklistType.setCustomerSignature(Base64.encodeToString(signature.getSignature(), Base64.DEFAULT));
                    } catch (Exception e) {
                        checklistType.setCustomerSignature(null);
                    }
                    // Set the name and date of the signee
                    checklistType.setCustomerSignatureName(signature.getName());
                    // This date string is what hasCustomersSignatureBeenEntered and
                    // needsCustomerSignature test for blankness.
                    checklistType.setCustomerSignatureDate(DateUTL.getXsltDateTimeString(signature.getDate()));

                    break;
                }
        }
    }

    /**
     * Saves the signature in the OSC template. The signature itself is encoded in Base64 and stored as a String.
     *
     * @param signature The signature to save.
     */
    public static void saveUserSignature(SignatureVO signature) {
        if (OSCChecklistPVL.oscChecklistList != null) {
            // Iterate all the checklistTypes in this CheckList
            for (OSCChecklistType checklistType : OSCChecklistPVL.oscChecklistList.getChecklistTypes())
                // If this is the wanted checklistType, continue. Otherwise, check the next one.
                if (checklistType.getChecklistTypeID() == signature.getChecklistId()) {
                    // Encode the signature to Base64
                    try {
                        // Any encoding failure stores null for the image, but the date below is
                        // still written.
                        checklistType.setParticipantSignature(Base64.encodeToString(signature.getSignature(), Base64.DEFAULT));
                    } catch (Exception e) {
                        checklistType.setParticipantSignature(null);
                    }
                    // Set the date of the signature
                    checklistType.setParticipantSignatureDate(DateUTL.getXsltDateTimeString(signature.getDate()));

                    break;
                }
        }
    }

    /**
     * Returns whether a user signature already has been entered. This is required in case the checklist has
     * been opened, but without entering the signature.
     *
     * @param checklistTypeId The checklist ID (i.e. IDSluttkontrollReg).
     * @return True if the user signature has already been entered.
     */
    public static boolean hasUsersSignatureBeenEntered(long checklistTypeId) {
        boolean hasSignatureBeenEntered = false;

        if (OSCChecklistPVL.oscChecklistList != null) {
            // Iterate all the checklistTypes in this CheckList
            for (OSCChecklistType checklistType : OSCChecklistPVL.oscChecklistList.getChecklistTypes()) {
                if (checklistType.getChecklistTypeID() == checklistTypeId) {
                    // Null, empty and whitespace-only dates all count as not entered.
                    if (!StringUTL.isBlank(checklistType.getParticipantSignatureDate()))
                        hasSignatureBeenEntered = true;
                    break;
                }
            }
        }

        return hasSignatureBeenEntered;
    }

    /**
     * Returns true if all checklists on the order have been finished.
     *
     * @return True if all checklists on the order have been finished.
     */
    public static boolean areAllChecklistsFinished() {
        // With no tree loaded, the answer is false. A loaded file with no checklist types gives
        // true.
        boolean allFinished = false;
        if (OSCChecklistPVL.oscChecklistList != null) {
            allFinished = true;
            // Iterate all the checklistTypes in this CheckList
            for (OSCChecklistType checklistType : OSCChecklistPVL.oscChecklistList.getChecklistTypes()) {
                if (checklistType.getFinished() == 0) {
                    allFinished = false;
                    break;
                }
            }
        }
        return allFinished;
    }

    /**
     * Returns whether the user signature is mandatory to make checklist finished.
     *
     * @param checklistTypeId The checklist ID (i.e. IDSluttkontrollReg).
     * @return True if the user signature is required.
     */
    public static boolean isUserSignatureMandatory(long checklistTypeId) {
        boolean userSignatureMandatory = false;

        if (OSCChecklistPVL.oscChecklistList != null) {
            // Iterate all the checklistTypes in this CheckList
            for (OSCChecklistType checklistType : OSCChecklistPVL.oscChecklistList.getChecklistTypes()) {
                if (checklistType.getChecklistTypeID() == checklistTypeId) {
                    // Any positive value means mandatory.
                    if (checklistType.getParticipantSignatureMandatory() > 0)
                        userSignatureMandatory = true;
                    break;
                }
            }
        }

        return userSignatureMandatory;
    }

    /**
     * Returns whether a customer signature already has been entered.
     *
     * @param checklistTypeId The checklist ID (i.e. IDSluttkontrollReg).
     * @return True if the customer signature has already been entered.
     */
    public static boolean hasCustomersSignatureBeenEntered(long checklistTypeId) {
        boolean hasSignatureBeenEntered = false;

        if (OSCChecklistPVL.oscChecklistList != null) {
            // Iterate all the checklistTypes in this CheckList
            for (OSCChecklistType checklistType : OSCChecklistPVL.oscChecklistList.getChecklistTypes()) {
                if (checklistType.getChecklistTypeID() == checklistTypeId) {
                    if (!StringUTL.isBlank(checklistType.getCustomerSignatureDate()))
                        hasSignatureBeenEntered = true;
                    break;
                }
            }
        }

        return hasSignatureBeenEntered;
    }

    /**
     * Returns whether a customer signature is mandatory, and not yet entered.
     *
     * @param checklistTypeId The checklist ID (i.e. IDSluttkontrollReg).
     * @return True if the customer signature is both mandatory, and not yet entered.
     */
    public static boolean needsCustomerSignature(long checklistTypeId) {
        boolean customerSignatureRequired = false;

        if (OSCChecklistPVL.oscChecklistList != null) {
            // Iterate all the checklistTypes in this CheckList
            for (OSCChecklistType checklistType : OSCChecklistPVL.oscChecklistList.getChecklistTypes()) {
                if (checklistType.getChecklistTypeID() == checklistTypeId) {
                    // True only when the flag is positive and no non-blank customer signature date
                    // is stored yet.
                    if (checklistType.getCustomerSignatureMandatory() > 0 && StringUTL.isBlank(checklistType.getCustomerSignatureDate()))
                        customerSignatureRequired = true;
                    break;
                }
            }
        }

        return customerSignatureRequired;
    }

    /**
     * Marks the checklist (i.e. OSCChecklistType) with the given ID as finished or not finished.
     *
     * @param checkListID The checklist ID (i.e. IDSluttkontrollReg),
     * @param finished    True if the checklist is finished. False otherwise.
     * @return False if the OSCChecklistList list has not yet been loaded into memory. True otherwise.
     */
    public static boolean markChecklistAsFinished(long checkListID, boolean finished) {
        boolean result;

        if (OSCChecklistPVL.oscChecklistList != null) {
            // Iterate all the checklistTypes in this CheckList
            for (OSCChecklistType checklistType : OSCChecklistPVL.oscChecklistList.getChecklistTypes()) {
                if (checklistType.getChecklistTypeID() == checkListID) {
                    checklistType.setFinished(finished ? 1 : 0);
                    break;
                }
            }

            // True once a tree is loaded, even if no type had the given ID.
            result = true;
        } else
            result = false;
        return result;

    }

    /**
     * Gets the first unfinished OSC document for the given order.
     *
     * @param orderId The order ID to check for an unfinished OSC document.
     * @return The file path of the first unfinished OSC document for the given order.
     */
    public static String getFirstUnfinishedOSCDocument(long orderId) {
        String returnValue = null;
        // Only .chk files whose File row is not flagged finished, and which are linked to this
        // order, are candidates.
        String sqlString = "SELECT Document.FilePath FROM Document LEFT JOIN File ON File.FilePath = Document.FilePath " +
        		"WHERE File.FilePath LIKE '%.chk' "+
                "AND File.Finished = 0 " +
                "AND Document.FR_Ordre = " + orderId;

        List<String> oscFilePathList = queryForList(sqlString, new StringMapper());
        // Each candidate is loaded in turn. Loading replaces the cached tree and the recorded
        // path, so after this loop the path names the last file tried.
        for (String oscFile : oscFilePathList) {
            // Files not flagged as finished may still have all their checklists finished
            try {
            	//have to load the oscLists to check if unFinished.
            	getOrderSpecificChecklist(orderId, oscFile);
	            if (areAllChecklistsFinished()) {
	            	// The tree is cleared so the next candidate is always parsed fresh.
	            	oscChecklistList = null;
	                continue;
	            } else {
	                returnValue = oscFile;
	                break;
	            }    	            
            } catch (Exception e) {
                // A file that cannot be loaded or parsed is skipped, not reported.
                continue;
            }
        }
        
        // The cache is always empty on return, even when an unfinished file was found. Callers
        // must load the returned path again before using the other methods.
        oscChecklistList = null;
        return returnValue;
    }

    /**
     * Writes to the File and Document rows of the last loaded path. A load of the intended file
     * must come before this call.
     */
    public static void setFinishedFlagInDB(boolean finished) {
        ContentValues valuesFile = new ContentValues();
        valuesFile.put("Finished", finished);
        OSCChecklistPVL.update("File", valuesFile, "FilePath = ?", new String[]{OSCChecklistPVL.orderSpecificChecklistFilePath});

        // Mark the document record as changed
        ContentValues valuesDocument = new ContentValues();
        // Flags the document record as changed.
        valuesDocument.put("RecordChanged", 2);
        OSCChecklistPVL.update("Document", valuesDocument, "FilePath = ?", new String[]{OSCChecklistPVL.orderSpecificChecklistFilePath});
    }

    /**
     * The next getOrderSpecificChecklist call then re-reads the file even when the path is
     * unchanged.
     */
    public static void invalidateCachedChecklist() {
        OSCChecklistPVL.oscChecklistList = null;
    }

    /**
     * Converts an XSD Boolean type (which can be "true"/"false" or "1"/"0") to a boolean.
     *
     * @param _xsdBoolean The xsdBoolean to convert.
     * @return True if either the xsdBoolean is "true" or "1", false otherwise.
     */
    public static boolean fromXSDBoolean(String _xsdBoolean) {
        boolean result = false;

        if (_xsdBoolean != null) {
            // Only null, empty, or "true" or "1" ignoring case and surrounding spaces give a
            // defined result. For example, " TRUE " gives true, while "yes" and "2" give false.
            String temp = _xsdBoolean.trim().toLowerCase();
            if ("".equals(temp))
                result = false;
            else
                result = temp.equalsIgnoreCase("true") || temp.equalsIgnoreCase("1");
        }

        return result;
    }
}
