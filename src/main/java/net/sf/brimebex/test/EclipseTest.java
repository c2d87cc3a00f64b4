/*
 * Console check that prints the package part and the class part that EclipseJavaUtils derives from
 * a sample dotted class name.
 */
package net.sf.brimebex.test;

import net.sf.brimebex.core.EclipseJavaUtils;

public class EclipseTest {

	public static void main(String[] args) {
		
		String s = "pacote.pacote2.Classe";
		
		System.out.println(EclipseJavaUtils.getPackageStringFromFullyQualifiedNameClass(s));
		
		
		System.out.println(EclipseJavaUtils.getNameClassFromFullyQualifiedName(s));				
		

	} 

}
