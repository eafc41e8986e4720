/*
 * Describes a typed field by name, type name and a ;-separated list of allowed values, and checks
 * string values against both. A static table maps each type name to a handler that validates a
 * string and converts it to a Serializable object. The instance check first asks the handler, then
 * matches the value against the parsed allowed list, which is cached in a transient array and
 * cleared when the list string is replaced. Static helpers split and join the ;-separated form and
 * are also used by NXJEnvVarRule.
 */
package com.torrovo.nxj.controlcenter.pub;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Field definition for services: name, data type and allowed values.
 */
public class NXJFieldDef implements Comparable, Serializable
{
    private String name;
    private String dataType;
	private String allowedValues;
    /**
     * Filled lazily by getAllowedValuesArray or directly by the String[] constructor. Being
     * transient, it is rebuilt after deserialization.
     */
    private transient String[] allowedValuesArray;

    static final long serialVersionUID = -598660577911555077L;


    public static final String STRING = "String";
    public static final String PASSWORD = "Password";
    public static final String INTEGER = "Integer";
    public static final String BOOLEAN = "Boolean";
    public static final String BIGDECIMAL = "BigDecimal";


    /**
     * Keyed by the five type-name constants. String and Password share one handler, so both accept
     * any text and convert to the text itself.
     */
    private static final HashMap typeStringToHandlerMap;
    static {
      final DataTypeHandler stringHandler = new StringHandler();
      HashMap map = new HashMap();
      map.put(STRING, stringHandler);
      map.put(PASSWORD, stringHandler);
      map.put(INTEGER, new IntegerHandler());
      map.put(BOOLEAN, new BooleanHandler());
      map.put(BIGDECIMAL, new BigDecimalHandler());
      typeStringToHandlerMap = map;
    }




    public NXJFieldDef() {
    }


    /**
     * The parse cache is left empty and rebuilt on the first array request.
     */
    public NXJFieldDef(NXJFieldDef copyFrom) {
        this.name = copyFrom.name;
        this.allowedValues = copyFrom.allowedValues;
        this.dataType = copyFrom.dataType;
    }


    public NXJFieldDef(String name, String dataType, String allowedValues) {
        this.name = name;
        this.dataType = dataType;
        this.allowedValues = allowedValues;
    }

