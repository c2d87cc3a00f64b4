package net.sf.brimebex.core;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import net.sf.brimebex.EclipseErrorLogUtil;
import net.sf.brimebex.EclipseMessageUtils;
import net.sf.brimebex.exception.EclipseException;
import net.sf.brimebex.exception.EclipseVelocityException;
import net.sf.brimebex.plugin.AbstractPlugin;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.internal.ui.JavaPlugin;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.ide.IDE;

/**
 * Holds only the last error message and is shared by all calls.
 */
public class EclipseFileUtils {
	private static String error = null;

	/**
	 * Open should run in the UI thread.
	 */
	public static final void openFile(IFile file) {
		final IFile fileF = file;

		final IWorkbenchPage activePage = JavaPlugin.getActivePage();
		if (activePage != null) {
			final Display display = AbstractPlugin.getShell().getDisplay();
			if (display != null) {
				display.asyncExec(new Runnable() {
					public void run() {
						try {
							IDE.openEditor(activePage, fileF);

						} catch (PartInitException e) {
							EclipseErrorLogUtil.logStackTrace(e);
						}
					}
				});
			}
		}
	}

	/**
	 * Cria um arquivo a partir do <code>EclipseFileSource</code> passado
	 * 
	 * @param fileSource
	 * @param override
	 *            se uma versão do arquivo já existir ela será reescrita
	 * @throws CoreException
	 * @throws EclipseException
	 */
	public static void createOrUpdateFile(EclipseFileSource fileSource,
			boolean override) throws EclipseException, CoreException {
		createOrUpdateFile(fileSource, override, null);
	}

	/**
	 * Cria um arquivo a partir do <code>EclipseFileSource</code> passado
	 * 
	 * @param codeGenerator
	 * @param override
	 *            se uma versão do arquivo já existir ela será reescrita
	 * @param progressMonitor
	 *            monitor de progresso
	 * @throws EclipseException
	 * @throws CoreException
	 */
	public static void createOrUpdateFile(EclipseFileSource codeGenerator,
			boolean override, IProgressMonitor progressMonitor)
			throws EclipseException, CoreException {
		// With override false, an existing file is left unchanged. Velocity errors are logged and
		// shown instead of thrown, while CoreException reaches the caller.
		IFile file = codeGenerator.getFile();
		InputStream stream = null;

		try {
			String code = codeGenerator.getSource();

			// A null source creates an empty file.
			if (code == null) {
				code = "";
			}

			// converte a string (arquivo java) para InputStream
			stream = new ByteArrayInputStream(code.getBytes());
			if (file.exists()) {
				// sobreescreve o arquivo

				if (!override)
					return;

				// force true writes even if the resource is out of sync. keepHistory true keeps
				// the old content in local history.
				file.setContents(stream, true, true, progressMonitor);
			} else {
				file.create(stream, true, progressMonitor);
			}
		} catch (EclipseVelocityException e) {

			error = new StringBuffer("VelocityException:createOrUpdateFileContents() ")
					.append(e.getMessage()).toString();

			EclipseErrorLogUtil.logError(error);
			EclipseMessageUtils.showError(error);
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					error = new StringBuffer("IOException:createOrUpdateFileContents() ")
							.append(e.getMessage()).toString();

					EclipseErrorLogUtil.logError(error);
					EclipseMessageUtils.showError(error);
				}
			}
		}
	}
}
