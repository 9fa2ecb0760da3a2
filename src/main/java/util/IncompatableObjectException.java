/*
 * Checked exception with only the default constructor, so it has no message or cause.
 */
package util;

public class IncompatableObjectException extends Exception {
	private static final long serialVersionUID = 2404984183402817541L;
}
