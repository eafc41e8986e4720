package com.torrovo.nxj.controlcenter.data;

import com.torrovo.nxj.controlcenter.ejb.ControlCenterValidationException;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

/**
 *
 *	MenuItemLabel is a class containing localized menu items.
 *
 */
public class MenuItemLabel implements Serializable {

	static final long serialVersionUID = -5212419005094632883L;

	/**
	 *	Defines that the menu item should only use the global-local text value
	 *	to display the menu. The getImage() and getSmallImage methods will still
	 *	return their respective values if set.
	 */
	public static final int STYLE_TEXT = 1;

	/**
	 *	Defines that the menu item should only use the global-local image values
	 *	to display the menu. The getLabel() and getShortLabel methods will still
	 *	return their respective values if set.
	 */
	public static final int STYLE_IMAGE = 2;

	/**
	 *	Defines that the menu item should use the global-local text and image
	 *	values to display the menu.
	 */
	public static final int STYLE_BOTH = 3;

	/**
	 *	Contains the selected menu item display style. The style is one of
	 *	STYLE_TEXT, STYLE_IMAGE, STYLE_BOTH.
	 */
	private int style;

	/**
	 *	The default text identifier for the menu item. This value will be used
	 *	if the text checks must provide a menu item when there is no local-global
	 *	text to use, or none in the case of images. It must be non-null and non-zero length.
	 */
	private String defaultText = "";

	/**
	 *	The default short text identifier for the menu item. This value will be used
	 *	if the text checks must provide a menu item when there is no local-global
	 *	text to use, or none in the case of images. It may be null.
	 */
	private String defaultShortText;

	/**
	 *	This member identifies the per-locale control textual information
	 */
	private HashMap valueMap = new HashMap();

	/**
	 *	Contains the menu item icon image, used when the style is IMAGE or BOTH.
	 */
	private String defaultImage;

	/**
	 *	Contains the menu item small icon image, used when the style is IMAGE or BOTH.
	 */
	private String defaultSmallImage;

	/**
	 *	The default constructor.
	 */
	public MenuItemLabel() {
		// Every instance starts with the text style. The text-taking constructors then apply the
		// default-label rules on top.
		setStyle(STYLE_TEXT);
	}

	/**
	 *	Constructor with the default constructor followed by setDefaultLabel(defaultText)
	 */
	public MenuItemLabel(String defaultText) {
		this();
		// Throws IllegalArgumentException for null, empty or blank text, since the value is
		// trimmed before the length check.
		setDefaultLabel(defaultText);
	}

	/**
	 *	Constructor with the default constructor followed by setDefaultLabel(defaultText)
	 *	followed by setDefaultShortLabel(defaultShortText)
	 */
	public MenuItemLabel(String defaultText, String defaultShortText) {
		this();
		setDefaultLabel(defaultText);
		// The short text is optional. Null stays null, and anything else is stored trimmed.
		setDefaultShortLabel(defaultShortText);
	}

	/**
	 *	The copy constructor. Uses a shallow copy, except the value map
	 *	contents, which are deep copied.
	 */
	public MenuItemLabel(MenuItemLabel toCopy) {
		style = toCopy.style;
		defaultText = toCopy.defaultText;
		defaultShortText = toCopy.defaultShortText;
		// Each LocaleItemLabel is copied so that later setLabel or removeLabel calls on one
		// instance do not reach the other. Locale keys and String fields are shared, which is
		// harmless because both are immutable.
		for (Iterator keys = toCopy.valueMap.keySet().iterator(); keys.hasNext(); ) {
			Locale tryLocale = (Locale) keys.next();
			LocaleItemLabel tryLabels = (LocaleItemLabel) toCopy.valueMap.get(tryLocale);
			valueMap.put(tryLocale, new LocaleItemLabel(tryLabels));
		}
		defaultImage = toCopy.defaultImage;
		defaultSmallImage = toCopy.defaultSmallImage;
	}

	/**
	 *	Returns the value of style.
	 */
	public int getStyle() {
		return style;
	}

	/**
	 *	Sets the menu display style.
	 *
	 *	@param newValue	the new value
	 *
	 *	@throws IllegalArgumentException when the value is not one of the valid enumerations
	 */
	public void setStyle(int newValue) {
		validateStyle(newValue);
		style = newValue;
	}

	/**
	 *	Returns a list of the Locales contained in the valueMap, based on the
	 *	Locale keys. There may be Locale entries with no true values, due to
	 *	get vs setLabel calls.
	 */
	public Locale[] getLabelLocaleSet() {
		// Order follows HashMap iteration and is unspecified.
		return (Locale[]) valueMap.keySet().toArray(new Locale[valueMap.size()]);
	}

