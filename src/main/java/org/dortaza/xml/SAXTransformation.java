/*
 * Wraps one XSLT step as a SAX stage. A Builder fixes the stylesheet bytes, output method and
 * parameters, and build turns them into a TransformerHandler. That handler's output is either
 * collected in a byte buffer or fed to FOP for PDF and RTF, and setSAXResult can redirect it to
 * another stage. build must run before setSAXResult, getSAXResult, getHandler or setParameter give
 * anything usable.
 */
package org.dortaza.xml;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.EnumSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.sax.TransformerHandler;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.fop.apps.FOUserAgent;
import org.apache.fop.apps.Fop;
import org.apache.fop.apps.FopFactory;
import org.xml.sax.ContentHandler;

/**
 * Класс-оболочка XSL-трансформации.
 *
 */
public class SAXTransformation implements ISAXTransformation {
	
	/**
	 * Output formats with their MIME types; FOP formats render through FOP, and text formats force
	 * the XSLT output method to their name.
	 */
	public static enum Method {
		PDF("pdf", "application/pdf"),
		RTF("rtf", "application/rtf"),
		HTML("html", "text/html"),
		XHTML("xhtml", "text/html"),
		TEXT("text", "text/plain"),
		XML("xml", "text/xml"),
		UNKNOWN(null, "application/x-unknown-mime-type");
		
		public final String name; 
		public final String mimeType;
		
		Method(String name, String mimeType){
			this.name = name;
			this.mimeType = mimeType;
		}
		
		/**
		 * Matches names ignoring case, so "PDF" gives PDF; blank, null or unmatched names give
		 * UNKNOWN, and UNKNOWN itself is never matched because its name is null.
		 */
		public static Method forName(String name){
			if(name == null || name.trim().equals(""))
				return UNKNOWN;
			for(Method method : Method.values())
				if(name.equalsIgnoreCase(method.name))
					return method;
			return UNKNOWN;
		}
		
		public boolean isFop(){
			return this == PDF || this == RTF;
		}
		
		public boolean isText(){
			return EnumSet.of(HTML, XHTML, TEXT, XML).contains(this);
		}
	}
	
	private static final String METHOD = "method";
	
	private TransformerHandler handler;
	private Method method;
	/**
	 * Collects this stage's output; replaced by null once output is chained to another stage,
	 * so getResult then returns null.
	 */
	private ByteArrayOutputStream result = new ByteArrayOutputStream();
	private StreamSource template;
	private Map<String, Object> parameters;
	private Map<String, String> outputParameters;
	private FopFactory fopFactory;
	
	public static class Builder {
		private final StreamSource template;
		private Method method = Method.UNKNOWN;
		private Map<String, Object> parameters;
		private Map<String, String> outputParameters;
		
		/**
		 * Null or empty bytes leave template null, which makes build create an identity handler;
		 * the bytes are cloned, so later changes by the caller do not reach the stylesheet.
		 */
		public Builder(final byte[] xsltBytes){
			this.template = ((xsltBytes == null) || (xsltBytes.length == 0)) ? null : 
				new StreamSource(new ByteArrayInputStream(xsltBytes.clone()));
		}
		
		public Builder method(final String method){
			this.method = Method.forName(method);
			return this;
		}
		
		/**
		 * A null map is ignored and leaves parameters null; a non-null map is copied into a
		 * Hashtable, which rejects null keys or values.
		 */
		public Builder parameters(final Map<String, Object> parameters){
			if(parameters != null)
				this.parameters = new Hashtable<String, Object>(parameters);
			return this;
		}
		
		public Builder outputParameters(final Map<String, String> parameters){
			if(parameters != null)
				this.outputParameters = new Hashtable<String, String>(parameters);
			return this;
		}
		
		public SAXTransformation build(){
			return new SAXTransformation(this);
		}
	}
	
	/**
	 * Конструктор.
	 * @param builder Построитель с шаблоном, методом и параметрами трансформации. Если шаблон null, трансформация является идентичной.
	 */
	private SAXTransformation(final Builder builder) {
		this.template = builder.template;
		this.method = builder.method;
		this.parameters = builder.parameters;
		this.outputParameters = builder.outputParameters;
	}
	
	public void build(SAXTransformerFactory factory) throws TransformerConfigurationException {
		this.handler = (template == null) ? factory.newTransformerHandler() : factory.newTransformerHandler(template);
		Transformer transformer = handler.getTransformer();
		// With method UNKNOWN the format comes from the stylesheet's own output method; for
		// example method="html" in xsl:output gives HTML and text/html.
		if(method == Method.UNKNOWN)
			method = Method.forName(transformer.getOutputProperty(METHOD));
		// Text formats overwrite the stylesheet's output method with the chosen one, and output
		// parameters applied after this can still override any key, including method.
		if(method.isText())
			transformer.setOutputProperty(METHOD, method.name);
		// Output properties must be set before the result, which fixes a stylesheet's serializer.
		if(outputParameters != null)
			for(Entry<String, String> entry : outputParameters.entrySet())
				transformer.setOutputProperty(entry.getKey(), entry.getValue());
		// For PDF and RTF the transformer emits SAX events into FOP, which writes the rendered
		// document into the same buffer; FOP setup errors become
		// TransformerConfigurationException.
		if(method.isFop()){
	        this.fopFactory = FopFactory.newInstance();
	        try{
		        FOUserAgent userAgent = fopFactory.newFOUserAgent();
		        Fop fop = fopFactory.newFop( method.mimeType, userAgent, result);
		        handler.setResult(new SAXResult(fop.getDefaultHandler()));
	        } catch(Exception ex){
	        	throw new TransformerConfigurationException(Messages.getString("fopInitError"), ex);
	        }
		}
		else
			handler.setResult(new StreamResult(result));
		if(parameters != null){
			for(Iterator<Entry<String, Object>> i = this.parameters.entrySet().iterator(); i.hasNext();){
				Entry<String, Object> entry = i.next();
				transformer.setParameter(entry.getKey(), entry.getValue());
			}
		}
	}
	
	public void setSAXResult(SAXResult result) throws TransformerConfigurationException {
		if(this.handler == null)
			throw new TransformerConfigurationException(Messages.getString("builsIsRequired"));
		if(result == null)
			throw new TransformerConfigurationException(Messages.getString("resultIsNull"));
		// Only XML output can feed another stage; other methods are rejected with their MIME type
		// in the message.
		if(method != Method.XML)
			throw new TransformerConfigurationException(Messages.getString("resultMethodConflict", method.mimeType));
		// After chaining, getResult on this stage returns null.
		this.result = null;
		handler.setResult(result);
	}
	
	public SAXResult getSAXResult() throws TransformerConfigurationException {
		if(this.handler == null)
			throw new TransformerConfigurationException(Messages.getString("builsIsRequired"));
		// Wraps this stage's own handler so a preceding stage can send its SAX events here.
		return new SAXResult(handler);
	}
	
	public byte[] getResult() {
		// Returns a fresh copy of the buffered bytes on each call; the buffer is empty until the
		// reader has parsed input.
		return (result == null) ? null : result.toByteArray();
	}
	
	public ContentHandler getHandler() {
		return handler;
	}
	
	public void setTransformation(ITransformation transformation) {
		
	}
	
	public ITransformation getTransformation() {
		return this;
	}

	@Override
	public String getMimeType() {
		return this.method.mimeType;
	}
	
	public void setParameter(String key, Object value){
		// Goes straight to the built transformer, so build must run first; before that the handler
		// is null.
		this.handler.getTransformer().setParameter(key, value);
	}
}
