package mellevex.util;

import java.io.File;

/** Resources kept under a repository's root folder. */
public class RepositoryHandler {

    /** The resource's path under the root, or null when it does not exist. */
    public static String getLocation(String root, String resource) {
        File file = new File(root, resource);
        return file.exists() ? file.getPath() : null;
    }

    /** The resource's path under the root; its folders are made when online. */
    public static String createLocation(String root, String resource, boolean online) {
        File file = new File(root, resource);
        if (online)
            file.mkdirs();
        return file.getPath();
    }

    /** Removes the resource, file or folder tree; returns how many files and folders went. */
    public static int removeResource(String root, String resource) {
        return Helper.removeDirectoryRecursively(new File(root, resource).getPath());
    }
}
