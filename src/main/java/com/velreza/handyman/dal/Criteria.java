/*
 * Builds SQL select text from a base query plus restrictions, group-by fields, order fields and a
 * limit, which getQuery appends in that fixed order. A Criteria starts either from a raw query or
 * from a table and column list. Callers then chain add, addOrderField and setLimit before reading
 * getQuery. Restrictions come from the static factory methods. Each subclass renders one
 * comparison from a property name and a value, which the shared Restriction base formats, quotes
 * and optionally wraps in SQL functions, and nested combinations render as parenthesised pairs
 * joined by "and" or "or".
 */
package com.velreza.handyman.dal;

import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.utl.StringUTL;

import java.util.ArrayList;
import java.util.List;

public class Criteria {
    private Integer limit;
	/**
	 * Appended only when limit is also non-null, so an offset alone produces no clause.
	 */
	private Integer offset;
    /**
     * Joined with " and " after a single " where " in getQuery, in the order they were added.
     */
    private List<Restriction> restrictions = new ArrayList<>();
    private List<OrderField> orderFields = new ArrayList<>();
    private List<String> groupByFields = new ArrayList<>();
    /**
     * Base text ending at the table name, or a raw query; getQuery never modifies it, so repeated
     * calls yield the same text unless the lists change.
     */
    private String query;

    /**
     * The query is used verbatim as the prefix; any clauses added later are appended after it.
     */
    public Criteria(String query) {
        this.query = query;
    }

    public Criteria(String tableName, List<String> fields) {
        StringBuilder queryBuilder = new StringBuilder();
        queryBuilder.append("select ");
        // A null or empty list selects all columns; with fields ["a","b"] and table "T" the result
        // is "select a, b from T".
        if (fields == null || fields.size() <= 0) {
			queryBuilder.append("*");
        } else {
            int ind = 0;
            for (String field : fields) {
                // ind++ == 0 suppresses the separator only before the first field.
                queryBuilder.append(ind++ == 0 ? "" : ", ").append(field);
            }
        }
        queryBuilder.append(" from ").append(tableName);
        query = queryBuilder.toString();
    }

    /**
     * Bypasses the table/column constructor; any restrictions added later are appended after the
     * table name as usual.
     */
    public static Criteria getCountCriteria(String table) {
        return new Criteria("select count(*) from " + table);
    }

    /**
     * whereCase is inserted verbatim after " where ", so it is neither quoted nor passed through
     * any restriction formatting.
     */
    public static Criteria getCountCriteria(String table, String whereCase) {
        return new Criteria("select count(*) from " + table + " where " + whereCase);
    }

    /**
     * Rebuilds the text from scratch on each call. Base "select * from T", restrictions a = 1 and
     * b = 'x', group field g, order name ascending and limit 500 give "select * from T where a = 1
     * and b = 'x' group by g order by name asc limit 500". Each call also logs the result through
     * LoggerUTL.
     */
    public String getQuery() {
        StringBuilder queryBuilder = new StringBuilder().append(query);
        int ind = 0;
        for (Restriction restriction : restrictions) {
            queryBuilder.append(ind++ == 0 ? " where " : " and ").append(restriction.getRestrictionString());
        }
        // Counter reset so each clause starts with its keyword rather than a comma.
        ind = 0;
        for (String groupByField : groupByFields) {
            queryBuilder.append(ind++ == 0 ? " group by " : ", ").append(groupByField);
        }
        ind = 0;
        for (OrderField orderField : orderFields) {
            queryBuilder.append(ind++ == 0 ? " order by " : ", ")
					.append(orderField.getName()).append(orderField.isAscending() ? " asc" : " desc");
        }
        // A zero limit is still emitted as " limit 0"; only null omits the clause.
        if (limit != null) {
            queryBuilder.append(" limit ").append(limit);
        }
		if (offset != null && limit != null) {
			queryBuilder.append(" offset ").append(offset);
		}
		LoggerUTL.d(getClass(), "Criteria query: [" + queryBuilder.toString() + "]");
        return queryBuilder.toString();
    }

    public Criteria add(Restriction restriction) {
        restrictions.add(restriction);
        return this;
    }

    /**
     * Returns void unlike the other adders, so it cannot sit inside a call chain.
     */
    public void addGroupByField(String groupByField) {
        groupByFields.add(groupByField);
    }

    public Criteria addOrderField(OrderField orderField) {
        orderFields.add(orderField);
        return this;
    }

    public Criteria addOrderFields(List<OrderField> orderFields) {
        this.orderFields.addAll(orderFields);
        return this;
    }

    public Criteria setLimit(Integer limit) {
        this.limit = limit;
        return this;
    }

    /**
     * Uses the default BOTH position, which surrounds the pattern with % on each side.
     */
    public static Restriction getLike(String propertyName, String pattern) {
        return new LikeRestriction(propertyName, pattern);
    }

