/*
 * Checked exception without message or cause, so catching it conveys only its type.
 */
package util;

public class RegionAlreadyExistsException extends Exception {
	private static final long serialVersionUID = 4549459123833405056L;
}
