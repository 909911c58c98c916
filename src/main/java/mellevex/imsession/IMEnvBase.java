package mellevex.imsession;

/** Reads the system's settings from the environment. */
public class IMEnvBase {
    /** The environment variable of that name, or null when it is unset. */
    public static String getEnv(String name) {
        return System.getenv(name);
    }
}
