/*
 * Runs work on the shell's UI thread with syncExec, which blocks the caller until it finishes, or
 * schedules an Eclipse Job.
 */
package net.sf.brimebex.util;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class ThreadUtils {
	

	public static void start(Shell shell, Runnable run)  {
		Display d = shell.getDisplay();
		d.syncExec(run);

	}
	
	public static void startJob(Job job) {
		job.schedule();
	}

}
