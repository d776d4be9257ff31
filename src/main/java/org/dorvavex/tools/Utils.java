package org.dorvavex.tools;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;

public class Utils {

	/**
	 * Releases the mapping now instead of at garbage collection, so the mapped file can be
	 * deleted right after. Failures are printed and the mapping is left to the collector.
	 */
	public static void unmapByteBuffer(MappedByteBuffer buffer) {
		if (buffer == null)
			return;
		try {
			Class<?> unsafeClass = Class.forName("sun.misc.Unsafe");
			Field field = unsafeClass.getDeclaredField("theUnsafe");
			field.setAccessible(true);
			unsafeClass.getMethod("invokeCleaner", ByteBuffer.class).invoke(field.get(null), buffer);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
