package host.region;

import java.io.ObjectStreamException;
import java.io.Serializable;

import org.lwjgl.util.vector.Vector2f;

/**
 * Handles lightweight serialisation of objects over the network.
 * while providing backwards compatibilty for future changes to the 
 * SWObject class
 * 
 *
 */
class SWObjectProxy implements Serializable{

	private static final long serialVersionUID = 5363106406486048938L;
	
	protected float xpos;
	protected float ypos;
	private String id;
	
	public SWObjectProxy(SWObject o){
		
		this.xpos = o.getCentre().x;
		this.ypos = o.getCentre().y;
		this.id = o.getStrKey();
	}
	
	
	//to prevent Java I/O from trawling through a large associated data structure only store id and centre
	private Object readResolve() throws ObjectStreamException{
		
		// The rebuilt object has a null region, so receivers must call setRegion before moving or
		// deleting it.
		Vector2f c = new Vector2f(xpos,ypos);
		
		return new SWObject(this.id,c,null);
	}	

	
	
}
