/*
 * Checks that a number lies between two bounds, each of which can be inclusive or exclusive. Both
 * bounds are inclusive unless the four-argument constructor says otherwise, and a missing bound
 * puts no limit on that side.
 */
package com.velreza.handyman.ui.validation;

public class RangeValidator implements Validator<Number> {
    private boolean minIncluded = true;
    private boolean maxIncluded = true;
    private Number mMin;
    private Number mMax;

    public RangeValidator(Number min, Number max) {
        // A null bound becomes the extreme long value, so new RangeValidator(null, 10) accepts any
        // value up to and including 10.
        mMin = min == null ? Long.MIN_VALUE : min;
        mMax = max == null ? Long.MAX_VALUE : max;
    }

    public RangeValidator(Number min, Number max, boolean minIncluded, boolean maxIncluded) {
        mMin = min == null ? Long.MIN_VALUE : min;
        mMax = max == null ? Long.MAX_VALUE : max;
        this.minIncluded = minIncluded;
        this.maxIncluded = maxIncluded;
    }

    @Override
    public boolean validate(Number value) {
        // Both sides are compared as doubles, and a null value is always rejected.
        boolean result = false;
        if (value != null) {
            boolean leftSide;
            if (minIncluded) {
                leftSide = value.doubleValue() >= mMin.doubleValue();
            } else {
                leftSide = value.doubleValue() > mMin.doubleValue();
            }
            boolean rightSide;
            if (maxIncluded) {
                rightSide = value.doubleValue() <= mMax.doubleValue();
            } else {
                rightSide = value.doubleValue() < mMax.doubleValue();
            }
            result = leftSide && rightSide;
        }
        return result;
    }
}
