/*
 * Holds a node's address, dispatcher and free load; Region.assign tries nodes in this order when
 * handing off control.
 */
package host.region;

import org.jgroups.Address;
import org.jgroups.blocks.RpcDispatcher;

class NodeLoadState implements Comparable<NodeLoadState>{
	protected Address address;
	protected RpcDispatcher dispatcher;
	protected Integer freeLoad;
	protected String nodeId;
	public NodeLoadState(Address address, RpcDispatcher dispatcher, Integer freeLoad) {
		this.address = address;
		this.dispatcher = dispatcher;
		this.freeLoad = freeLoad;
	}
	
	/**
	 * Descending free load: loads 5 and 3 give 3 - 5 = -2, so 5 sorts first.
	 */
	public int compareTo(NodeLoadState o) {
        return o.freeLoad -this.freeLoad;
    }
	
	@Override
	public boolean equals(Object o) {
		if (o instanceof NodeLoadState) {
			if (this.nodeId.equals(((NodeLoadState)o).nodeId)) {
				return true;
			}
		}
		return false;
	}
}
