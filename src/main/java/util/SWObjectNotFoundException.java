/*
 * Checked exception holding no data; it is recognised solely by its type.
 */
package util;

public class SWObjectNotFoundException extends Exception {
	private static final long serialVersionUID = 3667438778609527206L;
}
