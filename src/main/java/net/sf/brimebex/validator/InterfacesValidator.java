/*
 * Cell-editor validator that accepts a non-string or blank value. Otherwise it checks each
 * comma-separated name as a Java type name and returns the first error message, or null when every
 * name passes.
 */
package net.sf.brimebex.validator;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.core.JavaConventions;
import org.eclipse.jface.viewers.ICellEditorValidator;

public class InterfacesValidator implements ICellEditorValidator {

	/**
	 * Validates interface names.
	 * <p>
	 * @param value A text string with comma-separated interface names.
	 */	
	public String isValid(Object value) {
		if ( !(value instanceof String) ) {
			return null;
		}
		
		String interfaces = ((String) value).trim();
		if (interfaces.equals("")) { //$NON-NLS-1$
			return null;
		}
		// Whitespace around the commas is dropped, so "Foo , bar.Baz" gives Foo and bar.Baz.
		String[] interfaceArray = interfaces.split("\\s*,\\s*"); //$NON-NLS-1$
		for (int i = 0; i < interfaceArray.length; i++) {
			IStatus status = JavaConventions.validateJavaTypeName(interfaceArray[i]);
			// Stops at the first name whose status code is not OK.
			if (status.getCode() != IStatus.OK)	{
				return "Validation of interface " + interfaceArray[i] + ": " + status.getMessage();
			}			
		}
		return null;
		
		
		
	}

}
