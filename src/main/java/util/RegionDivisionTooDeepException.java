/*
 * Checked exception carrying no message or cause, identified only by its class.
 */
package util;

public class RegionDivisionTooDeepException extends Exception {
	private static final long serialVersionUID = 2435733378388393602L;
}
