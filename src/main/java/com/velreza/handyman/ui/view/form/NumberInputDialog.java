/*
 * Collects a number in a dialog, as a long in integer mode or as a double otherwise. Typed text
 * passes through NumberRangeFilter, which rejects edits that fail to parse or leave the allowed
 * range. updateValue then parses the remaining text into value, and the unit buttons step value up
 * or down by unitValue. On confirm, setValue replaces an out-of-range value with the min or max
 * through getNormalizedValue and reports the result. Input type, filters and default buttons all
 * read mode, so setMode comes before they are requested.
 */
package com.velreza.handyman.ui.view.form;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;

import com.velreza.handyman.ui.model.form.EditNumberFieldModel.Mode;
import com.velreza.handyman.ui.model.form.NumberValueModel;
import com.velreza.handyman.utl.NumberUTL;

import java.util.ArrayList;
import java.util.List;

public class NumberInputDialog extends AValueInputDialog< Number > {

	/**
	 * These step buttons, each a label with its step value, are returned by getDefaultButtons
	 * according to mode.
	 */
	public static final List< NumberValueModel > DEFAULT_INTEGER_UNITS = new ArrayList< NumberValueModel >();
	public static final List< NumberValueModel > DEFAULT_FLOAT_UNITS = new ArrayList< NumberValueModel >();
	/**
	 * The double range check uses this as its bound when no provider is given, negated for the
	 * min.
	 */
	public static final double MAX_DOUBLE_VALUE = 999999999999999.0;

	static {
		DEFAULT_INTEGER_UNITS.add( new NumberValueModel( "1000", 1000l ) );
		DEFAULT_INTEGER_UNITS.add( new NumberValueModel( "100", 100l ) );
		DEFAULT_INTEGER_UNITS.add( new NumberValueModel( "50", 50l ) );
		DEFAULT_INTEGER_UNITS.add( new NumberValueModel( "10", 10l ) );

		DEFAULT_FLOAT_UNITS.add( new NumberValueModel( "100", 100.0 ) );
		DEFAULT_FLOAT_UNITS.add( new NumberValueModel( "10", 10.0 ) );
		DEFAULT_FLOAT_UNITS.add( new NumberValueModel( "1", 1.0 ) );
		DEFAULT_FLOAT_UNITS.add( new NumberValueModel( ".50", 0.5 ) );
		DEFAULT_FLOAT_UNITS.add( new NumberValueModel( ".10", 0.1 ) );
	}

	/**
	 * The dialog starts in decimal mode until setMode changes it.
	 */
	private Mode mode = Mode.FLOAT_MODE;

	public NumberInputDialog( Context context ) {
		super( context );
	}

	public NumberInputDialog( Context context, int theme ) {
		super( context, theme );
	}

	public NumberInputDialog( Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener ) {
		super( context, cancelable, cancelListener );
	}

	@Override
	protected InputFilter[] getInputFilters() {
		return  new InputFilter[]{ new NumberRangeFilter( minValueProvider, maxValueProvider, mode ) };
	}

	@Override
	protected int getInputType() {
		// Integer mode with min 0 and max 100 gives plain TYPE_CLASS_NUMBER; decimal mode with no
		// bounds adds the decimal and signed flags.
		int typeFlag = InputType.TYPE_CLASS_NUMBER;
		if( !Mode.INTEGER_MODE.equals( mode ) ) {
			typeFlag |= InputType.TYPE_NUMBER_FLAG_DECIMAL;
		}
		Number localMinValue = getMinValue();
		Number localMaxValue = getMaxValue();
		// A minus sign is allowed when neither bound is set or when either bound is negative.
		if( ( localMinValue == null && localMaxValue == null ) ||
				( localMinValue != null && localMinValue.doubleValue() < 0 ) ||
				( localMaxValue != null && localMaxValue.doubleValue() < 0 ) ) {
			typeFlag |= InputType.TYPE_NUMBER_FLAG_SIGNED;
		}

		return typeFlag;
	}

	@Override
	protected void increment() {
		// A null value counts as 0, so with a unit of 10 the first increment gives 10 and the
		// first decrement gives -10.
		switch( mode ) {
			case INTEGER_MODE: {
				long lValue = ( null == value ) ? 0 : value.longValue();
				setValue( lValue + unitValue.longValue() );
				break;
			}
			default: {
				double dValue = ( null == value ) ? 0.0 : value.doubleValue();
				setValue( dValue + unitValue.doubleValue() );
				break;
			}
		}
	}

