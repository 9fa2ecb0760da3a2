/*
 * Abstract base giving each world object a center Coordinate and a string id.
 */
package util;

public abstract class WorldObject {

	private Coordinate center;
	private String id;
	
	public Coordinate getCenter() {
		return center;
	}

	/**
	 * Calls equals on the argument, so a null objectId throws NullPointerException, while a null
	 * id only yields false.
	 */
	public boolean hasID(String objectId) {
		return objectId.equals(id);
	}
	
	public String getId() {
		return id;
	}
	
}