	/**
	 *	Returns the locale-specific long text label.
	 *
	 *	@param key	the locale used as a key
	 *
	 *	@return the label or null if the label is not set
	 */
	public String getLabel(Locale key) {
		return getLabel(key, LocaleItemLabel.TYPE_TEXT);
	}

	/**
	 *	Returns the locale-specific short text label.
	 *
	 *	@param key	the locale used as a key
	 *
	 *	@return the label or null if the label is not set
	 */
	public String getShortLabel(Locale key) {
		return getLabel(key, LocaleItemLabel.TYPE_SHORT_TEXT);
	}

	/**
	 *	Returns the locale-specific image label.
	 *
	 *	@param key	the locale used as a key
	 *
	 *	@return the label or null if the label is not set
	 */
	public String getImage(Locale key) {
		return getLabel(key, LocaleItemLabel.TYPE_IMAGE);
	}

	/**
	 *	Returns the locale-specific small image label.
	 *
	 *	@param key	the locale used as a key
	 *
	 *	@return the label or null if the label is not set
	 */
	public String getSmallImage(Locale key) {
		return getLabel(key, LocaleItemLabel.TYPE_SMALL_IMAGE);
	}

	/**
	 *	Removes the locale-specific text label and garbage collects
	 *	empty locale maps.
	 *
	 *	@param key	the locale used as a key
	 */
	public void removeLabel(Locale key) {
		removeLabel(key, LocaleItemLabel.TYPE_TEXT);
	}

	/**
	 *	Removes the locale-specific short text label and garbage collects
	 *	empty locale maps.
	 *
	 *	@param key	the locale used as a key
	 */
	public void removeShortLabel(Locale key) {
		removeLabel(key, LocaleItemLabel.TYPE_SHORT_TEXT);
	}

	/**
	 *	Removes the locale-specific image label and garbage collects
	 *	empty locale maps.
	 *
	 *	@param key	the locale used as a key
	 */
	public void removeImage(Locale key) {
		removeLabel(key, LocaleItemLabel.TYPE_IMAGE);
	}

	/**
	 *	Removes the locale-specific small image label and garbage collects
	 *	empty locale maps.
	 *
	 *	@param key	the locale used as a key
	 */
	public void removeSmallImage(Locale key) {
		removeLabel(key, LocaleItemLabel.TYPE_SMALL_IMAGE);
	}

	/**
	 *	Sets the locale-specific text label. Null is legal.
	 */
	public void setLabel(Locale key, String value) {
		setLabel(key, LocaleItemLabel.TYPE_TEXT, value);
	}

	/**
	 *	Sets the locale-specific short text label. Null is legal.
	 */
	public void setShortLabel(Locale key, String value) {
		setLabel(key, LocaleItemLabel.TYPE_SHORT_TEXT, value);
	}

	/**
	 *	Sets the locale-specific image label. Null is legal. The
	 *	string value is the package-qualified image URI.
	 */
	public void setImage(Locale key, String value) {
		setLabel(key, LocaleItemLabel.TYPE_IMAGE, value);
	}

	/**
	 *	Sets the locale-specific small image label. Null is legal. The
	 *	string value is the package-qualified image URI.
	 */
	public void setSmallImage(Locale key, String value) {
		setLabel(key, LocaleItemLabel.TYPE_SMALL_IMAGE, value);
	}

	/**
	 *	Returns the default label value.
	 *
	 *	@return the label
	 */
	public String getDefaultLabel() {
		return getDefaultLabel(LocaleItemLabel.TYPE_TEXT);
	}

	/**
	 *	Returns the default short label value.
	 *
	 *	@return the label, or null if not set
	 */
	public String getDefaultShortLabel() {
		return getDefaultLabel(LocaleItemLabel.TYPE_SHORT_TEXT);
	}

	/**
	 *	Returns the default image value.
	 *
	 *	@return the image, or null if not set
	 */
	public String getDefaultImage() {
		return getDefaultLabel(LocaleItemLabel.TYPE_IMAGE);
	}

	/**
	 *	Returns the default small image value.
	 *
	 *	@return the image, or null if not set
	 */
	public String getDefaultSmallImage() {
		return getDefaultLabel(LocaleItemLabel.TYPE_SMALL_IMAGE);
	}