	@Override
	protected void decrement() {
		switch( mode ) {
			case INTEGER_MODE:
				long lValue = ( null == value ) ? 0 : value.longValue();
				setValue( lValue - unitValue.longValue() );
				break;
			default:
				double dValue = ( null == value ) ? 0.0 : value.doubleValue();
				setValue( dValue - unitValue.doubleValue() );
				break;
		}
	}

	@Override
	protected void setValue() {
		// Without a value, a non-nullable dialog falls back to its initial value.
		if ( null == value && !nullable ) {
			value = getInitialValue();
		}

		// getNormalizedValue returns null for an in-range value, so that value is passed on
		// unchanged. An out-of-range value is replaced by getMaxValue() or getMinValue(); for
		// example, 12 with a max of 10 reports the max.
		Number normalizedValue = getNormalizedValue( value );
		if ( normalizedValue != null ) {
			notifyValueInputChangedListener( normalizedValue );
		} else {
			notifyValueInputChangedListener( value );
		}
		dismiss();
	}

	@Override
	protected String getString( Number number ) {
		String result = null;
		if( Mode.INTEGER_MODE.equals( mode ) ) {
			if( number != null ) {
				// Integer mode drops any fraction, so 3.7 becomes "3".
				result = "" + number.longValue();
			}
		} else if( number != null ) {
			result = NumberUTL.format( number.doubleValue() );
		}
		return result;
	}

	@Override
	protected List< NumberValueModel > getDefaultButtons() {
		return Mode.INTEGER_MODE.equals( mode ) ? DEFAULT_INTEGER_UNITS : DEFAULT_FLOAT_UNITS;
	}

	private String removeLeadingZero( String value ) {
		// Zeros are removed one at a time by recursion. In integer mode "007" becomes "7" and a
		// lone "0" stays. In decimal mode "05.2" becomes "5.2", while "0.5" and "0,5" stay.
		if( Mode.INTEGER_MODE.equals( mode ) ) {
			// Integer mode.
			if( value.length() > 1 && value.startsWith( "0" ) ) {
				value = removeLeadingZero( value.substring( 1 ) );
			}
		} else {
			// Double/Float mode: keep a zero that stands before a decimal separator.
			if( value.length() > 1 &&
					( value.startsWith( "0" ) && ( value.charAt( 1 ) != '.' && value.charAt( 1 ) != ',' ) ) ) {
				value = removeLeadingZero( value.substring( 1 ) );
			}
		}

		return value;
	}

	@Override
	protected void updateValue( String inputString ) {
		// Text that is empty, or only a sign or a separator, clears value instead of being parsed.
		if ( inputString == null || inputString.length() == 0 ||
				"-".equals( inputString ) || ".".equals( inputString ) || ",".equals( inputString ) ) {
			value = null;
		} else {
			switch( mode ) {
				case INTEGER_MODE:
					value = NumberUTL.getLong( removeLeadingZero( inputString ) );
					break;
				default:
					value = NumberUTL.getDouble( removeLeadingZero( inputString ) );
			}
		}
	}

	@Override
	protected Number getInitialUnitValue() {
		return 1;
	}

	@Override
	protected Number getInitialValue() {
		Number localMinValue = getMinValue();
		// A min of 3 gives 3, while a min of -5, 0 or none gives 0.
		if ( localMinValue == null || !( localMinValue.doubleValue() > 0 ) ) {
			localMinValue = 0;
		}

		return localMinValue;
	}

	public Mode getMode() {
		return mode;
	}

	public void setMode( Mode mode ) {
		this.mode = mode;
	}

	protected class NumberRangeFilter extends AValueRangeFilter {
		private Mode filterMode;

		/**
		 * filterMode is copied here, so later setMode calls do not change a filter that already
		 * exists.
		 */
		NumberRangeFilter( ValueInputDialog.ValueProvider< Number > minValueProvider, ValueInputDialog.ValueProvider< Number > maxValueProvider, Mode mode ) {
			super( minValueProvider, maxValueProvider );
			filterMode = mode;
		}

