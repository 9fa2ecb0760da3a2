/*
 * Supplies ScatteredWorld with a Chord instance, a QuadRegionLoader and a FalseLoadTracker.
 * getChord returns the one ChordImpl created with the container, so the world and its loader share
 * it.
 */
package host.impl;

import de.uniba.wiai.lspi.chord.service.Chord;
import de.uniba.wiai.lspi.chord.service.impl.ChordImpl;

import host.ScatteredWorld;
import host.load.LoadTracker;
import host.load.imlementation.FalseLoadTracker;
import host.region.RegionLoader;
import host.region.quad.QuadRegionLoader;

import org.jgroups.stack.IpAddress;

public class FalseImplementationContainer implements SWImplementationContainer {
	private ScatteredWorld sw;
	Chord chord = new ChordImpl();
	public void setSW(ScatteredWorld sw) {
		this.sw = sw;
	}
	@Override
	public Chord getChord() {
		return chord;
	}

	@Override
	public RegionLoader getRegionLoader(Chord chord, IpAddress ipAddress, ScatteredWorld sw) {
		return new QuadRegionLoader(chord, ipAddress, sw);
	}

	@Override
	public LoadTracker getLoadTracker() {
		// Builds a new tracker per call; ScatteredWorld asks for one in startNetwork or
		// joinNetwork.
		return new FalseLoadTracker();
	}

}