    public NXJFieldDef(String name, String dataType, String[] allowedValues) {
        this.name = name;
        this.dataType = dataType;
        // Keeps the caller's array as the cache, so getAllowedValuesArray returns that very array
        // rather than a reparse. For example {"a", "b"} is stored as "a;b".
        this.allowedValues = joinValues(allowedValues);
        this.allowedValuesArray = allowedValues;
    }


    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }


	public final String getAllowedValues() {
		return allowedValues;
	}


	public final void setAllowedValues(String allowedValues) {
        // Clears the cache so the next getAllowedValuesArray reparses the new string.
        this.allowedValuesArray = null;
		this.allowedValues = allowedValues;
	}


    public final String getDataType() {
        return dataType;
    }

    public final void setDataType(String dataType) {
        this.dataType = dataType;
    }

	public final int compareTo(Object o) {
		// Orders by name ignoring case, while equals compares names case-sensitively and also
		// checks type and allowed values. Two definitions can therefore compare as 0 without being
		// equal.
		return this.name.compareToIgnoreCase(((NXJFieldDef)o).name);
	}


    public boolean equals(Object obj)
    {
        if (this == obj) return true;
        if (!(obj instanceof NXJFieldDef)) return false;
        NXJFieldDef info = (NXJFieldDef)obj;
        return  name.equals(info.name) &&
                 (allowedValues == null ? info.allowedValues == null : allowedValues.equals(info.allowedValues)) &&
                 dataType.equals(info.dataType);
    }

    public final String[] getAllowedValuesArray() {
        if (allowedValuesArray != null) return allowedValuesArray;
        if (allowedValues == null) return null;
        allowedValuesArray = parseValues(allowedValues);
        return allowedValuesArray;
    }

    /**
     * The allowed values is a ;-separate list
    */
    public boolean isValidValue(String value) {
        // The two-argument call resolves to the static type check, which passes null and empty
        // values before any handler is consulted.
        if (!isValidValue(dataType, value))
            return false;
        String[] anAllowedValuesArray = getAllowedValuesArray();
        // A null or empty allowed list means any value of the right type is accepted.
        if (anAllowedValuesArray == null || anAllowedValuesArray.length == 0)
            return true;
        // This is an exact, case-sensitive match. For example, with type Integer and list "1;2;3",
        // "2" passes, "4" fails here and "x" already failed the type check. A null or empty value
        // fails here whenever the list has entries, since parsed tokens are never empty.
        for (int i = 0; i < anAllowedValuesArray.length; i++) {
            if (anAllowedValuesArray[i].equals(value))
                return true;
        }
        return false;
    }

    public static final boolean isValidValue(String dataType, String value) {
        if (value == null || value.length() == 0)
            return true;
        DataTypeHandler handler = (DataTypeHandler)typeStringToHandlerMap.get(dataType);
        return handler.isValid(value);
    }

    public static final Serializable getValueAsObject(String dataType, String value) {
        DataTypeHandler handler = (DataTypeHandler)typeStringToHandlerMap.get(dataType);
        return handler.getValueAsObject(value);
    }

    /**
     * Splits on ';', trims each token and drops empty ones; str must be non-null. For example "
     * a;;b ; " yields "a", then skips the empty middle token, then yields "b", and the trailing
     * blank is dropped.
     */
    public static final ArrayList parseValuesToList(String str) {
      ArrayList result = new ArrayList();
      int startSearch = 0;
      int indexSemi = str.indexOf(';');
      while (indexSemi >= 0) {
          String token = str.substring(startSearch, indexSemi).trim();
          if (token.length() > 0)
            result.add(token);
          startSearch = indexSemi + 1;
          indexSemi = str.indexOf(';', startSearch);
      }
      String token = str.substring(startSearch).trim();
      if (token.length() > 0)
        result.add(token);
      return result;
    }

    public static final String[] parseValues(String str) {
      ArrayList list = parseValuesToList(str);
      return (String[])list.toArray(new String[list.size()]);
    }

    /**
     * Writes each element's string form with ';' between them, without trimming or escaping. An
     * element containing ';' or surrounding blanks therefore does not come back unchanged from
     * parseValues, and an empty array gives "".
     */
    public static final String joinValues(Object[] values) {
        int len = values.length;
        if (len == 0)
            return "";
        StringBuffer buffer = new StringBuffer(len * 32);
        buffer.append(values[0]);
        for (int i = 1; i < len; i++)
            buffer.append(';').append(values[i]);
        return buffer.toString();
    }


    private static abstract class DataTypeHandler {
        public abstract boolean isValid(String value);
        public abstract Serializable getValueAsObject(String value);
    }

    private static final class StringHandler extends DataTypeHandler {
        public boolean isValid(String value) {
            return true;
        }
        public Serializable getValueAsObject(String value) {
            return value;
        }
    }

    private static final class BooleanHandler extends DataTypeHandler {
        public boolean isValid(String value) {
            // Accepts only "true" or "false", ignoring case; null is rejected.
            return  value != null &&
                    (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false"));
        }
        public Serializable getValueAsObject(String value) {
            return Boolean.valueOf(value);
        }
    }

    private static final class IntegerHandler extends DataTypeHandler {
        public boolean isValid(String value) {
            try {
                Integer.parseInt(value);
                return true;
            } catch (NumberFormatException ex) {
                return false;
            }
        }
        /**
         * Text that isValid rejects, such as "12x", converts to 0 instead of throwing. The
         * BigDecimal handler below falls back to zero the same way.
         */
        public Serializable getValueAsObject(String value) {
            try {
                return new Integer(value);
            } catch (NumberFormatException ex) {
                return new Integer(0);
            }
        }
    }

    private static final class BigDecimalHandler extends DataTypeHandler {
        public boolean isValid(String value) {
            try {
                new BigDecimal(value);
                return true;
            } catch (NumberFormatException ex) {
                return false;
            }
        }
        public Serializable getValueAsObject(String value) {
            try {
                return new BigDecimal(value);
            } catch (NumberFormatException ex) {
              return new BigDecimal(0);
            }
        }
    }



    public String toString() {
        return "NXJFieldDef[name=" + name + ",dataType=" + dataType + ",allowedValues=" + allowedValues + "]";
    }

}
