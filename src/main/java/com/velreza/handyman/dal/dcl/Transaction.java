package com.velreza.handyman.dal.dcl;

/**
 * This SAM (Single Abstract Method) makes simpler to create lambdas for running transactions.
 */
public interface Transaction {
    /**
     * This function should implement code that does perform multiple calls passed
     * database object. When done, it should return accordingly one of the Result values.
     */
    Result run(Database database);
}
