package net.sf.brimebex.dialogs;

import java.io.File;

import net.sf.brimebex.EclipseErrorLogUtil;
import net.sf.brimebex.core.EclipseProjectUtils;
import net.sf.brimebex.dialogs.filter.DialogFileFilter;
import net.sf.brimebex.plugin.AbstractPlugin;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.search.SearchEngine;
import org.eclipse.jdt.internal.ui.JavaPlugin;
import org.eclipse.jdt.internal.ui.wizards.TypedElementSelectionValidator;
import org.eclipse.jdt.ui.IJavaElementSearchConstants;
import org.eclipse.jdt.ui.JavaElementLabelProvider;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;
import org.eclipse.ui.dialogs.ElementTreeSelectionDialog;
import org.eclipse.ui.dialogs.SelectionDialog;
import org.eclipse.ui.model.WorkbenchContentProvider;
import org.eclipse.ui.model.WorkbenchLabelProvider;

/**
 * abstract-eclipse-plugin
 *
 * 
 * Cria jangelas para selčao de elementos do JDT, como Classes, Pacotes etc.
 * - Cria janelas gerais de selcao e navegacao, através de helpers
 *
 */

public class EclipseDialogUtils {

	/**
	 * Cria uma janela para selecao de um arquivo no projeto do webapp e diretorio informados
	 * 
     * @param project - recurso IProject
	 * @param webapp - caminho do webapp a ser explorado
	 * @param fileFilter - uma intancia da classe &lt;code&gt;DialogFileFilter&lt;/code&gt; contendo 
	 * as extensoes dos arquivos a serem filtrados e o titulo da janela
	 */
	public static String searchProjectFile(IProject project, String webapp, DialogFileFilter fileFilter) {
		// Only files can be confirmed. Multiple selection is allowed, but only the first result is
		// used.
		Class[] acceptedClasses = new Class[] { IFile.class };
		TypedElementSelectionValidator validator = new TypedElementSelectionValidator(acceptedClasses, true);
		ILabelProvider lp = new WorkbenchLabelProvider();
		ITreeContentProvider cp= new WorkbenchContentProvider();
		ElementTreeSelectionDialog dialog = new ElementTreeSelectionDialog( JavaPlugin.getActiveWorkbenchShell(), lp, cp);
		dialog.setValidator(validator);
		dialog.setTitle(fileFilter.getTitle());
		dialog.setMessage("The following files are available");
		dialog.addFilter(fileFilter);		
		
		// webapp must start with the project name plus one separator, and the rest is the folder
		// to browse. "shop/" gives "" and the whole project, "shop/web" gives folder "web". A
		// shorter webapp makes substring throw.
		String webappDir = webapp.substring(project.getName().length() + 1 );
		if ( "".equals(webappDir) ) {			
			dialog.setInput(project);
		} else { 
			dialog.setInput(project.getFolder(webappDir));
		}
		dialog.setInitialSelection(project);
		
		if (dialog.open() == SelectionDialog.OK) {
			String str = null;
			if ( dialog.getResult()[0] instanceof IResource)
				str = ((IResource)dialog.getResult()[0]).getFullPath().toString().substring(webapp.length() + 1);
			
			// When webapp ends with "/", the cut also removes the separator. "/shop/pages/a.jsp"
			// with "shop/" gives "pages/a.jsp", so the slash is put back.
			if(!str.startsWith("/"))
				str = new StringBuffer().append("/").append(str).toString();
			
			return str;
		}				
		return null;
	}		
	