	public static Restriction getLike(String propertyName, String pattern, LikeRestriction.Position position) {
		return new LikeRestriction(propertyName, pattern, position);
	}

	public static Restriction getLike(String propertyName, String pattern, LikeRestriction.Position position, String propertyFunction, String valueFunction) {
		return new LikeRestriction(propertyName, pattern, position, propertyFunction, valueFunction);
	}

    /**
     * Long and Integer values are Numbers and render unquoted, while strings are quoted;
     * ("KundeNummer", 7L) gives "KundeNummer = 7".
     */
    public static Restriction getEqual(String propertyName, Object value) {
        return new EqualRestriction(propertyName, value);
    }

	/**
	 * With wrapStringInQuotes false, a string value is rendered without surrounding quotes.
	 */
	public static Restriction getEqual(String propertyName, Object value, boolean wrapStringInQuotes) {
		return new EqualRestriction(propertyName, value, wrapStringInQuotes);
	}

	public static Restriction getEqual(String propertyName, Object value, String propertyFunction, String valueFunction) {
		return new EqualRestriction(propertyName, value, propertyFunction, valueFunction);
	}

	public static Restriction getNotEqual(String propertyName, Object value) {
        return new NotEqualRestriction(propertyName, value);
    }

    /**
     * The varargs array is passed as the single value, so the base class stores it as an Object[]
     * and renders it as a parenthesised list.
     */
    public static Restriction getNotIn(String propertyName, Object... values) {
        return new NotInRestriction(propertyName, values);
    }

    public static Restriction getIn(String propertyName, Object... values) {
        return new InRestriction(propertyName, values);
    }

	public static Restriction getLessThan(String propertyName, Object value, boolean wrapStringInQuotes) {
		return new LessThan(propertyName, value, wrapStringInQuotes);
	}

	public static Restriction getLessOrEqualThan(String propertyName, Object value) {
		return new LessOrEqualThan(propertyName, value);
	}

	public static Restriction getLessOrEqualThan(String propertyName, Object value, String propertyFunction, String valueFunction) {
		return new LessOrEqualThan(propertyName, value, propertyFunction, valueFunction);
	}

	public static Restriction getGreatThan(String propertyName, Object value) {
		return new GreatThan(propertyName, value);
	}

	public static Restriction getGreatOrEqualThan(String propertyName, Object value) {
		return new GreatOrEqualThan(propertyName, value);
	}

	public static Restriction getGreatOrEqualThan(String propertyName, Object value, boolean wrapStringInQuotes) {
		return new GreatOrEqualThan(propertyName, value, wrapStringInQuotes);
	}

	public static Restriction getGreatOrEqualThan(String propertyName, Object value, String propertyFunction, String valueFunction) {
		return new GreatOrEqualThan(propertyName, value, propertyFunction, valueFunction);
	}

	/**
	 * Both restrictions render in full inside parentheses: a = 1 OR b = 2 gives "(a = 1 or b =
	 * 2)". The parentheses keep the pair grouped when getQuery joins it to other restrictions with
	 * "and".
	 */
	public static Restriction getCombination(Restriction restriction1, Restriction restriction2, CombinationType type) {
        return new CombinationOfRestrictions(restriction1, restriction2, type);
    }

    public static OrderField getOrderField(String field) {
        return new OrderField(field);
    }

    public static OrderField getOrderField(String name, boolean ascending) {
        return new OrderField(name, ascending);
    }

    /**
     * Splits on commas with any spaces around them and skips empty pieces, so "name, date desc,"
     * yields name ascending and date descending.
     */
    public static List<OrderField> getOrderFields(String fields) {
        String[] split = fields.split("[ ]*,[ ]*");
        List<OrderField> orderFields = new ArrayList<>();
        for (String field : split) {
            if (field.length() != 0) {
                orderFields.add(new OrderField(field));
            }
        }
        return orderFields;
    }

    /**
     * ascending defaults to true.
     */
    static class OrderField {
        private String name;
        private boolean ascending = true;

        /**
         * The first space-separated word is the column. A second word makes the order ascending
         * only when it is exactly "asc", so "date desc" and "date ASC" both give descending.
         */
        OrderField(String field) {
            String[] parts = field.split("[ ]+");
            name = parts[0];
            if (parts.length > 1) {
                ascending = "asc".equals(parts[1]);
            }
        }

        OrderField(String name, boolean ascending) {
            this.name = name;
            this.ascending = ascending;
        }

        public String getName() {
            return name;
        }

        public boolean isAscending() {
            return ascending;
        }
    }

    public enum CombinationType {
        AND("and"), OR("or");

        private String type;

        CombinationType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }

