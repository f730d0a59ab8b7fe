package com.velreza.handyman.standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Shared by the stand-in servers (not a stand-in itself): reads a stand-in's own data file.
 * One record a line, fields separated by TABs, the first field names the kind of record
 * ("article", "trip", ...); blank lines and lines starting with '#' are skipped. A file is looked
 * up as given, then beside the stand-in sources (stubs/servers/java/com/velreza/handyman/standin/,
 * from the project directory or from the folder named by the system property standin.dir), then
 * on the class path.
 */
public final class StandInData {

    public static final String SOURCE_DIR = "stubs/servers/java/com/velreza/handyman/standin/";

    private final List<String[]> rows = new ArrayList<>();

    public static StandInData load(String file) throws IOException {
        StandInData data = new StandInData();
        try (InputStream in = open(file);
             BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (!line.trim().isEmpty() && !line.startsWith("#")) {
                    data.rows.add(line.split("\t", -1));
                }
            }
        }
        return data;
    }

    private static InputStream open(String file) throws IOException {
        String name = new File(file).getName();
        for (File candidate : new File[]{new File(file),
                new File(System.getProperty("standin.dir", SOURCE_DIR), name),
                new File(System.getProperty("standin.dir", "."), SOURCE_DIR + name)}) {
            if (candidate.isFile()) {
                return new FileInputStream(candidate);
            }
        }
        InputStream in = StandInData.class.getResourceAsStream(name);
        if (in == null) {
            throw new IOException("Data file not found: " + file);
        }
        return in;
    }

    /** All records of one kind, each as its fields after the kind. */
    public List<String[]> rows(String kind) {
        List<String[]> result = new ArrayList<>();
        for (String[] row : rows) {
            if (row[0].equals(kind)) {
                String[] fields = new String[row.length - 1];
                System.arraycopy(row, 1, fields, 0, fields.length);
                result.add(fields);
            }
        }
        return result;
    }
}
