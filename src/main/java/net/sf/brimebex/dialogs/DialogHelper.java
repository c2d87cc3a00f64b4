/*
 * Wraps two JFace dialogs: a confirmation box that returns true when OK is pressed, and a text
 * input dialog that returns the typed value, or null unless it was closed with OK.
 */
package net.sf.brimebex.dialogs;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;

public class DialogHelper
{
  public static boolean openOverwriteDialog(Shell parent, String title, String msg)
  {
    return MessageDialog.openConfirm(parent, title, msg);
  }

  public static String openInputDialog(Shell parent, String title, String question, String initialValue)
  {
    InputDialog dlg = new InputDialog(parent, title, question, initialValue, null);
    dlg.open();

    if (dlg.getReturnCode() != Window.OK)
    {
      return null;
    }
    return dlg.getValue();
  }
}
