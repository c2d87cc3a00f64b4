/*
 * Drives the library's message boxes and dialogs on the workbench, answering each as a user would.
 * Every dialog call returns only once the dialog is closed, so the answer is set up before the
 * call: answer takes a shell title and a handler that inspects the shell and presses buttons, and
 * answerNative takes a keystroke command for native boxes and file choosers. Each test builds a
 * Java project dlg whose src holds a.b.Hello and an empty notes.txt, selects it, and deletes the
 * projects afterwards. The file dialogs are checked both for what their filter shows and for the
 * form of the path they return.
 */
package net.sf.brimebex;

import static net.sf.brimebex.SamplePlugin.answer;
import static net.sf.brimebex.SamplePlugin.answerNative;
import static net.sf.brimebex.SamplePlugin.choose;
import static net.sf.brimebex.SamplePlugin.find;
import static net.sf.brimebex.SamplePlugin.press;
import static net.sf.brimebex.SamplePlugin.reach;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import net.sf.brimebex.dialogs.DialogHelper;
import net.sf.brimebex.dialogs.EclipseDialogUtils;
import net.sf.brimebex.dialogs.filter.DialogFileFilter;
import net.sf.brimebex.plugin.AbstractPlugin;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.internal.ide.misc.ContainerSelectionGroup;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Messages, simple dialogs and selection dialogs, answered as a user would. */
public class DialogsTest {

	IJavaProject javaProject;

	IProject project;

	IPackageFragment pack;

	/**
	 * Hello.java must be shown by a "java" filter and notes.txt hidden; the pair tells both cases
	 * apart.
	 */
	IFile javaFile;

	IFile textFile;

	@BeforeEach
	public void setUp() throws Exception {
		SamplePlugin.started();
		javaProject = SamplePlugin.javaProject("dlg", new String[] { "src" });
		project = javaProject.getProject();
		pack = javaProject.findPackageFragmentRoot(project.getFullPath().append("src"))
				.createPackageFragment("a.b", true, null);
		// Creating the compilation unit puts Hello.java at src/a/b, the file javaFile names on the
		// next line.
		pack.createCompilationUnit("Hello.java", "package a.b;\npublic class Hello {\n}\n", true, null);
		javaFile = project.getFile("src/a/b/Hello.java");
		textFile = project.getFile("src/notes.txt");
		// Zero bytes are enough; only the txt extension matters to the filter.
		textFile.create(new ByteArrayInputStream(new byte[0]), true, null);
		// The project searches and the package and type dialogs work from this selection.
		SamplePlugin.select(javaProject);
	}

	@AfterEach
	public void clean() throws Exception {
		SamplePlugin.deleteProjects();
	}

	@Test
	public void messageBoxesShowTheTextOnThePluginShell() {
		String[] texts = { "an error", "a warning", "an info", "a question" };
		// Paired by index with texts: the box opened for texts[i] must carry icons[i].
		int[] icons = { SWT.ICON_ERROR, SWT.ICON_WARNING, SWT.ICON_WORKING, SWT.ICON_QUESTION };
		for (int i = 0; i < texts.length; i++) {
			// A new array each round, so opened[0] is the box of this round and not a previous
			// one.
			Dialog[] opened = answerNative("xdotool key Return");
			switch (i) {
			case 0: EclipseMessageUtils.showError(texts[i]); break;
			case 1: EclipseMessageUtils.showWarning(texts[i]); break;
			case 2: EclipseMessageUtils.showInfo(texts[i]); break;
			default: EclipseMessageUtils.showQuestion(texts[i]);
			}
			MessageBox box = (MessageBox) opened[0];
			assertEquals(texts[i], box.getMessage());
			assertSame(AbstractPlugin.getShell(), box.getParent());
			// Masking keeps only the expected icon bit, so other style bits such as buttons do not
			// affect the check.
			assertEquals(icons[i], box.getStyle() & icons[i]);
		}
	}

