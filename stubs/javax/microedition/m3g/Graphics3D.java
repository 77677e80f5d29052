// Stand-in for M3G (JSR-184): render() draws no geometry, it clears the target to black.
package javax.microedition.m3g;

import javax.microedition.lcdui.Graphics;

/**
 * render ignores the world, filling the clip black; real M3G draws it.
 */
public class Graphics3D {

	public static final int ANTIALIAS = 2;
	public static final int DITHER = 4;
	public static final int TRUE_COLOR = 8;

	private static final Graphics3D instance = new Graphics3D();

	private Graphics target;

	public static Graphics3D getInstance() {
		return instance;
	}

	public void bindTarget(Object target, boolean depthBuffer, int hints) {
		this.target = (Graphics) target;
	}

	public void render(World world) {
		target.setColor(0x000000);
		target.fillRect(target.getClipX(), target.getClipY(), target.getClipWidth(), target.getClipHeight());
	}

	public void releaseTarget() {
		target = null;
	}
}
