package net.sf.brimebex.dialogs.filter;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * Filtro das janelas de selecao de arquivos: contem as extensoes dos arquivos
 * a serem mostrados e o titulo da janela.
 */
public class DialogFileFilter extends ViewerFilter {

	private String[] extensions;

	private String title;

	/**
	 * @param extensions
	 *            extensoes dos arquivos mostrados, sem o ponto (ex.: "java")
	 * @param title
	 *            titulo da janela
	 */
	public DialogFileFilter(String[] extensions, String title) {
		this.extensions = extensions;
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public boolean select(Viewer viewer, Object parentElement, Object element) {
		if (element instanceof IFile) {
			String extension = ((IFile) element).getFileExtension();
			for (int i = 0; i < extensions.length; i++) {
				if (extensions[i].equalsIgnoreCase(extension)) {
					return true;
				}
			}
			return false;
		}
		return element instanceof IContainer;
	}
}