    /**
     * Holds one property/value pair. Subclasses render it through getRestrictionString using
     * getPropertyName and either getValue or getRawValue.
     */
    public static abstract class Restriction {
        private boolean wrapStringInQuotes = true;

        private String propertyName;
		private Object value;
		private String propertyFunction;
		private String valueFunction;

        /**
         * Leaves every field null; CombinationOfRestrictions uses it, renders only its children
         * and never reads these fields.
         */
        protected Restriction() {
        }

        protected Restriction(String propertyName, Object value) {
            this(propertyName, value, null, null);
        }

		protected Restriction(String propertyName, Object value, boolean wrapStringInQuotes) {
			this(propertyName, value, null, null, wrapStringInQuotes);
		}

		protected Restriction(String propertyName, Object value,
							  String propertyFunction, String valueFunction) {
			this(propertyName, value, propertyFunction, valueFunction, true);
		}


		/**
		 * A null value is replaced by an empty string, which later renders as '' when quoting is
		 * on. Only Number, String and Object[] values are accepted, and any other type throws
		 * IllegalArgumentException. A String is passed through StringUTL.getSafeSQLLiteString
		 * before it is stored, while Object[] elements are handled later in
		 * formatValue(Object...).
		 */
		protected Restriction(String propertyName, Object value,
							  String propertyFunction, String valueFunction,
							  boolean wrapStringInQuotes) {
            if (value == null) {
                value = "";
            } else {
				if (!(value instanceof Number) && !(value instanceof String) && !(value instanceof Object[]))
					throw new IllegalArgumentException("Illegal value type");
                if (value instanceof String) {
                    value = StringUTL.getSafeSQLLiteString((String) value);
                }
            }
			this.wrapStringInQuotes = wrapStringInQuotes;
			this.propertyName = propertyName;
            this.value = value;
			this.propertyFunction = propertyFunction;
			this.valueFunction = valueFunction;
		}

		/**
		 * With propertyFunction "lower" and property "Name" this returns "lower(Name)"; a blank
		 * function returns the name unchanged.
		 */
		protected String getPropertyName() {
			return StringUTL.isBlank(propertyFunction) ? propertyName
					: String.format("%1$s(%2$s)", propertyFunction, propertyName);
		}

		/**
		 * An Object[] becomes a parenthesised list and is never wrapped in valueFunction. A single
		 * value is quoted as needed and then wrapped, so valueFunction "lower" on "x" gives
		 * "lower('x')".
		 */
		protected String getValue() {
			String argument = null;
			if (value instanceof Object[]) {
				argument = formatValue((Object[]) value);
			} else {
				argument = formatValue(value);
				if (!StringUTL.isBlank(valueFunction)) {
					argument = String.format("%1$s(%2$s)", valueFunction, argument);
				}
			}
			return argument;
		}

		/**
		 * Returns the stored value without quotes or functions; LikeRestriction adds its own
		 * quotes and % signs around it.
		 */
		protected String getRawValue() {
			return value.toString();
		}

        /**
         * Numbers are never quoted, and anything else is quoted only while wrapStringInQuotes is
         * true, so 5 gives "5" and "x" gives "'x'".
         */
        private String formatValue(Object value) {
			return (!(value instanceof Number) && wrapStringInQuotes) ? "'" + value.toString() + "'" : value
                    .toString();
        }

        /**
         * String elements go through StringUTL.getSafeSQLLiteString here because the constructor
         * only processes a top-level String. Values 1 and "a" give "(1,'a')", with no space after
         * the comma, and an empty array gives "()".
         */
        protected String formatValue(Object... values) {
			StringBuilder valueBuilder = new StringBuilder("(");
			for (int i = 0; i < values.length; i++) {
				valueBuilder.append(formatValue(values[i] instanceof String
						? StringUTL.getSafeSQLLiteString((String) values[i]) : values[i]));
				if (i < values.length - 1) {
                    valueBuilder.append(",");
                }
            }
			return valueBuilder.append(")").toString();
		}

		abstract String getRestrictionString();
    }

    static class EqualRestriction extends Restriction {

        EqualRestriction(String propertyName, Object value) {
            super(propertyName, value);
        }

		EqualRestriction(String propertyName, Object value, boolean wrapStringInQuotes) {
			super(propertyName, value, wrapStringInQuotes);
		}

		EqualRestriction(String propertyName, Object value,
						 String propertyFunction, String valueFunction) {
			super(propertyName, value, propertyFunction, valueFunction);
		}

        @Override
        String getRestrictionString() {
			return String.format("%1$s = %2$s", getPropertyName(), getValue());
        }
    }

    static class NotEqualRestriction extends Restriction {
        NotEqualRestriction(String propertyName, Object value) {
            super(propertyName, value);
        }

