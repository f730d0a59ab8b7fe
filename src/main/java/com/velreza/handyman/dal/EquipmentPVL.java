/*
 * Reads and writes Installation rows together with their picture files, orders, materials,
 * equipment types and contracts. One lazily created instance is shared through getInstance. The
 * write paths run inside runInTransaction: each Transaction callback returns a Result whose flag
 * marks success and whose payload carries an error type, and the calling method turns that type
 * into a HandymanException once the transaction has returned. insertInstallation can also create
 * an order for the new installation and save its materials, making a stock movement for materials
 * that the equipment type marks as included.
 */
package com.velreza.handyman.dal;

import android.content.ContentValues;

import com.velreza.handyman.bll.caches.SettingsCacheBLL;
import com.velreza.handyman.dal.abstractes.ABaseDAL;
import com.velreza.handyman.dal.dcl.Database;
import com.velreza.handyman.dal.dcl.Result;
import com.velreza.handyman.dal.dcl.Transaction;
import com.velreza.handyman.dal.mapper.ContractRowMapper;
import com.velreza.handyman.dal.mapper.EquipmentRowMapper;
import com.velreza.handyman.dal.mapper.EquipmentTypeMaterialRowMapper;
import com.velreza.handyman.dal.mapper.EquipmentTypeRowMapper;
import com.velreza.handyman.dal.mapper.FileContentValuesProvider;
import com.velreza.handyman.dal.mapper.LongMapper;
import com.velreza.handyman.dal.mapper.MateriellRowMapper;
import com.velreza.handyman.dal.mapper.OrdreRowMapper;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.HandymanExceptionTypeUTL;
import com.velreza.handyman.utl.MaterialUTL;
import com.velreza.handyman.vo.ContractVO;
import com.velreza.handyman.vo.EgetLagerVO;
import com.velreza.handyman.vo.EquipmentTypeMaterialVO;
import com.velreza.handyman.vo.EquipmentTypeVO;
import com.velreza.handyman.vo.EquipmentVO;
import com.velreza.handyman.vo.FileVO;
import com.velreza.handyman.vo.MateriellVO;
import com.velreza.handyman.vo.OrdreVO;

import java.util.Arrays;
import java.util.List;

public class EquipmentPVL extends ABaseDAL {

    /**
     * Created on the first getInstance call. The constructor is private, so callers obtain the
     * object through getInstance.
     */
    private static EquipmentPVL instance = null;

    private EquipmentPVL() {

    }

    public static EquipmentPVL getInstance() {
        if (instance == null) {
            instance = new EquipmentPVL();
        }
        return instance;
    }

    /**
     * Reads the base Installation table through EquipmentRowMapper.
     */
    public EquipmentVO getEquipment(Long idInstallation) {
        Criteria criteria = new Criteria("Installation", null);
        criteria.add(Criteria.getEqual("ID_Installation", idInstallation));
        return queryForObject(criteria, new EquipmentRowMapper());
    }

    /**
     * Either throws a HandymanException or returns true. Inside the transaction, the picture is
     * handled first and the Installation row is updated only if the picture step did not return
     * -1.
     */
    public boolean updateEquipment(final EquipmentVO equipment, final FileVO pictureFile, long orderId) throws HandymanException {
        // This call runs before runInTransaction, outside the transaction below.
        endreTilstand(orderId, -1, 0);
        HandymanExceptionTypeUTL exceptionType = (HandymanExceptionTypeUTL)runInTransaction(new Transaction() {

            @Override
            public Result run(Database database) {

                // Stays 0 when no picture is given, so the installation update still runs.
                long picID = 0;
                HandymanExceptionTypeUTL exceptionType = null;

                // The File row is keyed by FilePath. An existing row with non-empty content is
                // updated, an existing row with no content is deleted, and a path not yet stored
                // is inserted.
                if (pictureFile != null) {
                    boolean fileExist;
                    Criteria fileExistCriteria = new Criteria("File", Arrays.asList(new String[]{"COUNT(*)"}));
                    fileExistCriteria.add(Criteria.getEqual("FilePath", pictureFile.getFilePath()));
                    fileExist = queryForObject(fileExistCriteria, new LongMapper()).longValue() > 0;
                    if (fileExist) {
                        if (pictureFile.getContent() != null && pictureFile.getContent().length > 0) {
                            picID = database.update("File",
                                                    FileContentValuesProvider.getValues(pictureFile),
                                                    "FilePath = ?",
                                                    new String[]{pictureFile.getFilePath()});
                        } else { // file may already exist, but content is now removed
                            picID = database.delete("File",
                                                    "FilePath = ?",
                                                    new String[]{pictureFile.getFilePath()});
                        }
                    } else {
                        picID = database.insert("File", null, FileContentValuesProvider.getValues(pictureFile));
                    }
                }

                // A -1 from the file step skips the Installation update and reports
                // PICTURE_SAVING_EXCEPTION. The update result is reused in picID, so a -1 from it
                // reports INSTALLATION_SAVING_EXCEPTION. The Result flag is false in both cases.
                if (picID != -1) {
                    picID = database.update("Installation",
                                            new EquipmentRowMapper().getValues(equipment),
                                            "ID_Installation=?",
                                            new String[]{Long.toString(equipment.getIdInstallation())});
                    if (picID == -1) {
                        exceptionType = HandymanExceptionTypeUTL.INSTALLATION_SAVING_EXCEPTION;
                    }
                } else {
                    exceptionType = HandymanExceptionTypeUTL.PICTURE_SAVING_EXCEPTION;
                }

                return new Result(picID != -1, exceptionType);
            }

        });

        if (exceptionType != null) {
            throw new HandymanException(exceptionType);
        }
        return exceptionType == null;
    }

