package com.velreza.handyman.dal;

import android.content.ContentValues;

import com.velreza.handyman.dal.abstractes.ABaseDAL;
import com.velreza.handyman.dal.mapper.ChecklistCheckMatAndHoursRowMapper;
import com.velreza.handyman.dal.mapper.ChecklistRowMapper;
import com.velreza.handyman.sync.SyncUtilities;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.vo.ChecklistCheckMatAndHoursVO;
import com.velreza.handyman.vo.ChecklistItemVO;
import com.velreza.handyman.vo.ChecklistVO;
import com.velreza.handyman.vo.FileVO;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the checklist items of an order. It reads ChecklistView and the Sluttkontroll
 * type rows, and writes answers to both SluttReg and ChecklistItem.
 */
public class OrderChecklistDetailsPVL extends ABaseDAL {

    /**
     * Returns a list of checklist details for given checklist
     *
     * @param orderId Order number
     * @param checklistId Checklist ID
     * @return list with checklist items
     */
    public List<ChecklistVO> getChecklistDetails(long orderId, long checklistId) {

        // These are the columns ChecklistRowMapper reads. The per-type query below produces the
        // same aliases, so one mapper serves both overloads.
        List<String> select = new ArrayList<String>();
        select.add("ID_ChecklistItem");
        select.add("Ordrenummer");
        select.add("ID_Sluttkontrollreg");
        select.add("Id");
        select.add("State");
        select.add("Info");
        select.add("FR_SluttkontrollType");
        select.add("Pos");
        select.add("Datatype");
        select.add("Tekst");
        select.add("Utskrift");
        select.add("MaaFyllesUt");
        select.add("SjekkMateriell");
        select.add("TilleggMaaFyllesUt");
        select.add("FyllesUtForst");
        select.add("BeskrivelseKreves");
        select.add("MaaleverdiKreves");
        select.add("IkkeSkrivIkkeAktuelt");
        select.add("Instruks");
        select.add("InstruksBildeSize");
        select.add("Enhet");
        select.add("Gruppenavn");
        select.add("InstruksBildeFiltype");
        select.add("Nivaa");
        select.add("NumMin");
        select.add("NumMaks");
        select.add("NumHeltall");
        select.add("DatoKlokkeslett");
        select.add("ListevalgKreves");
        select.add("Liste");
        select.add("AktiverGruppeRespons");
        select.add("DependencyID");
        select.add("InstruksBildeFile");
        Criteria criteria = new Criteria("ChecklistView", select);
        // Both filters apply, so a checklist register ID only matches together with its order
        // number.
        criteria.add(Criteria.getEqual("Ordrenummer", orderId));
        criteria.add(Criteria.getEqual("ID_Sluttkontrollreg", checklistId));
        return queryForList(criteria, new ChecklistRowMapper());
    }

    /**
     * Returns a list of checklist details for given checklist type
     *
     * @param checklistTypeId checklist type id
     * @return list with checklist items
     */
    public List<ChecklistVO> getChecklistDetails(long checklistTypeId) {
        // Regler is a bit field, and each flag comes out as 0 or 1 by masking and dividing by the
        // mask. For example, Regler = 13 (1+4+8) gives Utskrift 1, MaaFyllesUt 1, SjekkMateriell 1
        // and TilleggMaaFyllesUt 0. Bit 1 needs no division.
        Criteria criteria = new Criteria("SELECT FR_SluttkontrollType, id AS Id, Pos, Datatype, Tekst, " +
                "(Regler & 1) AS Utskrift, " +
                "(Regler & 4) / 4 AS MaaFyllesUt, " +
                "(Regler & 8) / 8 AS SjekkMateriell, " +
                "(Regler & 16) / 16 AS TilleggMaaFyllesUt," +
                "\n" +
                "(Regler & 32) / 32 AS FyllesUtForst, " +
                "(Regler & 512) / 512 AS BeskrivelseKreves, " +
                "(Regler & 1024) / 1024 AS MaaleverdiKreves, " +
                "(Regler & 2048) / 2048 AS IkkeSkrivIkkeAktuelt," +
                "\n" +
                "Instruks, length(InstruksBilde) AS InstruksBildeSize, Enhet, Gruppenavn, InstruksBildeFile, InstruksBildeFiltype, Nivaa, NumMin, NumMaks, NumHeltall, DatoKlokkeslett, ListevalgKreves, Liste, AktiverGruppeRespons, DependencyID FROM Sluttkontroll");
        criteria.add(Criteria.getEqual("FR_SluttkontrollType", checklistTypeId));
        return queryForList(criteria, new ChecklistRowMapper());
    }

