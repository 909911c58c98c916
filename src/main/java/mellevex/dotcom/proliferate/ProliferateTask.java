package mellevex.dotcom.proliferate;

import com.erad.rmisubstitute.call.proliferate.ProliferateItem;

import mellevex.imsession.IMEnvBase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

/** Proliferate tasks queued for the task daemon. */
public class ProliferateTask {

	/** Writes the item and the message, serialized, into a new file in the folder TASK_VAR. */
	public static void createTask(ProliferateItem item, String msg) throws IOException {
		File file = File.createTempFile("proliferate", ".task", new File(IMEnvBase.getEnv("TASK_VAR")));
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
			out.writeObject(item);
			out.writeObject(msg);
		}
	}
}
