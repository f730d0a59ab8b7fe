/*
 * Exposes a string's bytes, in the platform default charset, as an in-memory input stream.
 */
package com.velreza.handyman.utl;

import java.io.ByteArrayInputStream;

public class StringInputStream extends ByteArrayInputStream {

    public StringInputStream(String s) {
        super(s.getBytes());
    }
}
