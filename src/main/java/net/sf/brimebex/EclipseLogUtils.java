package net.sf.brimebex;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;

import net.sf.brimebex.core.EclipseProjectUtils;

/**
 * Classe utilidade para escrita de dados no log do plugin
 * 
 */
public class EclipseLogUtils {

	private static PrintWriter out = null;

	/**
	 * Escreve a mensagem passada no final do arquivo
	 * 
	 * @param message
	 *            mensagem
	 * @throws FileNotFoundException
	 */
	public static void write(String message) throws FileNotFoundException {
		// The writer is opened on the first call and reused afterwards, so every message goes to
		// the same file even if the selected project changes.
		out = getPrintWriter();
		// The writer has no auto-flush, so lines may stay buffered until close is called.
		out.println(message);
	}

	/**
	 * Opens plugin.log in append mode in the folder of the project selected at that moment, so
	 * earlier log content is kept.
	 */
	private static PrintWriter getPrintWriter() throws FileNotFoundException {
		if (out == null) {
			String location = EclipseProjectUtils.getSelectedProject()
					.getLocation().toString();
			System.out.println(location);
			out = new PrintWriter(
					new FileOutputStream(new File(location, "plugin.log"), true));
		}
		return out;
	}

	/**
	 * Expects a prior write. After it, the next write opens the file again.
	 */
	public static void close() {
		out.close();
		out = null;
	}
}
