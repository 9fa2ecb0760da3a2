package host.region;

import host.region.object.interfaces.Moveable;

import java.io.Serializable;

import org.jgroups.blocks.MethodCall;
import org.jgroups.blocks.RequestOptions;
import org.jgroups.blocks.ResponseMode;
import org.lwjgl.util.vector.Vector2f;

/**
 * An Object that can be added to a ScatteredWorld instance. Has a local position and a container region
 * 
 * 
 */
public class SWObject implements Serializable, Moveable, Cloneable {
	
	private static final long serialVersionUID = -7114630681194172719L;
	
	private Vector2f centre;
	private Region region;
	
	private String id;
	
	public SWObject(String id, Vector2f centre, Region region){
		
		this.centre = centre;
		this.region = region;
		this.id=id;
	}
	
	/**
	 * Moves the object relative to its current position
	 * @param s The amount of movement in 2D space
	 */
	public void move(Vector2f s) {
		// Relative move: centre (1,2) plus s (3,-1) requests (4,1).
		setPosition(new Vector2f(s.x+centre.x,s.y+centre.y));
	}
	
	/**
	 * Sets the new position for the object in 2D space
	 * @param s the new position
	 */
	public void setPosition(Vector2f s){
		setPosition(s,false);
	}
	
	/**
	 * Actually sets the new position for object in 2D space
	 * performing any necessary related RPC method calls on controllers or nodes
	 * @param s The new position of the object
	 * @param callback If this is a callback (node -> controller)
	 */
	public void setPosition(Vector2f s, boolean callback){
		
		// A callback only updates the local centre and triggers no RPC. Any other change is handed
		// to the controller, and the centre changes only when its callback arrives.
		if(callback){
			//set position here from callback
			this.centre = s;
		}
		else {
		//request callback from controller
			try{
				// region must be set. Objects rebuilt from SWObjectProxy have no region until
				// setRegion is called.
				if(region.isController()){
					region.processObjectPositionUpdateRequest(id, s);
				}
				else {
					
					MethodCall mc = SWRPCHandler.getObjectMoveRequestCall(this.region.getKey(),this.id,s);
					
					// Waits up to 5000 ms for the controller's first response.
					RequestOptions options = new RequestOptions(ResponseMode.GET_FIRST,5000);
					
					try {
						this.region.dispatcher.callRemoteMethod(this.getRegion().getController(),mc,options);
					} catch(Exception e){
						e.printStackTrace();
					}
	
				}
			} catch(Exception e){
				e.printStackTrace();
			}
		}
			
	}
	
	@Override
	public String toString(){
		return this.id+" at ("+this.centre.x+","+this.centre.y+")";
	}
	/**
	 * Deletes the object, and removes it from any other applicable data stores
	 */
	public void delete(){
		try {
			this.region.removeObject(this);
		} catch(Exception e){
			e.printStackTrace();
		}
	}

	public Vector2f getCentre() {
		return this.centre;
	}

	public String getStrKey() {
		return this.id;
	}

	public Region getRegion() {
		return this.region;
	}
	
	public void setRegion(Region region){
		this.region=region;
	}
	
	@Override
	public void updatePosition(Vector2f pos){
		this.centre = pos;
	}
	
	//serialise through a lightweight proxy
	private Object writeReplace(){
		// The serialised form keeps only the id and centre; the region is dropped.
		return new SWObjectProxy(this);
	}
 
}
