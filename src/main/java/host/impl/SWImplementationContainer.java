/*
 * Factory through which ScatteredWorld gets its Chord service and region loader at construction,
 * and a load tracker when the network starts.
 */
package host.impl;

import de.uniba.wiai.lspi.chord.service.Chord;

import host.ScatteredWorld;
import host.load.LoadTracker;
import host.region.RegionLoader;

import org.jgroups.stack.IpAddress;

public interface SWImplementationContainer {
	public Chord getChord();
	public RegionLoader getRegionLoader(Chord chord, IpAddress ipAddress, ScatteredWorld sw);
	LoadTracker getLoadTracker();
}
