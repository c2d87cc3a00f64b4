/*
 * Checks how the library resolves the selected project and its source folders, packages and Java
 * types, then disk locations, timing and class loading. Each test creates two Java projects,
 * aOther with src and lookup with src then gen, selects lookup, and deletes both afterwards.
 * Lookups without a folder name are expected to use src, the first source folder, while named ones
 * pick the given folder. Several checks compare against the workspace's own answers (locations,
 * paths, resources) rather than fixed strings.
 */
package net.sf.brimebex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import net.sf.brimebex.core.EclipseJavaUtils;
import net.sf.brimebex.core.EclipseOSUtils;
import net.sf.brimebex.core.EclipseProjectUtils;
import net.sf.brimebex.exception.EclipseException;
import net.sf.brimebex.util.ClassLoaderUtil;
import net.sf.brimebex.util.EclipseUtils;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IType;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jdt.internal.ui.packageview.PackageExplorerPart;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Project, package and Java-type lookups, locations, time and class loading. */
public class LookupTest {

	IJavaProject javaProject;

	IProject project;

	@BeforeEach
	public void setUp() throws Exception {
		SamplePlugin.started();
		SamplePlugin.javaProject("aOther", new String[] { "src" });
		javaProject = SamplePlugin.javaProject("lookup", new String[] { "src", "gen" });
		project = javaProject.getProject();
		SamplePlugin.select(project);
	}

	@AfterEach
	public void clean() throws Exception {
		SamplePlugin.deleteProjects();
	}

	@Test
	public void selectedProjectIsTheOneOfTheSelectionOrTheLastFound() throws Exception {
		IPackageFragment pack = javaProject.findPackageFragmentRoot(project.getFullPath().append("src"))
				.createPackageFragment("a.b", true, null);
		IFile file = project.getFile("notes.txt");
		file.create(new ByteArrayInputStream(new byte[0]), true, null);
		Object[] selections = { project, pack, file };
		for (int i = 0; i < selections.length; i++) {
			// Selecting aOther first each round ensures the following checks see a real change and
			// not a leftover selection.
			SamplePlugin.select(ResourcesPlugin.getWorkspace().getRoot().getProject("aOther"));
			assertEquals("aOther", EclipseProjectUtils.getNameOfSelectedJavaProject());
			// A project, a package inside it and a plain file must all resolve to the same
			// project.
			SamplePlugin.select(selections[i]);
			assertSame(project, EclipseProjectUtils.getSelectedProject());
			assertEquals(javaProject, EclipseProjectUtils.getSelectedJavaProject());
			assertEquals("lookup", EclipseProjectUtils.getNameOfSelectedJavaProject());
		}
		// With the package explorer selection emptied, the earlier project is still returned.
		PackageExplorerPart.getFromActivePerspective().getTreeViewer().setSelection(StructuredSelection.EMPTY);
		SamplePlugin.flush();
		assertSame(project, EclipseProjectUtils.getSelectedProject());
	}

	@Test
	public void findsAndCreatesPackagesInTheSourceFolders() throws Exception {
		assertEquals("src", EclipseProjectUtils.getPackageFragmentRoot().getElementName());
		assertEquals("gen", EclipseProjectUtils.getPackageFragmentRoot("gen").getElementName());

		// Creates a.gen under gen, since the source folder is named and the flag is true.
		IPackageFragment created = EclipseProjectUtils.getPackage("gen", "a.gen", true);
		assertTrue(created.exists());
		assertEquals(project.getFolder("gen/a/gen"), created.getResource());
		// The one-argument lookup finds the package even though it sits in gen, not src.
		assertEquals(created, EclipseProjectUtils.getPackage("a.gen"));
		// With false a missing package is not created and null comes back.
		assertNull(EclipseProjectUtils.getPackage("no.such", false));

		// No folder named, so the package is created under src.
		IPackageFragment inSrc = EclipseProjectUtils.getPackage("a.src", true);
		assertEquals(project.getFolder("src/a/src"), inSrc.getResource());
		assertTrue(Arrays.asList(EclipseProjectUtils.getAllProjectPackages()).contains(inSrc));
	}

