package mellevex.util;

/** Thrown when a resource is locked by someone else. */
public class LockException extends Exception {
    public LockException(String msg) {
        super(msg);
    }
}
