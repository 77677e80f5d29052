// Stand-in for M3G (JSR-184): only the members the MIDlet calls.
package javax.microedition.m3g;

public class Object3D {

	int userID;

	public Object3D find(int userID) {
		return this.userID == userID ? this : null;
	}

	// The stand-in has no animation tracks, so there is nothing to animate.
	public void animate(int time) {
	}
}
