package net.sf.brimebex;

import net.sf.brimebex.plugin.AbstractPlugin;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;

/**
 * The showX methods use a plain SWT MessageBox with only an OK button. The showXDialog methods use
 * JFace MessageDialog and take a title.
 */
public class EclipseMessageUtils {
	/**
	 * Mostra janela de erro.
	 * 
	 * @param msg
	 *            mensagem a ser exibida.
	 */
	public static void showError(String msg) {
		showMessage(msg, SWT.ICON_ERROR);
	}

	/**
	 * Mostra janela de aviso.
	 * 
	 * @param msg
	 *            mensagem a ser exibida.
	 */
	public static void showWarning(String msg) {
		showMessage(msg,SWT.ICON_WARNING);
	}

	/**
	 * Uses the ICON_WORKING icon, not ICON_INFORMATION.
	 */
	public static void showInfo(String msg) {
		showMessage(msg, SWT.ICON_WORKING);
	}

	/**
	 * Only an OK button is shown and no answer is returned. For a yes/no answer use
	 * showQuestionDialog.
	 */
	public static void showQuestion(String msg) {
		showMessage(msg, SWT.ICON_QUESTION);
	}
	
	
	/**
	 * A null message shows nothing. The box is application modal, so open blocks until the user
	 * closes it.
	 */
	private static void showMessage(String msg, int style) {
		if (msg != null) {
			MessageBox mb = new MessageBox(AbstractPlugin
					.getShell(), SWT.OK | style
					| SWT.APPLICATION_MODAL);
			mb.setMessage(msg);
			mb.open();
		}
	}

	
	/**
	 * Abre um dialog de Erro
	 * @param title título do dialog
	 * @param message mensagem a ser apresentada
	 */
	public static void showErrorDialog(String title, String message) {
		MessageDialog.openError(AbstractPlugin.getShell(), title, message);
	}

	/**
	 * Abre um dialog de Informação
	 * @param title título do dialog
	 * @param message mensagem a ser apresentada
	 */
	public static void showInfoDialog(String title, String message) {
		MessageDialog.openInformation(AbstractPlugin.getShell(), title, message);
	}

	/**
	 * Abre um dialog de pergunta com botões sim e não
	 * @param title título do dialog
	 * @param message mensamgem a ser apresentada
	 * @return true caso o botão yes foi clicado, false caso o clicado foi não
	 */
	public static boolean showQuestionDialog(String title, String message) {
		return MessageDialog.openQuestion(AbstractPlugin.getShell(), title,
				message);
	}

	/**
	 * Mostra um dialog de Warning
	 * @param title título do dialog
	 * @param message mensamgem a ser apresentada
	 */
	public static void showWarningDialog(String title, String message) {
		MessageDialog.openWarning(AbstractPlugin.getShell(), title, message);
	}

	/**
	 * Mostra um dialogo de confirmação com botões: Ok e Cancelar
	 * @param title título do dialog
	 * @param message mensamgem a ser apresentada
	 * @return true caso o botão Ok foi clicado, false caso contário
	 */
	public static boolean showConfirmDialog(String title, String message) {
		return MessageDialog.openConfirm(AbstractPlugin.getShell(), title,
				message);
	}

}