    /**
     * Adds instruction picture to the given checklist item
     *
     * @param frSluttkontrollType Checklist type ID
     * @param itemID Item ID
     * @param instruksBildeFile Instruction filename
     * @return Array of bytes with instruction picture
     */
    public static byte[] addInstructionPicture(String instruksBildeFile, long itemID, long frSluttkontrollType) {
        // Stays null when neither the file nor the blob yields content, so callers get null rather
        // than an exception.
        byte[] pictureContent = null;

        // First try to get instruction picture from a file
        if (!StringUTL.isBlank(instruksBildeFile)) {
            // A named instruction file takes precedence over the blob column.
            FileVO instructionPictureFileVO = getLargeFile(instruksBildeFile);
            if (instructionPictureFileVO != null) {
                pictureContent = instructionPictureFileVO.getContent();
            }
        }

        // If not found try to get picture from Sluttkontroll table
        if (pictureContent == null) {
            // The fallback reads the InstruksBilde blob of the row matched by item ID and
            // checklist type. A HandymanException leaves the result null.
            try {
                pictureContent = SyncUtilities.GetDocumentBlob("Id = " + itemID + " AND FR_SluttkontrollType = " + frSluttkontrollType, "Sluttkontroll", "InstruksBilde");
            } catch (HandymanException e) {
                // Picture not available, ignore exception
            }
        }

        return pictureContent;
    }

    /**
     * Returns instance of ChecklistCheckMatAndHoursVO for given order
     * @param orderId Order number
     * @return instance of ChecklistCheckMatAndHoursVO
     */
    public ChecklistCheckMatAndHoursVO getChecklistCheckMatAndHours(long orderId) {
        Criteria criteria = new Criteria("Checklist_CheckMatAndHours", null);
        criteria.add(Criteria.getEqual("IdOrdre", orderId));
        return queryForObject(criteria, new ChecklistCheckMatAndHoursRowMapper());
    }

    /**
     * Returns number of descriptions for given order
     * @param orderId order number
     * @return number of descriptions for given order
     */
    public long getDescriptionCount(long orderId) {
        // Descriptions marked with Slettet = 1 (see markDescriptionAsDeleted) are not counted.
        return ABaseDAL.getLongFromQuery("SELECT COUNT(*) FROM Beskrivelse WHERE Beskrivelse.Ordrenummer = "+ orderId + " AND Beskrivelse.Slettet = 0");
    }

    /**
     * Updates given checklist item
     * @param checklistItem instance of ChecklistItemVO
     * @param idAns Employee ID
     * @return true on success
     */
    public boolean updateChecklistItem(ChecklistItemVO checklistItem, long idAns) {
        boolean updateSuccess = false;
        ContentValues values = new ContentValues();
        // Endret = 1 marks the SluttReg row as changed.
        values.put("Endret", 1);
        values.put("FR_Ansatt", idAns);
        // Answers are stored in SluttReg as one column pair per position. Position 3 writes Komm3
        // and Spm3, so getPos must match an existing column number.
        values.put("Komm" + checklistItem.getPos(), checklistItem.getKomm());
        values.put("Spm" + checklistItem.getPos(), checklistItem.getSpm());
        // ChecklistItem is updated only when the SluttReg update touched a row. True is returned
        // only when both updates changed at least one row.
        long success = update("SluttReg", values, "ID_Sluttkontrollreg = ?", new String[]{checklistItem.getIdSluttkontrollreg() + ""});
        if (success != 0) {
            ContentValues valuesChecklistItem = new ContentValues();
            // ChecklistItem mirrors the same answer: Spm goes to State, Komm to Info, and Id holds
            // the position.
            valuesChecklistItem.put("State", checklistItem.getSpm());
            valuesChecklistItem.put("Info", checklistItem.getKomm());
            success = update("ChecklistItem", valuesChecklistItem,
                    "ID_Sluttkontrollreg = ? AND Ordrenummer = ? AND Id = ?",
                    new String[]{"" + checklistItem.getIdSluttkontrollreg(),
                            "" + checklistItem.getOrdrenummer(),
                            "" + checklistItem.getPos()
                    }
            );
            if (success > 0) {
                updateSuccess = true;
            }
        }
        return updateSuccess;
    }

    /**
     * Updates the state of given checklist item
     * @param idSluttkontrollreg checklist register ID
     * @param orderId order number
     * @param position item id
     * @param newState new state
     * @return true on success
     */
    public boolean updateChecklistItemState(long idSluttkontrollreg, long orderId, long position, String newState) {
        boolean updateSuccess = false;
        long success;
        ContentValues values = new ContentValues();
        values.put("Endret", 1);
        // Uses the same position-numbered columns as updateChecklistItem, but only the Spm state
        // is written. The comment and FR_Ansatt keep their values.
        values.put("Spm" + position, newState);
        success = update("SluttReg", values, "ID_Sluttkontrollreg = ?", new String[]{idSluttkontrollreg + ""});
        if (success != 0) {
            ContentValues valuesChecklistItem = new ContentValues();
            valuesChecklistItem.put("State", newState);
            success = update("ChecklistItem", valuesChecklistItem,
                    "ID_Sluttkontrollreg = ? AND Ordrenummer = ? AND Id = ?",
                    new String[]{"" + idSluttkontrollreg,
                            "" + orderId,
                            "" + position
                    }
            );
            if (success > 0) {
                updateSuccess = true;
            }
        }
        return updateSuccess;
    }
}
