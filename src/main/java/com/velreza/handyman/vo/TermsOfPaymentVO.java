package com.velreza.handyman.vo;

import com.velreza.handyman.vo.interfaces.IVO;

/**
 * One terms of payment text for quotes. content may be null when the query leaves it out.
 */
public class TermsOfPaymentVO implements IVO {

    private long idQuoteOrderTermsOfPayment;
    private String name;
    private byte[] content;

    public long getIdQuoteOrderTermsOfPayment() {
        return idQuoteOrderTermsOfPayment;
    }

    public void setIdQuoteOrderTermsOfPayment(long idQuoteOrderTermsOfPayment) {
        this.idQuoteOrderTermsOfPayment = idQuoteOrderTermsOfPayment;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public byte[] getContent() {
        return content;
    }

    public void setContent(byte[] content) {
        this.content = content;
    }
}
