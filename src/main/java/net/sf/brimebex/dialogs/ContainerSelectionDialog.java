package net.sf.brimebex.dialogs;

import net.sf.brimebex.swt.SWTUtils;

import org.eclipse.core.resources.IContainer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Janela de selecao de uma pasta do Eclipse, com um campo para o nome do
 * arquivo.
 */
public class ContainerSelectionDialog extends
		org.eclipse.ui.dialogs.ContainerSelectionDialog {

	private Text fileText;

	private String filePath = null;

	public ContainerSelectionDialog(Shell parentShell, IContainer initialRoot,
			boolean allowNewContainerName, String message) {
		super(parentShell, initialRoot, allowNewContainerName, message);
	}

	protected Control createDialogArea(Composite parent) {
		Control area = super.createDialogArea(parent);
		// Eclipse's dialog gives its area only once made: for now, parent's only child
		Composite composite = (Composite) parent.getChildren()[0];
		SWTUtils.createLabel(composite, "File name:");
		fileText = SWTUtils.createText(composite);
		return area;
	}

	protected void okPressed() {
		filePath = fileText.getText();
		super.okPressed();
	}

	/**
	 * @return o nome de arquivo digitado
	 */
	public String getFilePath() {
		return filePath;
	}
}
