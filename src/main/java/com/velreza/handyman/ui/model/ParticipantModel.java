/*
 * Holds a participant's id and status, flags for whether it already exists and whether it is the
 * main one, and an optional phone number. The three constructors differ only in how many of these
 * flags they set. Flags left out default to false, and the phone number stays null until set.
 */
package com.velreza.handyman.ui.model;

import com.velreza.handyman.utl.enums.EParticipantStatusUTL;

public class ParticipantModel extends AModel {

    private long id;
    private EParticipantStatusUTL status;
    /**
     * Fixed at construction because it has no setter, unlike status and main.
     */
    private boolean existing;
    private boolean main;
    private String phoneNumber;

    public ParticipantModel(final long id, final EParticipantStatusUTL status) {
        super();
        this.id = id;
        this.status = status;
    }

    public ParticipantModel(final long id, final EParticipantStatusUTL status, final boolean existing) {
        super();
        this.id = id;
        this.status = status;
        this.existing = existing;
    }

    public ParticipantModel(final long id, final EParticipantStatusUTL status, final boolean existing, final boolean main) {
        super();
        this.id = id;
        this.status = status;
        this.existing = existing;
        this.main = main;
    }

    public long getId() {
        return id;
    }

    public EParticipantStatusUTL getStatus() {
        return status;
    }

    public void setStatus(final EParticipantStatusUTL status) {
        this.status = status;
    }

    public boolean isExisting() {
        return existing;
    }

    public boolean isMain() {
        return main;
    }

    public void setMain(final boolean main) {
        this.main = main;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(final String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
