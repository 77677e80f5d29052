// Stand-in for M3G (JSR-184): only the members the MIDlet calls.
package javax.microedition.m3g;

import java.util.ArrayList;

/**
 * addChild accepts null here; M3G throws NullPointerException.
 */
public class World extends Node {

	private final ArrayList<Node> children = new ArrayList<Node>();
	Camera activeCamera;

	public void addChild(Node child) {
		children.add(child);
	}

	public Camera getActiveCamera() {
		return activeCamera;
	}

	public Object3D find(int userID) {
		Object3D found = super.find(userID);
		for (int i = 0; found == null && i < children.size(); i++)
			found = children.get(i).find(userID);
		return found;
	}
}
