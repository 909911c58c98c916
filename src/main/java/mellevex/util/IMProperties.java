package mellevex.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/** Properties read recursively: a file's include key names a file read before it. */
public class IMProperties extends Properties {

    /** Reads the file, its include file first, so that the file's own keys win.
     * A file that cannot be read leaves the properties as they were. */
    public void recRead(String file) {
        Properties own = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            own.load(in);
        } catch (IOException ex) {
            return;
        }
        String include = own.getProperty("include");
        if (include != null) {
            File inc = new File(include);
            if (!inc.isAbsolute())
                inc = new File(new File(file).getAbsoluteFile().getParentFile(), include);
            recRead(inc.getPath());
        }
        putAll(own);
    }

    /** Stores the properties into the file. */
    public void recWrite(String file) {
        try (OutputStream out = new FileOutputStream(file)) {
            store(out, null);
        } catch (IOException ex) {
            Helper.defaultCatch(ex);
        }
    }

    /** The key's value in the file read recursively, or null. */
    public static String readValueFromFile(String file, String key) {
        IMProperties props = new IMProperties();
        props.recRead(file);
        return props.getProperty(key);
    }
}
