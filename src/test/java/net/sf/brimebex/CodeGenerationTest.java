/*
 * Exercises template-based generation and the file, property and log helpers against a real
 * workspace. Each test starts the sample plug-in, creates and selects a Java project named
 * generated with a src folder, writes hello.vm ("Hello $name!") into a fresh temporary folder, and
 * points the template lookup at that folder. Results are checked by reading files, properties or
 * the log back. Cleanup sets the templates folder to null and deletes the projects; as the first
 * test shows, null is what sends lookups to the plug-in's own templates folder.
 */
package net.sf.brimebex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import net.sf.brimebex.core.EclipseFileSource;
import net.sf.brimebex.core.EclipseFileUtils;
import net.sf.brimebex.exception.EclipseVelocityException;
import net.sf.brimebex.plugin.AbstractPlugin;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Velocity templates, workspace files, project properties and the log file. */
public class CodeGenerationTest {

	/**
	 * JUnit gives each test its own empty folder, so hello.vm and fixed.vm never carry over from
	 * one test to the next.
	 */
	@TempDir
	File templates;

	IProject project;

	@BeforeEach
	public void setUp() throws Exception {
		SamplePlugin.started();
		project = SamplePlugin.javaProject("generated", new String[] { "src" }).getProject();
		// The selection matters beyond the template calls: saved properties and plugin.log end up
		// under this project's location, as the last two tests check.
		SamplePlugin.select(project);
		write(new File(templates, "hello.vm"), "Hello $name!");
		// Set only after hello.vm exists; the template folder setting is static, which is why
		// clean puts it back to null.
		VelocityUtils.setTemplatesFolder(templates.getPath());
	}

	@AfterEach
	public void clean() throws Exception {
		VelocityUtils.setTemplatesFolder(null);
		SamplePlugin.deleteProjects();
	}

