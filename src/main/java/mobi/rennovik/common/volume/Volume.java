/*
 * Holds one storage volume's label, mount point and removable flag, plus a writable flag that
 * callers set after probing the directory; the slash-ended getter lets callers build child paths
 * by plain concatenation.
 */
package mobi.rennovik.common.volume;

public class Volume {
	private String mLabel;
	private String mMountPoint;
	private boolean mRemovable;
	private boolean mWritable;

	public Volume(String label, String mountPoint, boolean removable) {
		mLabel = label;
		mMountPoint = mountPoint;
		mRemovable = removable;
		// Writable starts true, so a volume nobody probes counts as writable.
		mWritable = true;
	}

	public String getLabel() {
		return mLabel;
	}

	public void setLabel(String mLabel) {
		this.mLabel = mLabel;
	}

	public String getMountPoint() {
		return mMountPoint;
	}

	/**
	 * Adds a slash only when missing, e.g. "/mnt/sdcard" becomes "/mnt/sdcard/" while
	 * "/mnt/sdcard/" is returned unchanged.
	 */
	public String getMountPointEndedWithSlash() {
		return getMountPoint().endsWith("/") ? getMountPoint()
				: (getMountPoint() + "/");
	}

	public void setMountPoint(String mMountPoint) {
		this.mMountPoint = mMountPoint;
	}

	@Override
	public String toString() {
		return "label: " + getLabel() + ", mount point: " + getMountPoint()
				+ ", removable: " + isRemovable();
	}

	public boolean isRemovable() {
		return mRemovable;
	}

	public boolean isWritable() {
		return mWritable;
	}

	public void setWritable(boolean writable) {
		this.mWritable = writable;
	}
}
