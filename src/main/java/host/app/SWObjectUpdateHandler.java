/*
 * Callback that ScatteredWorld.loaderUpdateCallback invokes with each loader event, when set.
 */
package host.app;

public interface SWObjectUpdateHandler {
	public void update(SWObjectEvent event);
}
