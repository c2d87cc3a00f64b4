/*
 * Resolves a "current" workspace project and derives its Java model, packages, source roots,
 * source folder paths and containers from it. getSelectedProject reads the Package Explorer
 * selection and keeps the result in a static cache. When there is no usable selection, the cache
 * is returned instead, seeded with the first open project. Nearly every other method starts from
 * getSelectedProject or getSelectedJavaProject, so the answer depends on what is selected at the
 * moment of the call. As a resource listener, the class drops the cached project when that project
 * is about to be deleted.
 */
package net.sf.brimebex.core;

import java.util.ArrayList;
import java.util.List;

import net.sf.brimebex.EclipseErrorLogUtil;
import net.sf.brimebex.exception.EclipseException;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.internal.ui.packageview.PackageExplorerPart;

/**
 * <ul>
 * <li>Class capable of returning the project selected in the 'Package Explorer' view
 * </ul>
 */
public class EclipseProjectUtils implements IResourceChangeListener {

	/**
	 * Static, so one cached project is shared by all callers and by every listener instance.
	 * getSelectedProject writes it on each successful selection, and resourceChanged resets it to
	 * null.
	 */
	private static IProject lastSelected;
	
	
	public void resourceChanged(IResourceChangeEvent event) {	
		// The reference comparison only clears the cache when the resource being deleted is that
		// exact cached project. Events of any other kind are ignored.
		if (event.getType() == IResourceChangeEvent.PRE_DELETE)
			if(event.getResource() == lastSelected)
				lastSelected = null;
	}
	
	public static IProject getSelectedProject() {		
		try {
			if (lastSelected == null) {
				// The workspace is only scanned when nothing is cached. The first open project
				// found is kept; if no project is open, the cache stays null.
				for(int i =0; i < ResourcesPlugin.getWorkspace().getRoot().getProjects().length; i++) {
					lastSelected = ResourcesPlugin.getWorkspace().getRoot().getProjects()[i];
					if(lastSelected.isOpen())
						break;
					else
						lastSelected = null;
				}
			}
			IProject selectedProject = null ;
			// An empty selection makes the [0] index throw, and the catch below turns that into a
			// return of the cached project. Any failure while reaching the view does the same.
			Object selected = PackageExplorerPart.getFromActivePerspective().getTreeViewer().getTree().getSelection()[0].getData();
			// Plain resources and Java elements are both reduced to their owning project, so
			// selecting a file, package or class counts as selecting its project.
			if (selected instanceof IResource) 
				selectedProject = ((IResource)selected).getProject();
			else if (selected instanceof IJavaElement) 
				selectedProject = ((IJavaElement)selected).getJavaProject().getProject();
			else {
				EclipseErrorLogUtil.logInfo(new StringBuffer().append("No valid selection found : ").append("selected = ")
					.append(selected).append(" instanceof ").append(selected.getClass()).toString());
				return lastSelected;
			}
			if(selectedProject == null)
				return lastSelected;
			
			lastSelected = selectedProject;
            return selectedProject;
		} catch (Exception e) {
            return lastSelected;
		}
	}
	

	public static IJavaProject getSelectedJavaProject() {
		return JavaCore.create(getSelectedProject());
	}

	public static String getNameOfSelectedJavaProject() {
		return getSelectedProject().getName();	
	}
		
	
	public static IPackageFragment getPackage(String packageName) throws JavaModelException {
		return getPackage(null, packageName);
	}
	
	public static IPackageFragment getPackage(String defaultSRC, String packageName) throws JavaModelException {
		return getPackage(defaultSRC, packageName, false);
	}

	public static IPackageFragment getPackage(String packageName, boolean create) throws JavaModelException {
		return getPackage(null, packageName, create);
	}
	
	/**
	 * The name lookup first scans every package fragment of the project, across all of its roots,
	 * and returns the first exact match. Only when that fails does it fall back to the source root
	 * chosen by getPackageFragmentRoot(defaultSRC). A null name means the default package "". If
	 * no source root exists, the result is null.
	 */
	public static IPackageFragment getPackage(String defaultSRC, String packageName, boolean create) throws JavaModelException {
		IPackageFragment[] packageFragments = getSelectedJavaProject().getPackageFragments();
		IPackageFragment pack = null;
		
		for (int i = 0; i < packageFragments.length; i++) {
			if (packageFragments[i].getElementName().equals(packageName)) {
				return packageFragments[i];		
			}
		}
		
		IPackageFragmentRoot packageSRC = getPackageFragmentRoot(defaultSRC); 
		if(packageName== null) {
			packageName = "";
		}

		if (packageSRC  != null)  {
			pack = packageSRC.getPackageFragment(packageName);

			// When create is true, a missing package is created under the chosen source root with
			// force set to true. Otherwise a missing package gives null.
			if (pack == null || !pack.exists()) {
				if (create) 
					return packageSRC.createPackageFragment(packageName, true, null);
				else 
					return null;
			}
		}
		return pack;		
	}
	
