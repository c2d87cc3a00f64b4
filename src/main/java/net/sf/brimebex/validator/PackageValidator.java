package net.sf.brimebex.validator;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.core.JavaConventions;
import org.eclipse.jface.viewers.ICellEditorValidator;

public class PackageValidator implements ICellEditorValidator {

	/**
	 * Validates package names.
	 * <p>
	 * @param value A text string with a package name.
	 */
	public String isValid(Object value) {
		// Null means valid to the cell editor, so non-strings and blank input pass.
		if (! (value instanceof String) ) {
			return null;
		}
		
		String aPackage = ((String) value).trim();
		if (aPackage.equals("")) { //$NON-NLS-1$
			return null;
		}
		
		IStatus status = JavaConventions.validatePackageName(aPackage);		
		// Any non-OK code, not only errors, rejects the name.
		if (status.getCode() == IStatus.OK) {
			return null;
		}
		
		return "Validation of package name: " + status.getMessage();		
		
	}

}
