/*
 * Static helpers for building SWT forms on a GridLayout. A caller gives a parent composite a grid
 * with setGridLayout, then adds labels, check boxes and text fields, each created with its own
 * GridData. Colors come from the current Display's system colors, so these calls must run on the
 * UI thread, where Display.getCurrent() is not null.
 */
package net.sf.brimebex.swt;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Text;

public class SWTUtils {



	public static Color getColor(int color) {
		return Display.getCurrent().getSystemColor(color);
	}

	public static Composite createComposiste(Composite parent) {
		Composite composite = new Composite(parent, SWT.NULL);
		return composite;
	}

	/**
	 * span is the number of columns, so children wrap to a new row after every span widgets, and
	 * false lets the columns differ in width.
	 */
	public static void setGridLayout(Composite parent, int span) {
		Layout layout = new GridLayout(span, false);
		parent.setLayout(layout);

	}

	public static Label createLabel(Composite parent, String text) {

		Label l = new Label(parent, SWT.NONE);
		l.setText(text);
		l.setForeground(getColor(SWT.COLOR_BLUE));
		l.setBackground(getColor(SWT.COLOR_WHITE));

		// A default GridData keeps the label at its preferred size instead of filling spare cell
		// space.
		GridData grid = new GridData();
		l.setLayoutData(grid);
		return l;
	}

	public static Button createCheckBox(Composite parent) {
		Button b = new Button(parent, SWT.CHECK);
		GridData grid = new GridData();
		b.setLayoutData(grid);
		return b;
	}

	public static Text createText(Composite parent) {
		Text text = new Text(parent, SWT.BORDER);

		// FILL_HORIZONTAL lets the field stretch across the width of its grid cell.
		GridData grid = new GridData(GridData.FILL_HORIZONTAL);
		text.setLayoutData(grid);
		return text;
	}

}
