/*
 * Tests the library's widget and runtime helpers by driving them on a live display. It checks that
 * the SWT factory methods place widgets in the given parent with the expected layout, colours and
 * style, and that an action opens its wizard on the window passed to init. It also checks that a
 * runnable started from another thread runs on the display thread before the start call returns,
 * and that a scheduled job runs. Last, each cell-editor validator accepts a valid, blank or
 * non-text value and returns a message naming the fault for a bad one.
 */
package net.sf.brimebex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.sf.brimebex.action.ActionDelegate;
import net.sf.brimebex.plugin.AbstractPlugin;
import net.sf.brimebex.swt.SWTUtils;
import net.sf.brimebex.util.ThreadUtils;
import net.sf.brimebex.validator.InterfacesValidator;
import net.sf.brimebex.validator.PackageValidator;
import net.sf.brimebex.validator.SuperclassValidator;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ICellEditorValidator;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Test;

/** SWT helpers, the action base, threads and jobs, and validators. */
public class WidgetsTest {

	@Test
	public void swtHelpersMakeTheirWidgetsInTheParent() {
		// The shell is disposed in the finally block, so the widgets made here do not outlive a
		// failing assertion.
		Shell shell = new Shell(Display.getCurrent());
		try {
			Composite composite = SWTUtils.createComposiste(shell);
			assertSame(shell, composite.getParent());
			SWTUtils.setGridLayout(composite, 3);
			assertEquals(3, ((GridLayout) composite.getLayout()).numColumns);

			Label label = SWTUtils.createLabel(composite, "Name:");
			assertSame(composite, label.getParent());
			assertEquals("Name:", label.getText());
			assertEquals(Display.getCurrent().getSystemColor(SWT.COLOR_BLUE), label.getForeground());
			assertEquals(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE), label.getBackground());

			Button check = SWTUtils.createCheckBox(composite);
			assertSame(composite, check.getParent());
			assertTrue((check.getStyle() & SWT.CHECK) != 0);

			Text text = SWTUtils.createText(composite);
			assertSame(composite, text.getParent());
			GridData data = (GridData) text.getLayoutData();
			assertEquals(SWT.FILL, data.horizontalAlignment);
			assertTrue(data.grabExcessHorizontalSpace);
		} finally {
			shell.dispose();
		}
	}

	@Test
	public void actionOpensAWizardOnItsWindow() throws Exception {
		// started() creates and starts the plug-in only when no instance exists yet, so tests can
		// call it in any order.
		SamplePlugin.started();
		final List finished = new ArrayList();
		final Wizard wizard = new Wizard() {
			public void addPages() {
				addPage(new WizardPage("page") {
					public void createControl(Composite parent) {
						setControl(new Composite(parent, SWT.NONE));
					}
				});
			}

			public boolean performFinish() {
				// Records the parent of the wizard dialog's shell, so the test can check that the
				// dialog was opened on the window given to init.
				finished.add(getShell().getParent());
				return true;
			}
		};
		wizard.setWindowTitle("Sample wizard");
		ActionDelegate action = new ActionDelegate() {
			public void run(IAction action) {
				openWizard(wizard);
			}
		};
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		action.init(window);
		// The answer is set up before run(null) because the test expects run to return only after
		// the wizard has finished. The timer checks every 100 ms for a visible shell whose title
		// matches setWindowTitle.
		SamplePlugin.answer("Sample wizard", shell -> SamplePlugin.press(shell, "Finish"));
		action.run(null);
		assertEquals(1, finished.size());
		assertSame(window.getShell(), finished.get(0));
	}

	@Test
	public void threadsRunOnTheDisplayAndJobsRun() throws Exception {
		final Shell shell = AbstractPlugin.getShell();
		final List ran = new ArrayList();
		final List returned = new ArrayList();
		// The caller thread is not the display thread. returned records whether the runnable had
		// already run when start returned, which shows whether start waits for it.
		Thread caller = new Thread(() -> {
			ThreadUtils.start(shell, () -> ran.add(Thread.currentThread()));
			returned.add(Boolean.valueOf(ran.size() == 1));
		});
		caller.start();
		// The UI thread keeps dispatching events while the caller is alive; otherwise the runnable
		// posted to the display would not run during this loop.
		while (caller.isAlive()) {
			SamplePlugin.flush();
		}
		assertSame(shell.getDisplay().getThread(), ran.get(0));
		assertEquals(Boolean.TRUE, returned.get(0));

		Job job = new Job("sample job") {
			protected IStatus run(IProgressMonitor monitor) {
				ran.add(this);
				return Status.OK_STATUS;
			}
		};
		ThreadUtils.startJob(job);
		// join blocks until the job ends, so ran holds the job at index 1, after the display
		// thread stored at index 0.
		job.join();
		assertSame(job, ran.get(1));
	}

	@Test
	public void validatorsAcceptValidEmptyAndNonTextValuesAndNameTheFault() {
		ICellEditorValidator[] validators = { new PackageValidator(), new SuperclassValidator(),
				new InterfacesValidator() };
		String[] valid = { "a.b", "java.lang.Object", "java.io.Serializable, java.lang.Runnable" };
		String[] invalid = { "a..b", "1Super", "java.io.Serializable,1Bad" };
		String[] faults = { "package name", "superclass name", "interface 1Bad" };
		// Each validator is checked against its own entries at index i. For example,
		// InterfacesValidator must reject "java.io.Serializable,1Bad" with a message containing
		// "interface 1Bad".
		for (int i = 0; i < validators.length; i++) {
			assertNull(validators[i].isValid(valid[i]));
			assertNull(validators[i].isValid(" "));
			assertNull(validators[i].isValid(Integer.valueOf(3)));
			String message = validators[i].isValid(invalid[i]);
			assertTrue(message.contains(faults[i]), message);
		}
	}
}
