// Stand-in for Minecraft's Util (host): the millisecond clock, which a test may set.
package net.minecraft.util;

import java.util.function.LongSupplier;

public final class Util {
	public static LongSupplier timeSource = () -> System.nanoTime() / 1_000_000L;

	public static long getMillis() {
		return timeSource.getAsLong();
	}
}
