/*
 * Reports a control center configuration failure by error key; unlike the authorization variant,
 * its fuller constructor accepts any Throwable, not only an Exception, as the cause.
 */
package com.torrovo.nxj.controlcenter.ejb;

import java.util.Locale;

public class ControlCenterConfigurationException extends ControlCenterException
{

public ControlCenterConfigurationException( String errKey ) {
	super( errKey );
}

public ControlCenterConfigurationException(
	String errKey,
	Throwable cause,
	Locale locale )
{
	super(errKey, cause, locale);
}
}
