package mellevex.taskd;

/** Helpers of the task daemon. */
public class TaskToolbox {

	/** True when this JVM runs the task daemon: the system property taskd is true. */
	public static boolean isInTaskdVM() {
		return Boolean.getBoolean("taskd");
	}
}
