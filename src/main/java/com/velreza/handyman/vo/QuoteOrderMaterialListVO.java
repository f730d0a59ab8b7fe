/*
 * Extends QuoteOrderMaterialVO with four display strings, so one list row carries the inherited
 * material fields plus its wholesaler's and installation's ids and names.
 */
package com.velreza.handyman.vo;

/**
 * A quote material row as shown in lists, with the names of its wholesaler and installation.
 */
public class QuoteOrderMaterialListVO extends QuoteOrderMaterialVO {

    /**
     * These ids are strings, unlike the long ids of the other holders. All four fields stay null
     * until set, and no setter checks that an id matches the name beside it.
     */
    private String wholesalerId;
    private String wholesalerName;
    private String installationBaksystemId;
    private String installationName;

    public String getWholesalerId() {
        return wholesalerId;
    }

    public void setWholesalerId(String wholesalerId) {
        this.wholesalerId = wholesalerId;
    }

    public String getWholesalerName() {
        return wholesalerName;
    }

    public void setWholesalerName(String wholesalerName) {
        this.wholesalerName = wholesalerName;
    }

    public String getInstallationBaksystemId() {
        return installationBaksystemId;
    }

    public void setInstallationBaksystemId(String installationBaksystemId) {
        this.installationBaksystemId = installationBaksystemId;
    }

    public String getInstallationName() {
        return installationName;
    }

    public void setInstallationName(String installationName) {
        this.installationName = installationName;
    }
}
