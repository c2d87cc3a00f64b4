/*
 * Cell-editor validator for one superclass name. Non-string and blank input pass with null, and
 * otherwise the trimmed text must be a valid Java type name, or the JDT message is returned.
 */
package net.sf.brimebex.validator;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.core.JavaConventions;
import org.eclipse.jface.viewers.ICellEditorValidator;

public class SuperclassValidator implements ICellEditorValidator {

	/**
	 * Validates superclass names.
	 * <p>
	 * @param value A text string with a superclass name.
	 */
	public String isValid(Object value) {
		if ( ! (value instanceof String) ) {
			return null;
		}
		
		String aSuperclass = ((String) value).trim();
		if (aSuperclass.equals("")) { //$NON-NLS-1$
			return null;
		}
		
		// Because of the trim, " java.lang.Object " is checked as java.lang.Object.
		IStatus status = JavaConventions.validateJavaTypeName(aSuperclass);		
		if (status.getCode() == IStatus.OK) {
			return null;
		}
		
		return "Validation of superclass name: " + status.getMessage();		
		
	}

}
