/*
 * Resolves stylesheet references from an in-memory map of href to Source, falling back to reading
 * the href as a file path.
 */
package org.dortaza.xml;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Hashtable;
import java.util.Map;

import javax.xml.transform.Source;
import javax.xml.transform.TransformerException;
import javax.xml.transform.URIResolver;
import javax.xml.transform.stream.StreamSource;

/**
 * Преобразователь ссылок типа строка - поток.
 *
 */
public class StreamResolver implements URIResolver {
	
	Map<String, Source> uris;

	/**
	 * A null map is replaced by an empty Hashtable; a given map is kept rather than copied, so
	 * later changes to it are seen.
	 */
	public StreamResolver(Map<String, Source> uris) {
		if (uris != null)
			this.uris = uris;
		else
			this.uris = new Hashtable<String, Source>();
	}
	
	public StreamResolver() {
		uris = new Hashtable<String, Source>();
	}
	
	public void add(String href, Source source){
		uris.put(href, source);
	}
	
	public void add(String href, byte[] data){
		uris.put(href, new StreamSource(new ByteArrayInputStream(data)));
	}
	
	public void remove(String href){
		uris.remove(href);
	}

	@Override
	public Source resolve(String href, String base)	throws TransformerException {
		// Lookups use the exact href string and ignore base; an unmapped "common.xsl" becomes a
		// file URI resolved against the working directory.
		return (uris.containsKey(href)) ? uris.get(href):new StreamSource(new File(href).toURI().toString());
	}

}
