/*
 * Reads resources from the classpath; a missing resource yields null, not an exception.
 */
package org.dortaza.xml.config;

import java.io.InputStream;

public class ClassLoaderResolver implements ResourceResolver {

	@Override
	public InputStream resolve(String location) {
		return getClass().getClassLoader().getResourceAsStream(location);
	}

}
