import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * Resources come either from standalone "<id>.res" files or from "<n>.pak" archives. Only one
 * archive is held in memory at a time.
 */
public final class ResourceArchive {

    private static DataInputStream archiveStream;
    private static int[] resourceIds; // ID of each resource
    private static byte[][] archiveResources; // resources loaded
    private static int currentArchive = -1; // number of the currently loaded archive (-1 = none)
    private static Hashtable cache;

    /**
     * Get the data of a resource.
     */
    public static byte[] getResource(int rid) {
        // -1 means no resource.
        if (rid == -1) {
            return null;
        }
        if (cache == null) {
            cache = new Hashtable();
        }
        byte[] data;
        // check if this resources is in cache
        if ((data = (byte[])cache.get(new Integer(rid))) != null) {
            return data;
        }
        // Upper 16 bits give the archive, lower 16 bits the index. For example, 327681 = (5 << 16)
        // | 1 is archive 5, entry 1.
        int id = rid & 0xFFFF;
        int file = (rid >> 16) & 0xFFFF;
        data = null;
        try {
            // Only standalone files are cached. Archive entries live only while their archive is
            // loaded, and loading another archive replaces them.
            if (file == 0) {
                // this resource is stored in its own file
                data = readResourceFile(id + ".res", true);
                // put in cache
                cache.put(new Integer(rid), data);
            } else {
                // check if this archive is currently loaded
                if (currentArchive != file) {
                    // load archive
                    loadArchive(file);
                }
                // find the resource inside the archive
                data = archiveResources[id];
            }
        } catch (Exception ex) {
        }
        // Any failure, including an index past the archive's entries, returns null.
        return data;
    }
    
    /**
     * Get the data of a resource by its name (returns resource's data, otherwise null).
     */
    public static byte[] getResourceByName(String name) {
        int resourceId;
        // get resource ID
        if ((resourceId = findResourceIndex(name.hashCode())) == -1) {
            // try to find the resource in other archive
            for (int i = 1; i <= 5; i++) {
                // escape the archive already read
                if (i != currentArchive) {
                    // open archive
                    loadArchive(i);
                    // check for the resource
                    if ((resourceId = findResourceIndex(name.hashCode())) != -1) {
                        break;
                    }
                }
            }
        }
        if (resourceId != -1) {
            // get the resource data
            // currentArchive already matches the archive in this id, so getResource does not
            // reload it.
            return getResource(resourceId);
        }
        return null;
    }

    /**
     * Find resource ID for the entered name hash, based on the currently loaded archive.
     */
    public static int findResourceIndex(int nameHash) {
        if (currentArchive == -1) {
            return -1;
        }
        for (int i = 0; i < resourceIds.length; i++) {
            if (resourceIds[i] == nameHash) {
                // Same packed format that getResource decodes.
                return (currentArchive << 16) | i;
            }
        }
        return -1;
    }

    /**
     * Return raw file data, based on file name (without leading slash '/').
     */
    public static byte[] getResourceFile(String filename) {
        return readResourceFile(filename, false);
    }

    /**
     * Read a file from resource of the midlet.
     */
    private static byte[] readResourceFile(String filename, boolean isResource) {
        byte[] data = null;
        try {
            InputStream is;
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            is = GameScreen.midlet.getClass().getResourceAsStream("/" + filename);
            if (isResource) {
                // resource, so skip first 4 bytes
                is.skip(4);
            }
            int c;
            while ((c = is.read()) != -1) {
                bos.write(c);
            }
            is.close();
            data = bos.toByteArray();
        } catch (Exception ex) {
        }
        return data;
    }

    public static void reset() {
        currentArchive = -1;
        resourceIds = null;
        archiveResources = null;
        try {
            // close archive, reset variables
            if (archiveStream != null) {
                archiveStream.close();
                archiveStream = null;
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Load an archive file (<archive>.pak) into memory.
     */
    private static void loadArchive(int archive) {
        // Only one archive is kept; loading always drops the previous one.
        if (currentArchive != -1) {
            reset();
        }
        currentArchive = archive;
        if (archiveResources != null) {
            archiveResources = null;
            resourceIds = null;
            System.gc();
        }
        // open the archive (with header)
        archiveStream = new DataInputStream(GameScreen.midlet.getClass().getResourceAsStream("/" + archive + ".pak"));
        try {
            // read the header: ID, position and size of each resource
            int length = archiveStream.readShort();
            int[] positions = new int[length];
            int[] lengths = new int[length];
            resourceIds = new int[length];
            for (int i = 0; i < length; i++) {
                resourceIds[i] = archiveStream.readInt();
                positions[i] = archiveStream.readInt();
                lengths[i] = archiveStream.readInt();
            }
            // read all resources from this archive into memory
            archiveResources = new byte[length][];
            for (int i = 0; i < archiveResources.length; i++) {
                archiveResources[i] = new byte[lengths[i]];
                // read data
                archiveStream.readFully(archiveResources[i]);
            }
            archiveStream.close();
            archiveStream = null;
            System.gc();
        } catch (Exception ex) {
        }
    }

}
