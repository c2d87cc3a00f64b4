package net.sf.brimebex.core;

import net.sf.brimebex.plugin.AbstractPlugin;

/**
 * Classse utilidade para facilitar a traduçaõ entre o path do Eclipse e o path
 * do OS(Sistema operacional).
 * 
 * 
 */

public class EclipseOSUtils {

	/**
	 * Retorna o path do projeto selecionado no sistema operacional.
	 * 
	 * @return path do projeto no sistema operacional
	 */
	public static String getOSLocationOfSelectedJavaProject() {
		// Absolute file-system path of the selected project, with '/' separators as given by
		// IPath.toString.
		return EclipseProjectUtils.getSelectedProject().getLocation()
				.toString();
	}

	/**
	 * Retorna o path da raiz do workspace no sistema operacional.
	 * 
	 * @return The location of the workspace root
	 */
	public static String getOSOLocationWorkspaceRoot() {
		// Absolute file-system path of the workspace root, with '/' separators.
		return AbstractPlugin.getWorkspace().getRoot().getLocation()
				.toString();
	}

}
