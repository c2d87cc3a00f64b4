/*
 * Writes messages and exceptions to the running plugin's log as Status entries tagged with its
 * bundle's symbolic name.
 */
package net.sf.brimebex;

import net.sf.brimebex.plugin.AbstractPlugin;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Classe utilidade para escrita no log de erros do plugin (view Error Log).
 */
public class EclipseErrorLogUtil {

	public static void logStackTrace(Throwable e) {
		// A null exception message is logged as the text "null".
		log(IStatus.ERROR, e.getMessage(), e);
	}

	public static void logError(String message) {
		log(IStatus.ERROR, message, null);
	}

	public static void logInfo(String message) {
		log(IStatus.INFO, message, null);
	}

	private static void log(int severity, String message, Throwable e) {
		// Requires a started plugin; getInstance returns null before start and after stop.
		AbstractPlugin plugin = AbstractPlugin.getInstance();
		plugin.getLog().log(
				new Status(severity, plugin.getBundle().getSymbolicName(),
						IStatus.OK, String.valueOf(message), e));
	}
}
