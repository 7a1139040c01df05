/*
 * Finds mounted storage volumes by reading /proc/mounts once into memory and then gathering
 * candidates from the SECONDARY_STORAGE variable, the two vold config files, Environment's
 * external storage directory and known SD paths in the mount lines, in that order. Each candidate
 * loses a trailing slash, must exist, is resolved if it is a symlink, and is kept only when not
 * yet listed and present in the mount lines. The full list is cached and filtered into removable,
 * SD and external SD sublists, which getBestVolume ranks. refresh rebuilds everything from a fresh
 * read of the mount lines.
 */
package mobi.rennovik.common.volume;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VolumeManagerImpl implements VolumeManager {
	public final static String TAG = VolumeManagerImpl.class.getSimpleName();
	public final static String FROYO_VOLUME_CONFIG_FILE_PATH = "/etc/vold.fstab";
	public final static String ECLAIR_VOLUME_CONFIG_FILE_PATH = "/etc/vold.conf";
	public final static String MOUNT_INFO_FILE_PATH = "/proc/mounts";
	public final static String EMULATED_LEGACY_PATH = "/storage/emulated/legacy";
	public final static String ENV_EXTERNAL_STORAGE = "EXTERNAL_STORAGE";
	public final static String ENV_SECONDARY_STORAGE = "SECONDARY_STORAGE";
	/**
	 * Accepted volumes in discovery order; null means the list must be rebuilt by getVolumeList.
	 */
	private List<Volume> mVolumeList = null;
	private List<Volume> mRemovableVolumeList = null;
	/**
	 * Removable volumes whose mount point contains "sd", ignoring case.
	 */
	private List<Volume> mRemovableSDVolumeList = null;
	/**
	 * Removable volumes whose mount point contains both "sd" and "ext", ignoring case.
	 */
	private List<Volume> mRemovableExtSDVolumeList = null;
	/**
	 * Raw mount lines; if the file can't be read this stays empty, which makes isMounted accept
	 * every path.
	 */
	private List<String> mProcMountList = null;
	/**
	 * Mount points from the vold.conf parser that do not exist on disk; no other source adds to
	 * it.
	 */
	private List<String> mBadVolumeList = null;
	/**
	 * Log of paths rejected by checkMountPoint, shown in getDebugInfo.
	 */
	private StringBuffer mMountPointCheckHistory = null;
	private String[] mExtSDPatterns = { "/storage/sdcard\\d*",
			"/storage/extSdCard", "/mnt/sdcard\\d*", "/mnt/ext_card",
			"/mnt/sdcard_ext", "/mnt/external_sd", "/mnt/sdcard/external_sd",
			"/mnt/sdcard/sdcard\\d*", "/storage/removable/sdcard\\d*",
			"/mnt/ext_sdcard", "/Removable/MicroSD", "/Removable/SD" };

	public VolumeManagerImpl() {
		initVolumes();
	}

	/**
	 * Mount lines load first because every source's isMounted check reads them. The caches are
	 * nulled so the lazy getters rebuild, and the removable list is built before the SD and
	 * external SD filters, which read it without a null check.
	 */
	private void initVolumes() {
		loadProcMountInfo();
		mVolumeList = null;
		mRemovableVolumeList = null;
		mRemovableSDVolumeList = null;
		mRemovableExtSDVolumeList = null;
		getVolumeList();
		getRemovableMountPoints();
		getRemovableSDMountPoints();
		getRemovableExtSDMountPoints();
	}

	@Override
	public List<Volume> getVolumeList() {
		if (mVolumeList == null) {
			mVolumeList = new ArrayList<Volume>();
			mBadVolumeList = new ArrayList<String>();
			mMountPointCheckHistory = new StringBuffer();

			// Since isMountPointExists rejects paths already listed, the first source to find a
			// path decides its label and removable flag.
			getStorageFromEnv();

			// vold config files are parsed before the mount info
			parseFroyoVolumeConfigFile();
			parseEclairVolumeConfigFile();

			// try to get external storage from API
			getStorageByAPI();
			parseExtSDFromMountInfo();
		}
		return mVolumeList;
	}

	/**
	 * Adds the platform's primary external storage directory, marked removable from
	 * Environment.isExternalStorageRemovable only when VolumeUtils.isGTFroyo holds, otherwise not
	 * removable.
	 */
	private void getStorageByAPI() {
		File extStorageFile = Environment.getExternalStorageDirectory();
		if (extStorageFile != null) {
			String mountPoint = extStorageFile.getAbsolutePath();
			mountPoint = removeSlashAtEnd(mountPoint);
			// The volume keeps the resolved real path, the one the duplicate checks compare.
			if (checkMountPoint(mountPoint)) {
				// a symlinked mount point is replaced by its real path
				if (VolumeUtils.isSymLink(mountPoint)) {
					mountPoint = getSymLinkRealPath(mountPoint);
				}

				if (!isMountPointExists(mountPoint) && isMounted(mountPoint)) {
					Volume v = null;
					if (VolumeUtils.isGTFroyo()) {
						v = new Volume("", mountPoint,
								Environment.isExternalStorageRemovable());
					} else {
						v = new Volume("", mountPoint,
								false);
					}
					v.setWritable(VolumeUtils.isDirWritable(v.getMountPoint()));
					mVolumeList.add(v);
				}
			}
		}
	}

	/**
	 * SECONDARY_STORAGE holds colon separated paths, e.g. "/storage/sdcard1:/storage/usbdisk"
	 * yields two candidates, each marked removable.
	 */
	private void getStorageFromEnv() {
		String mountPointEnv = System.getenv(ENV_SECONDARY_STORAGE);
		if (mountPointEnv != null) {
			String[] points = mountPointEnv.split(":");
			for (String point : points) {
				point = removeSlashAtEnd(point);
				if (checkMountPoint(point)) {
					if (VolumeUtils.isSymLink(point)) {
						point = getSymLinkRealPath(point);
					}

					if (!isMountPointExists(point) && isMounted(point)) {
						Volume v = new Volume("", point, true);
						v.setWritable(VolumeUtils.isDirWritable(v
								.getMountPoint()));
						mVolumeList.add(v);
					}
				}
			}
		}
	}

	/**
	 * Reads the whole file into one string, takes the first volume_sdcard block (non-greedy, so it
	 * ends at the first closing brace) and then the first mount_point value inside it.
	 */
	private void parseEclairVolumeConfigFile() {
		File file = new File(ECLAIR_VOLUME_CONFIG_FILE_PATH);
		if (file.exists()) {
			BufferedReader br = null;
			try {
				br = new BufferedReader(new InputStreamReader(
						new FileInputStream(file)));
				String line = null;
				StringBuilder sb = new StringBuilder();
				while ((line = br.readLine()) != null) {
					sb.append(line + "\n");
				}
				String content = sb.toString();

				Pattern pattern = Pattern.compile(
						"volume_sdcard\\s*\\{(.*?)\\}", Pattern.DOTALL);
				Matcher matcher = pattern.matcher(content);
				if (matcher.find()) {
					content = matcher.group(1);

					pattern = Pattern.compile("mount_point\\s+([^\\s]+)");
					matcher = pattern.matcher(content);
					if (matcher.find()) {
						String mountPoint = matcher.group(1);
						mountPoint = removeSlashAtEnd(mountPoint);
						if (checkMountPoint(mountPoint)) {
							if (VolumeUtils.isSymLink(mountPoint)) {
								mountPoint = getSymLinkRealPath(mountPoint);
							}

							// The emulated legacy path is skipped, and a volume from this file is
							// marked not removable.
							if (!isMountPointExists(mountPoint)
									&& isMounted(mountPoint)
									&& !mountPoint.equals(EMULATED_LEGACY_PATH)) {
								Volume v = new Volume("", mountPoint, false);
								v.setWritable(VolumeUtils.isDirWritable(v
										.getMountPoint()));
								mVolumeList.add(v);
							}
						} else {
							// Only here are nonexistent mount points recorded as bad, for
							// isPathInBadMountPoint to consult.
							mBadVolumeList.add(mountPoint);
						}
					}
				}

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (br != null) {
					try {
						br.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Each matching dev_mount line gives label, mount point and type; removable is true only when
	 * the type field is exactly "auto", e.g. "dev_mount sdcard /mnt/sdcard auto /devices/x" gives
	 * label sdcard, mount point /mnt/sdcard, removable.
	 */
	private void parseFroyoVolumeConfigFile() {
		File file = new File(FROYO_VOLUME_CONFIG_FILE_PATH);
		if (file.exists()) {
			BufferedReader br = null;
			try {
				br = new BufferedReader(new InputStreamReader(
						new FileInputStream(file)));
				String line = null;
				// The trailing \s+ needs a fourth field after the type, and lines are trimmed
				// first, so a line with only three fields never matches.
				String regex = "^dev_mount\\s+([^\\s]+)\\s+([^\\s]+)\\s+([^\\s]+)\\s+";
				Pattern pattern = Pattern.compile(regex);
				while ((line = br.readLine()) != null) {
					line = line.trim();
					Matcher m = pattern.matcher(line);
					if (m.find()) {
						// group 1:label, 2:mount point, 3:type
						String mountPoint = m.group(2);
						// A value such as "/mnt/sdcard:auto" is cut to "/mnt/sdcard"; index > 0
						// leaves a value starting with a colon as it is.
						int index = mountPoint.indexOf(":");
						if (index > 0) {
							mountPoint = mountPoint.substring(0, index);
						}
						mountPoint = removeSlashAtEnd(mountPoint);
						if (checkMountPoint(mountPoint)) {
							if (VolumeUtils.isSymLink(mountPoint)) {
								mountPoint = getSymLinkRealPath(mountPoint);
							}

							if (!isMountPointExists(mountPoint)
									&& isMounted(mountPoint)
									&& !mountPoint.equals(EMULATED_LEGACY_PATH)) {
								Volume v = new Volume(m.group(1), mountPoint,
										m.group(3).equals("auto"));
								v.setWritable(VolumeUtils.isDirWritable(v
										.getMountPoint()));
								mVolumeList.add(v);
							}
						}
					}
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (br != null) {
					try {
						br.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	private void parseExtSDFromMountInfo() {
		/*
		 * Scans the mount info lines for known external SD mount points; the
		 * mount point is the second whitespace separated field of a line.
		 */
		Pattern[] patterns = new Pattern[mExtSDPatterns.length];
		for (int i = 0; i < mExtSDPatterns.length; i++) {
			String s = mExtSDPatterns[i].trim();
			// The fragment is captured between whitespace so it must match a whole field, e.g.
			// "\s(/storage/sdcard\d*)\s" matches " /storage/sdcard1 " but not "
			// /storage/sdcard1/foo ".
			patterns[i] = Pattern.compile("\\s(" + s + ")\\s");
		}
		// This source runs last, so it only adds paths no earlier source listed, and always as
		// removable.
		for (String line : mProcMountList) {
			for (Pattern pattern : patterns) {
				Matcher m = pattern.matcher(line);
				if (m.find()) {
					String matchedPath = m.group(1);
					matchedPath = removeSlashAtEnd(matchedPath);
					if (checkMountPoint(matchedPath)) {
						// a symlinked mount point is replaced by its real path
						if (VolumeUtils.isSymLink(matchedPath)) {
							matchedPath = getSymLinkRealPath(matchedPath);
						}

						if (!isMountPointExists(matchedPath)
								&& isMounted(matchedPath)) {
							Volume v = new Volume("", matchedPath, true);
							v.setWritable(VolumeUtils.isDirWritable(v
									.getMountPoint()));
							mVolumeList.add(v);
						}
					}
					// The first matching pattern ends the scan of that line whether or not it
					// added a volume, so each line adds at most one volume.
					break;
				}
			}
		}
	}

	public List<String> getBadMountPointList() {
		return mBadVolumeList;
	}

	/**
	 * Drops a single slash: "/mnt/sdcard//" becomes "/mnt/sdcard/", and "/" becomes the empty
	 * string.
	 */
	public String removeSlashAtEnd(String path) {
		return path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
	}

	/**
	 * Exact string comparison, which is why every caller strips the trailing slash and resolves
	 * symlinks before asking.
	 */
	public boolean isMountPointExists(String mountPoint) {
		boolean retVal = false;
		int N = mVolumeList.size();
		for (int i = 0; i < N; i++) {
			Volume volume = mVolumeList.get(i);
			if (volume.getMountPoint().equals(mountPoint)) {
				retVal = true;
				break;
			}
		}
		return retVal;
	}

	@Override
	public boolean isPathInBadMountPoint(String path) {
		boolean retVal = false;
		int N = mBadVolumeList.size();
		Volume goodVolume = VolumeUtils.getVolumeByPath(mVolumeList, path);
		for (int i = 0; i < N; i++) {
			String badMountPoint = mBadVolumeList.get(i);
			// The slash stops "/mnt/sd" from matching "/mnt/sdcard/x".
			if (!badMountPoint.endsWith("/")) {
				badMountPoint += "/";
			}
			if (path.startsWith(badMountPoint)) {
				// a path under a good mount point nested deeper than the bad
				// one is not bad, e.g. bad /data/sdcard and good
				// /data/sdcard/mydir, path /data/sdcard/mydir
				if (goodVolume == null) {
					retVal = true;
				} else {
					String goodMountPoint = goodVolume.getMountPoint();
					if (!goodMountPoint.endsWith("/")) {
						goodMountPoint += "/";
					}
					// E.g. bad "/mnt/sdcard/" (12 chars) and good "/mnt/" (5 chars): 5 < 12, so
					// the path is bad; with good "/mnt/sdcard/mydir/" the path stays good.
					if (goodMountPoint.length() < badMountPoint.length()) {
						retVal = true;
					}
				}
				break;
			}
		}
		return retVal;
	}

	/**
	 * Looks for the mount point as a space-delimited field in any mount line, e.g. " /mnt/sdcard "
	 * in "/dev/x /mnt/sdcard vfat rw 0 0"; "/mnt/sdcard2" does not match it.
	 */
	private boolean isMounted(String mountPoint) {
		if (mountPoint.endsWith("/")) {
			mountPoint = mountPoint.substring(0, mountPoint.length() - 1);
		}

		if (mProcMountList.size() > 0) {
			int N = mProcMountList.size();
			String token = " " + mountPoint + " ";
			boolean isMounted = false;
			for (int i = 0; i < N; i++) {
				String line = mProcMountList.get(i);
				if (line.contains(token)) {
					isMounted = true;
					break;
				}
			}
			return isMounted;
		}
		// With no mount lines, every path counts as mounted, so discovery then rests on the
		// existence check alone.
		return true;
	}

	/**
	 * The list is replaced before reading; on a read error the lines read so far remain, possibly
	 * none.
	 */
	private void loadProcMountInfo() {
		mProcMountList = new ArrayList<String>();
		BufferedReader br = null;
		try {
			br = new BufferedReader(new FileReader(MOUNT_INFO_FILE_PATH));
			String line = null;
			while ((line = br.readLine()) != null) {
				mProcMountList.add(line);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Joins the cached lines with newlines; the file is not reread.
	 */
	public String getProcMountInfo() {
		StringBuilder sb = new StringBuilder();
		if (mProcMountList != null) {
			int N = mProcMountList.size();
			for (int i = 0; i < N; i++) {
				sb.append(mProcMountList.get(i) + "\n");
			}
		}
		return sb.toString();
	}

	/**
	 * Reads mVolumeList directly, so getVolumeList must have run first, which initVolumes ensures.
	 */
	public List<Volume> getRemovableMountPoints() {
		if (mRemovableVolumeList == null) {
			int N = mVolumeList.size();
			mRemovableVolumeList = new ArrayList<Volume>();
			for (int i = 0; i < N; i++) {
				Volume volume = mVolumeList.get(i);
				if (volume.isRemovable()) {
					mRemovableVolumeList.add(volume);
				}
			}
		}
		return mRemovableVolumeList;
	}

	private List<Volume> getRemovableSDMountPoints() {
		if (mRemovableSDVolumeList == null) {
			mRemovableSDVolumeList = new ArrayList<Volume>();
			int N = mRemovableVolumeList.size();
			for (int i = 0; i < N; i++) {
				Volume volume = mRemovableVolumeList.get(i);
				// Case-insensitive, e.g. "/storage/extSdCard" passes as "/storage/extsdcard".
				if (volume.getMountPoint().toLowerCase().contains("sd")) {
					mRemovableSDVolumeList.add(volume);
				}
			}
		}
		return mRemovableSDVolumeList;
	}

	private List<Volume> getRemovableExtSDMountPoints() {
		if (mRemovableExtSDVolumeList == null) {
			mRemovableExtSDVolumeList = new ArrayList<Volume>();
			int N = mRemovableVolumeList.size();
			for (int i = 0; i < N; i++) {
				Volume volume = mRemovableVolumeList.get(i);
				// "/storage/extSdCard" passes both tests; "/mnt/sdcard" passes only the first and
				// stays out of this list.
				if (volume.getMountPoint().toLowerCase().contains("sd")
						&& volume.getMountPoint().toLowerCase().contains("ext")) {
					mRemovableExtSDVolumeList.add(volume);
				}
			}
		}
		return mRemovableExtSDVolumeList;
	}

	/**
	 * Prefers the first external SD volume, then the first SD volume, then the first removable
	 * one; returns null when no volume is removable, and does not check writability.
	 */
	public Volume getBestRemovabaleVolume() {
		Volume ext = null;
		List<Volume> volumes = getRemovableExtSDMountPoints();
		if (volumes.size() > 0) {
			ext = volumes.get(0);
		} else {
			volumes = getRemovableSDMountPoints();
			if (volumes.size() > 0) {
				ext = volumes.get(0);
			} else {
				volumes = getRemovableMountPoints();
				if (volumes.size() > 0) {
					ext = volumes.get(0);
				}
			}
		}
		return ext;
	}

	@Override
	public Volume getBestVolume() {
		Volume bestVolume = getBestRemovabaleVolume();
		if (bestVolume == null || !bestVolume.isWritable()) {
			bestVolume = null;
			List<Volume> volumes = getVolumeList();
			for (Volume volume : volumes) {
				if (volume.isWritable()) {
					bestVolume = volume;
					break;
				}
			}
		}
		return bestVolume;
	}

	/**
	 * Logs each listed mount point and, for those found in the cached mount lines, the full
	 * description.
	 */
	public void test() {
		Log.d(TAG, "---test---");
		for (Volume volume : mVolumeList) {
			Log.d(TAG, volume.getMountPoint());
			if (isMounted(volume.getMountPoint())) {
				Log.d(TAG, volume.toString());
			}
		}
	}

	@Override
	public String getDebugInfo() {
		String info = "\n--volume list--\n";
		List<Volume> volumeList = getVolumeList();
		for (Volume v : volumeList) {
			info += "*" + v.getMountPoint() + " " + v.isRemovable() + " "
					+ v.isWritable() + " ("
					+ VolumeUtils.formatSize(VolumeUtils.getAvailExternalStorageSize(v.getMountPoint())) + "/"
					+ VolumeUtils.formatSize(VolumeUtils.getTotalExternalStorageSize(v.getMountPoint())) + ")\n";
		}
		info += "\n--bad mount list--\n";
		List<String> badList = getBadMountPointList();
		for (String p : badList) {
			info += "*" + p + "\n";
		}

		info += "\n--env--\n" + System.getenv(ENV_SECONDARY_STORAGE);

		info += "\n\n--check mount point log--\n";
		info += mMountPointCheckHistory.toString();

		File f = new File(FROYO_VOLUME_CONFIG_FILE_PATH);
		if (f.exists()) {
			info += "\n\n--" + FROYO_VOLUME_CONFIG_FILE_PATH + "--\n\n";
			info += VolumeUtils.getFileContent(f);
		}
		f = new File(ECLAIR_VOLUME_CONFIG_FILE_PATH);
		if (f.exists()) {
			info += "\n\n--" + ECLAIR_VOLUME_CONFIG_FILE_PATH + "--\n\n";
			info += VolumeUtils.getFileContent(f);
		}

		info += "\n\n--" + MOUNT_INFO_FILE_PATH + "--\n\n";
		info += getProcMountInfo();

		return info;
	}

	/**
	 * Only existence on disk is checked; each rejection is logged, so a path offered by several
	 * sources is logged once per source.
	 */
	public boolean checkMountPoint(String mountPoint) {
		boolean result = true;
		File f = new File(mountPoint);
		if (!f.exists()) {
			result = false;
			mMountPointCheckHistory.append(mountPoint + ": file not exists\n");
		}
		return result;
	}

	/**
	 * Canonicalizes the parent and then the whole path, so a link in the last name is followed
	 * too; a path with no parent returns null, as does an IOException.
	 */
	public String getSymLinkRealPath(String mountPoint) {
		File f = new File(mountPoint);
		String realPath = null;
		if (f.getParent() == null) {
			return null;
		}
		try {
			File canonicalFile = f.getParentFile().getCanonicalFile();
			File realFile = new File(canonicalFile, f.getName());
			realPath = realFile.getCanonicalPath();
		} catch (IOException e) {
		}
		return realPath;
	}

	@Override
	public void refresh() {
		initVolumes();
	}
}