	@Test
	public void findsSourceFoldersResourcesAndPaths() throws Exception {
		IFolder src = project.getFolder("src");
		IFolder gen = project.getFolder("gen");
		assertEquals("src", EclipseProjectUtils.getProjectSourceString());
		// Source folders come back in classpath order, src before gen.
		assertEquals(Arrays.asList("src", "gen"), EclipseProjectUtils.getProjectSourceStringList());
		assertEquals(src, EclipseProjectUtils.getProjectSourceContainer());
		assertEquals(gen, EclipseProjectUtils.getProjectSourceContainer("gen"));
		assertEquals(Arrays.asList(src, gen), EclipseProjectUtils.getProjectSourceContainerList());
		assertEquals(project, EclipseProjectUtils.getProjectContainer());
		// getResource takes a full path with a leading slash; getContainer takes one without it.
		assertEquals(gen, EclipseProjectUtils.getResource("/lookup/gen"));
		assertEquals(gen, EclipseProjectUtils.getContainer("lookup/gen"));
		assertEquals(src.getFile("A.java"), EclipseProjectUtils.getFileContainer("lookup/src", "A.java"));
		assertEquals(gen.getFile("B.java"), EclipseProjectUtils.getFileFromContainer(gen, "B.java"));
		// A container that does not exist raises EclipseException naming the path.
		EclipseException e = assertThrows(EclipseException.class,
				() -> EclipseProjectUtils.getContainer("lookup/absent"));
		assertTrue(e.getMessage().contains("lookup/absent"));

		assertEquals(project.getLocation().toOSString(), EclipseProjectUtils.getProjectPath());
		assertEquals(project.getLocation().toOSString(), EclipseProjectUtils.getProjectPath(project));

		IPackageFragment pack = EclipseProjectUtils.getPackage("a.b", true);
		IFile written = ((IFolder) pack.getResource()).getFile("Written.java");
		// Written straight to disk, so the workspace does not know the file yet, as the next
		// assertion shows.
		Files.write(written.getLocation().toFile().toPath(), "package a.b;".getBytes());
		assertFalse(written.exists());
		// Refreshing the package makes the workspace pick up the file.
		EclipseProjectUtils.refreshPackage(pack, null);
		assertTrue(written.exists());
	}

	@Test
	public void namesAndFindsJavaTypes() throws Exception {
		assertEquals("a.b.C", EclipseJavaUtils.getFullyQualifiedName("C", "a.b"));
		// An empty package gives the bare class name, with no leading dot.
		assertEquals("C", EclipseJavaUtils.getFullyQualifiedName("C", ""));
		assertEquals("C", EclipseJavaUtils.getNameClassFromFullyQualifiedName("a.b.C"));
		assertEquals("a.b", EclipseJavaUtils.getPackageStringFromFullyQualifiedNameClass("a.b.C"));

		IPackageFragment pack = EclipseProjectUtils.getPackage("a.b", true);
		// Hello uses ArrayList without importing it, so organizing imports has something to add.
		pack.createCompilationUnit("Hello.java",
				"package a.b;\npublic class Hello {\n\tArrayList list;\n}\n", true, null);
		IType type = EclipseJavaUtils.getITypeByName("a.b.Hello");
		assertEquals("a.b.Hello", type.getFullyQualifiedName());
		IFile file = project.getFile("src/a/b/Hello.java");
		// The package folder relative to the project, without the file name.
		assertEquals("src/a/b", EclipseJavaUtils.getPackagePathFromFile(file));
		assertEquals(type, EclipseJavaUtils.getITypeFromFile(file));

		EclipseJavaUtils.organizeImports(type);
		// Lets queued UI work finish before the import is checked.
		SamplePlugin.flush();
		assertTrue(type.getCompilationUnit().getImport("java.util.ArrayList").exists());
	}

	@Test
	public void givesLocations() throws Exception {
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		assertEquals(project.getLocation().toString(), EclipseOSUtils.getOSLocationOfSelectedJavaProject());
		assertEquals(root.getLocation().toString(), EclipseOSUtils.getOSOLocationWorkspaceRoot());
		// The workspace location comes as a URL string, so it is parsed and compared as a File.
		assertEquals(root.getLocation().toFile(),
				new File(new URL(EclipseUtils.getEclipseWorkspaceLocation()).getPath()));
		assertSame(ResourcesPlugin.getWorkspace(), EclipseUtils.getWorkspace());
	}

	@Test
	public void measuresTimeAndLoadsClasses() throws Exception {
		TimeUtils.start();
		Thread.sleep(50);
		// Whatever stop returns is compared against the 50 ms slept, so it must not come out
		// smaller.
		assertTrue(TimeUtils.stop() >= 50);

		PrintStream err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// System.err is captured to prove loading a known class prints nothing, and restored in
		// finally even if loading fails.
		System.setErr(new PrintStream(printed));
		try {
			assertSame(TimeUtils.class, ClassLoaderUtil.getInstance().loadClass("net.sf.brimebex.TimeUtils"));
		} finally {
			System.setErr(err);
		}
		assertEquals("", printed.toString());
		assertThrows(ClassNotFoundException.class, () -> ClassLoaderUtil.getInstance().loadClass("no.such.Clazz"));

		File sac = FileLocator.getBundleFileLocation(Platform.getBundle("org.w3c.css.sac")).get();
		// Entries are separated by |; the missing jar first must not keep the real bundle jar
		// after it from being searched.
		ClassLoaderUtil.setJarPathsToClassPath("/no/such.jar|" + sac.getPath());
		assertEquals("org.w3c.css.sac.CSSException",
				ClassLoaderUtil.getInstance().loadClass("org.w3c.css.sac.CSSException").getName());
	}
}
