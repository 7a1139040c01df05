/*
 * Static helpers with no shared state: matching a path to its volume, reading a file into a
 * string, joining paths, checking the SDK level, querying StatFs sizes, formatting byte counts,
 * probing directory writability and detecting symbolic links.
 */
package mobi.rennovik.common.volume;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.List;

public class VolumeUtils {

	public static final String WRITABLE_TESTING_DIR = ".testing_volume_writable_dir_useless";

	/**
	 * Finds the volume with the longest mount point that prefixes the path. Both sides get a
	 * trailing slash, so "/storage/sdcard1" does not claim "/storage/sdcard10/a". For volumes
	 * "/storage" and "/storage/sdcard1", the path "/storage/sdcard1/x" matches both and the longer
	 * one wins. Returns null when nothing matches.
	 */
	public static Volume getVolumeByPath(List<Volume> volumeList, String filepath) {
		int volSize = volumeList.size();
		Volume bestVol = null;

		if (!filepath.endsWith("/")) {
			filepath = filepath + "/";
		}

		for (int i = 0; i < volSize; i++) {
			Volume vol = volumeList.get(i);
			String mountPoint = vol.getMountPoint();
			if (!mountPoint.endsWith("/")) {
				mountPoint = mountPoint + "/";
			}
			if (filepath.startsWith(mountPoint)) {
				if (bestVol == null) {
					bestVol = vol;
				} else {
					if (vol.getMountPoint().length() > bestVol.getMountPoint().length()) {
						bestVol = vol;
					}
				}
			}
		}

		return bestVol;
	}

	/**
	 * Reads in 1024-byte chunks decoded with the default charset; on an error, returns whatever
	 * was read, which is empty if the file cannot be opened.
	 */
	public static String getFileContent(File file) {
		byte[] buffer = new byte[1024];
		StringBuilder sb = new StringBuilder();
		FileInputStream inputStream = null;
		try {
			inputStream = new FileInputStream(file);
			int len;
			while ((len = inputStream.read(buffer)) > -1) {
				sb.append(new String(buffer, 0, len));
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return sb.toString();
	}

	/**
	 * Joins with exactly one slash when at most one is doubled: ("/a/", "/b") and ("/a", "b") both
	 * give "/a/b".
	 */
	public static String buildFullPath(String dir, String name) {
		dir = dir.endsWith("/") ? dir : dir + "/";
		name = name.startsWith("/") ? name.substring(1) : name;
		return dir + name;
	}

	public static boolean isGEKitkat() {
		if (Build.VERSION.SDK_INT >= 19) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isGTFroyo() {
		// True for API levels above 8.
		if (Build.VERSION.SDK_INT > 8) {
			return true;
		} else {
			return false;
		}
	}

	@SuppressWarnings("deprecation")
	public static long getTotalPhoneStorageSize() {

		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();
		// The size in bytes is block size times block count.
		return blockSize * totalBlocks;
	}

	@SuppressWarnings("deprecation")
	public static long getAvailPhoneStorageSize() {

		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		return blockSize * availableBlocks;
	}

	public static long getTotalExternalStorageSize(String mountPoint) {
		try {
			StatFs sf = new StatFs(mountPoint);
			long blockSize = sf.getBlockSize();
			long blockCount = sf.getBlockCount();
			return blockCount * blockSize; // 单位Byte
		}
		catch (Exception e) {
			// Any StatFs failure, such as a missing path, reports 0.
			return 0;
		}
	}

	public static long getAvailExternalStorageSize(String mountPoint) {
		try {
			StatFs sf = new StatFs(mountPoint);
			long blockSize = sf.getBlockSize();
			long availCount = sf.getAvailableBlocks();
			return availCount * blockSize;// 单位Byte
		}
		catch (Exception e) {
			// A failure reports -1, unlike the total's 0.
			return -1;
		}
	}

	/**
	 * Picks the largest unit the size reaches, with one decimal place: 1610612736 bytes gives
	 * "1.5GB", and 512 bytes gives "0.5KB".
	 */
	public static String formatSize(long size) {
		long gigabyte = 1024 * 1024 * 1024;
		long megabyte = 1024 * 1024;
		long kilobyte = 1024;
		String strReturnSize = "";

		if (size >= gigabyte) {
			strReturnSize = formatDecimal(((double) size) / gigabyte, 1) + "GB";
		} else if (size >= megabyte) {
			strReturnSize = formatDecimal(((double) size) / megabyte, 1) + "MB";
		} else if (size < megabyte) {
			strReturnSize = formatDecimal(((double) size) / kilobyte, 1) + "KB";
		}

		return strReturnSize;
	}

	public static String formatDecimal(double value, int precision) {
		// Uses the exact binary value of the double with half-down rounding, so 1.25 becomes
		// "1.2".
		return new BigDecimal(value).setScale(precision, BigDecimal.ROUND_HALF_DOWN).toString();
	}

	/**
	 * Removes any leftover probe directory, creates it, then deletes it again. Returns true only
	 * if every step succeeds, so nothing is left behind on success.
	 */
	public static boolean isDirWritable(String dir) {
		boolean rc = true;

		dir = buildFullPath(dir, WRITABLE_TESTING_DIR);
		File f = new File(dir);

		//always delete it
		if (f.exists()) {
			rc &= f.delete();
		}
		
		//try to create a dir
		if(rc){
			rc &= f.mkdirs();
		}
		
		//always delete it
		if (rc) {
			rc = f.delete();
		}

		return rc;
	}

	/**
	 * Resolves the parent to its canonical form and compares the file's canonical and absolute
	 * paths; if they differ, the last component resolves elsewhere. Paths with no parent and I/O
	 * errors give false.
	 */
	public static boolean isSymLink(String filepath) {
		File file = new File(filepath);
		File retval = null;

		if (file.getParent() == null) {
			retval = file;
		} else {
			try {
				File dir = file.getParentFile().getCanonicalFile();
				retval = new File(dir, file.getName());
				if (retval.getCanonicalFile().equals(retval.getAbsoluteFile()))
					return false;
				else
					return true;
			} catch (IOException e) {
				return false;
			}
		}

		return false;
	}
}
