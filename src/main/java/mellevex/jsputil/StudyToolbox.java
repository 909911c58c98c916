package mellevex.jsputil;

import mellevex.imsession.IMEnvBase;

/** Helpers for studies. */
public class StudyToolbox {

	/** True when the study UID lies under the order UID root (ORDER_UID_ROOT). */
	public static boolean isOrder(String studyUID) {
		String root = IMEnvBase.getEnv("ORDER_UID_ROOT");
		return root != null && studyUID.startsWith(root + ".");
	}
}
