/*
 * Wraps a string as a Chord Key, with equality, hashing and toString all delegating to that
 * string.
 */
package host.chord;

import de.uniba.wiai.lspi.chord.service.Key;

import java.io.Serializable;

public class StringKey implements Key, Serializable {
	public static final int CHORDID_KEY = 3;
	public static final String CHORDID_KEY_APPEND = "::94ed121a40408e898d8d45fd8b48b85a";
	private static final long serialVersionUID = 1L;
	private String value;
	public StringKey(String value){
		this.value = value;
	}
	public byte[] getBytes() {
		// Uses the platform default charset, so bytes for non-ASCII text follow each host's
		// encoding.
		return value.getBytes();
	}
	public int hashCode(){
		return value.hashCode();
	}
	public boolean equals(Object obj){
		if(obj instanceof StringKey){
			return ((StringKey)obj).value.equals(value);
		}else{
			return false;
		}
		
	}
	public String toString(){
		return value;
	}
}
