/*
 * Common contract for a stage or a whole chain: where its SAX output goes, the SAX entry point for
 * its input, and the MIME type it produces.
 */
package org.dortaza.xml;

import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.sax.SAXResult;

/**
 * Интерфейс трансформации.
 *
 */
public interface ITransformation {

	public void setTransformation(final ITransformation transformation);
	public ITransformation getTransformation();
	
	public void setSAXResult(SAXResult result) throws TransformerConfigurationException;
	public SAXResult getSAXResult() throws TransformerConfigurationException;
	
	public String getMimeType();
}
