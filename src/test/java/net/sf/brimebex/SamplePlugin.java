package net.sf.brimebex;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.function.Consumer;

import net.sf.brimebex.plugin.AbstractPlugin;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.internal.ui.packageview.PackageExplorerPart;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * The tests' plug-in: a plug-in that uses the library, started with the real
 * bundle context. Also holds the tests' workbench helpers.
 */
public class SamplePlugin extends AbstractPlugin {

	/** Starts the plug-in once and returns it. */
	public static AbstractPlugin started() throws Exception {
		// The instance stays set after the first start, so later tests reuse the same plug-in.
		if (getInstance() == null) {
			Bundle bundle = FrameworkUtil.getBundle(AbstractPlugin.class);
			// The library's bundle is started so the plug-in can start with its real context.
			bundle.start();
			new SamplePlugin().start(bundle.getBundleContext());
		}
		return getInstance();
	}

	/** Makes an open Java project with these source folders and the JRE. */
	public static IJavaProject javaProject(String name, String[] sourceFolders)
			throws CoreException {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		project.create(null);
		project.open(null);
		IProjectDescription description = project.getDescription();
		description.setNatureIds(new String[] { JavaCore.NATURE_ID });
		project.setDescription(description, null);
		// One slot more than the source folders, for the JRE container last.
		IClasspathEntry[] entries = new IClasspathEntry[sourceFolders.length + 1];
		for (int i = 0; i < sourceFolders.length; i++) {
			IFolder folder = project.getFolder(sourceFolders[i]);
			folder.create(true, true, null);
			entries[i] = JavaCore.newSourceEntry(folder.getFullPath());
		}
		entries[sourceFolders.length] = JavaCore.newContainerEntry(new Path(
				"org.eclipse.jdt.launching.JRE_CONTAINER"));
		IJavaProject javaProject = JavaCore.create(project);
		javaProject.setRawClasspath(entries, project.getFullPath().append("bin"), null);
		return javaProject;
	}

	/** Deletes every project of the workspace. */
	public static void deleteProjects() throws CoreException {
		IProject[] projects = ResourcesPlugin.getWorkspace().getRoot().getProjects();
		for (int i = 0; i < projects.length; i++) {
			projects[i].delete(true, true, null);
		}
		// Runs the UI events caused by the deletions before the next test.
		flush();
	}

	/** The workspace folder of this full path. */
	public static IFolder workspaceFolder(String path) {
		return ResourcesPlugin.getWorkspace().getRoot().getFolder(new Path(path));
	}

	/** Shows the Package Explorer and selects the element there. */
	public static void select(Object element) throws Exception {
		PackageExplorerPart part = (PackageExplorerPart) PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getActivePage().showView(JavaUI.ID_PACKAGES);
		// Flushed after each step so the view exists and has taken the selection before callers
		// read it.
		flush();
		part.selectAndReveal(element);
		flush();
	}

	/** Runs the UI's pending events. */
	public static void flush() {
		Display display = Display.getCurrent();
		// Must run on the UI thread, since Display.getCurrent() is null on any other.
		while (display.readAndDispatch()) {
		}
	}

	/**
	 * Once a shell with this title opens (a dialog that the job opens), hands
	 * it to the answer on the UI thread.
	 */
	public static void answer(final String title, final Consumer<Shell> answer) {
		final Display display = Display.getCurrent();
		// Polls every 100 ms until the shell shows up, and never stops if it does not. The timer
		// fires inside the dialog's own event loop, after the caller has opened it.
		display.timerExec(100, new Runnable() {
			public void run() {
				Shell[] shells = display.getShells();
				for (int i = 0; i < shells.length; i++) {
					// A shell that is not yet visible is skipped, so the answer only reaches a
					// shown dialog.
					if (shells[i].isVisible() && title.equals(shells[i].getText())) {
						answer.accept(shells[i]);
						return;
					}
				}
				display.timerExec(100, this);
			}
		});
	}

	/**
	 * While the job's native dialog (message box, file or folder dialog) is
	 * open, keeps the modal one in the returned holder and runs the shell
	 * script (xdotool commands) that answers it.
	 */
	public static Dialog[] answerNative(final String script) {
		final Dialog[] opened = new Dialog[1];
		final Display display = Display.getCurrent();
		display.timerExec(100, new Runnable() {
			public void run() {
				// A native dialog is held through the display's modal dialog, not found by its
				// title.
				opened[0] = (Dialog) reach(display, "getModalDialog");
				try {
					// Runs without waiting. "sleep 1" gives the dialog time to take focus before
					// the keys are sent.
					new ProcessBuilder("sh", "-c", "sleep 1; " + script).start();
				} catch (IOException e) {
					throw new IllegalStateException(e);
				}
			}
		});
		return opened;
	}

	/** Presses the button of this label in the shell. */
	public static void press(Shell shell, String label) {
		// Sends the selection event directly, with no real click.
		find(shell, Button.class, label).notifyListeners(SWT.Selection, new Event());
	}

	/** Finds the control of this type (and text, if given) in the composite. */
	public static Control find(Composite parent, Class type, String text) {
		Control[] children = parent.getChildren();
		for (int i = 0; i < children.length; i++) {
			// Depth-first search. With text null, the first control of the type wins.
			if (type.isInstance(children[i]) && (text == null || text.equals(textOf(children[i])))) {
				return children[i];
			}
			if (children[i] instanceof Composite) {
				Control found = find((Composite) children[i], type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static String textOf(Control control) {
		if (control instanceof Button) {
			// "&" mnemonic markers are stripped, so "&OK" matches "OK".
			return ((Button) control).getText().replace("&", "");
		}
		return control instanceof Label ? ((Label) control).getText() : null;
	}

	/**
	 * Once the shell's table shows an item of this text, selects it and
	 * presses OK; with no text, once the dialog itself selected an item.
	 */
	public static void choose(final Shell shell, final String item) {
		shell.getDisplay().timerExec(100, new Runnable() {
			public void run() {
				Table table = (Table) find(shell, Table.class, null);
				if (item == null && table.getSelectionCount() > 0) {
					press(shell, "OK");
					return;
				}
				for (int i = 0; item != null && i < table.getItemCount(); i++) {
					if (item.equals(table.getItem(i).getText())) {
						table.setSelection(i);
						// A programmatic setSelection sends no selection event, so the dialog is
						// told here.
						table.notifyListeners(SWT.Selection, new Event());
						press(shell, "OK");
						return;
					}
				}
				// Tries again in 100 ms until the item or the dialog's own selection appears.
				shell.getDisplay().timerExec(100, this);
			}
		});
	}

	/**
	 * Calls the method without arguments, or else reads the field, of this
	 * name in the object, whatever its access.
	 */
	public static Object reach(Object target, String name) {
		try {
			// Walks up the superclasses because getDeclared* only sees a class's own members. In
			// each class the method is tried before the field.
			for (Class c = target.getClass(); c != null; c = c.getSuperclass()) {
				try {
					Method method = c.getDeclaredMethod(name);
					method.setAccessible(true);
					return method.invoke(target);
				} catch (NoSuchMethodException e) {
				}
				try {
					Field field = c.getDeclaredField(name);
					field.setAccessible(true);
					return field.get(target);
				} catch (NoSuchFieldException e) {
				}
			}
		} catch (Exception e) {
			// Failures from the call itself are rethrown unchecked.
			throw new IllegalStateException(e);
		}
		// No class has a method or field of this name.
		throw new IllegalArgumentException(name);
	}
}
