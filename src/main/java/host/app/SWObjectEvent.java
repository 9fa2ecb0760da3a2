/*
 * String constants naming move, add and delete events; instances carry no fields.
 */
package host.app;

public class SWObjectEvent {
	public static final String EVENT_MOVE = "SW_OBJECT_EVENT_MOVE";
	public static final String EVENT_ADD = "SW_OBJECT_EVENT_ADD";
	public static final String EVENT_DELETE = "SW_OBJECT_EVENT_DELETE";
}
