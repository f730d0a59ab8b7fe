/*
 * Collects written bytes in memory and decodes them back into a string, with the platform default
 * charset or a named one.
 */
package com.velreza.handyman.utl;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

public class StringOutputStream extends ByteArrayOutputStream {

    public String getString() {
        return new String(this.toByteArray());
    }

    public String getString(String encoding) throws UnsupportedEncodingException {
        return new String(this.toByteArray(), encoding);
    }
}