    /**
     * Matches the name with Position.NONE and returns true when no Installation row matches.
     */
    public boolean isUniqueInstallationName(String installationName) {
        Criteria criteria = new Criteria("Installation", null);
        criteria.add(Criteria.getLike("InstallationName", installationName, Criteria.LikeRestriction.Position.NONE));
        List<EquipmentVO> equipments = queryForList(criteria, new EquipmentRowMapper());
        return equipments.isEmpty();
    }

    /**
     * Uses the same check as isUniqueInstallationName, applied to the IdBaksystem column.
     */
    public boolean isUniqueInstallationBackofficeId(String installationBackofficeId) {
        Criteria criteria = new Criteria("Installation", null);
        criteria.add(Criteria.getLike("IdBaksystem", installationBackofficeId, Criteria.LikeRestriction.Position.NONE));
        List<EquipmentVO> equipments = queryForList(criteria, new EquipmentRowMapper());
        return equipments.isEmpty();
    }

    public List<EquipmentTypeVO> getEquipmentTypes() {
        Criteria criteria = new Criteria("EquipmentType", null);
        return queryForList(criteria, new EquipmentTypeRowMapper());
    }

    /**
     * Returns the EquipmentTypeMaterial rows for one equipment type.
     */
    public List<EquipmentTypeMaterialVO> getEquipmentTypeMaterials(long equipmentTypeId) {
        Criteria criteria = new Criteria("EquipmentTypeMaterial", null);
        criteria.add(Criteria.getEqual("FR_EquipmentType", equipmentTypeId));
        return queryForList(criteria, new EquipmentTypeMaterialRowMapper());
    }

    /**
     * Passes no order, materials or equipment materials, so only the picture and Installation rows
     * are written.
     */
    public long insertInstallation(EquipmentVO equipment, FileVO pictureFile) throws HandymanException {
        return insertInstallation(equipment, pictureFile, null, null, null);
    }

    /**
     * A picture row is inserted only when its content is non-empty. Otherwise picID stays 0 and
     * the installation insert still runs. On success the new installation id is returned, and any
     * error type found in the transaction result is thrown after the transaction.
     */
    public long insertInstallation(final EquipmentVO equipment, final FileVO pictureFile, final OrdreVO order, final List<MateriellVO> materials, final List<EquipmentTypeMaterialVO> equipmentMaterials) throws HandymanException {

        InstallationResult result = (InstallationResult) runInTransaction(new Transaction() {

            @Override
            public Result run(Database database) {
                long id = 0;
                long picID = 0;
                Result transactionResult;

                if (pictureFile != null && pictureFile.getContent() != null && pictureFile.getContent().length > 0) {
                    picID = database.insert("File", null, FileContentValuesProvider.getValues(pictureFile));
                }

                if (picID != -1) {
                    id = insert("Installation", null, new EquipmentRowMapper().getValues(equipment));
                    if (id != -1) {
                        // When an order is given, the transaction succeeds only if
                        // saveOrderAndMaterials returns no error type.
                        if (order != null) {
                            HandymanExceptionTypeUTL exceptionType = saveOrderAndMaterials(database, order, materials, id, equipmentMaterials);
                            transactionResult = new Result((exceptionType == null), new InstallationResult(exceptionType, id));
                        } else {
                            transactionResult = new Result((true), new InstallationResult(null, id));
                        }
                    } else {
                        transactionResult = new Result(false, new InstallationResult(HandymanExceptionTypeUTL.INSTALLATION_SAVING_EXCEPTION, id));
                    }
                } else {
                    transactionResult = new Result(false, new InstallationResult(HandymanExceptionTypeUTL.PICTURE_SAVING_EXCEPTION, id));
                }

                return transactionResult;
            }

        });
        if (result.exceptionType != null) {
            throw new HandymanException(result.exceptionType);
        }
        return result.installationId;
    }

    /**
     * The payload of the insertInstallation transaction Result. It carries the error type (null on
     * success) and the new installation id out of the callback.
     */
    private class InstallationResult {