	/**
	 * Create a selection dialog for searching file in a project
	 * Start DIR is the Selection Project
	 * @param project
	 * @param dialogFilter
	 */
	public static String searchProjectFile(IProject project, DialogFileFilter dialogFilter){
		try {
			// Browsing starts at the root of the selected project. Any failure is logged and
			// yields null.
			String webapp = new StringBuffer().append(EclipseProjectUtils.getNameOfSelectedJavaProject()).append("/").toString();
			return EclipseDialogUtils.searchProjectFile(project, webapp, dialogFilter);
			} catch (Exception e) {
                EclipseErrorLogUtil.logStackTrace(e);
				return null;
			}
	}

	
	/**
	 * Cria uma jangela para selecao de uma classe
	 */	
	public static IType openClassSelection() {
		try {	
			Shell shell = JavaPlugin.getActiveWorkbenchShell();
			// Single selection over every type in the workspace.
			SelectionDialog dialog = JavaUI.createTypeDialog(shell, new ProgressMonitorDialog(shell), SearchEngine.createWorkspaceScope(), IJavaElementSearchConstants.CONSIDER_TYPES, false);
			dialog.setTitle("Java Element Search");
			dialog.setMessage("Select Class");
			// Other return codes fall through to the result check below.
			if (dialog.open() == SelectionDialog.CANCEL)
				return null;
		
			Object[] types = dialog.getResult();
			if (types == null || types.length == 0) 
				return null;		
			return (IType) types[0];
		} catch (JavaModelException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Cria uma jangela para selecao de um arquivo do sistema operacional
	 */	
	public static String openExternalFileWindowsSelection(String[] filesExtension) {
		Shell shell = JavaPlugin.getActiveWorkbenchShell();
		FileDialog dialog = new FileDialog(shell);
		dialog.setFilterExtensions(filesExtension);		
		if (dialog.open() == null)
			return null;
	
		// Joins the chosen directory and file name with the platform separator.
		return new StringBuffer(String.valueOf(dialog.getFilterPath())).append(File.separator).append(dialog.getFileName()).toString();
	}
	
	/**
	 * Cria uma jangela para selecao de um diretorio do sistema operacional
	 */	
	public static String openExternalFolderWindowsSelection() {
		Shell shell = JavaPlugin.getActiveWorkbenchShell();
		DirectoryDialog dialog = new DirectoryDialog(shell);
		dialog.setMessage("Select a Folder");
		// Null when the user cancels.
		return dialog.open();
	}
	
	
	/**
	 * Cria uma jangela para selecao de um pacote
	 */	
	public static IPackageFragment openPackageSelection_2(IJavaProject javaProject) {
		try {	
			Shell shell = JavaPlugin.getActiveWorkbenchShell();
			
			// Packages of required projects are offered too.
			SelectionDialog dialog = JavaUI.createPackageDialog(shell, javaProject, IJavaElementSearchConstants.CONSIDER_REQUIRED_PROJECTS); 
			dialog.setTitle("Package Selection");
			dialog.setMessage("Select Package");
			if (dialog.open() == SelectionDialog.CANCEL)
				return null;
			Object[] types = dialog.getResult();
			if (types == null || types.length == 0) 
				return null;		
			System.out.println(types[0]);
			return (IPackageFragment) types[0];
		} catch (JavaModelException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Cria uma jangela para selecao de uma pasta do workspace
	 */	
	public static String openFolderSelection() {
		return openFolderSelection(ResourcesPlugin.getWorkspace().getRoot());
	}
		
	/**
	 * Cria uma jangela para selecao de uma pasta do projeto informado
	 */	
	public static String openFolderSelection(IContainer container) {
		Shell shell = JavaPlugin.getActiveWorkbenchShell();
		ContainerSelectionDialog dialog= new ContainerSelectionDialog(shell, container, false, "Select new file container");
		if (dialog.open() == ContainerSelectionDialog.OK) {
			Object[] result = dialog.getResult();
			// A value is returned only when exactly one container is chosen.
			if (result.length == 1) {
				return String.valueOf(result[0]);
			}
		}
		return null;
	}
	
	/**
	 * Cria uma jangela para selecao de uma pasta em qualquer projeto 
	 */	
	public static String openProjectSelectionFileTarget() {
		Shell shell = JavaPlugin.getActiveWorkbenchShell();
		ContainerSelectionDialog dialog= new ContainerSelectionDialog(shell, ResourcesPlugin.getWorkspace().getRoot(), false, "Select new file container");
		if (dialog.open() == ContainerSelectionDialog.OK) {
			Object[] result = dialog.getResult();
			if (result.length == 1) {
				// The chosen container and the dialog's file path are joined with "/".
				return new StringBuffer(String.valueOf(result[0])).append("/").append(dialog.getFilePath()).toString();
			}
		}
		return null;
	}
	
	/**
	 * Cria uma janela para selecao de um pacote no projeto corrente 
	 * do source padrao (src, src/java ou java)
	 */
	public static IPackageFragment openPackageSelection() {
		return openPackageSelection(null);
	}

	/**
	 * Cria uma janela para selecao de um pacote no projeto corrente 
	 * do source do paremetro defaultSrc
	 */
	public static IPackageFragment openPackageSelection(String defaultSrc) {
		// Uses the same root choice as EclipseProjectUtils.getPackageFragmentRoot. With no root or
		// a read error, the dialog opens on an empty list.
		IPackageFragmentRoot froot = EclipseProjectUtils.getPackageFragmentRoot(defaultSrc);
		IJavaElement[] packages = null;
		try {
			if (froot != null)
				packages = froot.getChildren();
		} catch (JavaModelException e) {
			JavaPlugin.log(e);
		}
		if (packages == null)
			packages = new IJavaElement[0];
		ElementListSelectionDialog dialog = new ElementListSelectionDialog(AbstractPlugin.getShell(), new JavaElementLabelProvider(JavaElementLabelProvider.SHOW_DEFAULT));
		// Filtering in the list is case-sensitive.
		dialog.setIgnoreCase(false);
		dialog.setTitle("Package Selection");
		dialog.setMessage("Select one package");
		dialog.setEmptyListMessage("Empty List");
		dialog.setElements(packages);
	
		if (dialog.open() == SelectionDialog.OK) {
		 	return (IPackageFragment) dialog.getFirstResult();
		}
		return null;
	}
	
	/**
	 * Cria uma jangela para selecao de um arquivo no projeto corrente
	 */	
	public static String openFileDialog(DialogFileFilter fileFilter) {
		// webapp is always the project name plus "/", so webappDir below is "" and the whole
		// selected project is browsed.
		IProject project = EclipseProjectUtils.getSelectedProject();
		String webapp = new StringBuffer().append(project.getName()).append("/").toString();
		
		Class[] acceptedClasses = new Class[] { IFile.class };
		
		TypedElementSelectionValidator validator = new TypedElementSelectionValidator(acceptedClasses, true);

		ILabelProvider lp = new WorkbenchLabelProvider();
		ITreeContentProvider cp= new WorkbenchContentProvider();
		ElementTreeSelectionDialog dialog = new ElementTreeSelectionDialog(AbstractPlugin.getShell(), lp, cp);
		dialog.setValidator(validator);
		// Title and filter are applied only when fileFilter is given.
		if(fileFilter != null)
			dialog.setTitle(fileFilter.getTitle());
		
		dialog.setMessage("The following files are available");
		
		if(fileFilter != null)
			dialog.addFilter(fileFilter);
		
		String webappDir = webapp.substring(project.getName().length() + 1 );
		if ("".equals(webappDir) ) {			
			dialog.setInput(project);
		} else {			
			dialog.setInput(project.getFolder(webappDir));
		}
		dialog.setInitialSelection(project);
		
		if (dialog.open() == SelectionDialog.OK) {
			String str = null;
			if ( dialog.getResult()[0] instanceof IResource)
				str = ((IResource)dialog.getResult()[0]).getFullPath().toString();
			
			if(!str.startsWith("/"))
				str = new StringBuffer().append("/").append(str).toString();
			
			return str;
		}		
		return null;
	}
}
