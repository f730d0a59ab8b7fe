/*
 * Converts between text blobs and field lists. Rows end with '\r', fields within a row are split
 * by '\t', and an optional first line holds the row count. parse gathers a flat list of fields,
 * while parseRecords groups each row into a Record. An instance keeps data and rowsCount across
 * calls, so addRow accumulates rows and serialize writes them back in the same format.
 */
package com.velreza.handyman.utl;

import com.velreza.handyman.sync.SyncUtilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class BlobParserUTL {
    /**
     * Flat list of fields from every parsed row; it is created on first use and never cleared.
     */
    private List<String> data;
    private List<Record> records;
    /**
     * Taken from the header when extracted, otherwise raised by one per parsed row; stays null
     * until set.
     */
    private Integer rowsCount;

    public BlobParserUTL() {
    }

    /**
     * A null blob leaves the parser untouched, and a blank blob only creates the empty data list.
     * With extractRowsCount the blob must start with a number followed by '\r', and the rows are
     * then not counted again.
     */
    public void parse(String blob, boolean extractRowsCount, boolean ignoreTabOperator) {
        if (blob == null) {
            return;
        }

        initDataList();

        if (StringUTL.isBlank(blob)) {
            return;
        }

        int i = 0;
        if (extractRowsCount) {
            // 13 is '\r', the row separator that serialize writes.
            int r = blob.indexOf(13, 0);
            i = r + 1;
            rowsCount = Integer.parseInt(blob.substring(0, r));
        }

        int x = i;
        int y = 0;
        int y1 = 0;
        int len = blob.length();

        y = blob.indexOf(13, x);
        // A last row with no trailing '\r' ends at the end of the blob, so "a\rb" yields a and b.
        if (y == -1 && x < len) {
            y = len;
        }
        while (y >= 0) {
            // With ignoreTabOperator each row becomes a single field, tabs included.
            if (ignoreTabOperator) {
                y1 = -1;
            } else {
                y1 = blob.indexOf(9, x);
            }

            // Example, "a\tb\rc\td\r": the tab at index 1 comes before the '\r' at 3, so "a" is
            // taken. The next tab, at 5, lies past 3, so "b" closes the row. Parsing ends with [a,
            // b, c, d] and rowsCount 2.
            if (y1 < y && y1 > 0) {
                data.add(blob.substring(x, y1));
                x = y1 + 1;
            } else {
                data.add(blob.substring(x, y));
                x = y + 1;
                y = blob.indexOf(13, x);
                if (y == -1 && x < len) {
                    y = len;
                }

                if (!extractRowsCount) {
                    rowsCount = (rowsCount == null) ? 1 : ++rowsCount;
                }
            }
        }
    }

    public void parseRecords(String blob, boolean extractRowsCount, boolean ignoreTabOperator) {
        if (blob == null) {
            return;
        }

        initRecords();

        if (StringUTL.isBlank(blob)) {
            return;
        }

        int i = 0;
        if (extractRowsCount) {
            int r = blob.indexOf(13, 0);
            i = r + 1;
            rowsCount = Integer.parseInt(blob.substring(0, r));
        }

        int x = i;
        int y = 0;
        int y1 = 0;
        int len = blob.length();

        y = blob.indexOf(13, x);
        if (y == -1 && x < len) {
            y = len;
        }

        // Each row gets a new list, so every Record owns its own fields.
        List<String> record = new ArrayList<String>();
        while (y >= 0) {
            if (ignoreTabOperator) {
                y1 = -1;
            } else {
                y1 = blob.indexOf(9, x);
            }
            if (y1 < y && y1 > 0) {
                record.add(blob.substring(x, y1));
                x = y1 + 1;
            } else {
                record.add(blob.substring(x, y));
                x = y + 1;

                records.add(new Record(record));
                record = new ArrayList<String>();

                y = blob.indexOf(13, x);
                if (y == -1 && x < len) {
                    y = len;
                }

                if (!extractRowsCount) {
                    rowsCount = (rowsCount == null) ? 1 : ++rowsCount;
                }
            }
        }
    }

    public static List<Record> parseDataRecords(byte[] blob, boolean extractRowsCount) {
        String rows = SyncUtilities.GetStringFromByteArray(blob, 0);
        return parseDataRecords(rows, extractRowsCount);
    }

    public static List<String> parseData(byte[] blob, boolean extractRowsCount) {
        String rows = SyncUtilities.GetStringFromByteArray(blob, 0);
        return parseData(rows, extractRowsCount);
    }

    public static List<String> parseData(String blob, boolean extractRowsCount) {
        BlobParserUTL parser = new BlobParserUTL();
        parser.parse(blob, extractRowsCount, false);
        return (parser.data != null) ? parser.data : Collections.<String> emptyList();
    }

    public static List<Record> parseDataRecords(String blob, boolean extractRowsCount) {
        BlobParserUTL parser = new BlobParserUTL();
        parser.parseRecords(blob, extractRowsCount, false);
        return (parser.records != null) ? parser.records : Collections.<Record> emptyList();
    }

    /**
     * Keeps each whole row, tabs included, as a single string.
     */
    public static List<String> parseDataSkipTab(byte[] blob, boolean extractRowsCount) {
        String rows = SyncUtilities.GetStringFromByteArray(blob, 0);
        BlobParserUTL parser = new BlobParserUTL();
        parser.parse(rows, extractRowsCount, true);
        return (parser.data != null) ? parser.data : Collections.<String> emptyList();
    }

    /**
     * Appends to the existing data and adds one to rowsCount per row in the string.
     */
    public void addRow(String row) {
        if (row != null) {
            parse(row, false, false);
        }
    }

    public String serialize() {
        return serialize(true);
    }

    public String serialize(boolean appendRowsCount) {
        StringBuilder result = new StringBuilder();

        // With no data the result is the empty string; a null rowsCount is treated as one row.
        if (data != null) {
            if (rowsCount == null) {
                rowsCount = 1;
            }
            if (appendRowsCount) {
                result.append(rowsCount).append('\r');
            }

            // Fields per row; this assumes every row has the same field count, so 4 fields over 2
            // rows gives 2.
            int size = data.size() / rowsCount;

            int i = 0;
            Iterator<String> iterator = data.iterator();
            while (iterator.hasNext()) {
                String s = iterator.next();
                // For [a, b, c, d] over 2 rows the output is "2\ra\tb\rc\td\r": tabs between the
                // fields of a row, '\r' before each new row and one at the end.
                if (i++ < size) {
                    result.append(s);
                } else {
                    result.append('\r').append(s);
                    i = 1;
                }

                if (iterator.hasNext() && i < size) {
                    result.append('\t');
                }
            }

            result.append('\r');
        }

        return result.toString();
    }

    public List<String> getData() {
        return data;
    }

    public static class Record {
        private List<String> fields;

        public Record(List<String> fields) {
            this.fields = fields;
        }

        public List<String> getFields() {
            return fields;
        }
    }

    private void initDataList() {
        if (data == null) {
            data = new ArrayList<String>();
        }
    }

    private void initRecords () {
        if (records == null) {
            records = new ArrayList<Record>();
        }
    }
}