	/**
	 *	Sets the default label value.
	 *
	 *	@param newValue	the new label. It must be non-null and non-zero length.
	 */
	public void setDefaultLabel(String newValue) {
		setDefaultLabel(LocaleItemLabel.TYPE_TEXT,
		                newValue);
	}

	/**
	 *	Sets the default short label value.
	 *
	 *	@param newValue	the new label. It may be null.
	 */
	public void setDefaultShortLabel(String newValue) {
		setDefaultLabel(LocaleItemLabel.TYPE_SHORT_TEXT,
		                newValue);
	}

	/**
	 *	Sets the default image value.
	 *
	 *	@param newValue	the new image. It may be null.
	 */
	public void setDefaultImage(String newValue) {
		setDefaultLabel(LocaleItemLabel.TYPE_IMAGE,
		                newValue);
	}

	/**
	 *	Sets the default small image value.
	 *
	 *	@param newValue	the new image. It may be null.
	 */
	public void setDefaultSmallImage(String newValue) {
		setDefaultLabel(LocaleItemLabel.TYPE_SMALL_IMAGE, newValue);
	}

	/**
	 *	Private method that returns label for a type, or null if not present.
	 *
	 *	@param type the type of label
	 *	@throws IllegalArgumentException when the label type is null
	 */
	private String getDefaultLabel(String type) throws IllegalArgumentException {
		// Trimmed before validation, so blanks around the type are ignored.
		type = (type == null) ? null : type.trim();
		if (type == null) throw new IllegalArgumentException("MenuItemLabel::getDefaultLabel()");
		LocaleItemLabel.validateType(type);

		if (LocaleItemLabel.TYPE_TEXT.equals(type)) return defaultText;
		else if (LocaleItemLabel.TYPE_SHORT_TEXT.equals(type)) return defaultShortText;
		else if (LocaleItemLabel.TYPE_IMAGE.equals(type)) return defaultImage;
		else if (LocaleItemLabel.TYPE_SMALL_IMAGE.equals(type)) return defaultSmallImage;

		// Reached only if validateType accepts a type outside the four handled here.
		throw new IllegalArgumentException("MenuItemLabel::getDefaultLabel()");
	}

	/**
	 *	Private method that sets the type-specific default label.
	 *
	 *	@param type	the type to set
	 *	@param newValue	the new value. It may be null/0-length
	 *
	 *	@throws IllegalArgumentException when the label type is null or when validation logic finds a problem
	 */
	private void setDefaultLabel(String type, String newValue) throws IllegalArgumentException {

		type = (type == null) ? null : type.trim();
		if (type == null) throw new IllegalArgumentException("MenuItemLabel::setDefaultLabel()");

		// Values are stored trimmed, so for the optional types a blank value becomes an empty
		// string rather than null.
		newValue = (newValue == null) ? null : newValue.trim();

		LocaleItemLabel.validateType(type);

		if (LocaleItemLabel.TYPE_TEXT.equals(type)) {
			// The long default must stay non-empty after trimming. For example, "  " becomes ""
			// and is rejected, and the old value is kept.
			if ((newValue == null) || (0 == newValue.length())) throw new IllegalArgumentException("MenuItemLabel::setDefaultLabel()");
			defaultText = newValue;
		} else if (LocaleItemLabel.TYPE_SHORT_TEXT.equals(type)) {
			defaultShortText = newValue;
		} else if (LocaleItemLabel.TYPE_IMAGE.equals(type)) {
			defaultImage = newValue;
		} else if (LocaleItemLabel.TYPE_SMALL_IMAGE.equals(type)) {
			defaultSmallImage = newValue;
		} else throw new IllegalArgumentException("MenuItemLabel::setDefaultLabel()");
	}

	/**
	 *	Private method that returns label for a locale and type
	 *
	 *	@param key	the locale key
	 *	@param type the type of label
 	 *
	 *	@return the value. It may be null
	 *
	 *	@throws IllegalArgumentException when the label type is null
	 */
	private String getLabel(Locale key, String type) throws IllegalArgumentException {
		LocaleItemLabel tryLabel = (LocaleItemLabel) valueMap.get(key);
		// A locale with no entry reads as null, and the type is not validated on that path.
		if (tryLabel == null) return null;
		return tryLabel.getLabel(type);
	}

