/*
 * Checks the activator base class through the sample plug-in and the error-log helper. start
 * stores the running instance and registers the project listener for pre-delete events, which the
 * deletion test relies on; stop undoes both. The log test listens on the plug-in log to capture
 * each status the helper writes.
 */
package net.sf.brimebex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.sf.brimebex.core.EclipseProjectUtils;
import net.sf.brimebex.plugin.AbstractPlugin;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The plug-in base and the error log. */
public class PluginTest {

	@AfterEach
	public void clean() throws Exception {
		SamplePlugin.deleteProjects();
	}

	@Test
	public void pluginGivesItsWorkbenchWorkspaceAndFolder() throws Exception {
		// started returns the running activator, the same object AbstractPlugin.getInstance holds.
		AbstractPlugin plugin = SamplePlugin.started();
		assertTrue(plugin instanceof SamplePlugin);
		assertSame(PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell(),
				AbstractPlugin.getShell());
		assertSame(ResourcesPlugin.getWorkspace(), AbstractPlugin.getWorkspace());
		// getPluginFolder(true) gives the bundle root as a disk path, so the manifest sits
		// directly below it.
		assertTrue(new File(plugin.getPluginFolder(true), "META-INF/MANIFEST.MF").isFile());
	}

	@Test
	public void deletingTheSelectedProjectForgetsIt() throws Exception {
		SamplePlugin.started();
		IProject first = SamplePlugin.javaProject("aFirst", new String[] { "src" }).getProject();
		IJavaProject selected = SamplePlugin.javaProject("zSelected", new String[] { "src" });
		SamplePlugin.select(selected);
		assertSame(selected.getProject(), EclipseProjectUtils.getSelectedProject());
		// Deleting fires the pre-delete event to the listener registered in start; flush lets it
		// run before the check.
		selected.getProject().delete(true, true, null);
		SamplePlugin.flush();
		// The deleted project is forgotten and the remaining project is returned instead.
		assertSame(first, EclipseProjectUtils.getSelectedProject());
	}

	@Test
	public void errorLogTakesEachEntryWithItsSeverity() throws Exception {
		AbstractPlugin plugin = SamplePlugin.started();
		final List logged = new ArrayList();
		ILogListener listener = (status, pluginId) -> logged.add(status);
		// Removed in finally so the listener does not outlive the test if logging throws.
		plugin.getLog().addLogListener(listener);
		try {
			EclipseErrorLogUtil.logError("an error");
			EclipseErrorLogUtil.logInfo("an info");
			EclipseErrorLogUtil.logStackTrace(new IllegalStateException("a fault"));
		} finally {
			plugin.getLog().removeLogListener(listener);
		}
		assertEquals(3, logged.size());
		// A stack trace is logged as an error whose message is the exception's message and whose
		// status keeps the exception itself.
		int[] severities = { IStatus.ERROR, IStatus.INFO, IStatus.ERROR };
		String[] messages = { "an error", "an info", "a fault" };
		for (int i = 0; i < 3; i++) {
			IStatus status = (IStatus) logged.get(i);
			assertEquals(severities[i], status.getSeverity());
			assertEquals(messages[i], status.getMessage());
			assertEquals("net.sf.brimebex", status.getPlugin());
		}
		assertNotNull(((IStatus) logged.get(2)).getException());
	}
}
