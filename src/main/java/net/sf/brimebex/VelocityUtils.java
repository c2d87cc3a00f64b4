/*
 * Renders Velocity templates, kept as files in a templates folder, into strings and writes the
 * results into workspace files. The engine is initialized once when the class loads.
 * buildFromVelocityTemplate finds the template through getTemplatesFolder, copies the caller's map
 * into a fresh context and evaluates the file. createsFileFromTemplate then passes that text
 * through an EclipseFileSource to EclipseFileUtils, which creates or overwrites the target. The
 * folder is a lazily computed static shared by all callers.
 */
package net.sf.brimebex;

import java.io.File;
import java.io.FileReader;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.Map;

import net.sf.brimebex.core.EclipseFileSource;
import net.sf.brimebex.core.EclipseFileUtils;
import net.sf.brimebex.exception.EclipseVelocityException;
import net.sf.brimebex.plugin.AbstractPlugin;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;
import org.eclipse.core.resources.IFile;

/**
 * Classe utilidade para manipulação da ferramenta velocity.<BR>
 * 
 * 
 */
public class VelocityUtils {

	/**
	 * Null until first read, then the plugin folder followed by "/templates/", unless
	 * setTemplatesFolder replaced it.
	 */
	private static String templatesFolder = null;

	
	static {
		// Start the velocity engine
		try {
			// A failure here is only printed; the class still loads.
			Velocity.init();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final static String buildFromVelocityTemplate(String templateName)
			throws EclipseVelocityException {
		return buildFromVelocityTemplate(templateName, null);
	}

	/**
	 * Gera codigo através dos templates do velocity.
	 * 
	 * @param templateName
	 *            nome do template a ser utilizado. Procura o template na
	 *            pasta de templates (ver {@link #getTemplatesFolder()}).
	 * @param map
	 *            mapa de variáveis a serem utilizadas pelo template
	 * @return Texto com java
	 * @throws EclipseVelocityException
	 */
	public final static String buildFromVelocityTemplate(String templateName,
			Map map) throws EclipseVelocityException {

		try {

			// The name is taken relative to the folder, so a value such as "sub/x.vm" reaches a
			// subfolder.
			File f = new File(getTemplatesFolder(), templateName);
			if (!f.exists()) {
				// Thrown inside the try, so the generic catch below rewraps it with the same
				// message.
				throw new EclipseVelocityException(new StringBuffer(
						"Template ").append(templateName).append(" not found!")
						.toString());
			}

			VelocityContext context = new VelocityContext();
			insertInVelocityContext(map, context);

			FileReader reader = new FileReader(f);
			StringWriter writer = new StringWriter();

			// The empty string is the log tag Velocity uses when reporting errors for this
			// evaluation.
			Velocity.evaluate(context, writer, "", reader);

			reader.close();
			writer.close();

			return writer.toString();

		} catch (Exception e) {
			throw new EclipseVelocityException(e.getMessage(), e);
		}
	}

	private static void insertInVelocityContext(Map variablesMap,
			VelocityContext context) {

		// A null map is allowed; the template then sees no variables.
		if (variablesMap == null)
			return;

		Iterator iter = variablesMap.keySet().iterator();

		String key;
		while (iter.hasNext()) {
			key = (String) iter.next();
			context.put(key, variablesMap.get(key));
		}
	}

	public static void createsFileFromTemplate(IFile file, String templateName,
			String action) {
		createsFileFromTemplate(file, templateName, action, null);
	}

	public static void createsFileFromTemplate(IFile file, String templateName,
			String action, Map map) {
		// Delegates with showMessage false, so no confirmation dialog appears.
		createsFileFromTemplate(file, templateName, map, false);
	}

	public static void createsFileFromTemplate(IFile file, String templateName,
			Map map, boolean showMessage) {
		try {
			EclipseFileSource fileSource = new EclipseFileSource(file);
			fileSource.setSource(buildFromVelocityTemplate(templateName, map));
			// Passing true means an existing file is overwritten.
			EclipseFileUtils.createOrUpdateFile(fileSource, true);
			if (showMessage) {
				EclipseMessageUtils.showInfo(new StringBuffer("File ").append(
						file.getFullPath()).append(" created!").toString());
			}
		} catch (Exception e) {
			// Errors are logged and shown to the user, never rethrown.
			EclipseErrorLogUtil.logStackTrace(e);
			EclipseMessageUtils.showError(e.getMessage());
		}
	}

	public static String getTemplatesFolder() {
		if (templatesFolder == null) {
			// String.valueOf turns a null plugin folder into "null/templates/"; a folder "/opt/p"
			// gives "/opt/p/templates/".
			templatesFolder = new StringBuffer(String.valueOf(AbstractPlugin
					.getInstance().getPluginFolder(true))).append(
					"/templates/").toString();
		}
		return templatesFolder;
	}

	/**
	 * Altera a pasta onde se encontram os templates do Velocity.
	 * 
	 * @param templatesFolder
	 *            caminho da pasta de templates
	 * 
	 */
	public static void setTemplatesFolder(String templatesFolder) {
		// Setting null makes the next read compute the default folder again.
		VelocityUtils.templatesFolder = templatesFolder;
	}
}
