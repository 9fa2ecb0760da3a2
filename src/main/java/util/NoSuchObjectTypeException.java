/*
 * Checked exception holding no state; handlers can rely on its type alone.
 */
package util;

public class NoSuchObjectTypeException extends Exception {
	private static final long serialVersionUID = -6325270255380653359L;
}