	private static void write(File file, String text) throws IOException {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes("UTF-8"));
	}

	private static String read(IFile file) throws Exception {
		return new String(file.getContents().readAllBytes(), "UTF-8");
	}

	/**
	 * The single key "name" feeds $name in the templates, so map("World") turns "Hello $name!"
	 * into "Hello World!".
	 */
	private static Map map(String name) {
		Map map = new HashMap();
		map.put("name", name);
		return map;
	}

	@Test
	public void buildsFromTemplatesOfThePluginOrOfAGivenFolder() throws Exception {
		assertEquals("Hello World!", VelocityUtils.buildFromVelocityTemplate("hello.vm", map("World")));

		// With no folder set, the lookup goes to templates under the plug-in folder; the finally
		// block deletes the template and then the folder, and the folder delete only succeeds once
		// it is empty.
		VelocityUtils.setTemplatesFolder(null);
		File folder = new File(AbstractPlugin.getInstance().getPluginFolder(true), "templates");
		File template = new File(folder, "default.vm");
		write(template, "Default $name");
		try {
			assertEquals("Default x", VelocityUtils.buildFromVelocityTemplate("default.vm", map("x")));
		} finally {
			template.delete();
			folder.delete();
		}

		// A missing template is reported as an EclipseVelocityException whose message names the
		// template.
		EclipseVelocityException e = assertThrows(EclipseVelocityException.class,
				() -> VelocityUtils.buildFromVelocityTemplate("absent.vm", map("x")));
		assertTrue(e.getMessage().contains("absent.vm"));
	}

	@Test
	public void createsAndReplacesAWorkspaceFileFromATemplate() throws Exception {
		IFile file = project.getFile("src/Hello.txt");
		VelocityUtils.createsFileFromTemplate(file, "hello.vm", map("one"), false);
		assertEquals("Hello one!", read(file));
		// A false last argument still replaces the content ("Hello one!" becomes "Hello two!"), so
		// the flag does not decide overwriting here.
		VelocityUtils.createsFileFromTemplate(file, "hello.vm", map("two"), false);
		assertEquals("Hello two!", read(file));

		// The keystroke closes the native message box; told is read only after the call returns,
		// once the box has been recorded.
		Dialog[] told = SamplePlugin.answerNative("xdotool key Return");
		VelocityUtils.createsFileFromTemplate(file, "hello.vm", map("three"), true);
		assertEquals("Hello three!", read(file));
		// With true, a message box names the file's full workspace path.
		assertTrue(((MessageBox) told[0]).getMessage().contains("/generated/src/Hello.txt"));

		Dialog[] error = SamplePlugin.answerNative("xdotool key Return");
		// A missing template does not throw here: the file keeps "Hello three!" and the error
		// shows in a message box naming absent.vm.
		VelocityUtils.createsFileFromTemplate(file, "absent.vm", map("four"), false);
		assertEquals("Hello three!", read(file));
		assertTrue(((MessageBox) error[0]).getMessage().contains("absent.vm"));
	}

	@Test
	public void writesWorkspaceFilesAndOpensThem() throws Exception {
		IFolder src = project.getFolder("src");
		EclipseFileSource plain = new EclipseFileSource("plain.txt", src);
		plain.setSource("first");
		EclipseFileUtils.createOrUpdateFile(plain, false);
		assertEquals("first", read(src.getFile("plain.txt")));
		plain.setSource("second");
		EclipseFileUtils.createOrUpdateFile(plain, false);
		// With false an existing file is left alone, so "second" is not written until the call
		// with true.
		assertEquals("first", read(src.getFile("plain.txt")));
		EclipseFileUtils.createOrUpdateFile(plain, true);
		assertEquals("second", read(src.getFile("plain.txt")));

		write(new File(templates, "fixed.vm"), "from a template");
		IFile generated = src.getFile("generated.txt");
		generated.create(new ByteArrayInputStream("old".getBytes()), true, null);
		// The three-argument source takes its text from fixed.vm in the templates folder and, with
		// true, replaces the "old" content.
		EclipseFileUtils.createOrUpdateFile(new EclipseFileSource("generated.txt", src, "fixed.vm"), true);
		assertEquals("from a template", read(generated));

		EclipseFileUtils.openFile(generated);
		// Lets pending UI events run so the editor is open before the active editor is checked.
		SamplePlugin.flush();
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		assertEquals(generated, page.getActiveEditor().getEditorInput().getAdapter(IFile.class));
		// Closes without saving so the next test starts with no editors.
		page.closeAllEditors(false);
	}

	@Test
	public void savesAndReadsProjectProperties() throws Exception {
		Map properties = new HashMap();
		properties.put("dialect", "HSQL");
		properties.put("driver", "org.hsqldb.jdbcDriver");
		// Characters with markup meaning (&, <, >) must come back unchanged after saving and
		// reading.
		properties.put("url", "jdbc:x?a=1&b=<2>");
		ProjectPropertyUtils.saveProperties(properties);
		assertTrue(project.getLocation().append(".hiberclipse").toFile().isFile());
		assertEquals("HSQL", ProjectPropertyUtils.readProperty("dialect"));
		assertEquals("org.hsqldb.jdbcDriver", ProjectPropertyUtils.readProperty("driver"));
		assertEquals("jdbc:x?a=1&b=<2>", ProjectPropertyUtils.readProperty("url"));
		// A key that was never saved reads as an empty string, not null.
		assertEquals("", ProjectPropertyUtils.readProperty("absent"));

		// Once the saved file is gone, the value comes from the project's persistent property
		// under that qualified name.
		project.getLocation().append(".hiberclipse").toFile().delete();
		project.setPersistentProperty(new QualifiedName("Hibernate", "dialect"), "Oracle");
		assertEquals("Oracle", ProjectPropertyUtils.readProperty("dialect"));
	}

	@Test
	public void appendsToThePluginLogFileAfterClose() throws Exception {
		EclipseLogUtils.write("first line");
		EclipseLogUtils.close();
		// Writing after close reopens the log and appends, so both lines survive, each ending in a
		// newline.
		EclipseLogUtils.write("second line");
		EclipseLogUtils.close();
		File log = project.getLocation().append("plugin.log").toFile();
		assertEquals("first line\nsecond line\n", new String(Files.readAllBytes(log.toPath())));
	}
}
