/*
 * Adds the settings shared by service fields to a field definition: description, default value,
 * and the multi-valued and required flags. Validation is tightened so that empty values depend on
 * the required flag. Subclasses such as NXJEnvVar supply hasRules, and toString nests the parent's
 * text inside its own.
 */
package com.torrovo.nxj.controlcenter.pub;

/**
 * Common superclass for service fields with a description, a default value
 * and multi-valued / required flags.
 */
public abstract class NXJServiceField extends NXJFieldDef {
	static final long serialVersionUID = 5473608539443854012L;

	private String description;
	private String defaultValue;
	private boolean multiValuedFlag;
	private boolean requiredFlag;


	public NXJServiceField() {

	}

	public NXJServiceField(NXJServiceField copyFrom) {
		super(copyFrom);
		this.description = copyFrom.description;
		this.defaultValue = copyFrom.defaultValue;
		this.multiValuedFlag = copyFrom.multiValuedFlag;
		this.requiredFlag = copyFrom.requiredFlag;
	}


	/**
	 * Returns true if this field has at least one rule defined.
	 */
	public abstract boolean hasRules();


	public final String getDescription() {
		return description;
	}

	public final void setDescription(String description) {
		this.description = description;
	}

	public final String getDefaultValue() {
		return defaultValue;
	}

	public final void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public final boolean isMultiValued() {
		return multiValuedFlag;
	}

	public final void setMultiValuedFlag(boolean multiValuedFlag) {
		this.multiValuedFlag = multiValuedFlag;
	}

	public final boolean isRequired() {
		return requiredFlag;
	}

	public final void setRequiredFlag(boolean requiredFlag) {
		this.requiredFlag = requiredFlag;
	}

	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof NXJServiceField))
			return false;
		NXJServiceField other = (NXJServiceField)obj;
		return 	super.equals(obj) && (description == null ? other.description == null : description.equals(other.description)) &&
				(defaultValue == null ? other.defaultValue == null : defaultValue.equals(other.defaultValue)) &&
				this.multiValuedFlag == other.multiValuedFlag && this.requiredFlag == other.requiredFlag;
	}

	/**
	 * Overriding to take into account if required.
	 */
	public boolean isValidValue(String value) {
		// A null or empty value is valid exactly when the field is not required. This is decided
		// before the allowed-values check, so an optional field with an allowed list still accepts
		// an empty value.
		if (value == null || value.length() == 0) {
			return !this.isRequired();
		}
		return super.isValidValue(value);
	}


	public String toString() {
		final String superString = super.toString();
		// strip out the "NXJFieldDef[" and "]" parts from the super string
		final String superSuperString = superString.substring(superString.indexOf('[') + 1,	superString.lastIndexOf(']'));

		// Relies on the parent format "NXJFieldDef[...]". For
		// "NXJFieldDef[name=a,dataType=String,allowedValues=null]" the kept text is
		// "name=a,dataType=String,allowedValues=null". NXJEnvVar strips this class's wrapper the
		// same way.
		return "NXJServiceField[" + superSuperString + ",defaultValue=" + defaultValue + ",mv=" + multiValuedFlag +
		",required=" + requiredFlag + ",description=" + description + "]";
	}

}
