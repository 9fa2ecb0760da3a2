/*
 * Serializable record locating a region: the node address hosting it, its region id and channel
 * name, and whether it has been split into sub-regions. Equality and hashing use only the region
 * id, so pointers that share a region id collapse to one entry in sets and map keys. getIdString
 * turns a region position into the lookup string for that region. isSplit starts false and
 * subRegions null until their setters run.
 */
package host.chord;

import java.io.Serializable;
import java.util.Set;

import org.jgroups.Address;
import org.lwjgl.util.vector.Vector2f;

public class RegionPointer implements Serializable{
	public static final int CHORDID_REGIONPTR = 2;
	public static final String CHORDID_REGIONPTR_APPEND = "::6e2dcd6482850b08ffbab3e398219caa";
	private static final long serialVersionUID = 6079018662759793474L;
	protected Address nodeAddress;
	protected String regionId;
	protected String channelName;
	protected boolean isSplit;
	protected Set<Vector2f> subRegions;
	public String id = null;
	public RegionPointer(String id, Address rc, String channelName){
		this.nodeAddress = rc;
		// The region id starts out equal to channelName; the id argument is kept apart in the
		// public id field.
		this.regionId = channelName;
		this.channelName = channelName;
		this.id = id;
	}
	public Set<Vector2f> getSubRegions() {
		return subRegions;
	}
	public void setSubRegions(Set<Vector2f> subRegions) {
		this.subRegions = subRegions;
	}
	public boolean isSplit() {
		return isSplit;
	}
	public void setSplit(boolean isSplit) {
		this.isSplit = isSplit;
	}
	public Address getNodeAddress() {
		return nodeAddress;
	}
	public void setNodeAddress(Address nodeAddress) {
		this.nodeAddress = nodeAddress;
	}
	public String getRegionId() {
		return regionId;
	}
	public void setRegionId(String regionId) {
		this.regionId = regionId;
	}
	public String getChannelName() {
		return channelName;
	}
	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}
	public static String getIdString(Vector2f position){
		// Position (1.0, 2.5) yields "1.0-2.5" followed by the fixed suffix.
		String idString = Float.toString(position.x) + "-" + Float.toString(position.y);
		idString += CHORDID_REGIONPTR_APPEND;
		return idString;
	}
	@Override
	public boolean equals(Object rp){
		if(rp instanceof RegionPointer){
			return ((RegionPointer)rp).getRegionId().equals(regionId);
		}
		return false;
	}
	@Override
	public int hashCode(){
		return regionId.hashCode();
	}
}
