package com.torrovo.nxj.controlcenter.ejb;

import java.util.Locale;

/**
 * This exception indicates invalid data.
 */
public class ControlCenterValidationException extends ControlCenterException {
	
	/** null = no specific field named */
	private String field;
	
	/** only used if available */
	private Object badValue;
	
	/** index of the item in error, -1 if none */
	private int itemIndex;
	
	public ControlCenterValidationException(String message, String p_field, Object p_badValue, int p_itemIndex) {
		super(message);
		field = p_field;
		badValue = p_badValue;
		// -1 means no item; any other value, other negatives included, is printed as a row.
		itemIndex = p_itemIndex;
	}
	
	public ControlCenterValidationException(
		String message,
		Exception e,
		Locale l,
		String p_field,
		Object p_badValue,
		int p_itemIndex
		) {
		super(message, e, l);
		field = p_field;
		badValue = p_badValue;
		itemIndex = p_itemIndex;
	}
	
	public ControlCenterValidationException(String message, String field) {
		// itemIndex -1 means no item
		this(message, field, null, -1);
	}
	
	public ControlCenterValidationException(String message) {
		// itemIndex -1 means no item
		this(message, null, null, -1);
	}

	public String toString() {
		// Each extra line appears only when set; itemIndex 3 and field "name" add "\n\tItem at
		// row: 3\n\tField: \"name\"".
		return super.toString()
			+ (itemIndex == -1 ? "" : "\n\tItem at row: " + itemIndex)
			+ (field == null ? "" : "\n\tField: \"" + field + "\"")
			+ (badValue == null ? "" : "\n\tBad Value: \"" + badValue.toString() + "\"");
	} // toString()

    /**
     * @return Returns the field.
     */
    public String getField() {
        return field;
    }

    /**
     * @return Returns the itemIndex.
     */
    public int getItemIndex() {
        return itemIndex;
    }

    /**
     * @return Returns the badValue.
     */
    public Object getBadValue() {
        return badValue;
    }
}