	@Test
	public void messageDialogsShowTitleAndTextAndReturnTheAnswer() {
		final List seen = new ArrayList();
		Consumer<Shell> ok = shell -> {
			// Records one boolean per dialog: true only if the dialog is a child of the plug-in
			// shell and shows a label with the text, since find returns null when none matches.
			seen.add(shell.getParent() == AbstractPlugin.getShell() && find(shell, Label.class, "the text") != null);
			press(shell, "OK");
		};
		answer("Error title", ok);
		EclipseMessageUtils.showErrorDialog("Error title", "the text");
		answer("Info title", ok);
		EclipseMessageUtils.showInfoDialog("Info title", "the text");
		answer("Warning title", ok);
		EclipseMessageUtils.showWarningDialog("Warning title", "the text");
		assertEquals(Arrays.asList(true, true, true), seen);

		// Yes and OK give true; No and Cancel give false.
		answer("Question", shell -> press(shell, "Yes"));
		assertTrue(EclipseMessageUtils.showQuestionDialog("Question", "the text"));
		answer("Question", shell -> press(shell, "No"));
		assertFalse(EclipseMessageUtils.showQuestionDialog("Question", "the text"));
		answer("Confirm", shell -> press(shell, "OK"));
		assertTrue(EclipseMessageUtils.showConfirmDialog("Confirm", "the text"));
		answer("Confirm", shell -> press(shell, "Cancel"));
		assertFalse(EclipseMessageUtils.showConfirmDialog("Confirm", "the text"));
	}

	@Test
	public void simpleDialogsReturnTheAnswer() {
		Shell parent = AbstractPlugin.getShell();
		answer("Overwrite", shell -> press(shell, "OK"));
		assertTrue(DialogHelper.openOverwriteDialog(parent, "Overwrite", "Replace it?"));
		answer("Overwrite", shell -> press(shell, "Cancel"));
		assertFalse(DialogHelper.openOverwriteDialog(parent, "Overwrite", "Replace it?"));
		answer("Name", shell -> {
			((Text) find(shell, Text.class, null)).setText("typed");
			press(shell, "OK");
		});
		// The input dialog returns the typed text, replacing the initial value, and null on
		// Cancel.
		assertEquals("typed", DialogHelper.openInputDialog(parent, "Name", "Which name?", "initial"));
		answer("Name", shell -> press(shell, "Cancel"));
		assertNull(DialogHelper.openInputDialog(parent, "Name", "Which name?", "initial"));
	}

	/** Picks the Java file in the file dialog, noting what its filter shows. */
	private Consumer<Shell> pickJavaFile(final List shown) {
		return shell -> {
			// The dialog object is kept in the shell's data; reach calls its getTreeViewer to get
			// at the tree.
			TreeViewer viewer = (TreeViewer) reach(shell.getData(), "getTreeViewer");
			// Expanding first creates the items for a/b, without which testFindItem would not find
			// the nested files.
			viewer.expandAll();
			// Adds two booleans per dialog: whether the Java file is shown, then whether the text
			// file is.
			shown.add(viewer.testFindItem(javaFile) != null);
			shown.add(viewer.testFindItem(textFile) != null);
			viewer.setSelection(new StructuredSelection(javaFile), true);
			press(shell, "OK");
		};
	}

	@Test
	public void fileDialogsShowTheFilteredFilesAndReturnThePath() {
		DialogFileFilter filter = new DialogFileFilter(new String[] { "java" }, "Java files");
		List shown = new ArrayList();
		answer("Java files", pickJavaFile(shown));
		// Relative to the project: /src/a/b/Hello.java.
		assertEquals("/src/a/b/Hello.java", EclipseDialogUtils.searchProjectFile(project, filter));
		answer("Java files", pickJavaFile(shown));
		// Relative to the container dlg/src: /a/b/Hello.java.
		assertEquals("/a/b/Hello.java", EclipseDialogUtils.searchProjectFile(project, "dlg/src", filter));
		answer("Java files", pickJavaFile(shown));
		// The workspace-wide dialog gives the full path including the project name.
		assertEquals("/dlg/src/a/b/Hello.java", EclipseDialogUtils.openFileDialog(filter));
		// Three rounds of true then false: select keeps IFile entries only when the extension
		// matches "java" ignoring case, and keeps every container so the tree can reach a/b.
		assertEquals(Arrays.asList(true, false, true, false, true, false), shown);
	}

