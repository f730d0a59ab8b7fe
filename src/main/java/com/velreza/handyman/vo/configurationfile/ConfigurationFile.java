/*
 * Holds a device configuration read from XML by the Simple XML framework. Each annotated field
 * takes the text of one element, and @Path places that element under a grouping element
 * (SyncServer, EmailSettings, SecuritySettings or OrderSettings) below the DeviceConfiguration
 * root. Menu entries under MainMenu become a list of MenuItem objects built by MenuItemConverter.
 * There are no setters, so values come only from deserialization.
 */
package com.velreza.handyman.vo.configurationfile;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.ElementListUnion;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * strict = false makes the reader skip elements and attributes that no field maps, so extra
 * sections in the file do not make the read fail.
 */
@Root(name = "DeviceConfiguration", strict = false)
public class ConfigurationFile {
    /**
     * Every field is optional and of a reference type, so an element missing from the file leaves
     * its field null rather than 0 or false. Callers that unbox the Integer or Boolean getters
     * must check for null first.
     */
    @Element(name = "Address", required = false)
    @Path("SyncServer")
    private String serverAddress;

    @Element(name = "AlternativeAddress", required = false)
    @Path("SyncServer")
    private String serverAlternativeAddress;

    @Element(name = "AlternativePort", required = false)
    @Path("SyncServer")
    private Integer serverAlternativePort;

    @Element(name = "Port", required = false)
    @Path("SyncServer")
    private Integer serverPort;

    /**
     * Each listed entry is an inline child element of MainMenu. A child with any of these eight
     * names becomes one MenuItem, named after the element, with its flag taken from the element
     * text. When MainMenu holds none of them, the list can stay null.
     */
    @ElementListUnion({
        @ElementList(inline = true, entry = "MyTasks", type = MenuItem.class, required = false),
        @ElementList(inline = true, entry = "Events", type = MenuItem.class, required = false),
        @ElementList(inline = true, entry = "HoursCosts", type = MenuItem.class, required = false),
        @ElementList(inline = true, entry = "Material", type = MenuItem.class, required = false),
        @ElementList(inline = true, entry = "Documents", type = MenuItem.class, required = false),
        @ElementList(inline = true, entry = "Orders", type = MenuItem.class, required = false),
        @ElementList(inline = true, entry = "Customers", type = MenuItem.class, required = false),
        @ElementList(inline = true, entry = "Equipment", type = MenuItem.class, required = false)
    })
    @Path("MainMenu")
    private List<MenuItem> menuItems;

    @Element(name = "PdfAttachment", required = false)
    @Path("EmailSettings")
    private Boolean emailPdfAttachment;

    @Element(name = "ExternalEmailClient", required = false)
    @Path("EmailSettings")
    private Boolean emailExternalEmailClient;

    @Element(name = "SMTPAddress", required = false)
    @Path("EmailSettings")
    private String emailSMTPAddress;

    @Element(name = "Port", required = false)
    @Path("EmailSettings")
    private Integer emailPort;

    @Element(name = "EnableSSL", required = false)
    @Path("EmailSettings")
    private Boolean emailEnableSSL;

    @Element(name = "EmailAddress", required = false)
    @Path("EmailSettings")
    private String emailAddress;

    @Element(name = "UseDefaultCredentials", required = false)
    @Path("EmailSettings")
    private Boolean emailUseDefaultCredentials;

    @Element(name = "UserID", required = false)
    @Path("EmailSettings")
    private String emailUserID;

    @Element(name = "Password", required = false)
    @Path("EmailSettings")
    private String emailPassword;

    @Element(name = "PasswordProtection", required = false)
    @Path("SecuritySettings")
    private Boolean passwordProtection;

    @Element(name = "DatabaseEncryption", required = false)
    @Path("SecuritySettings")
    private Boolean databaseEncryption;

    @Element(name = "NameChecklistWithTimestamp", required = false)
    @Path("OrderSettings")
    private Boolean nameChecklistWithTimestamp;

    public String getServerAddress() {
        return serverAddress;
    }

    public Integer getServerPort() {
        return serverPort;
    }

    public String getServerAlternativeAddress() {
        return serverAlternativeAddress;
    }

    public Integer getServerAlternativePort() {
        return serverAlternativePort;
    }

    /**
     * Returns the held list itself, so a change made through it is seen by every later caller.
     */
    public List<MenuItem> getMenuItems() {
        return menuItems;
    }

    public Boolean isEmailPdfAttachment() {
        return emailPdfAttachment;
    }

    public Boolean isEmailExternalEmailClient() {
        return emailExternalEmailClient;
    }

    public String getEmailSMTPAddress() {
        return emailSMTPAddress;
    }

    public Integer getEmailPort() {
        return emailPort;
    }

    public Boolean isEmailEnableSSL() {
        return emailEnableSSL;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public Boolean isEmailUseDefaultCredentials() {
        return emailUseDefaultCredentials;
    }

    public String getEmailUserID() {
        return emailUserID;
    }

    public String getEmailPassword() {
        return emailPassword;
    }

    public Boolean isPasswordProtection() {
        return passwordProtection;
    }

    public Boolean isDatabaseEncryption() {
        return databaseEncryption;
    }

    public Boolean isNameChecklistWithTimestamp() {
        return nameChecklistWithTimestamp;
    }
}
