/*
 * Builds the list of storage volumes from the platform's external-storage APIs and the kernel
 * mount table in /proc/mounts, for API level 19 and up. The mount table is cached as raw lines,
 * and then the primary volume plus any secondary mount points named in the SECONDARY_STORAGE
 * environment variable are collected. A secondary entry is kept only if the cached table lists it
 * as mounted. The constructor and refresh both reload the table before rebuilding the volumes,
 * because the volume scan reads that cache.
 */
package mobi.rennovik.common.volume;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class VolumeManagerImpl4Kitkat implements VolumeManager {

	/**
	 * Derived from the first mount-table line naming the mount point; NOT_MOUNTED when no line
	 * matches.
	 */
	private enum MountStatus {
		NOT_MOUNTED, MOUNTED_READ, MOUNTED_READ_WRITE,
	}

	public static final String MOUNT_INFO_FILE_PATH = "/proc/mounts";

	public static final String ENV_SECONDARY_STORAGE = "SECONDARY_STORAGE";

	Context mContext;

	/**
	 * Cached raw lines of the mount table; after a failed read it holds an empty or partial list,
	 * not null, because the list is created before the file is opened.
	 */
	private List<String> mProcMountList = null;

	/**
	 * Cleared and refilled in place, so the list returned by getVolumeList shows later refresh
	 * results.
	 */
	List<Volume> mVolumeList = new ArrayList<Volume>();

	public static VolumeManagerImpl4Kitkat newInstance(Context context) {
		return new VolumeManagerImpl4Kitkat(context);
	}

	public VolumeManagerImpl4Kitkat(Context context) {
		mContext = context;
		loadProcMountInfo();
		initVolumes();
	}

	/**
	 * Replaces the cache on each call; on an I/O error, lines read so far are kept and the stack
	 * trace is printed.
	 */
	private void loadProcMountInfo() {
		mProcMountList = new ArrayList<String>();
		BufferedReader bufferedReader = null;
		try {
			bufferedReader = new BufferedReader(new FileReader(MOUNT_INFO_FILE_PATH));
			String line;
			while ((line = bufferedReader.readLine()) != null) {
				mProcMountList.add(line);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (bufferedReader != null) {
				try {
					bufferedReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * The trailing slash is stripped and the key is padded with spaces so only a whole mount-point
	 * field matches: for the line "/dev/x /storage/sdcard1 vfat rw 0 0", "/storage/sdcard1/"
	 * matches but "/storage/sdcard" does not.
	 */
	private MountStatus getMountStatus(String mountPoint) {
		MountStatus result = MountStatus.NOT_MOUNTED;
		if (mountPoint.endsWith("/")) {
			mountPoint = mountPoint.substring(0, mountPoint.length() - 1);
		}
		int lineCount = mProcMountList.size();
		String key = " " + mountPoint + " ";
		for (int i = 0; i < lineCount; i++) {
			String line = mProcMountList.get(i);
			if (line.contains(key)) {
				if (line.contains(" rw")) {
					result = MountStatus.MOUNTED_READ_WRITE;
				} else {
					result = MountStatus.MOUNTED_READ;
				}
				break;
			}
		}
		return result;
	}

	private void initVolumes() {

		mVolumeList.clear();

		File externalFileDir = Environment.getExternalStorageDirectory();
		if (null != externalFileDir) {
			// The primary volume gets an empty name and is marked writable without any write test.
			Volume primaryVolume = new Volume("", externalFileDir.getAbsolutePath(),
					Environment.isExternalStorageRemovable());
			primaryVolume.setWritable(true);
			mVolumeList.add(primaryVolume);
		}

		File[] files = mContext.getExternalFilesDirs(null);
		// Each array entry is one shared storage the platform reports, so SECONDARY_STORAGE is
		// read only when storage beyond the primary exists.
		if (files.length > 1) {
			String envSecondaryStorage = System.getenv(ENV_SECONDARY_STORAGE);
			if (null != envSecondaryStorage) {
				// A colon-separated list, e.g. "/storage/sdcard1:/storage/usb" gives two
				// candidates, each checked against the mount table.
				String[] extMountPoints = envSecondaryStorage.split(":");
				for (String mountPoint : extMountPoints) {
					MountStatus mountStatus = getMountStatus(mountPoint);
					if (mountStatus != MountStatus.NOT_MOUNTED) {
						Volume secondaryVolume = new Volume("", mountPoint,
								true);
						// Secondary volumes are always marked removable, and their writability is
						// probed by creating and deleting a directory.
						secondaryVolume.setWritable(VolumeUtils.isDirWritable(mountPoint));
						mVolumeList.add(secondaryVolume);
					}
				}
			}
		}

		mContext.getExternalCacheDirs();

	}

	public List<Volume> getVolumeList() {
		return mVolumeList;
	}

	/**
	 * The first removable writable volume in list order wins, otherwise the first writable one;
	 * null only when no volume is writable.
	 */
	public Volume getBestVolume() {
		//first find out removable volume
		for(Volume volume : mVolumeList){
			if(volume.isRemovable() && volume.isWritable()){
				return volume;
			}
		}
		
		//then find out any writable volume
		for(Volume volume : mVolumeList){
			if(volume.isWritable()){
				return volume;
			}
		}
		return null;
	}

	public String getDebugInfo() {
		StringBuffer buff = new StringBuffer();
		buff.append("\n--volume list--\n");
		for (Volume volume : mVolumeList) {
			buff.append(volume.getMountPoint());
			buff.append(" ");
			buff.append(volume.isRemovable());
			buff.append(" ");
			buff.append(volume.isWritable());
			
			buff.append(" (");
			// On a StatFs failure, available reports -1 and total reports 0.
			buff.append(VolumeUtils.formatSize(VolumeUtils.getAvailExternalStorageSize(volume
					.getMountPoint())));
			buff.append("/");
			buff.append(VolumeUtils.formatSize(VolumeUtils.getTotalExternalStorageSize(volume
					.getMountPoint())));
			buff.append(")");
			
			buff.append("\n");
		}
		buff.append("\n--env--\n");
		String s = System.getenv(ENV_SECONDARY_STORAGE);
		if (s == null) {
			s = "null";
		}
		buff.append(s);
		buff.append("\n");

		buff.append("\n--mount info--\n");
		if (mProcMountList != null) {
			for (String line : mProcMountList) {
				buff.append(line);
				buff.append("\n");
			}
		} else {
			buff.append("null\n");
		}
		return buff.toString();
	}

	/**
	 * Mount lines must be reloaded first because initVolumes checks mount status against them.
	 */
	public void refresh() {
		loadProcMountInfo();
		initVolumes();
	}

    @Override
    public boolean isPathInBadMountPoint(String path) {
        // Reports false for every path.
        return false;
    }
}
