/*
 * Converts between fully qualified class names, workspace files and JDT types for the selected
 * project. getITypeFromFile turns a file path into a dotted name by dropping the project segment
 * and any source-folder prefix. getITypeByName then looks for the class among its package's
 * children and falls back to getIType, which searches by path. Names are split by scanning for the
 * last dot.
 */
package net.sf.brimebex.core;

import net.sf.brimebex.exception.EclipseException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.internal.core.ClassFile;
import org.eclipse.jdt.internal.ui.JavaPlugin;
import org.eclipse.jdt.ui.actions.OrganizeImportsAction;
import org.eclipse.pde.internal.ui.PDEPlugin;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.ide.IDE;

public class EclipseJavaUtils {

	/**
	 * Retorna o NOME completo da classe <code> className </code>contida dentro
	 * do package.
	 * 
	 * @param className
	 *            nome da classe.
	 * @param packageName
	 *            nome do pacote onde a classe está.
	 * @return nome completo da classe
	 */
	public static String getFullyQualifiedName(String className,
			String packageName) {
		// A null or blank package leaves the name alone: ("Foo", "a.b") gives "a.b.Foo", ("Foo", "
		// ") gives "Foo".
		if (packageName != null && packageName.trim().length() > 0)
			className = new StringBuffer(packageName).append(".").append(
					className).toString();
		return className;
	}

	public static String getNameClassFromFullyQualifiedName(
			String fullyQualifiedNameClass) {
		char[] array = fullyQualifiedNameClass.toCharArray();
		// Scans back to index 1 only, so a name without a dot, or with one only at index 0, gives
		// null: "a.b.Foo" gives "Foo".
		for (int i = (array.length - 1); i > 0; i--) {
			if (array[i] == '.') {
				return fullyQualifiedNameClass.substring(i + 1);
			}
		}

		return null;
	}

	public static String getPackageStringFromFullyQualifiedNameClass(
			String nameClass) {

		char[] array = nameClass.toCharArray();
		// "a.b.Foo" gives "a.b"; a name without a dot gives null, which is what getPackage then
		// receives.
		for (int i = (array.length - 1); i > 0; i--) {
			if (array[i] == '.') {
				return nameClass.substring(0, i);
			}
		}

		return null;
	}

	public static IType getITypeByName(String fullyQualifiedNameClass)
			throws JavaModelException {
		IPackageFragment pack = EclipseProjectUtils
				.getPackage(getPackageStringFromFullyQualifiedNameClass(fullyQualifiedNameClass));

		// Without a package fragment the lookup goes straight to the path search.
		if (pack == null) {
			return getIType(fullyQualifiedNameClass);
		}

		String nameClass = getNameClassFromFullyQualifiedName(fullyQualifiedNameClass);
		IJavaElement[] children = pack.getChildren();
		for (int i = 0; i < children.length; i++) {
			if (children[i] instanceof ICompilationUnit) {
				ICompilationUnit c = (ICompilationUnit) children[i];
				// A unit matches when its name is the simple name plus ".java". The first
				// top-level type in that unit is returned, which may differ from the named class.
				if ((new StringBuffer(String.valueOf(nameClass)).append(".java").toString())
						.equals(c.getElementName())) {
					IType[] types = c.getTypes();
					if (types != null && types.length > 0) {
						return types[0];
					}
					// A matching unit without types stops the loop, and the path search below is
					// tried.
					break;
				}
			} else if (children[i] instanceof ClassFile) {
				ClassFile c = (ClassFile) children[i];
				if ((new StringBuffer(String.valueOf(nameClass)).append(".java").toString())
						.equals(c.getElementName())) {
					IType[] types = c.getCompilationUnit().getTypes();
					if (types != null && types.length > 0) {
						return types[0];
					}
					break;
				}
			} else {
				// Any child that is neither kind ends the whole search with null, without the path
				// search.
				return null;
			}

		}

		return getIType(fullyQualifiedNameClass);
	}

