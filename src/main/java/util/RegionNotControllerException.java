/*
 * Checked exception with no message or cause; only its type conveys anything.
 */
package util;

public class RegionNotControllerException extends Exception {
	private static final long serialVersionUID = 308486633757526028L;
}
