/*
 * Classifies documents by type, each constant carrying a stored integer code and an Icon built
 * from an image resource id. resolve takes a filename, keeps the text after the last dot and
 * passes it to getDocumentType, which matches known extensions ignoring case; valueOf(int) goes
 * from a stored code back to a type. All three lookups fall back to OTHER and never return null.
 */
package com.velreza.handyman.utl.enums;

import com.velreza.handyman.ui.model.Icon;

/** Document types and the corresponding imageresources
 */
public enum EDocumentTypeUTL {
    /**
     * The second argument is the resource id handed to Icon; EUROLINK and MASTERLINK pass the same
     * value.
     */
    OTHER       (0, 2130837591),
    PICTURE     (1, 2130837593),
    SOUND       (2, 2130837596),
    WORD        (3, 2130837597),
    EXCEL       (4, 2130837587),
    HTML        (5, 2130837589),
    PDF         (6, 2130837592),
    AVI         (7, 2130837586),
    FOLDER      (8, 2130837588),
    EUROLINK    (9, 2130837598),
    KURSFORTEGNELSE (10, 2130837590),
    PLUGIN      (11, 2130837595),
    MASTERLINK (12, 2130837598);

    private int code;
    /**
     * Built once per constant in the constructor, and getIcon returns that same instance each
     * time.
     */
    private Icon icon;

    private EDocumentTypeUTL(int code, int iconResource) {
        this.code = code;
        this.icon = new Icon(iconResource);
    }

    public int getCode() {
        return code;
    }

    public Icon getIcon() {
        return icon;
    }

    public static EDocumentTypeUTL resolve(String filename) {
        if (filename != null) {
            // Lower-cases and splits on literal dots; "Report.Final.PDF" gives report, final, pdf,
            // so the extension is pdf and the result is PDF.
            String[] data = filename.toLowerCase().split("\\.");
            // A name with no dot, or only a trailing dot such as "notes.", splits into one part
            // and falls to OTHER, because split drops trailing empty strings; ".pdf" splits into
            // an empty part and pdf and resolves to PDF.
            if (data.length > 1) {
                String fileExtension = data[data.length -1];
                return getDocumentType(fileExtension);
            }
        }
        return OTHER;
    }

    public static EDocumentTypeUTL getDocumentType(String ext) {
        // Groups are checked in order and the first match wins; comparisons ignore case, so raw
        // extensions need no lower-casing, and a null ext matches nothing and yields OTHER. txt
        // and psw count as WORD.
        if ("doc".equalsIgnoreCase(ext) || "docx".equalsIgnoreCase(ext) || "txt".equalsIgnoreCase(ext) || "psw".equalsIgnoreCase(ext)) {
            return WORD;
        }
        if ("xls".equalsIgnoreCase(ext) || "xlsx".equalsIgnoreCase(ext) || "pxl".equalsIgnoreCase(ext)) {
            return EXCEL;
        }
        if ("png".equalsIgnoreCase(ext) || "jpg".equalsIgnoreCase(ext) || "jpeg".equalsIgnoreCase(ext) || "gif".equalsIgnoreCase(ext) || "bmp".equalsIgnoreCase(ext) || "webp".equalsIgnoreCase(ext) || "tif".equalsIgnoreCase(ext) || "tiff".equalsIgnoreCase(ext)) {
            return PICTURE;
        }
        if ("pdf".equalsIgnoreCase(ext)) {
            return PDF;
        }
        // xml is grouped with HTML.
        if ("html".equalsIgnoreCase(ext) || "htm".equalsIgnoreCase(ext) || "xml".equalsIgnoreCase(ext)) {
            return HTML;
        }
        if ("wav".equalsIgnoreCase(ext) || "mp3".equalsIgnoreCase(ext) || "flac".equalsIgnoreCase(ext) || "ogg".equalsIgnoreCase(ext) || "aac".equalsIgnoreCase(ext)) {
            return SOUND;
        }
        // AVI covers every listed video container, not only avi files.
        if ("avi".equalsIgnoreCase(ext) || "mkv".equalsIgnoreCase(ext) || "3gp".equalsIgnoreCase(ext) || "mov".equalsIgnoreCase(ext) || "mp4".equalsIgnoreCase(ext) || "webm".equalsIgnoreCase(ext) || "mpg".equalsIgnoreCase(ext) || "mpeg".equalsIgnoreCase(ext)) {
            return AVI;
        }

        if ("ema".equalsIgnoreCase(ext)) {
            return MASTERLINK;
        }
        if ("eul".equalsIgnoreCase(ext) || "eur".equalsIgnoreCase(ext)) {
            return EUROLINK;
        }
        if ("epx".equalsIgnoreCase(ext)) {
            return KURSFORTEGNELSE;
        }
        return OTHER;
    }

    /**
     * Codes 0 to 12 map to constants in declaration order, and unknown codes default to OTHER.
     * FOLDER and PLUGIN are reachable only here, since getDocumentType never returns them.
     */
    public static EDocumentTypeUTL valueOf(int code) {
        EDocumentTypeUTL type;
        switch (code) {
            case 0: type = OTHER; break;
            case 1: type = PICTURE; break;
            case 2: type = SOUND; break;
            case 3: type = WORD; break;
            case 4: type = EXCEL; break;
            case 5: type = HTML; break;
            case 6: type = PDF; break;
            case 7: type = AVI; break;
            case 8: type = FOLDER; break;
            case 9: type = EUROLINK; break;
            case 10: type = KURSFORTEGNELSE; break;
            case 11: type = PLUGIN; break;
            case 12: type = MASTERLINK; break;
            default: type = OTHER;
        }
        return type;
    }
}
