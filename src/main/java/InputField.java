/**
 * Holds one named form value together with a type code, a minimum and maximum, and a required
 * flag. setValue routes input by type code to a converter that checks the bounds and stores the
 * value. It throws a localized message when a bound is broken and keeps the old value for some
 * unusable input. The static allValid and isValid check populated fields afterwards with stricter
 * range rules than the setters, so a value can be stored yet still fail validation.
 */
public class InputField {
	private String fieldName; 
	private Object value;
	private int minimum = 0; // either min length (if String), or value (if int)
	private int maximum = 0; // either max length (if String), or value (if int)
	/**
	 * Read by setValue and isValid: 4 means Integer, 5 Long, 2 degrees, 6 unchecked, and 0, 1 and
	 * 3 strings.
	 */
	private int type = 0;
	private boolean required = false;
	
	public InputField(String name, Object value, int minimum, int maximum, int type, boolean required) {
		this.fieldName = name;
		this.value = value;
		this.minimum = minimum;
		this.maximum = maximum;
		this.type = type;
		this.required = required;
	}

	public Object getValue() {
		return this.value;
	}
	public String getText() {
		if (value != null) {
			if (value instanceof Integer) {
				return value.toString();
			}
			return (String)value;
		}
		return Utils.emptyText;
	}

	public int getMinimum() {
		return minimum;
	}
	
	public String toString() {
		if (value == null) { return Utils.emptyText; }
		if (value instanceof Integer) {
			return value.toString();
		}
		return (String)value;
	}
	public String getFieldName() {
		return fieldName;
	}

	public int getType() {
		return type;
	}
	public int getMaximum() {
		return maximum;
	}
	/**
	 * Null input and any type code not listed below leave the current value unchanged; a value
	 * outside the bounds throws and is not stored.
	 */
	public void setValue(Object value) throws Exception {
		if (value == null) { return; }
		if (type == 4) { // Numeric Value
			setIntValue(value);
		} else if (type == 2) { // Degree Value
			setDegreeValue(value);
		} else if (type == 5) {	 // Long value
			setLongValue(value);
		} else if (type == 6) { // Assigned without validation
			assignValue(value);
		} else if (type == 0 || type == 3 || type == 1) { // String value types
			setStringValue(value);
		}
	}
	
	private void setIntValue(Object value) throws Exception {
		Integer newValue = null, i = null;
		int val = 0;
		// An Integer is used as is and a String is parsed; text that is not a number is dropped
		// without error.
		if (!(value instanceof Integer)) {
			if (value instanceof String) {
				try {
					i = new Integer(Integer.parseInt((String)(value)));
					newValue = i;
				} catch (Exception ee) {
					return; // Input is a string that is not a valid number; exit.
				}
			}
		}
		if (i == null) { // Input was not a String representation of a number
			newValue = (Integer)value; 
		}
		val = newValue.intValue();
		int min = minimum; int max = maximum;
		// A bound is enforced only when it is positive, and only against positive values. With
		// minimum 5 and maximum 20, 3 and 25 throw, while 0 and -4 are stored.
		if (min > 0 && val < min && val > 0) {
			throw new Exception(Utils.localize("Value for Field ")+fieldName+Utils.localize(" must exceed minimum value of ")+min);
		}
		if (max > 0 && val > max && val > 0) {
			throw new Exception(Utils.localize("Value for Field ")+fieldName+Utils.localize(" must not exceed maximum value of ")+max);
		}
		this.value = newValue;
	}

	private void setLongValue(Object value) throws Exception {
		// Only a Long is accepted; a String or an Integer is ignored rather than converted. The
		// bounds follow the same positive-only rule as setIntValue.
		if (!(value instanceof Long)) {
			return; // Input is not a Long; exit.
		}
		Long newVal = (Long)value;
		long val = newVal.longValue();
		int min = minimum; int max = maximum;
		if (min > 0 && val < min && val > 0) {
			throw new Exception(Utils.localize("Value for Field ")+fieldName+Utils.localize(" must exceed minimum value of ")+min);
		}
		if (max > 0 && val > max && val > 0) {
			throw new Exception(Utils.localize("Value for Field ")+fieldName+Utils.localize(" must not exceed maximum value of ")+max);
		}
		this.value = newVal;
	}

	private void assignValue(Object value) throws Exception {
		this.value = value;
	}

	private void setDegreeValue(Object value) throws Exception {
		if (value != null) {
			// Non-numeric text makes parseInt throw NumberFormatException, which reaches the
			// caller. Out-of-range angles are clamped, so -10 is stored as "0" and 400 as "360",
			// each still subject to the length check.
			int num = Integer.parseInt((String)value);
			if (num < 0) {
				num = 0;
				setStringValue(Integer.toString(num));
			} else if (num > 360) {
				num = 360;
				setStringValue(Integer.toString(num));
			} else {
				setStringValue(value);
			}
		} else {
			setStringValue(value);
		}
	}
	
	private void setStringValue(Object value) throws Exception {
		String val = (String)value;
		int min = minimum; int max = maximum;
		// An empty string passes both length checks, since each one requires a length above 0.
		if (min > 0 && val.length() < min && val.length() > 0) {
			throw new Exception(Utils.localize("Value for Field ")+fieldName+Utils.localize(" must exceed minimum length of ")+min);
		}
		if (max > 0 && val.length() > max && val.length() > 0) {
			throw new Exception(Utils.localize("Value for Field ")+fieldName+Utils.localize(" must not exceed maximum length of ")+max);
		}
		this.value = value;
	}
	
	/**
	 * Checks that all required fields in the specified InputField
	 * array have been populated with valid values; returns that result.
	 */
	public static boolean allValid(InputField[] fields) {
		// Skips null entries and fields not marked required, stops at the first failure, and
		// returns true for an empty array.
		InputField field = null;
		boolean status = true;
		for (int i = 0; i < fields.length; i++) {
			field = fields[i];
			if (field != null && field.required) {
				if (field.getValue() == null || !isValid(field)) {
					status = false;
					break;
				}
			}
		}
		return status;
	}
	
	/**
	 * Types 4 and 5 must fall inside minimum to maximum inclusive even when a bound is 0. With
	 * minimum 5 a stored 0 fails here, and with maximum 0 any positive value fails. Types 0, 2 and
	 * 3 need non-empty String text, and every other type passes once its value is non-null.
	 */
	public static boolean isValid(InputField field) {
		if (field.getValue() == null) { return false; }
		if (!(field.getType() == 0 || field.getType() == 3 || field.getType() == 2)) {
			if (field.getType() == 4) {
				if (field.getValue() instanceof Integer) {
					int val = ((Integer)(field.getValue())).intValue();
					if (val < field.getMinimum() || val > field.getMaximum()) {
						return false;
					}
					return true;
				} else {
					return false;
				}
			} else if (field.getType() == 5) {
				if (field.getValue() instanceof Long) {
					long val = ((Long)(field.getValue())).longValue();
					if (val < field.getMinimum() || val > field.getMaximum()) {
						return false;
					}
					return true;
				} else {
					return false;
				}
			} else { return true; } // No range check for the remaining types
		} else {
			if (field.getValue() instanceof String) {
				return !Utils.isEmptyText((String)field.getValue());
			} else {
				return false;
			}
		}
	}
}
