/*
 * Opens resource locations through a Spring ApplicationContext, so prefixes such as classpath: or
 * file: follow Spring's resource rules. I/O failures become an unchecked
 * ResourceResolutionException naming the location.
 */
package org.dortaza.xml.config;

import java.io.IOException;
import java.io.InputStream;

import org.dortaza.xml.Messages;
import org.springframework.context.ApplicationContext;

/**
 * Класс, обеспечивающий разрешение путей к ресурсам в рамках контекста Spring.
 *
 */
public class SpringResourceResolver implements ResourceResolver {

	private ApplicationContext context;
	
	public SpringResourceResolver(ApplicationContext appContext){
		this.context = appContext;
	}

	@Override
	public InputStream resolve(String location) {
		try {
			return this.context.getResource(location).getInputStream();
		} catch (IOException e) {
			throw new ResourceResolutionException(Messages.getString("resolutionError", location), e);
		}
	}
}