	/**
	 * Returns null when the project has no source root or the children cannot be read.
	 */
	public static IJavaElement[] getAllProjectPackages() {
		IPackageFragmentRoot packageSRC = getPackageFragmentRoot(); 
		IJavaElement[] packages = null;
		try {
			if (packageSRC != null)
				packages = packageSRC.getChildren();
		} catch (JavaModelException e) {
            EclipseErrorLogUtil.logStackTrace(e);
		}
		return packages;
	}	

	public static IPackageFragmentRoot getPackageFragmentRoot() {
		return getPackageFragmentRoot(null);
	}	
	
	/**
	 * Only K_SOURCE roots are considered. A root is returned at once if its name matches
	 * defaultSrc, or "src" when defaultSrc is null, or "src/java" or "java" in any case. Names are
	 * compared ignoring case. Otherwise the last source root seen wins, because root is
	 * overwritten on each pass. For example, roots "main" and "test" with defaultSrc null give
	 * "test". With no source roots the result is null.
	 */
	public static IPackageFragmentRoot getPackageFragmentRoot(String defaultSrc) {
		IPackageFragmentRoot root = null;
		try {
			IPackageFragmentRoot[] roots = getSelectedJavaProject().getPackageFragmentRoots();
			for (int i = 0; i < roots.length; i++) {
				if (roots[i].getKind() == IPackageFragmentRoot.K_SOURCE) {
					root = roots[i];
					if(defaultSrc != null && StringUtils.equalsIgnoreCase(root.getElementName(), defaultSrc))
						return root;
					
					if(defaultSrc == null && StringUtils.equalsIgnoreCase(root.getElementName(), "src"))
						return root;
					
					if(StringUtils.equalsIgnoreCase(root.getElementName(), "src/java"))
						return root;	
					
					if(StringUtils.equalsIgnoreCase(root.getElementName(), "java"))
						return root;	
				}
			}
		} catch (JavaModelException e) {
            EclipseErrorLogUtil.logStackTrace(e);
		}
		return root;
	}		
	
	public static IResource getResource(String resourcePath) throws EclipseException{
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		// A missing or non-existent member is reported as an EclipseException rather than as null.
		IResource resource = root.findMember(getPath(resourcePath));
		if ( resource != null && resource.exists() )
			return resource;			
		else 
			throw new EclipseException(new StringBuffer("The Container doesn´t exist! ").append(resourcePath).toString());
 
	}

	private static Path getPath(String resourcePath) {
		if(resourcePath == null)
			return null;
		return new Path(resourcePath);
	}

	
	public static IContainer getProjectContainer() throws EclipseException {
		return getContainer(getNameOfSelectedJavaProject());
	}
	
	
	/**
	 * Among the names from getProjectSourceStringList, "src" is preferred, then "source", then
	 * "Java Source". Failing all three, the first entry is logged and returned. An empty list
	 * gives null.
	 */
	public static String getProjectSourceString() {
		List listSrc = getProjectSourceStringList();		
		if(listSrc != null && listSrc.size() > 0){
			if(listSrc.contains("src"))
				return "src";
			if(listSrc.contains("source"))
				return "source";			
			if(listSrc.contains("Java Source"))
				return "Java Source";
			
			EclipseErrorLogUtil.logInfo("getProjectSourceString() not found : " + listSrc.get(0));
			return (String) listSrc.get(0);
		}
		else
			return null;
	}
	
	public static IContainer getProjectSourceContainer() throws EclipseException {		
		List listSrc = getProjectSourceContainerList();
		if(listSrc == null)
			return null;
		return (IContainer) ( (listSrc.size() > 0) ? listSrc.get(0): null);
	}
	