	/**
	 * Retorna o caminho da pasta do arquivo, sem o primeiro segmento (o
	 * projeto).
	 */
	public static String getPackagePathFromFile(IFile file) {
		// For "/proj/src/com/x/A.java" the parent path "/proj/src/com/x" loses its leading slash
		// and then its first segment, giving "src/com/x".
		String path = file.getParent().getFullPath().toString().substring(1);
		return path.substring(path.indexOf("/") + 1);
	}

	public static void organizeImports(IType type) {
		IWorkbenchPage activePage = JavaPlugin.getActivePage();
		// Assumes an active page with an active part; neither is checked.
		IWorkbenchSite site = activePage.getActivePart().getSite();
		OrganizeImportsAction action = new OrganizeImportsAction(site);
		action.run(type.getCompilationUnit());
	}

	/**
	 * Retorna o IType correspondente ao arquivo, tirando do caminho o nome
	 * da pasta de fontes.
	 * 
	 * @param file
	 * @return IType
	 */
	public static IType getITypeFromFile(IFile file) throws EclipseException,
			JavaModelException {
		String packageText = EclipseJavaUtils.getPackagePathFromFile(file);

		IPackageFragmentRoot[] roots = EclipseProjectUtils
				.getSelectedJavaProject().getPackageFragmentRoots();
		// For each source root, the text up to and including "name/" is cut away: "src/com/x" with
		// root "src" becomes "com/x". Roots are applied one after another to the already shortened
		// text.
		for (int i = 0; i < roots.length; i++) {
			if (roots[i].getKind() == IPackageFragmentRoot.K_SOURCE) {
				String nameSrc = roots[i].getElementName();
				int idx = packageText.indexOf(new StringBuffer(nameSrc).append(
						"/").toString());
				if (idx != -1) {
					packageText = packageText.substring(idx + nameSrc.length()
							+ 1);
				}

			}
		}

		String packageName = packageText.replaceAll("/", ".");
		String fileName = file.getName();

		// "com/x" and "A.java" give "com.x.A"; the file name is cut at its first dot, so
		// "A.test.java" also yields "A".
		IType type = EclipseJavaUtils.getITypeByName(new StringBuffer(
				packageName).append(".").append(
				fileName.substring(0, fileName.indexOf("."))).toString());

		return type;
	}

	/**
	 * Drops leading characters that are not letters, then cuts at the first colon, so "  *com.x.A:
	 * note" becomes "com.x.A".
	 */
	private static String trimNonAlphaChars(String value) {

		value = value.trim();
		while (value.length() > 0 && !Character.isLetter(value.charAt(0))) {
			value = value.substring(1, value.length());
		}

		int loc = value.indexOf(":");
		if (loc != -1 && loc > 0) {
			value = value.substring(0, loc);
		} else if (loc == 0) {
			value = "";
		}

		return value;
	}

	private static IType getIType(String fullyName) {
		fullyName = trimNonAlphaChars(fullyName);

		// "com.x.A" becomes the project-relative path "com/x/A.java".
		final String path = fullyName.replace('.', '/') + ".java"; //$NON-NLS-1$
		IProject project = EclipseProjectUtils.getSelectedProject();

		if (project == null)
			return null;
		try {
			// In a project without the Java nature, a file found at that path is opened in an
			// editor, and null is returned either way.
			if (!project.hasNature(JavaCore.NATURE_ID)) {
				IResource resource = project.findMember(new Path(path));
				if (resource != null && resource instanceof IFile) {
					IWorkbenchPage page = PDEPlugin.getActivePage();

					IDE.openEditor(page, (IFile) resource, true);
				}
				return null;
			}

			IJavaProject javaProject = JavaCore.create(project);
			IJavaElement result = javaProject.findElement(new Path(path));

			// Only a ClassFile result yields a type; any other element, or none, gives null.
			if (result == null || !(result instanceof ClassFile))
				return null;
			ClassFile clazz = (ClassFile) result;

			return clazz.getType();

		} catch (PartInitException e) {
			PDEPlugin.logException(e);
			return null;
		} catch (JavaModelException e) {
			// Java model failures give an audible beep and null instead of an exception.
			Display.getCurrent().beep();
			return null;
		} catch (CoreException e) {
			PDEPlugin.logException(e);
			return null;
		}
	}
}