        private HandymanExceptionTypeUTL exceptionType;
        private long installationId;

        public InstallationResult(HandymanExceptionTypeUTL exceptionType, long installationId) {
            this.exceptionType = exceptionType;
            this.installationId = installationId;
        }
    }

    /**
     * Links the order to the new installation, inserts it and stores the generated id back on the
     * order. It then inserts each material with that order number and installation id. Returns the
     * first error type found, or null on success.
     */
    private HandymanExceptionTypeUTL saveOrderAndMaterials(Database database, OrdreVO order, List<MateriellVO> materials, long installationId, List<EquipmentTypeMaterialVO> equipmentMaterials) {
        HandymanExceptionTypeUTL exceptionType = null;
        order.setFRInstallation(installationId);
        long orderNumber = database.insert("Ordre", null, new OrdreRowMapper().getContentValues(order));

        if (orderNumber != -1) {
            order.setIdOrdre(orderNumber);
            // Save materials if they are not null
            if (materials != null) {
                for (MateriellVO material : materials) {
                    material.setOrdrenummer(orderNumber);
                    material.setFRInstallation(installationId);

                    long id = insert("Materiell", null, new MateriellRowMapper().getContentValues(material));
                    // Only the first equipment material whose VareNr equals the material's
                    // Varenummer, ignoring case, is used, and the loop breaks after it whether or
                    // not a stock movement was made. equipmentMaterials must be non-null whenever
                    // materials is.
                    for (EquipmentTypeMaterialVO equipmentMaterial : equipmentMaterials) {
                        if (equipmentMaterial.getVareNr().equalsIgnoreCase(material.getVarenummer())) {
                            if (equipmentMaterial.isIncludedInEquipment() && equipmentMaterial.getfR_Lager() > 0) {
                                //make a store movement out of the equipment store
                                material.setAntall(-material.getAntall()); //Inverse the amount because we take out items from the store
                                // The default store is updated through MaterialUTL.updateStore.
                                // Any other positive store id gets an EgetLagerVO movement
                                // recorded for that store.
                                if (equipmentMaterial.getfR_Lager() == SettingsCacheBLL.getInstance().getDefaultStore()) {
                                    MaterialUTL.updateStore(material, 0, true);
                                } else {
                                    EgetLagerVO newItem = new EgetLagerVO();
                                    MaterialUTL.mapNewItem(material, null, newItem, material.getAntall());
                                    EgetLagerPVL.insertStoreMovement(newItem, material.getAntall(), equipmentMaterial.getfR_Lager(), 1L);
                                }
                                material.setAntall(-material.getAntall()); //And then inverse it again as it has to be saved in materials
                            }
                            break;
                        }
                    }

                    // A failed material insert is checked only after that material's stock step
                    // has run. It then stops processing the remaining materials.
                    if (id == -1) {
                        exceptionType = HandymanExceptionTypeUTL.MATERIELLS_SAVE_ERROR;
                        break;
                    }
                }
            }
        } else {
            exceptionType = HandymanExceptionTypeUTL.ORDER_SAVING_EXCEPTION;
        }
        return exceptionType;
    }

    /**
     * Locally created ids are negative and count down from -2. If the smallest existing id is -5,
     * the result is -6. If the smallest is 0 or positive, for example 42, the result is -2.
     */
    public long getNextInstallationId() {
        long minId;
        minId = getLongFromQuery("SELECT min(ID_Installation) FROM Installation");
        if (minId < 0) {
            minId = minId - 1;
        } else {
            minId = -2;
        }
        return minId;
    }

    /**
     * Changes only the PictureFilePath column of the one Installation row.
     */
    public void updateFilePath(long installationId, String filePath) {
        String[] whereArgs = {installationId + ""};
        ContentValues values = new ContentValues();
        values.put("PictureFilePath", filePath);
        update("Installation", values, "ID_Installation = ?", whereArgs);
    }

    /**
     * The filter on InstallationContract.FR_Installation means only contracts linked to this
     * installation through InstallationContract are returned.
     */
    public List<ContractVO> getContracts(long installationId) {
        Criteria criteria = new Criteria("SELECT Contract.* FROM Contract" +
                                                 " LEFT JOIN InstallationContract ON InstallationContract.FR_Contract = Contract.ID_Contract");
        criteria.add(Criteria.getEqual("InstallationContract.FR_Installation", installationId));
        return queryForList(criteria, new ContractRowMapper());
    }

    public ContractVO getContract(long contractId) {
        Criteria criteria = new Criteria("Contract", null);
        criteria.add(Criteria.getEqual("ID_Contract", contractId));
        return queryForObject(criteria, new ContractRowMapper());
    }

    /**
     * Returns true when at least one Installation row belongs to this customer.
     */
    public boolean isCustomerHasInstallations(long customerId) {
        long count = getCount("Installation", "FR_Kunde = " + customerId);
        return count > 0;
    }


}
