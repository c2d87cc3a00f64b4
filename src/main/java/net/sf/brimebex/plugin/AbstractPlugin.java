package net.sf.brimebex.plugin;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import net.sf.brimebex.EclipseErrorLogUtil;
import net.sf.brimebex.core.EclipseProjectUtils;

import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * Classe base do activator de um plugin que usa esta biblioteca.
 */
public abstract class AbstractPlugin extends AbstractUIPlugin {

	private static AbstractPlugin instance = null;

	private EclipseProjectUtils projectListener = null;

	public void start(BundleContext context) throws Exception {
		super.start(context);
		instance = this;
		projectListener = new EclipseProjectUtils();
		getWorkspace().addResourceChangeListener(projectListener,
				IResourceChangeEvent.PRE_DELETE);
	}

	public void stop(BundleContext context) throws Exception {
		getWorkspace().removeResourceChangeListener(projectListener);
		projectListener = null;
		instance = null;
		super.stop(context);
	}

	/**
	 * @return o plugin em execucao
	 */
	public static AbstractPlugin getInstance() {
		return instance;
	}

	/**
	 * @return o shell da janela ativa do workbench
	 */
	public static Shell getShell() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
	}

	public static IWorkspace getWorkspace() {
		return ResourcesPlugin.getWorkspace();
	}

	/**
	 * Retorna a pasta do plugin no disco.
	 * 
	 * @param osPath
	 *            true para o caminho no sistema operacional, false para a URL
	 * @return pasta do plugin
	 */
	public String getPluginFolder(boolean osPath) {
		try {
			URL url = FileLocator.toFileURL(getBundle().getEntry("/"));
			return osPath ? new File(url.getPath()).getAbsolutePath() : url
					.toString();
		} catch (IOException e) {
			EclipseErrorLogUtil.logStackTrace(e);
			return null;
		}
	}
}
