/*
 * Holds five values for one list (its idPlukk key, navn, mal, idOrdre and referanse) as a mutable
 * IVO bean; each setter stores its argument unchanged. Without equals or hashCode, instances
 * compare by identity.
 */
package com.velreza.handyman.vo;

import com.velreza.handyman.vo.interfaces.IVO;

public class PlukklisteVO implements IVO {
    private long idPlukk;
    private String navn;
    private long mal;
    private long idOrdre;
    private String referanse;

    public long getIdPlukk() {
        return idPlukk;
    }

    public void setIdPlukk(long idPlukk) {
        this.idPlukk = idPlukk;
    }

    public String getNavn() {
        return navn;
    }

    public void setNavn(String navn) {
        this.navn = navn;
    }

    public long getMal() {
        return mal;
    }

    /**
     * mal is a long and accepts any value; nothing here restricts it.
     */
    public void setMal(long mal) {
        this.mal = mal;
    }

    public long getIdOrdre() {
        return idOrdre;
    }

    public void setIdOrdre(long idOrdre) {
        this.idOrdre = idOrdre;
    }

    public String getReferanse() {
        return referanse;
    }

    public void setReferanse(String referanse) {
        this.referanse = referanse;
    }
}
