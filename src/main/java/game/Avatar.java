/*
 * Declares an empty public class Avatar with no fields or methods.
 */
package game;

public class Avatar {
}
