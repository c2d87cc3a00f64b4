/*
 * Loads classes from JAR files listed in a |-separated path string, using this class's own loader
 * as the parent. loadClass first rebuilds the shared static URLClassLoader from the current
 * jarPathsToClassPath and then asks it for the class, so a setJarPathsToClassPath call takes
 * effect on the next load. All instances share the static loader and path, and getInstance hands
 * out one lazily created instance.
 */
package net.sf.brimebex.util;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

public class ClassLoaderUtil {

	private static URLClassLoader loader = null;
	private static ClassLoaderUtil instance = null;
	/** Jars added to the class path, separated by | */
	private static String jarPathsToClassPath = "c:/tmp/interceptor.jar";
	


	public static ClassLoaderUtil getInstance() {
		if (instance == null) {
			instance = new ClassLoaderUtil();			
		}
		return instance;
	}

	/**
	 * A MalformedURLException while building the loader is rethrown as ClassNotFoundException with
	 * the cause attached, so callers handle a single exception type.
	 */
	public Class loadClass(String className) throws ClassNotFoundException {

		Class clazz = null;

		try {
			this.addExternalJarsToClassPath();
			clazz = loader.loadClass(className);

		} catch (MalformedURLException e) {
			throw new ClassNotFoundException(className, e);
		}

		return clazz;
	}

	public void addExternalJarsToClassPath() throws MalformedURLException {

		System.out.println("Adding JAR´s to classpath...");
		// The first hasMoreTokens check uses the default whitespace delimiters, and each
		// nextToken("|") then switches the delimiter to |, so "a.jar|b.jar" yields a.jar and
		// b.jar.
		StringTokenizer st = new StringTokenizer(jarPathsToClassPath);	
		List jars = new ArrayList();
		
		while (st.hasMoreTokens()) {
			String token = st.nextToken("|");
			try {
								
				System.out.println("Adding " + token + " to classpath");

				jars.add(token);
				
			} catch (Exception e) {
				e.printStackTrace();

			}
		}

		// Each path becomes a file URL in list order, which is also the order in which the new
		// loader searches the JARs.
		URL[] urls = new URL[jars.size()];
		Iterator iter = jars.iterator();
		int i = 0;
		while (iter.hasNext()) {
			String jar = (String) iter.next();			
			urls[i++] = new File(jar).toURL();
		}

		// The loader asks this class's loader first, so a class that loader can already see is not
		// taken from the JARs.
		loader = URLClassLoader.newInstance(urls, this.getClass()
				.getClassLoader());
	}

	public static void setJarPathsToClassPath(String jarPathsToClassPath) {
		ClassLoaderUtil.jarPathsToClassPath = jarPathsToClassPath;
	}
		
	/**
	 * Runs teste1, which builds its own two-JAR loader apart from the shared one and prints a new
	 * instance of the class it loads.
	 */
	public static void main(String[] args) throws Exception {
		ClassLoaderUtil x = new ClassLoaderUtil();
		x.teste1();
	          
	}
	
	
	private void teste1() throws Exception {
		
		String className = "test.XWorkInterceptorUpdate";
		String aPath = "c:/tmp/interceptor.jar";
		String jdom = "c:/tmp/jdom.jar";
		URL[] urls = new URL[2];
		urls[0] = new File(aPath).toURL();
		urls[1] = new File(jdom).toURL();
		
				ClassLoader aLoader = URLClassLoader.newInstance(urls, this.getClass().getClassLoader());
				
				Class clazz = aLoader.loadClass(className);
				Object o = clazz.newInstance();
				System.out.println(o);
		
	}
		private void teste2() throws Exception {
			String className = "org.eclipse.eclipsework.jdom.element.xwork.ioc.XWorkIOCUpdate";
					
			
					Class clazz = loader.loadClass(className);
					Object o = clazz.newInstance();
					System.out.println(o);
					
			}
		

}
