/*
 * Carries the installation id and contract id for an SLA picker; both are primitive longs that
 * default to 0.
 */
package com.velreza.handyman.bll.picker.parameters;

public class InstallationSlaPickerParameters extends PickerParameters {
    private long installationId;
    private long contractId;

    public long getInstallationId() {
        return installationId;
    }

    public void setInstallationId(long installationId) {
        this.installationId = installationId;
    }

    public long getContractId() {
        return contractId;
    }

    public void setContractId(long contractId) {
        this.contractId = contractId;
    }
}
