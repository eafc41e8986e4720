/*
 * Reports a control center authorization failure by error key, passing the key, and optionally an
 * Exception cause and locale, straight to ControlCenterException.
 */
package com.torrovo.nxj.controlcenter.ejb;

import java.util.Locale;

public class ControlCenterAuthorizationException extends ControlCenterException
{

public ControlCenterAuthorizationException( String errKey ) {
	super( errKey );
}

public ControlCenterAuthorizationException(
	String errKey,
	Exception cause,
	Locale locale )
{
	super(errKey, cause, locale);
}
}
