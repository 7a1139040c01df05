package mobi.rennovik.common.volume;

import java.util.List;

/**
 * The storage volumes of the device.
 */
public interface VolumeManager {

	List<Volume> getVolumeList();

	/** The removable and writable volume first, else another usable one. */
	Volume getBestVolume();

	String getDebugInfo();

	/** Reads the volumes again. */
	void refresh();

	boolean isPathInBadMountPoint(String path);
}
