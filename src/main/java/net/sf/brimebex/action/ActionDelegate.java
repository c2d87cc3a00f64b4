package net.sf.brimebex.action;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * Base class for workbench window actions. It keeps the window passed to init so that subclasses
 * can open wizards parented to that window's shell, and it leaves run to the subclasses.
 */
public abstract class ActionDelegate implements IWorkbenchWindowActionDelegate {

	protected IWorkbenchWindow window;

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#dispose()
	 */
	public void dispose() {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#init(org.eclipse.ui.IWorkbenchWindow)
	 */
	public void init(IWorkbenchWindow window) {
		// openWizard reads this field, so it must not be called before init.
		this.window = window;
	}

	/** @see IActionDelegate#selectionChanged(IAction, ISelection) */
	public void selectionChanged(IAction action, ISelection selection) {
	}

	protected void openWizard(IWizard wizard) {
		// The dialog's shell comes from the stored window; create builds its controls before open
		// shows it.
		WizardDialog dialog = new WizardDialog(window.getShell(), wizard);
		dialog.create();
		dialog.open();

	}

	/*
	 * @see IActionDelegate#run(IAction)
	 */
	public abstract void run(IAction action);

}
