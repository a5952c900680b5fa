package com.cyvotia.app381561.cache.store;

import android.content.Context;

import com.cyvotia.app381561.bootstrap.TrackerModule;
import com.cyvotia.app381561.cache.BaseCache;
import com.cyvotia.app381561.cache.Cacheable;
import com.cyvotia.app381561.util.Base64Codec;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Stores a whole BaseCache in one gzip file, one line per entry, as base64(class
 * name)|base64(key):base64(value),... The base64 alphabet holds none of '|', ',' or ':', so
 * splitting on them is unambiguous.
 */
public abstract class FileStore {

    private boolean compressed = true;
    private String fileName;

    private final String entrySeparator = "|";
    private final String keyValueSeparator = ":";
    private final String pairSeparator = ",";

    public FileStore(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Load loadable data from cache file
     */
    @SuppressWarnings("unchecked")
    public final void loadCache(Context ctx, BaseCache cache) throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException {
        boolean corrupt = false;
        // Cleared first, so a failed load leaves the cache empty.
        cache.clear();

        //Initialize cache from file
        final String path = getDirectory(ctx).getAbsolutePath() + System.getProperty("file.separator") + fileName;
        File file = new File(path);

        if (file.exists() && file.length() > 0) {
            InputStream fileStream = null;
            try {
                fileStream = new FileInputStream(file);
                if (compressed) fileStream = new GZIPInputStream(fileStream);

                //Read contents of file on disk
                InputStreamReader sr = new InputStreamReader(fileStream);
                BufferedReader reader = new BufferedReader(sr);
                String currentLine = reader.readLine();
                Map properties = new HashMap();

                // An empty or blank line ends reading, and any later lines are ignored.
                while (currentLine != null && currentLine.trim().length() > 0) {

                    properties.clear();

                    // -1 keeps a trailing empty field: an entry whose map is empty.
                    String[] data = currentLine.split("\\|", -1);
                    //Only instantiate classes that can be restored from a map
                    Class<?> type = Class.forName(new String(Base64Codec.decode(data[0])), false, FileStore.class.getClassLoader());
                    if (!MapSerializable.class.isAssignableFrom(type)) {
                        throw new ClassCastException(type.getName() + " is not a MapSerializable");
                    }
                    // Needs an accessible no-argument constructor. The instance must also be
                    // Cacheable, or the put below throws and the file is purged.
                    MapSerializable inst = (MapSerializable) type.newInstance();

                    //Resolving properties
                    String[] nvp = data[1].split("\\,");
                    if (data[1].length() > 0) {
                        String[] name;
                        String[] value;
                        for (int i = 0; i < nvp.length; i++) {
                            // -1 keeps the empty value of a null or empty string.
                            name = nvp[i].split("\\:", -1);
                            value = nvp[i].split("\\:", -1);
                            properties.put(new String(Base64Codec.decode(name[0])), new String(Base64Codec.decode(value[1])));
                        }
                        inst.fromMap(properties);
                    }

                    cache.put(((Cacheable) inst).getKey(), (Cacheable) inst);
                    currentLine = reader.readLine();
                }

            } catch (Exception e) {
                //Indicate corrupt data, must be purged
                corrupt = true;
                // Any failure marks the file corrupt. It is deleted after the stream closes, and
                // the exception still reaches the caller.
                throw e;

            } finally {
                if (fileStream != null) {
                    // Closed before the delete below.
                    fileStream.close();
                }

                if (corrupt) {
                    TrackerModule.getTracker().warn("Possible cache file corruption, purging cache");
                    file.delete();
                }
            }
        }
    }

    /**
     * Save loadable cache items to cache file
     */
    public final synchronized void saveCache(Context ctx, BaseCache cache) throws IOException {
        // synchronized, so two saves on the same store do not interleave their writes.
        File tempFile = null;
        OutputStream fileStream = null;
        File file = null;
        // Keys are read once; entries removed afterwards are skipped by the null check below.
        Set keys = cache.keys();

        //Initialize cache from file
        final String path = getDirectory(ctx).getAbsolutePath() + System.getProperty("file.separator") + fileName;
        String tmpPath = path + "_tmp";
        try {
            file = new File(path);

            // A leftover _tmp is deleted, and the current store file is moved onto that path as a
            // backup.
            if (file.exists()) {
                tempFile = new File(tmpPath);
                if (tempFile.exists()) {
                    //do some cleanup...dead temp files
                    if (!tempFile.delete())
                        throw new IOException("Could not delete temp file [" + tmpPath + "]");
                }

                if (!file.renameTo(tempFile))
                    throw new IOException("Could not rename store file [" + path + "] to temp file [" + tmpPath + "]");
            }

            // Creates or truncates the store file. With compression it is not a valid gzip file
            // until close() writes the trailer.
            fileStream = new FileOutputStream(file);
            if (compressed) fileStream = new GZIPOutputStream(fileStream);
            StringBuilder sbRecords = new StringBuilder();
            Object impl = null;

            Map map;
            Iterator mapKeys;
            Set mapKeySet;
            String mapKey;
            String mapValue;
            int mapKeyCnt;

            //Write cacheable items from memory to disk
            for (Object key : keys) {
                impl = cache.get((Comparable) key);
                // Entries that are not MapSerializable cannot be rebuilt by loadCache and are left
                // out.
                if (impl == null || !(impl instanceof MapSerializable)) {
                    //Just skip since it was invalid to be persisted
                    continue;
                }

                //Get serializable value pairs
                map = ((MapSerializable) impl).toMap();
                mapKeySet = map.keySet();
                mapKeys = mapKeySet.iterator();

                //Setup map of properties
                sbRecords.append(Base64Codec.encodeToString(impl.getClass().getName().getBytes()));
                sbRecords.append(entrySeparator);
                mapKeyCnt = 0;
                while (mapKeys.hasNext()) {
                    mapKey = (String) mapKeys.next();

                    //Add mapKey delimiter first unless it's for the first entry
                    if (mapKeyCnt > 0) {
                        sbRecords.append(pairSeparator);
                    }
                    mapValue = (String) map.get(mapKey);
                    sbRecords.append(Base64Codec.encodeToString(mapKey.getBytes()));
                    sbRecords.append(keyValueSeparator);
                    // A null value leaves nothing after the ':'.
                    if (mapValue != null) {
                        sbRecords.append(Base64Codec.encodeToString(mapValue.getBytes()));
                    }
                    mapKeyCnt++;
                }

                fileStream.write(sbRecords.toString().getBytes());
                // readLine() in loadCache accepts both \n and \r\n endings.
                fileStream.write(System.getProperty("line.separator").getBytes());
                // The buffer is reused for the next record.
                sbRecords.delete(0, sbRecords.length());
            }

            fileStream.flush();
        } catch (IOException e) {
            //Rename the original file back or it will never get persisted
            if (tempFile != null && file != null) {
                // Only an IOException leads here. The backup is moved back over the partly written
                // file.
                if (tempFile.exists()) {
                    tempFile.renameTo(file);
                }
            }
            throw e;
        } finally {
            if (fileStream != null) {
                fileStream.close();
            }

            //Remove the temp file once done
            if (tempFile != null && tempFile.exists()) {
                // Runs after both success and failure, so no backup is kept once the save returns.
                tempFile.delete();
            }
        }
    }

    public abstract File getDirectory(Context ctx);

}
