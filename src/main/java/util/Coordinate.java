package util;

/**
 * The centre a WorldObject holds; nothing reads it yet.
 */
public class Coordinate {
}