	/**
	 *	Private method that removes single labels and empty locale maps
	 *
	 *	@param key	the locale key
	 *	@param type the type of label
	 *
	 *	@throws IllegalArgumentException when the label type is null
	 */
	private void removeLabel(Locale key, String type) {
		LocaleItemLabel tryLabel = (LocaleItemLabel) valueMap.get(key);
		if (tryLabel == null) return;

		type = (type == null) ? null : type.trim();
		LocaleItemLabel.validateType(type);

		HashMap lowerMap = tryLabel.getValueMap();
		if (lowerMap.containsKey(type)) lowerMap.remove(type);
		// Once a locale has no typed values left, its entry is dropped from the map.
		if (lowerMap.isEmpty()) valueMap.remove(key);
	}

	/**
	 *	Private method that sets the type-specific label value for a key.
	 *
	 *	@param key		the locale key
	 *	@param type 	the type of label
	 *	@param newValue	the new value. It may be null
	 */
	private void setLabel(Locale key, String type, String newValue) {

		LocaleItemLabel tryLabel = (LocaleItemLabel) valueMap.get(key);
		if (tryLabel == null) {
			tryLabel = new LocaleItemLabel();
		}

		/*
		**	This call releases the 0-length and null strings:
		*/
		tryLabel.setLabel(type, newValue);

		// Re-putting an existing entry changes nothing. A new entry is stored even when the value
		// is null.
		valueMap.put(key, tryLabel);
	}

	/**
	 *	Returns the label locale-derived appropriate for use by the Locale or the default label
	 *
	 *	@param locale		the desired locale. A wildcard is permitted.
	 *	@param localeMap	the locale map containing the locales used for comparisons
	 *	@param type			the type of label to return
	 *
	 *	@throws IllegalArgumentException when the label type is null
	 */
	private String _getDisplayLabel(Locale locale, ControlCenterLocaleMap localeMap, String type) throws IllegalArgumentException {

		type = (type == null) ? null : type.trim();
		LocaleItemLabel.validateType(type);

		/*
		**	Always start with the default
		*/
		String bestValue = getDefaultLabel(type);
		// A type with no default falls back to the long default text, so an unset short default
		// resolves to defaultText unless a locale entry supplies a short label.
		if (null == bestValue) bestValue = defaultText;

		/*
		**	Return the default for a null Locale:
		*/
		if (locale == null) return bestValue;

		/*
		**	Handle the easy case of no need to look further:
		*/
		if (valueMap.isEmpty()) return bestValue;

		/*
		**	First, encode the Locale's attributes to search for matches,
		*/
		String searchLanguage = "";
		String searchCountry = "";
		String searchVariant = "";

		// Rank is the last non-empty part found, not a count: language only gives 1, language and
		// country give 2, and any variant gives 3, even with an empty country. An empty locale
		// ranks 0.
		int searchRank = 0;

		if ((searchLanguage = locale.getLanguage()).length() > 0) searchRank = 1;
		if ((searchCountry = locale.getCountry()).length() > 0) searchRank = 2;
		if ((searchVariant = locale.getVariant()).length() > 0) searchRank = 3;

		/*
		**	Try each entry in the MenuItemLabel, and see if there is a better match:
		*/
		int tryRank = 0;
		String tryLanguage;
		String tryCountry;
		String tryVariant;
		int matchRank = 0;

		// HashMap order is unspecified. An exact match returns at once wherever it sits, but among
		// partial matches of the same rank the first one met wins, because the matchRank check
		// skips later ones.
		for (Iterator keys = valueMap.keySet().iterator(); keys.hasNext(); ) {
			Locale tryKey = (Locale) keys.next();

			tryLanguage = "";
			tryCountry = "";
			tryVariant = "";
			tryRank = 0;

			// A null key would fail on its getters, so it is skipped and never matches.
			if (tryKey == null) continue;

			if ((tryLanguage = tryKey.getLanguage()).length() > 0) tryRank = 1;
			if ((tryCountry = tryKey.getCountry()).length() > 0) tryRank = 2;
			if ((tryVariant = tryKey.getVariant()).length() > 0) tryRank = 3;

			// With a locale map, entries it does not allow are ignored. With no map, every stored
			// locale is a candidate.
			if (localeMap != null)
				if (!localeMap.isAllowed(tryKey)) continue;

			/*
			**	Search rules:
			**
			**		If ranks the same, use the entry if it equals the search locale
			**		If test rank > search rank, disallow.
			**		else if test rank > match rank:
			**			if test rank >= 1 and test language != search language, disallow
			**			if test rank >= 2 and test country != search country, disallow
			**		else disallow
			*/
			if (tryRank == searchRank) {
				// Equal rank counts only on full equality, and only when that entry holds a value
				// of this type. Otherwise the search goes on and any partial match found so far
				// still stands.
				if (tryKey.equals(locale)) {
					LocaleItemLabel tryLabel = (LocaleItemLabel) valueMap.get(tryKey);
					String retValue = tryLabel.getText(type);
					if (retValue != null) {
						return retValue;
					}
				}
			} else if (tryRank < searchRank) {
				// matchRank starts at 0, so a rank-0 entry is never taken as a partial match, and
				// a rank-1 match is replaced only by a rank-2 one. Example: searching fr_CA_X with
				// entries fr and fr_CA yields fr_CA whichever is met first, while an en_CA entry
				// fails the language test.
				if (matchRank >= tryRank) continue;
				if ((searchRank >= 1) && (tryRank >= 1))
					if (!searchLanguage.equals(tryLanguage)) continue;
				if ((searchRank >= 2) && (tryRank >= 2))
					if (!searchCountry.equals(tryCountry)) continue;

				/*
				**	Use this value if set
				*/
				LocaleItemLabel tryLabel = (LocaleItemLabel) valueMap.get(tryKey);
				String retValue = tryLabel.getText(type);
				// An entry with no value of this type leaves bestValue and matchRank as they were.
				if (retValue != null) {
					bestValue = retValue;
					matchRank = tryRank;
				}
			} else continue;
		}

		// Reached without an exact match, bestValue is the most specific allowed partial match, or
		// the default. Entries more specific than the search locale never count, so searching fr
		// ignores an fr_CA entry.
		return bestValue;
	}

