/*
 * Thin accessors to the Eclipse runtime: the instance location URL as a string, and the workspace
 * from the resources plugin.
 */
package net.sf.brimebex.util;

import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Platform;

public class EclipseUtils {
	
	public static String getEclipseWorkspaceLocation() {
		
		return Platform.getInstanceLocation().getURL().toString();	
		
	}
	
	public static IWorkspace getWorkspace(){
		return ResourcesPlugin.getWorkspace();
	}
	

}
