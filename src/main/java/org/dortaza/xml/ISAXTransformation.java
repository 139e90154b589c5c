/*
 * One SAX stage: build creates its handler from a transformer factory, and only then do its
 * handler, result bytes and stylesheet parameters become usable.
 */
package org.dortaza.xml;

import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.sax.SAXTransformerFactory;

import org.xml.sax.ContentHandler;

/**
 * Интерфейс возможностей участка SAX-преобразований.
 *
 */
public interface ISAXTransformation extends ITransformation {
	
	public void build(SAXTransformerFactory factory) throws TransformerConfigurationException;
	
	public byte[] getResult();
	public ContentHandler getHandler();
	
	public void setParameter(String key, Object value);
}