	public static IContainer getProjectSourceContainer(String defaultSrc) throws EclipseException {		
		List listSrc = getProjectSourceContainerList();
		if(listSrc == null)
			return null;
		
		// The first container whose name equals defaultSrc, ignoring case, is returned. Otherwise
		// the first container in the list is returned.
		for (int i = 0, n = listSrc.size(); i < n; i++) {
			IContainer container = (IContainer) listSrc.get(i);
			if((container != null) &&(StringUtils.equalsIgnoreCase(container.getName(), defaultSrc)))
				return container;	
		}
	
		return (IContainer) ( (listSrc.size() > 0) ? listSrc.get(0): null);
	}

	/**
	 * Each source path goes through getContainer, so one source folder that is missing, or is not
	 * a container, makes the whole call throw. A classpath that cannot be read yields an empty
	 * list.
	 */
	public static List getProjectSourceContainerList() throws EclipseException {
		List sourcePaths = getProjectSourcePathList();
		List listSrc = new ArrayList();
		IContainer container;
		if(sourcePaths != null && sourcePaths.size() > 0) {
			for (int i = 0, n= sourcePaths.size(); i < n; i++){
				String path = (String) sourcePaths.get(i);
				container = getContainer(path);
				listSrc.add(container);
			}
			return listSrc;
		}
		else
			return listSrc;
	}	
	
	private static List getProjectSourcePathList() {
		List listSrc = new ArrayList();
		IJavaProject javaProject = EclipseProjectUtils.getSelectedJavaProject();

		IClasspathEntry[] classpath;
		try {
			// The false argument resolves the classpath without ignoring unresolvable entries. A
			// JavaModelException here is logged, and the method then returns null instead of a
			// list.
			classpath = javaProject.getResolvedClasspath(false);
		} catch (JavaModelException e) {
			EclipseErrorLogUtil.logError(e.getMessage());
			return null;
		}

		for (int j = 0; j < classpath.length; j++)
			if (classpath[j].getContentKind() == IPackageFragmentRoot.K_SOURCE) {
				// Classpath paths are workspace-absolute, for example "/proj/src/java". Dropping
				// the leading slash gives "proj/src/java", which getContainer can look up.
				String path = classpath[j].getPath().toString().substring(1);
				listSrc.add(path);
			}
	
		return listSrc;
	}	

	public static List getProjectSourceStringList() {
		List sourcePaths = getProjectSourcePathList();
		List listSrc = new ArrayList();
		// The leading project segment is removed, so "proj/src/java" becomes "src/java". A path
		// with no slash, such as "proj" when the project itself is the source folder, is kept as
		// is.
		for (int i = 0, n = sourcePaths.size(); i < n; i++){
			String path = (String) sourcePaths.get(i);
			int idx = path.indexOf("/");
			
			if(idx == -1)
				listSrc.add(path);
			else
				listSrc.add(path.substring(idx + 1));
		}
		return listSrc;
	}

								
	public static IFile getFileContainer(String containerName, String nameFile) throws EclipseException {
		IContainer container = getContainer(containerName);
		return container.getFile(getPath(nameFile));
	}
	
	public static IFile getFileFromContainer(IContainer container, String nameFile) throws EclipseException {
		return container.getFile(getPath(nameFile));
	}
	
	public static IContainer getContainer(String containerName) throws EclipseException {	
		if(containerName == null)
			return null;
		
		IResource resource = getResource(containerName);
		// getResource has already thrown if nothing exists at that path. This branch covers a
		// resource that exists but is a file.
		if ( resource instanceof IContainer )
			return (IContainer) resource;			
		else 
			throw new EclipseException(new StringBuffer("Container ").append(containerName).append(" does not exist!").toString());
	}	
	
	
	public static void refreshPackage(IPackageFragment pack, IProgressMonitor monitor) {
		try {
			// The calling thread is blocked for two seconds before the refresh. DEPTH_INFINITE
			// then resynchronises every folder and file under the package with the file system.
			// Any exception is logged and not rethrown.
			Thread.sleep(2000);
			IResource resource = pack.getResource();
			resource.refreshLocal(IResource.DEPTH_INFINITE, monitor);
		} catch (Exception e) {
            EclipseErrorLogUtil.logError(new StringBuffer("EclipseJDTUtils.refreshPackage()").append(e.getMessage()).toString());
		}
	}	
	
	public static String getProjectPath( IProject project ) {
		// getLocation gives the local file system path, and toOSString renders it with the
		// platform's separators.
		return project.getLocation().toOSString();
	}
	
	public static String getProjectPath() {
		return getSelectedProject().getLocation().toOSString();
	}
}
