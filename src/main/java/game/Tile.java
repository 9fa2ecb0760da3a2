/*
 * Declares an empty public class Tile with no fields or methods.
 */
package game;

public class Tile {
}
