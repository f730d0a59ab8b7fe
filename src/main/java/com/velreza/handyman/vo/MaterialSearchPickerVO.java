/*
 * Plain holder of one picker choice: an id and a name plus three optional values, each set and
 * read unchanged.
 */
package com.velreza.handyman.vo;

import com.velreza.handyman.vo.interfaces.IVO;

/**
 * One choice in a material search picker. mal, idOrdre and reference are only filled when the
 * query selects them.
 */
public class MaterialSearchPickerVO implements IVO {

    private long id;
    private String name;
    /**
     * When the query does not select them, mal and idOrdre read 0 and reference reads null, the
     * Java defaults.
     */
    private long mal;
    private long idOrdre;
    private String reference;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getMal() {
        return mal;
    }

    public void setMal(long mal) {
        this.mal = mal;
    }

    public long getIdOrdre() {
        return idOrdre;
    }

    public void setIdOrdre(long idOrdre) {
        this.idOrdre = idOrdre;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }
}
