package net.sf.brimebex;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.NodeList;

/**
 * Classe utilidade para leitura e escrita de arquivos.
 */
public class FileUtils {

	/**
	 * Grava o texto no arquivo, substituindo o conteudo anterior.
	 */
	public static void toTextFile(File file, String text) throws IOException {
		Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
		try {
			out.write(text);
		} finally {
			out.close();
		}
	}

	/**
	 * Le o texto do elemento de nome <code>propertyName</code> do arquivo
	 * XML.
	 * 
	 * @return texto do elemento, ou null se ele nao existir
	 * @throws IOException
	 *             se o arquivo nao puder ser lido
	 */
	public static String readPropertyInXMLFile(File file, String propertyName)
			throws IOException {
		try {
			NodeList nodes = DocumentBuilderFactory.newInstance()
					.newDocumentBuilder().parse(file).getElementsByTagName(
							propertyName);
			if (nodes.getLength() == 0) {
				return null;
			}
			return nodes.item(0).getTextContent();
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException(e.getMessage());
		}
	}
}
