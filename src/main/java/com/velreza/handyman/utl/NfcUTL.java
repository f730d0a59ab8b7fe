/*
 * Writes a string to an NFC tag as a single NDEF text record and reports the outcome as a
 * WriteResponse. The public writeTag checks the tag's technologies and whether it is writable NDEF
 * or formatable, then builds the message. It passes the message to the private writeTag, which
 * either writes to an existing NDEF tag or formats a blank tag with the message. Status codes: 0
 * success, 1 unsupported tag, 2 read failure, 3 read-only, 4 write failure, 5 too small, 6 format
 * failure, 7 no NDEF support.
 */
package com.velreza.handyman.utl;

import android.annotation.TargetApi;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.Tag;
import android.nfc.tech.MifareUltralight;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.nfc.tech.NfcA;
import android.os.Build;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.Locale;

@TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
public class NfcUTL {

    /**
     * Status 0 carries no message, and every nonzero status carries an error text. preFormatted is
     * true when an existing NDEF tag was written and false when the tag was formatted with the
     * message.
     */
    public static class WriteResponse {

        private int status;
        private String errorMessage;
        private boolean preFormatted;

        WriteResponse(int Status, String errorMessage) {
            this.status = Status;
            this.errorMessage = errorMessage;
        }

        WriteResponse(int Status, boolean preFormatted) {
            this.status = Status;
            this.preFormatted = preFormatted;
        }

        public int getStatus() {
            return status;
        }

        public String getErrorMessage() {
            return errorMessage;
        }
    }

    public static WriteResponse writeTag(String string, Tag tag) {
        return writeTag(string, tag, false);
    }

    /**
     * A tag counts as writable when its NDEF area is writable, or when it has no NDEF yet but can
     * be formatted. An IOException while checking gives status 2 rather than 4.
     */
    public static WriteResponse writeTag(String string, Tag tag, boolean writeProtect) {
        WriteResponse response = null;
        if (supportedTechs(tag)) {
            boolean writable;
            try {
                writable = isWritable(tag) || (Ndef.get(tag) == null && NdefFormatable.get(tag) != null);
                if (writable) {
                    response = writeTag(getTagAsNdef(string), tag, writeProtect);
                } else {
                    response = new WriteResponse(3, "NFC tag is read-only");
                }
            } catch (IOException e) {
                response = new WriteResponse(2, "Failed to read NFC tag");
            }
        } else {
            response = new WriteResponse(1, "This type of NFC tag is not supported");
        }

        return response;
    }

    /**
     * All three must be listed: MifareUltralight, NfcA, and either Ndef or NdefFormatable. Any
     * other tag type gives status 1.
     */
    private static boolean supportedTechs(Tag tag) {
        boolean mifare = false;
        boolean nfcA = false;
        boolean ndef = false;

        for (String tech : tag.getTechList()) {
            if (tech.equals(MifareUltralight.class.getName())) {
                mifare = true;
            } else if (tech.equals(NfcA.class.getName())) {
                nfcA = true;
            } else if (tech.equals(Ndef.class.getName()) || tech.equals(NdefFormatable.class.getName())) {
                ndef = true;
            }
        }

        return mifare && nfcA && ndef;
    }

    /**
     * Connects only to ask. A tag without Ndef is reported as not writable here and is handled by
     * the formatable check in the caller.
     */
    private static boolean isWritable(Tag tag) throws IOException {
        Ndef ndef = Ndef.get(tag);
        boolean writable = false;

        if (ndef != null) {
            ndef.connect();
            writable = ndef.isWritable();
            ndef.close();
        }

        return writable;
    }

    /**
     * The status byte's high bit stays zero, which marks the text as UTF-8 in the NDEF text record
     * format. Example: language "en" and text "hi" give a five-byte payload of 2, 'e', 'n', 'h',
     * 'i'.
     */
    private static NdefMessage getTagAsNdef(String string) {

        Charset utf8 = Charset.forName("UTF-8");
        byte[] fromString = string.getBytes(utf8);

        byte[] localeBytes = Locale.getDefault().getLanguage().getBytes(utf8);

        // NDEF text record payload: status byte (language code length), language code, text
        ByteBuffer buffer = ByteBuffer.allocate(1 + localeBytes.length + fromString.length);
        buffer.put((byte) (localeBytes.length & 0xFF));
        buffer.put(localeBytes);
        buffer.put(fromString);

        NdefRecord ndefRecord = new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_TEXT, null, buffer.array());

        return new NdefMessage(new NdefRecord[] { ndefRecord });
    }

    /**
     * The size of the whole serialized message, including record headers, is compared with the
     * tag's capacity before writing, so an oversized message fails with status 5 without touching
     * the tag.
     */
    private static WriteResponse writeTag(NdefMessage message, Tag tag, boolean writeProtect) {
        int size = message.toByteArray().length;

        WriteResponse response;
        try {
            Ndef ndef = Ndef.get(tag);
            if (ndef != null) {
                try {
                    ndef.connect();
                    if (!ndef.isWritable()) {
                        response = new WriteResponse(3, "NFC tag is read-only");
                    } else if (ndef.getMaxSize() < size) {
                        response = new WriteResponse(5, "NFC tag capacity " + ndef.getMaxSize() + " is not enough to write message with length " + size);
                    } else {
                        ndef.writeNdefMessage(message);
                        // The tag is made read-only only after a successful write, and that call's
                        // outcome does not change the response.
                        if (writeProtect) ndef.makeReadOnly();
                        response = new WriteResponse(0, true);
                    }
                } finally {
                    // The connection is handed to FileUTL.closeStream in finally, so it is
                    // released on every path, including the read-only and capacity failures.
                    FileUTL.closeStream(ndef);
                }
            } else {
                // A blank formatable tag is formatted with the message in one step. An IOException
                // there gives status 6, while other exceptions fall to the outer catch and give
                // status 4.
                NdefFormatable format = NdefFormatable.get(tag);
                if (format != null) {
                    try {
                        format.connect();
                        format.format(message);
                        response = new WriteResponse(0, false);
                    } catch (IOException e) {
                        response = new WriteResponse(6, "Failed to format message for NFC tag");
                    } finally {
                        FileUTL.closeStream(format);
                    }
                } else {
                    response = new WriteResponse(7, "NFC tag doesn't support NDEF");
                }
            }
        } catch(Exception e) {
            // Any other failure, such as losing the tag mid-write or a malformed message, becomes
            // status 4.
            response = new WriteResponse(4, "Failed to write to NFC tag");
        }

        return response;

    }

}