        @Override
        String getRestrictionString() {
			return String.format("%1$s <> %2$s", getPropertyName(), getValue());
        }
    }

    static class NotInRestriction extends Restriction {

        NotInRestriction(String propertyName, Object... values) {
            super(propertyName, values);
        }

        @Override
        String getRestrictionString() {
			return String.format("%1$s not in %2$s", getPropertyName(), getValue());
        }
    }

    static class InRestriction extends Restriction {

        InRestriction(String propertyName, Object... values) {
            super(propertyName, values);
        }

        @Override
        String getRestrictionString() {
			return String.format("%1$s in %2$s", getPropertyName(), getValue());
        }
    }

	static class LessThan extends Restriction {
		LessThan(String propertyName, Object value, boolean wrapStringInQuotes) {
			super(propertyName, value, wrapStringInQuotes);
		}

		@Override
		String getRestrictionString() {
			return String.format("%1$s < %2$s", getPropertyName(), getValue());
		}
	}

    static class LessOrEqualThan extends Restriction {

        LessOrEqualThan(String propertyName, Object value) {
            super(propertyName, value);
        }

		LessOrEqualThan(String propertyName, Object value,
						String propertyFunction, String valueFunction) {
			super(propertyName, value, propertyFunction, valueFunction);
		}

        @Override
        String getRestrictionString() {
			return String.format("%1$s <= %2$s", getPropertyName(), getValue());
		}
    }

    static class GreatThan extends Restriction {

        GreatThan(String propertyName, Object value) {
            super(propertyName, value);
        }

        @Override
        String getRestrictionString() {
			return String.format("%1$s > %2$s", getPropertyName(), getValue());
		}
    }

    static class GreatOrEqualThan extends Restriction {

        GreatOrEqualThan(String propertyName, Object value) {
            super(propertyName, value);
        }

		GreatOrEqualThan(String propertyName, Object value, boolean wrapStringInQuotes) {
			super(propertyName, value, wrapStringInQuotes);
		}

		GreatOrEqualThan(String propertyName, Object value,
						 String propertyFunction, String valueFunction) {
			super(propertyName, value, propertyFunction, valueFunction);
		}

        @Override
        String getRestrictionString() {
			return String.format("%1$s >= %2$s", getPropertyName(), getValue());
		}
    }

    public static class LikeRestriction extends Restriction {

        /**
         * BOTH is used when no position is given.
         */
        private Position position = Position.BOTH;

        public enum Position {
			BEGIN, END, BOTH, NONE
        }

        LikeRestriction(String propertyName, Object value) {
            super(propertyName, value);
        }

        LikeRestriction(String propertyName, Object value, Position position) {
            super(propertyName, value);
            this.position = position;
        }

		LikeRestriction(String propertyName, Object value,
						Position position, String propertyFunction,
						String valueFunction) {
			super(propertyName, value, propertyFunction, valueFunction);
			this.position = position;
		}

		@Override
        String getRestrictionString() {
            // The property name goes through getPropertyName, so a propertyFunction applies to it,
            // while the pattern comes from getRawValue. For "Navn" with "ab", BEGIN renders "Navn
            // like '%ab'", END renders "Navn like 'ab%'", BOTH renders "Navn like '%ab%'" and NONE
            // renders "Navn like 'ab'".
            StringBuilder sb = new StringBuilder().append(getPropertyName()).append(" like '");
            switch (position) {
				case BEGIN:
                    appendStart(sb);
                    break;
				case END:
                    appendEnd(sb);
                    break;
				case BOTH:
                    appendBoth(sb);
                    break;
				case NONE: {
					sb.append(getRawValue());
					break;
				}
                // Not reached by any of the four constants; a null position throws
                // NullPointerException at the switch instead.
                default:
                    appendBoth(sb);
            }
            sb.append("'");
            return sb.toString();
        }

        private void appendStart(StringBuilder sb) {
            sb.append("%").append(getRawValue());
        }

        private void appendEnd(StringBuilder sb) {
            sb.append(getRawValue()).append("%");
        }

        private void appendBoth(StringBuilder sb) {
            sb.append("%").append(getRawValue()).append("%");
        }
    }

    static class CombinationOfRestrictions extends Restriction {
        private Restriction restriction1;
        private Restriction restriction2;
        private CombinationType type;

        /**
         * Rendering delegates entirely to the two children, so a null child or null type fails
         * only when getRestrictionString runs.
         */
        public CombinationOfRestrictions(Restriction restriction1, Restriction restriction2, CombinationType type) {
            this.restriction1 = restriction1;
            this.restriction2 = restriction2;
            this.type = type;
        }

        @Override
        String getRestrictionString() {
            return "(" + restriction1.getRestrictionString() + " " + type.getType() + " " + restriction2.getRestrictionString() + ")";
        }
	}
}
