/*
 * Wires the same Chord instance and QuadRegionLoader as FalseImplementationContainer, but supplies
 * a TestLoadTracker built with 5 and the stored world.
 */
package host.impl;

import de.uniba.wiai.lspi.chord.service.Chord;
import de.uniba.wiai.lspi.chord.service.impl.ChordImpl;

import host.ScatteredWorld;
import host.load.LoadTracker;
import host.load.imlementation.TestLoadTracker;
import host.region.RegionLoader;
import host.region.quad.QuadRegionLoader;

import org.jgroups.stack.IpAddress;

public class QuadRegionImplContainer implements SWImplementationContainer {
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
		// Passes whatever setSW last stored, null if it was never called; each call creates a new
		// tracker.
		return new TestLoadTracker(5, sw);
	}

}
