/*
 * Decides whether a row of labels matches a space-separated search string, and builds the matching
 * database restriction. In match, every keyword must be found in at least one label, and the
 * labels that match are highlighted. getRestriction expresses the same rule as a Criteria tree: an
 * OR over the comparable fields for each keyword, joined by AND across keywords. The field list is
 * empty here, so subclasses override getComparableDBFields to make getRestriction yield anything.
 */
package com.velreza.handyman.ui.model;

import static com.velreza.handyman.dal.Criteria.CombinationType.AND;
import static com.velreza.handyman.dal.Criteria.CombinationType.OR;
import static com.velreza.handyman.dal.Criteria.getCombination;
import static com.velreza.handyman.dal.Criteria.getLike;

import android.os.Build;

import com.velreza.handyman.dal.Criteria;
import com.velreza.handyman.dal.Criteria.LikeRestriction.Position;
import com.velreza.handyman.dal.Criteria.Restriction;
import com.velreza.handyman.utl.StringUTL;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GenericSearchListMatcher implements SearchListMatcher {

    /**
     * Case-sensitivity flag passed to StringUTL.match for every label and keyword.
     */
    private boolean sensitivity;

    @Override
    public boolean match(List<Label> fields, String searchString) {
        // Splitting on a single space keeps empty keywords between double spaces ("a  b" gives
        // "a", "", "b") but drops trailing ones, so a string of only spaces yields an empty array
        // and takes the else branch, while "" yields one empty keyword.
        String[] searchKeywords = searchString.split(" ");
        if (searchKeywords.length >= 1) {
            boolean rowMatches = true;

            // Clears highlights left from an earlier search before marking the new matches.
            for (Label field : fields) {
                field.setHighlight(false);
            }

            // Keywords are ANDed and labels are ORed. For keywords "x y", both x and y must each
            // hit some label. The first keyword with no hit ends the loop with false, although
            // highlights set by earlier keywords stay on.
            for (String searchKeyword : searchKeywords) {
                boolean fieldMatches = false;
                for (Label field : fields) {
                    if (StringUTL.match(field, searchKeyword, sensitivity)) {
                        fieldMatches = true;
                        field.setHighlight(true);
                    }
                }
                if (!fieldMatches) {
                    rowMatches = false;
                    break;
                }
            }

            if (rowMatches) {
                return true;
            }
        } else {
            // a search string of only spaces matches every row
            return true;
        }

        return false;
    }

    /**
     * Builds a LIKE restriction over the comparable fields for every keyword. Below
     * {@link android.os.Build.VERSION_CODES#LOLLIPOP} the lower- and upper-cased keyword is compared as well.
     * @param searchString
     */
    @Override
    public Criteria.Restriction getRestriction(String searchString) {
        // Example with fields A and B and the search "x y": the result is (A like x OR B like x)
        // AND (A like y OR B like y).
        List<Restriction> restrictions = new ArrayList<>();
        String[] searchKeywords = searchString.split(" ");
        for (String searchKeyword : searchKeywords) {
            List<Restriction> checkedDbFields = new ArrayList<>();
            for (String dbfield : getComparableDBFields()) {
                Restriction like;
                // Blank keywords, such as the empty ones from double spaces, add no restriction.
                if (!StringUTL.isBlank(searchKeyword)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        like = getLike(dbfield, searchKeyword.trim(), Position.BOTH, null, null);
                        checkedDbFields.add(like);
                    } else {
                        like = getLike(dbfield, searchKeyword.trim(), Position.BOTH, null, null);
                        Restriction lower = getLike(dbfield, searchKeyword.trim().toLowerCase(), Position.BOTH, "LOWER", null);
                        Restriction upper = getLike(dbfield, searchKeyword.trim().toUpperCase(), Position.BOTH, "UPPER", null);
                        Restriction lowerOrUpper = getCombination(lower, upper, OR);
                        Restriction likeOrLowerOrUpper = getCombination(like, lowerOrUpper, OR);
                        checkedDbFields.add(likeOrLowerOrUpper);
                    }
                }
            }
            // A keyword contributes nothing when no field produced a restriction, for example when
            // the field list is empty.
            if (checkedDbFields.size() > 0) {
                Restriction restriction = checkedDbFields.get(0);
                if (checkedDbFields.size() > 1) {
                    for (int i = 1; i < checkedDbFields.size(); i++) {
                        restriction = getCombination(restriction, checkedDbFields.get(i), OR);
                    }
                }
                restrictions.add(restriction);
            }
        }
        // Stays null when no keyword produced a restriction, which always happens with the default
        // empty field list.
        Restriction resultRestriction = null;
        if (restrictions.size() > 0) {
            resultRestriction = restrictions.get(0);
        }
        if (restrictions.size() > 1) {
            for (int i = 1; i < restrictions.size(); i++) {
                resultRestriction = getCombination(resultRestriction, restrictions.get(i), AND);
            }
        }
        return resultRestriction;
    }

    protected List<String> getComparableDBFields() {
        return Collections.emptyList();
    }
}
