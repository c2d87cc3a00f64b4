/*
 * Reads and writes per-project settings kept as an XML file in the selected project's folder. A
 * read falls back to the Java project's persistent resource property under the "Hibernate"
 * qualifier when reading the file throws IOException. Both operations resolve the file anew
 * through the current selection, and the file name is a shared static that setPropertiesFileName
 * changes for every later call.
 */
package net.sf.brimebex;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import net.sf.brimebex.core.EclipseProjectUtils;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.jdt.core.JavaModelException;

/**
 * Classe utilidade para manipulação de propriedades de um projeto.<BR>
 * 
 * 
 */

public class ProjectPropertyUtils {

	/** Nome do arquivo de propriedades */
	private static String propertiesFileName = ".hiberclipse";

	/**
	 * Resolved at call time, so the target follows whichever project is selected when the call is
	 * made.
	 */
	private static File getPropertiesFile() {
		return EclipseProjectUtils.getSelectedProject().getLocation().append(
				propertiesFileName).toFile();
	}

	public static String readProperty(String propertyName)
			throws JavaModelException, CoreException {
		String result = null;
		try {
			result = FileUtils.readPropertyInXMLFile(getPropertiesFile(),
					propertyName);
		} catch (IOException e) {
			// Only an IOException reaches this fallback; CoreException or JavaModelException from
			// it propagate to the caller.
			result = EclipseProjectUtils.getSelectedJavaProject()
					.getCorrespondingResource().getPersistentProperty(
							new QualifiedName("Hibernate", propertyName));
		}

		// A property missing from both sources comes back as "", never null.
		if (result == null) {
			result = "";
		}
		return result;
	}

	public static void saveProperties(Map properties) {
		try {
			StringBuffer fileContent = new StringBuffer();
			fileContent.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
			fileContent.append("<hiberclipse>\n");

			String key = null;
			for (Iterator i = properties.keySet().iterator(); i.hasNext();) {
				key = (String) i.next();
				String property = (String) properties.get(key);
				// Each entry becomes an element named by its key. Only & and < are escaped, with &
				// replaced first so the later "&lt;" is not escaped again. A null value is written
				// as "null".
				fileContent.append(new StringBuffer().append("    <").append(
						key).append(">").append(
						String.valueOf(property).replace("&", "&amp;")
								.replace("<", "&lt;")).append("</").append(
						key).append(">\n")
						.toString());
			}

			fileContent.append("</hiberclipse>\n");

			FileUtils.toTextFile(getPropertiesFile(), fileContent.toString());

		} catch (Exception ex) {
			// Any failure, such as a null map or a non-String entry, is logged and swallowed, so
			// the caller gets no signal that nothing was written.
			EclipseErrorLogUtil.logStackTrace(ex);
		}
	}

	public static void setPropertiesFileName(String propertiesFileName) {
		ProjectPropertyUtils.propertiesFileName = propertiesFileName;
	}
}
