package host;

import host.impl.QuadRegionImplContainer;

import java.net.InetAddress;

import org.lwjgl.util.vector.Vector2f;

import test.Program;

/**
 * The one node a test JVM can hold (SWRPCHandler keeps one loader), wired as ConnectFrame wires
 * it, beside nodes in processes of their own.
 */
class Nodes {
	/** Joins the ring of a runner node with a horizon of the top-level radius at (x, y). */
	static ScatteredWorld join(Program boot, float x, float y) throws Exception {
		int port = Program.freePort();
		QuadRegionImplContainer implcont = new QuadRegionImplContainer();
		ScatteredWorld sw = new ScatteredWorld("" + port, implcont, port, Program.freePort());
		implcont.setSW(sw);
		sw.addHorizon(new EventHorizon(new Vector2f(x, y), 128.0F));
		sw.joinNetwork(InetAddress.getLocalHost().getHostAddress(), Integer.parseInt(boot.args.get(3)));
		return sw;
	}
}
