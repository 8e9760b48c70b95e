/*
 * Each getStream call opens the zip anew.
 */
package ValdeRo.plugin;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** A plugin file: a zip whose entries the plugin reads as its resources. */
public class PluginInfo {
    File file;

    public PluginInfo(File file) {
        this.file = file;
    }

    /** The entry at the path inside the plugin. */
    public InputStream getStream(String path) throws IOException {
        ZipFile zip = new ZipFile(file);
        ZipEntry entry = zip.getEntry(path);
        if (entry == null) {
            // When the entry is absent, the zip is closed and the error names the file and the
            // path.
            zip.close();
            throw new FileNotFoundException(file.getName() + "/" + path);
        }
        // The zip is left open here because the returned stream reads from it.
        return zip.getInputStream(entry);
    }
}
