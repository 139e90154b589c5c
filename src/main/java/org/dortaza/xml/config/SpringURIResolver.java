package org.dortaza.xml.config;

import javax.xml.transform.Source;
import javax.xml.transform.TransformerException;
import javax.xml.transform.URIResolver;
import javax.xml.transform.sax.SAXSource;

import org.springframework.context.ApplicationContext;
import org.springframework.core.io.Resource;
import org.xml.sax.InputSource;

/**
 * Класс, обеспечивающий разрешение ссылок на ресурсы при загрузке.
 *
 */
public class SpringURIResolver implements URIResolver {

	private ApplicationContext context;

	public SpringURIResolver(ApplicationContext appContext) {
		this.context = appContext;
	}

	@Override
	public Source resolve(String href, String base) throws TransformerException {
		try {
			// Searches all locations for the href; zero or several matches return null, leaving
			// default resolution to the transformer.
			Resource[] resources = this.context.getResources("**/" + href);
			if (resources == null || resources.length == 0 || resources.length > 1)
				return null;
			return new SAXSource(new InputSource(resources[0].getInputStream()));
		} catch (Exception ex) {
			// Wrapping keeps resolve's checked TransformerException contract.
			throw new TransformerException(ex);
		}
	}
}
