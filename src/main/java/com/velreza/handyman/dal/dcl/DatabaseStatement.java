/*
 * Compiled statement that returns a single string or long value.
 */
package com.velreza.handyman.dal.dcl;

public interface DatabaseStatement {

    String simpleQueryForString();

    long simpleQueryForLong();

    void close();
}
