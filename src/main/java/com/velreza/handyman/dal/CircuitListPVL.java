/*
 * Holds one circuit-list document in a static field shared by the whole process and converts it to
 * and from XML bytes with the Simple XML Persister. Bytes loaded through setDocumentFromBytes are
 * parsed and the circuits sorted by number. The lookup and numbering methods then work on that
 * sorted list. Parse and write errors are logged rather than thrown, so callers get null or
 * whatever bytes were written.
 */
package com.velreza.handyman.dal;

import com.velreza.handyman.dal.abstractes.ABaseDAL;
import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.utl.NumberUTL;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.vo.circuit.Circuit;
import com.velreza.handyman.vo.circuit.CircuitListDocument;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.convert.Converter;
import org.simpleframework.xml.convert.Registry;
import org.simpleframework.xml.convert.RegistryStrategy;
import org.simpleframework.xml.core.Persister;
import org.simpleframework.xml.stream.InputNode;
import org.simpleframework.xml.stream.OutputNode;

public class CircuitListPVL extends ABaseDAL {

    /**
     * Every static method below reads this one document, and it stays null until set.
     * getNewCircuitNo and getCircuitPos dereference it without a check.
     */
    private static CircuitListDocument document;

    /**
     * On a write failure the error is logged and the bytes written so far, possibly none, are
     * returned.
     */
    public static byte[] serialize(CircuitListDocument document) {
        ByteArrayOutputStream resultBytes = new ByteArrayOutputStream();
        try {
            getSerializer().write(document, resultBytes);
        } catch (Exception e) {
            LoggerUTL.e(CircuitListPVL.class, e);
        }
        return resultBytes.toByteArray();
    }

    /**
     * Returns null for null input or unparseable bytes. On failure the bytes are logged as a
     * string decoded in the platform charset.
     */
    public static CircuitListDocument parse(byte[] bytes) {
        CircuitListDocument result = null;
        if (bytes != null) {
            try {
                result = getSerializer().read(CircuitListDocument.class, new ByteArrayInputStream(bytes));
            } catch (Exception e) {
                LoggerUTL.e(CircuitListPVL.class, "Problem with parsing: " + new String(bytes), e);
            }
        }
        return result;
    }

    /**
     * A new Persister is built on every call. Binding String to StringConverter makes elements
     * with no text read as "" instead of null. If bind fails, the error is logged and a Persister
     * over the empty registry is still returned.
     */
    private static Serializer getSerializer() {
        Registry registry = new Registry();
        try {
            registry.bind(String.class, StringConverter.class);
        } catch (Exception e) {
            LoggerUTL.e(CircuitListPVL.class, e);
        }
        return new Persister(new RegistryStrategy(registry));
    }

    public static byte[] getDocumentBytes() {
        return serialize(getDocument());
    }

    public static CircuitListDocument getDocument() {
        return document;
    }

    public static void setDocument(CircuitListDocument document) {
        CircuitListPVL.document = document;
    }

    /**
     * Sorting right after parsing keeps the positions from getCircuitPos and the index used by
     * getNewCircuitNo in circuit-number order. If parsing fails the document becomes null and
     * sorting is skipped.
     */
    public static void setDocumentFromBytes(byte[] documentBytes) {
        setDocument(parse(documentBytes));
        sortCircuits();
    }

    public static void sortCircuits() {
        if (getDocument() != null) {
            Collections.sort(getDocument().getCircuitList().getCircuits(), new CircuitComparator());
        }
    }

    /**
     * id_selectedCircuit is a 1-based position in the current list, so 3 reads the third circuit.
     * If that circuit's number extracts to 4, "5" is returned even when a circuit 5 already
     * exists. Otherwise, and whenever the id is 0 or less, the result is the highest extracted
     * number plus one. For example, 3, 7 and 5 give "8", and a list with no numbered circuit gives
     * "1".
     */
    public static String getNewCircuitNo(long id_selectedCircuit) {
        // take the selected circuit's number + 1 if it has one,
        // otherwise, take highest number + 1
        if (id_selectedCircuit > 0) {
            Circuit selCirc = getDocument().getCircuitList().getCircuits().get((int) (id_selectedCircuit - 1));
            if (selCirc != null) {
                Long selCircuitNo = NumberUTL.extractNumber(selCirc.getCircuitNo());
                if (selCircuitNo != null) {
                    return String.valueOf(selCircuitNo + 1);
                }
            }
        }

        long maxNo = 0;
        for (Circuit circuit : getDocument().getCircuitList().getCircuits()) {
            Long circuitNo = NumberUTL.extractNumber(circuit.getCircuitNo());
            if (circuitNo != null && circuitNo > maxNo) {
                maxNo = circuitNo;
            }
        }
        return String.valueOf(maxNo + 1);
    }

    /**
     * Matches CircuitNo case-insensitively and returns the first hit. Returns null when no
     * document is loaded, circuitNr is blank, or nothing matches.
     */
    public static Circuit getCircuit(String circuitNr) {
        CircuitListDocument cldocument = CircuitListPVL.getDocument();
        if (cldocument != null && !StringUTL.isBlank(circuitNr)) {
            for (Circuit circuit : cldocument.getCircuitList().getCircuits()) {
                if (circuitNr.equalsIgnoreCase(circuit.getCircuitNo())) {
                    return circuit;
                }
            }
        }
        return null;
    }

    /**
     * Uses the same matching as getCircuit but returns the index in the current list order, or -1.
     * Unlike getCircuit it needs a loaded document.
     */
    public static int getCircuitPos(String circuitNr) {
        List<Circuit> circuits = CircuitListPVL.getDocument().getCircuitList().getCircuits();
        if (!StringUTL.isBlank(circuitNr)) {
            for (int i = 0; i < circuits.size(); i++) {
                if (circuitNr.equalsIgnoreCase(circuits.get(i).getCircuitNo())) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Reads a missing text value as "" so String fields do not come back null after parsing, and
     * writes values unchanged.
     */
    public static class StringConverter implements Converter<String> {
        @Override
        public String read(final InputNode node) throws Exception {
            String value = node.getValue();
            if (value == null) {
                value = "";
            }
            return value;
        }

        @Override
        public void write(final OutputNode node, final String value) throws Exception {
            node.setValue(value);
        }
    }

    /**
     * Circuits whose extracted numbers differ are ordered by those numbers, so numbers 9 and 10
     * put 9 first where plain string order would not. When either side has no number, or both
     * numbers are equal, it falls back to a case-insensitive comparison of the full CircuitNo.
     */
    private static class CircuitComparator implements Comparator<Circuit> {
        @Override
        public int compare(Circuit circuitA, Circuit circuitB) {
            // order by CircuitNo, separating out numbers and comparing as numbers
            Long circuitNoA = NumberUTL.extractNumber(circuitA.getCircuitNo());
            Long circuitNoB = NumberUTL.extractNumber(circuitB.getCircuitNo());
            if (circuitNoA != null && circuitNoB != null && !circuitNoA.equals(circuitNoB)) {
                return circuitNoA > circuitNoB ? 1 : -1;
            }
            return circuitA.getCircuitNo().compareToIgnoreCase(circuitB.getCircuitNo());
        }
    }
}
