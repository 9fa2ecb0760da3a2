/*
 * Checked exception carrying no message or cause; callers distinguish it only by type.
 */
package util;

public class ContainingRegionNotFoundException extends Exception {
	private static final long serialVersionUID = 8976164030840537164L;
}
