// Stand-in for M3G (JSR-184): reads the uncompressed sections of an M3G 1.0 file, builds its
// Camera, Mesh and World objects with their user IDs and skips every other object.
package javax.microedition.m3g;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;

public class Loader {

	private static final byte[] IDENTIFIER = { (byte) 0xAB, 0x4A, 0x53, 0x52, 0x31, 0x38, 0x34, (byte) 0xBB,
			0x0D, 0x0A, 0x1A, 0x0A };

	// Returns the root: the last World read.
	public static Object3D[] load(String name) throws IOException {
		InputStream stream = Loader.class.getResourceAsStream(name);
		if (stream == null)
			throw new IOException("No resource " + name);
		byte[] data = stream.readAllBytes();
		stream.close();
		if (!Arrays.equals(IDENTIFIER, Arrays.copyOf(data, IDENTIFIER.length)))
			throw new IOException(name + " is no M3G file");

		ByteBuffer in = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
		in.position(IDENTIFIER.length);
		// Object index 0 is null; skipped objects keep their place as null.
		ArrayList<Object3D> objects = new ArrayList<Object3D>();
		objects.add(null);
		World world = null;
		while (in.hasRemaining()) {
			// Section: compression scheme, total length, objects length, objects, checksum.
			int sectionEnd = in.position() + in.getInt(in.position() + 1);
			// Compressed sections are not inflated here, unlike M3G.
			skip(in, 9);
			while (in.position() < sectionEnd - 4) {
				int type = in.get();
				int end = in.getInt() + in.position();
				Object3D object = type == 5 ? new Camera() : type == 14 ? new Mesh() : type == 22 ? new World() : null;
				if (object != null)
					object.userID = in.getInt();
				if (object instanceof World) {
					world = (World) object;
					// The rest of the Object3D, Transformable and Node parts.
					skip(in, 4 * in.getInt());
					for (int parameters = in.getInt(); parameters > 0; parameters--)
						skip(in, 8 + in.getInt(in.position() + 4));
					skip(in, in.get() != 0 ? 40 : 0);
					skip(in, in.get() != 0 ? 64 : 0);
					skip(in, 7);
					skip(in, in.get() != 0 ? 10 : 0);
					for (int children = in.getInt(); children > 0; children--)
						world.addChild((Node) objects.get(in.getInt()));
					world.activeCamera = (Camera) objects.get(in.getInt());
				}
				objects.add(object);
				in.position(end);
			}
			in.position(sectionEnd);
		}
		// M3G returns every root object, while this gives only the World, or null when there is
		// none.
		return new Object3D[] { world };
	}

	private static void skip(ByteBuffer in, int count) {
		in.position(in.position() + count);
	}
}