		@Override
		public CharSequence filter( CharSequence source, int start, int end, Spanned dest, int dstart, int dend ) {
			// resultString is the text the field would hold after this edit, and it is the string
			// checked below.
			String resultString = getResultString( source.toString(), start, end, dest.toString(), dstart, dend );
			String returnValue = checkNumbers( source );

			// Only check remaining filters if we haven't already filtered characters.
			if ( returnValue == null ) {
				returnValue = removeLeadingZero( resultString );
			}

			if ( returnValue == null ) {
				returnValue = checkMinus( source, dest.toString(), dstart, resultString );
			}

			// A returned empty string drops the edit, while null accepts it as typed.
			if ( returnValue == null ) {
				// Other chars to equate to a nullable number
				if ( "".equals( resultString ) || ".".equals( resultString ) ||
						"-".equals( resultString ) || ",".equals( resultString ) ) {
					return null;
				}

				if( Mode.INTEGER_MODE.equals( filterMode ) ) {
					// Integer text longer than one character may not start with 0 or -0, so "05"
					// and "-03" are rejected.
					if( resultString.length() > 1 && ( resultString.startsWith( "0" ) || resultString.startsWith( "-0" ) ) ) {
						returnValue = "";
					} else {
						Long value = NumberUTL.getLong( resultString );
						// Check if in range if>=0 or not
						returnValue = ( value == null ) ? "" : ( inRange( filterMinValueProvider, filterMaxValueProvider, value ) ? null : "" );
					}
				} else {
					Double value = NumberUTL.getDouble( resultString );
					returnValue = ( value == null ) ? "" : ( inRange( filterMinValueProvider, filterMaxValueProvider, value ) ? null : "" );
				}
			}

			return returnValue;
		}

		private boolean inRange( ValueInputDialog.ValueProvider< Number > minValueProvider, ValueInputDialog.ValueProvider< Number > maxValueProvider, double val ) {
			// Only one bound is checked, chosen by sign: a negative value is compared with the min
			// and any other value with the max. With min 10 and max 100, 5 passes and 150 fails.
			double minValue = minValueProvider == null ? -MAX_DOUBLE_VALUE : minValueProvider.getValue().doubleValue();
			double maxValue = maxValueProvider == null ? MAX_DOUBLE_VALUE : maxValueProvider.getValue().doubleValue();
			boolean result = false;
			if( val < 0 ) {
				result = ( val >= minValue );
			} else {
				result = ( val <= maxValue );
			}

			return result;
		}

		private boolean inRange( ValueInputDialog.ValueProvider< Number > minValueProvider, ValueInputDialog.ValueProvider< Number > maxValueProvider, long val ) {
			// Without providers, the long bounds are Long.MIN_VALUE and Long.MAX_VALUE.
			long minValue = ( minValueProvider == null ) ? Long.MIN_VALUE : minValueProvider.getValue().longValue();
			long maxValue = ( maxValueProvider == null ) ? Long.MAX_VALUE : maxValueProvider.getValue().longValue();
			boolean result = false;
			if( val < 0 ) {
				result = ( val >= minValue );
			} else {
				result = ( val <= maxValue );
			}

			return result;
		}
	}

	@Override
	protected Number getNormalizedValue( Number value ) {
		if( value == null ) {
			return null;
		}
		else {
			// Returns null when value is null or already within the bounds.
			return Mode.INTEGER_MODE.equals( mode ) ?
					getNormalizedValue( minValueProvider, maxValueProvider, value.longValue() ) :
					getNormalizedValue( minValueProvider, maxValueProvider, value.doubleValue() );
		}
	}

	private Number getNormalizedValue( ValueInputDialog.ValueProvider< Number > minValueProvider, ValueInputDialog.ValueProvider< Number > maxValueProvider, double val ) {
		double minValue = minValueProvider == null ? -Double.MAX_VALUE : minValueProvider.getValue().doubleValue();
		double maxValue = maxValueProvider == null ? Double.MAX_VALUE : maxValueProvider.getValue().doubleValue();

		Number returnValue = null;
		// An out-of-range value that is at or above the min must be above the max, so it maps to
		// getMaxValue(); otherwise it maps to getMinValue(). With bounds 0 to 10, 12 gives the max
		// and -3 gives the min.
		if ( !(val >= minValue && val <= maxValue ) ) {
			if (val >= minValue) {
				returnValue = getMaxValue();
			} else {
				returnValue = getMinValue();
			}
		}

		return returnValue;
	}

	private Number getNormalizedValue( ValueInputDialog.ValueProvider< Number > minValueProvider, ValueInputDialog.ValueProvider< Number > maxValueProvider, long val ) {
		// This does the same clamping as the double version, using long bounds when no provider is
		// given.
		long minValue = minValueProvider == null ? Long.MIN_VALUE : minValueProvider.getValue().longValue();
		long maxValue = maxValueProvider == null ? Long.MAX_VALUE : maxValueProvider.getValue().longValue();

		Number returnValue = null;
		if ( !( val >= minValue && val <= maxValue ) ) {
			if (val >= minValue) {
				returnValue = getMaxValue();
			} else {
				returnValue = getMinValue();
			}
		}

		return returnValue;
	}
}
