/*
 * Contract for testing labels against search text and for building the matching database
 * restriction.
 */
package com.velreza.handyman.ui.model;

import com.velreza.handyman.dal.Criteria;

import java.util.List;

public interface SearchListMatcher {

    public boolean match(final List<Label> labels, final String search);

    public Criteria.Restriction getRestriction(final String search);
}