	/**
	 *	Returns the long label locale-derived appropriate for use by the Locale or the default label
	 *
	 *	@param locale		the desired locale. A wildcard is permitted.
	 *	@param localeMap	the locale map containing the locales used for comparisons
	 */
	public String getDisplayLabel(Locale locale, ControlCenterLocaleMap localeMap) throws IllegalArgumentException {
		return _getDisplayLabel(locale, localeMap, LocaleItemLabel.TYPE_TEXT);
	}

	/**
	 *	Returns the short label locale-derived appropriate for use by the Locale or the default label
	 *
	 *	@param locale		the desired locale. A wildcard is permitted.
	 *	@param localeMap	the locale map containing the locales used for comparisons
	 */
	public String getDisplayShortLabel(Locale locale, ControlCenterLocaleMap localeMap) throws IllegalArgumentException {
		return _getDisplayLabel(locale, localeMap, LocaleItemLabel.TYPE_SHORT_TEXT);
	}

	/**
	 *	Merges a set of new descriptions from a deployed package into the existing
	 *	descriptions: the style and defaults are taken from the new values, while
	 *	existing locale values always trump new.
	 *
	 *	@param other		the set of deployment options from a package
	 */
	public void mergeNewDeploymentOptions(MenuItemLabel other) {

		// Style and all four defaults are replaced outright by the incoming values, including
		// nulls for the optional ones.
		style = other.style;
		defaultText = other.defaultText;
		defaultShortText = other.defaultShortText;

		defaultImage = other.defaultImage;
		defaultSmallImage = other.defaultSmallImage;

		/*
		**	Only add locale values that are new, not in conflict:
		*/
		for (Iterator keys = other.valueMap.keySet().iterator(); keys.hasNext(); ) {
			Locale tryLocale = (Locale) keys.next();
			LocaleItemLabel tryLabels = (LocaleItemLabel) other.valueMap.get(tryLocale);
			// A locale already present keeps its whole entry. Incoming types for that locale are
			// not merged in, even when the existing entry lacks them.
			if (!valueMap.containsKey(tryLocale)) {
				valueMap.put(tryLocale, new LocaleItemLabel(tryLabels));
			}
		}
	}

	/**
	 *	Merges a set of new descriptions from a redeployed package into the existing
	 *	descriptions when partial redeploy is being done: locale values are only added
	 *	when not already present.
	 *
	 *	@param packageName	the package's name
	 *	@param instance	the set of new values
	 */
	public void applyRedeployOptions(String packageName, MenuItemLabel instance) {

		/*
		**	Only add locale values that are new, not in conflict:
		*/
		for (Iterator keys = instance.valueMap.keySet().iterator(); keys.hasNext(); ) {
			Locale tryLocale = (Locale) keys.next();
			LocaleItemLabel tryLabels = (LocaleItemLabel) instance.valueMap.get(tryLocale);
			// Unlike mergeNewDeploymentOptions, style and defaults stay as they are. Only unseen
			// locales are added, each as a copy.
			if (!valueMap.containsKey(tryLocale)) {
				valueMap.put(tryLocale, new LocaleItemLabel(tryLabels));
			}
		}
	}

