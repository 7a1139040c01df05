/*
 * Checks the storage volume managers and helpers against Robolectric's external storage directory
 * and against mount tables injected by reflection. A manager keeps a parsed mount table
 * (mProcMountList) and a volume list (mVolumeList). The tests overwrite the table and set the list
 * to null so the next getVolumeList builds it again, or call refresh to make a manager read the
 * real table again. Further tests cover choosing the best volume, rejecting paths under bad mount
 * points, matching a path to a volume and formatting sizes.
 */
package mobi.rennovik.common.volume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import testsupport.Singletons;

@RunWith(RobolectricTestRunner.class)
public class VolumeTest {

    @Test
    public void managersListPickAndRefreshTheVolumes() throws Exception {
        // Robolectric's external storage directory is the volume the KitKat manager is expected to
        // pick.
        String external = Environment.getExternalStorageDirectory().getAbsolutePath();
        VolumeManager kitkat = new VolumeManagerImpl4Kitkat(RuntimeEnvironment.getApplication());
        assertEquals(external, kitkat.getBestVolume().getMountPoint());
        assertTrue(kitkat.getDebugInfo().contains(external + " false true"));
        // A refresh reads the mount table again.
        set(kitkat, "mProcMountList", Arrays.asList("stale /storage/sdcard1 vfat rw 0 0"));
        kitkat.refresh();
        assertEquals(1, kitkat.getVolumeList().size());
        assertFalse(kitkat.getDebugInfo().contains("stale"));

        // The older manager lists the external storage only when its mount table holds it.
        VolumeManagerImpl legacy = new VolumeManagerImpl();
        set(legacy, "mProcMountList", Arrays.asList("/dev/block/vold/179:1 " + external + " vfat rw 0 0"));
        set(legacy, "mVolumeList", null);
        assertEquals(1, legacy.getVolumeList().size());
        assertEquals(external, legacy.getVolumeList().get(0).getMountPoint());
        assertTrue(legacy.getVolumeList().get(0).isWritable());
        set(legacy, "mProcMountList", Arrays.asList("/dev/block/vold/179:1 /mnt/other vfat rw 0 0"));
        set(legacy, "mVolumeList", null);
        // A vold mount anywhere other than external storage is not listed.
        assertTrue(legacy.getVolumeList().isEmpty());

        // A symlinked external storage is listed once, under its real path.
        Path dir = Files.createTempDirectory("volumes");
        String real = Files.createDirectory(dir.resolve("sdcard0")).toFile().getCanonicalPath();
        // External storage now points at a symlink while the mount table names the real directory,
        // so the two match only once the link is resolved.
        ShadowEnvironment.setExternalStorageDirectory(Files.createSymbolicLink(dir.resolve("link"), dir.resolve("sdcard0")));
        set(legacy, "mProcMountList", Arrays.asList("/dev/block/vold/179:1 " + real + " vfat rw 0 0"));
        set(legacy, "mVolumeList", null);
        assertEquals(1, legacy.getVolumeList().size());
        // Listed under the canonical path, not the symlink.
        assertEquals(real, legacy.getVolumeList().get(0).getMountPoint());
    }

    @Test
    public void removableWritableVolumeIsBest() throws Exception {
        VolumeManagerImpl4Kitkat manager = new VolumeManagerImpl4Kitkat(RuntimeEnvironment.getApplication());
        Volume internal = new Volume("", "/storage/emulated/0", false);
        internal.setWritable(true);
        Volume card = new Volume("", "/storage/sdcard1", true);
        card.setWritable(true);
        Volume readOnlyCard = new Volume("", "/storage/usb", true);
        readOnlyCard.setWritable(false);
        set(manager, "mVolumeList", new ArrayList<>(Arrays.asList(readOnlyCard, internal, card)));
        assertSame(card, manager.getBestVolume());
        card.setWritable(false);
        // Once no removable volume is writable, the writable internal one wins; the read-only card
        // is never chosen.
        assertSame(internal, manager.getBestVolume());
    }

    @Test
    public void goodMountNestedInBadOneIsNotBad() throws Exception {
        VolumeManagerImpl manager = new VolumeManagerImpl();
        Volume nested = new Volume("", "/data/sdcard/mydir", false);
        set(manager, "mVolumeList", new ArrayList<>(Arrays.asList(nested)));
        set(manager, "mBadVolumeList", new ArrayList<>(Arrays.asList("/data/sdcard")));
        // A path inside a good volume mounted within a bad mount point is allowed.
        assertFalse(manager.isPathInBadMountPoint("/data/sdcard/mydir/file"));
        assertTrue(manager.isPathInBadMountPoint("/data/sdcard/other/file"));
        // /data/sdcardx shares only a string prefix with /data/sdcard, so a match must end at a
        // path separator.
        assertFalse(manager.isPathInBadMountPoint("/data/sdcardx/file"));
    }

    @Test
    public void volumeByPathTakesTheLongestWholeMatch() {
        Volume storage = new Volume("", "/storage", false);
        // The trailing slash on this mount point does not stop it matching.
        Volume emulated = new Volume("", "/storage/emulated/0/", false);
        Volume sd = new Volume("", "/mnt/sd", true);
        List<Volume> volumes = Arrays.asList(storage, emulated, sd);
        // Both /storage and /storage/emulated/0/ match; the longer one wins.
        assertSame(emulated, VolumeUtils.getVolumeByPath(volumes, "/storage/emulated/0/a"));
        assertSame(emulated, VolumeUtils.getVolumeByPath(volumes, "/storage/emulated/0"));
        assertSame(storage, VolumeUtils.getVolumeByPath(volumes, "/storage/other"));
        // /mnt/sd is a string prefix of /mnt/sdcard but not a whole path component, so nothing
        // matches.
        assertNull(VolumeUtils.getVolumeByPath(volumes, "/mnt/sdcard/x"));
    }

    @Test
    public void formatSizeUnits() {
        // 1572864 is 1.5 × 1048576; the result has one decimal place and no space before the unit.
        assertEquals("1.5MB", VolumeUtils.formatSize(1572864));
        assertEquals("2.0GB", VolumeUtils.formatSize(2L * 1024 * 1024 * 1024));
        // Below 1 KB the size still shows in KB: 512 / 1024 is 0.5.
        assertEquals("0.5KB", VolumeUtils.formatSize(512));
    }

    private static void set(Object target, String name, Object value) throws Exception {
        // getDeclaredField finds only fields declared by the object's own runtime class, not
        // inherited ones.
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }

    @After
    public void forgetSingletons() {
        Singletons.reset();
    }
}
