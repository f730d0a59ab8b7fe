/*
 * Carries the dictionary type, dictionary id and sub-dictionary type for a dictionary picker, on
 * top of the shared picker settings.
 */
package com.velreza.handyman.bll.picker.parameters;

import com.velreza.handyman.bll.picker.DictionaryPickerBLL;
import com.velreza.handyman.utl.enums.EDictionaryTypeUTL;

public class DictionaryPickerParameters extends PickerParameters {
    private EDictionaryTypeUTL dictionaryType;
    /**
     * Primitive long, so it reads 0 until setDictionaryId is called; the object reference fields
     * stay null until they are set.
     */
    private long dictionaryId;
    private DictionaryPickerBLL.SubDictionaryType subDictionaryType;

    public EDictionaryTypeUTL getDictionaryType() {
        return dictionaryType;
    }

    public void setDictionaryType(EDictionaryTypeUTL dictionaryType) {
        this.dictionaryType = dictionaryType;
    }

    public long getDictionaryId() {
        return dictionaryId;
    }

    public void setDictionaryId(long dictionaryId) {
        this.dictionaryId = dictionaryId;
    }

    public DictionaryPickerBLL.SubDictionaryType getSubDictionaryType() {
        return subDictionaryType;
    }

    public void setSubDictionaryType(DictionaryPickerBLL.SubDictionaryType subDictionaryType) {
        this.subDictionaryType = subDictionaryType;
    }
}