	/**
	 *	Defines class equivalency: it is not a pointer-compare
	 */
	public boolean equals(Object toCompare) {

		if ((toCompare == null) || !(toCompare instanceof MenuItemLabel)) return false;
		MenuItemLabel otherObject = (MenuItemLabel) toCompare;

		/*
		**	style
		*/
		if (otherObject.style != style) return false;

		/*
		**	defaultText
		*/
		if (!otherObject.defaultText.equals(defaultText)) return false;

		/*
		**	defaultShortText:
		*/
		if (otherObject.defaultShortText == null) {
			if (defaultShortText != null) return false;
		} else if (defaultShortText == null) {
			return false;
		} else if (!otherObject.defaultShortText.equals(defaultShortText)) return false;

		/*
		**	valueMap
		*/
		if (!otherObject.valueMap.equals(valueMap)) return false;

		/*
		**	defaultImage
		*/
		if (otherObject.defaultImage == null) {
			if (defaultImage != null) return false;
		} else if (defaultImage == null) {
			return false;
		} else if (!otherObject.defaultImage.equals(defaultImage)) return false;

		/*
		**	defaultSmallImage
		*/
		if (otherObject.defaultSmallImage == null) {
			if (defaultSmallImage != null) return false;
		} else if (defaultSmallImage == null) {
			return false;
		} else if (!otherObject.defaultSmallImage.equals(defaultSmallImage)) return false;

		/*
		**	If we made it through all the above, we are equal.
		*/
		return true;
	}

	public int hashCode() {
		// Uses only style and the locale key set, both covered by equals, so equal instances hash
		// alike. Changing style or the set of locales changes the hash, so an instance must not be
		// mutated while held in a hash-based collection.
		return style ^ valueMap.keySet().hashCode();
	}

	/**
	 *	Finds an invalid style value.
	 *
	 *	@exception IllegalArgumentException when invalid
	 */
	private static void validateStyle(int toCheck) {
		switch (toCheck) {
			case STYLE_TEXT:
			case STYLE_IMAGE:
			case STYLE_BOTH:
				return;

			default:
				throw new IllegalArgumentException("MenuItemLabel::validate()");
		}
	}

	/**
	 *	Validates the menu item descriptions. Default text must be non-null.
	 *
	 *	@param locale		the locale used for messages
	 *	@param parentName	name of the parent hierarchy
	 */
	public void validate(Locale locale, String parentName) throws ControlCenterValidationException {

		/*
		**	Format the parent name:
		*/
		String qualifier = (parentName == null) ? "" : parentName.trim();
		// Example: parentName " menu " gives the qualifier "menu:", so fields are reported as
		// "menu:style". A null or blank parentName adds no prefix.
		if (qualifier.length() > 0) qualifier = qualifier + ":";

		/*
		**	Validate the style value:
		*/
		try {
			// Style is rechecked here because deserialization and the copy and merge paths assign
			// the field without going through setStyle.
			validateStyle(style);
		} catch (IllegalArgumentException e) {
			throw new ControlCenterValidationException(
			    DataMsg.getMessage(locale, "IllegalValue", new Object[] { new Integer(style) }),
			    qualifier + "style");
		}

		/*
		**	Default text may not be null:
		*/
		if (defaultText == null) {
			throw new ControlCenterValidationException(
			    DataMsg.getMessage(locale, "IllegalNullValue"),
			    qualifier + "defaultText");
		}

		/*
		**	Value map array must be non-null:
		*/
		if (valueMap == null) {
			throw new ControlCenterValidationException(
			    DataMsg.getMessage(locale, "IllegalNullValue"),
			    qualifier + "valueMap");
		}

		/*
		**	Validate the locale item label values
		*/
		for (Iterator items = valueMap.keySet().iterator(); items.hasNext();) {
			Locale inspectLocale = (Locale) items.next();
			LocaleItemLabel inspectItem = (LocaleItemLabel) valueMap.get(inspectLocale);
			// Every locale entry reports under the same "valueMap" field name, and the locale key
			// is not part of it.
			inspectItem.validate(locale, qualifier + "valueMap");
		}
	}

	/**
	 *	Validates the menu item descriptions. Default text must be non-null.
	 *
	 *	@param locale		the locale used for messages
	 */
	public void validate(Locale locale) throws ControlCenterValidationException {
		validate(locale, null);
	}
}
