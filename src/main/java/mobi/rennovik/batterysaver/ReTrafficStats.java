package mobi.rennovik.batterysaver;

import android.net.TrafficStats;

/**
 * Received-bytes counter of the device, over android.net.TrafficStats; 0 where the platform
 * doesn't count.
 */
public class ReTrafficStats {

	private static boolean supported;

	/** Checks once whether the platform counts traffic. */
	public static void initCompatibility() {
		// Must run before getTotalRxBytes, which returns 0 until then.
		supported = TrafficStats.getTotalRxBytes() != TrafficStats.UNSUPPORTED;
	}

	public static long getTotalRxBytes() {
		// Returns 0 where the platform doesn't count, not UNSUPPORTED.
		return supported ? TrafficStats.getTotalRxBytes() : 0;
	}
}
