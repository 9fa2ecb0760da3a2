package util;

import java.io.Serializable;

/**
 * A pair of values; travels through JGroups as an RPC reply, so it is Serializable.
 */
public class Tuple<A, B> implements Serializable {
	private static final long serialVersionUID = 1L;
	private A val1;
	private B val2;
	public Tuple(A val1, B val2){
		this.val1 = val1;
		this.val2 = val2;
	}
	public A getVal1() {
		return val1;
	}
	public B getVal2() {
		return val2;
	}
}