	@Test
	public void typeAndPackageDialogsReturnTheChoice() {
		answer("Java Element Search", shell -> {
			((Text) find(shell, Text.class, null)).setText("Hello");
			// Types the name into the search field, then chooses without naming an entry.
			choose(shell, null);
		});
		assertEquals("a.b.Hello", EclipseDialogUtils.openClassSelection().getFullyQualifiedName());

		answer("Package Selection", shell -> choose(shell, "a.b"));
		assertEquals(pack, EclipseDialogUtils.openPackageSelection());
		answer("Package Selection", shell -> choose(shell, "a.b"));
		assertEquals(pack, EclipseDialogUtils.openPackageSelection("src"));
		answer("Package Selection", shell -> choose(shell, "a.b"));
		// Each package entry point must return the same a.b fragment.
		assertEquals(pack, EclipseDialogUtils.openPackageSelection_2(javaProject));
	}

	/** Chooses the folder in the folder dialog and types the file name. */
	private static Consumer<Shell> chooseFolder(final String folder, final String fileName) {
		return shell -> {
			((ContainerSelectionGroup) reach(shell.getData(), "group"))
					.setSelectedContainer(SamplePlugin.workspaceFolder(folder));
			// Only the dialog that asks for a file name gets one typed.
			if (fileName != null) {
				((Text) find(shell, Text.class, null)).setText(fileName);
			}
			press(shell, "OK");
		};
	}

	@Test
	public void folderDialogsReturnTheChosenFolder() {
		answer("Folder Selection", chooseFolder("/dlg/src", null));
		assertEquals("/dlg/src", EclipseDialogUtils.openFolderSelection());
		answer("Folder Selection", chooseFolder("/dlg/src/a", null));
		assertEquals("/dlg/src/a", EclipseDialogUtils.openFolderSelection(project));
		answer("Folder Selection", chooseFolder("/dlg/src/a/b", "New.java"));
		// The chosen folder joined to the typed name by a slash.
		assertEquals("/dlg/src/a/b/New.java", EclipseDialogUtils.openProjectSelectionFileTarget());
	}

	/** Pastes the path into the native file chooser and presses Return. */
	private static String enter(File path) {
		// Puts the path on the clipboard, opens the chooser's location entry, selects all and
		// pastes, then presses Return; the sleeps give the chooser time to react between keys.
		return "printf %s " + path.getPath() + " | xclip -selection clipboard; xdotool key alt+Home;"
				+ " sleep 0.5; xdotool key ctrl+l; sleep 0.3; xdotool key ctrl+a ctrl+v; sleep 0.5; xdotool key Return";
	}

	@Test
	public void externalDialogsReturnTheFileOrFolderOnDisk(@TempDir File dir) throws Exception {
		File picked = new File(dir, "picked.txt");
		picked.createNewFile();
		answerNative(enter(picked));
		// The chosen file comes back as its disk path; Escape cancels and gives null.
		assertEquals(picked.getPath(), EclipseDialogUtils.openExternalFileWindowsSelection(new String[] { "*.txt" }));
		answerNative("xdotool key Escape");
		assertNull(EclipseDialogUtils.openExternalFileWindowsSelection(new String[] { "*.txt" }));

		File folder = new File(dir, "chosen");
		folder.mkdir();
		answerNative(enter(folder));
		// The folder chooser returns the folder's disk path the same way.
		assertEquals(folder.getPath(), EclipseDialogUtils.openExternalFolderWindowsSelection());
	}
}
