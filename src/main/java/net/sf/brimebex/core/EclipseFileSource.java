/*
 * Describes a workspace file to generate: either its IFile, or a container plus a name, together
 * with its content. The content is either a string set directly or text rendered from a Velocity
 * template. getSource chooses between the two by whether a template was given. getFile resolves
 * the IFile lazily from container and name when none was supplied.
 */
package net.sf.brimebex.core;

import java.io.InputStream;
import java.util.Map;

import net.sf.brimebex.VelocityUtils;
import net.sf.brimebex.exception.EclipseException;
import net.sf.brimebex.exception.EclipseVelocityException;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;

public class EclipseFileSource {
	private String name = null;
	private IContainer container = null;
	private String template = null;
	/**
	 * True only when a constructor received a non-null template; from then on getSource ignores
	 * setSource.
	 */
	private boolean needTemplate = false;
	private String source = null;
	private IFile file;

	public EclipseFileSource(IFile file) {
		this.file = file;
		this.container = file.getParent();
	}

	/**
	 * The path is resolved against the selected project's parent, the workspace root, so
	 * "/proj/src/A.java" names a file in project "proj". Name and container stay null.
	 */
	public EclipseFileSource(String fullyPath) {
		file = EclipseProjectUtils.getSelectedJavaProject().getProject()
				.getParent().getFile(new Path(fullyPath));

	}

	public EclipseFileSource(String name, IContainer container, String template) {
		this.container = container;
		this.name = name;
		this.template = template;

		if (template != null) {
			needTemplate = true;
		}
	}

	/**
	 * A non-container resource, such as a file, is replaced by its parent, so the new name is
	 * resolved beside it.
	 */
	public EclipseFileSource(String name, IResource container, String template) {
		this(name, container instanceof IContainer ? (IContainer) container
				: container.getParent(), template);
	}

	public EclipseFileSource(String name, IContainer container) {
		this(name, container, null);
	}

	public EclipseFileSource(String name, IResource container) {
		// The conditional's type is IResource, so this calls the IResource overload, which repeats
		// the container check.
		this(name, container instanceof IContainer ? container : container
				.getParent(), null);
	}

	/**
	 * @return Returns the name.
	 */
	public String getName() {
		return name;
	}

	public void setSource(String string) {
		source = string;
	}

	/**
	 * With a template the text is re-rendered on every call with no variables; otherwise it is
	 * whatever setSource last stored, possibly null.
	 */
	public String getSource() throws EclipseVelocityException {
		if (!needTemplate) {
			return source;
		} else {
			return getSourceCodeFromVelocity();
		}
	}

	/**
	 * @return Returns the template.
	 */
	public String getTemplate() {
		return template;
	}

	/**
	 * Retorna o arquivo; caso ainda não definido, obtém pelo nome dentro do
	 * container.
	 * 
	 * @return IFile
	 * @throws EclipseException
	 */
	public IFile getFile() throws EclipseException {

		if (file == null) {
			// Needs both container and name; this is the only branch that uses them.
			file = container.getFile(new Path(name));
		}

		return file;
	}

	public String getSourceCodeFromVelocity() throws EclipseVelocityException {
		return getSourceCodeFromVelocity(null);
	}

	public String getSourceCodeFromVelocity(Map map)
			throws EclipseVelocityException {
		return VelocityUtils.buildFromVelocityTemplate(template, map);
	}

	public String toString() {
		return new StringBuffer("[").append(name).append(" - ").append(template)
				.append("]").toString();
	}

	/**
	 * Goes through getFile, so it may first resolve the file from container and name.
	 */
	public InputStream getInputStream() throws CoreException, EclipseException {
		return getFile().getContents();
	}

	/**
	 * @return Returns the container.
	 */
	public IContainer getContainer() {
		return container;
	}

	/**
	 * @param container
	 *            The container to set.
	 */
	public void setContainer(IContainer container) {
		this.container = container;
	}

}
