package com.torrovo.nxj.controlcenter.ejb;

import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Locale;

/**
 * Base-level Control Center exception.
 */
public class ControlCenterException extends Exception {

	// == Instance Variables =======================================================================

	/** Stack trace text, captured when this exception is serialized. */
	private String stackTrace;

	// == Constructor ==============================================================================

	public ControlCenterException(String message) {
		super(message);
	}

	public ControlCenterException(String message, Throwable t, Locale locale) {
		super(message, t);
	}

	/**
	 * Prefixes the message with the time this was called.
	 */
	public String toString() {
		return "Server exception occured at: " + new Date().toString() + "\r\n" + super.toString();
	} // toString

	/**
	 * Return the stacktrace captured during serialization.
	 * @return	the stack trace as a paragraph
	 */
	public String getCCStackTrace() {
		// Null until this instance has been serialized; a deserialized copy carries the sender's
		// trace text.
		return this.stackTrace;
	}

	/**
	 * Hooked for serialization.	
	 **/
	private void writeObject(ObjectOutputStream p_os) throws IOException {
		// The trace is rendered to text before defaultWriteObject, so the text field is written
		// with the object and the receiver can read it through getCCStackTrace.
		CharArrayWriter caw = new CharArrayWriter();
		PrintWriter pw = new PrintWriter(caw);
		printStackTrace(pw);
		pw.close();
		stackTrace = caw.toString();
		p_os.defaultWriteObject();
	}
    
}
