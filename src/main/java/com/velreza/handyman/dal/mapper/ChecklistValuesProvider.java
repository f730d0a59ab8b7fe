/*
 * Turns a NewChecklistVO into ContentValues for writing a checklist row. It writes fixed columns
 * for keys, name, flags, employee and installation, then one column per question answer and per
 * comment, then both signatures and the customer's reason code. The answer and comment column
 * names are built at run time from map keys, so the target table must already have a matching
 * column for every key used.
 */
package com.velreza.handyman.dal.mapper;

import android.content.ContentValues;

import com.velreza.handyman.utl.ContentValuesBuilderUTL;
import com.velreza.handyman.vo.NewChecklistVO;

import java.util.Map;

public class ChecklistValuesProvider {
    
    public ContentValues getValues(NewChecklistVO checklist){
        
        ContentValuesBuilderUTL cv = new ContentValuesBuilderUTL();
        
        cv.put("ID_Sluttkontrollreg", checklist.getIdSluttkontrollReg());
        cv.put("Ordrenummer", checklist.getOrdreNummer());
        cv.put("FR_SluttkontrollType", checklist.getFrSluttkontrollType());
        cv.put("Navn", checklist.getNavn());
        cv.put("Endret", checklist.isEndret());
        cv.put("FR_Ansatt", checklist.getFrAnsatt());
        cv.put("KundeSignaturKreves", checklist.isKundeSignaturKreves());
        cv.put("KB1", checklist.getKb1());
        cv.put("KB2", checklist.getKb2());
        cv.put("Fase", checklist.getFase());
        cv.put("KanIkkeSlettes", checklist.isKanIkkeSlettes());
        cv.put("Ferdig", checklist.isFerdig());
        cv.put("FR_Installation", checklist.getFrInstallation());

        // Each answer key becomes its own column name. For example, an entry 3 to "OK" is put as
        // column Spm3 with value "OK". Map keys are unique, so each column is put at most once.
        for (Map.Entry<Long, String> spmEntry : checklist.getSpmMap().entrySet()){
            
            cv.put("Spm" + spmEntry.getKey(), spmEntry.getValue());
        }
        
        // Comments follow the same scheme with the Komm prefix. For example, key 3 becomes column
        // Komm3.
        for (Map.Entry<Long, String> kommEntry : checklist.getKommMap().entrySet()){
            
            cv.put("Komm" + kommEntry.getKey(), kommEntry.getValue());
        }

        cv.put("Signatur", checklist.getSignatur());
        cv.put("SignaturKunde", checklist.getSignaturKunde());
        cv.put("Signaturdato", checklist.getSignaturDato());
        cv.put("SignaturdatoKunde", checklist.getSignaturDatoKunde());
        cv.put("SignaturNavnKunde", checklist.getSignaturNavnKunde());
        
        // The enum is stored as its integer code. A null reason throws NullPointerException here,
        // so getKundeSignaturNoneReason must always return a value.
        cv.put("KundeSignaturNoneReason", checklist.getKundeSignaturNoneReason().getCode());
        
        return cv.getContentValues();
    }
}
