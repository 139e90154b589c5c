/*
 * Builds named pipelines from an XML configuration read through a ResourceResolver. Digester rules
 * call addTransformation for each transformation element and addPipeline when a pipeline element
 * closes. Transformations collect on a stack until their pipeline closes; addPipeline then turns
 * them into one SAXPipeline in document order and clears the stack for the next pipeline.
 */
package org.dortaza.xml.config;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Map;
import java.util.Stack;

import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.URIResolver;

import org.apache.commons.digester.Digester;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.dortaza.xml.IPipeline;
import org.dortaza.xml.ISAXTransformation;
import org.dortaza.xml.Messages;
import org.dortaza.xml.SAXPipeline;
import org.dortaza.xml.SAXTransformation;
import org.xml.sax.SAXException;

/**
 * Класс настройки конвееров XML-преобразования.
 *
 */
public class Config {

	private ResourceResolver resolver;
	private URIResolver uriResolver;

	private Map<String, IPipeline> pipelines = new Hashtable<String, IPipeline>();
	private Stack<ISAXTransformation> transformations = new Stack<ISAXTransformation>();
	
	public Config(ResourceResolver resolver, String config, URIResolver uriResolver){
		if(StringUtils.isEmpty(config))
			throw new IllegalStateException(Messages.getString("configPathEmpty"));
		
		if(resolver == null)
			throw new IllegalStateException(Messages.getString("missingResolver"));
		this.resolver = resolver;
		this.uriResolver = uriResolver;
		
		Digester digester = new Digester();
		digester.setValidating(false);
		digester.push(this);
		// Digester invokes call-method rules at element end, so a pipeline's transformations are
		// already stacked when addPipeline runs. The method attribute and the element's body text,
		// the stylesheet path, become the two arguments.
		digester.addCallMethod("config/pipeline", "addPipeline", 1);
		digester.addCallParam("config/pipeline", 0, "id");
		digester.addCallMethod("config/pipeline/transformation", "addTransformation", 2, new Class[]{ String.class, String.class });
		digester.addCallParam("config/pipeline/transformation", 0, "method");
		digester.addCallParam("config/pipeline/transformation", 1);
	
		try {
			// Any failure while reading or building, including resolver and duplicate-id errors,
			// surfaces as IllegalStateException.
			digester.parse(resolver.resolve(config));
		} catch (Exception ex) {
			throw new IllegalStateException(Messages.getString("configParsingError"), ex);
		}
		// The stack is dropped after parsing, so addTransformation is only usable during
		// construction.
		this.transformations = null;
	}

	public void addTransformation(String method, String xsltPath) throws IOException{
		byte[] xsltBytes = null;
		// An empty path yields null bytes, which gives an identity stage.
		if(!StringUtils.isEmpty(xsltPath))
			try(InputStream xslt = resolver.resolve(xsltPath)){
				xsltBytes = IOUtils.toByteArray(xslt);
			}
		this.transformations.push(new SAXTransformation.Builder(xsltBytes).method(method).build());
	}

	public void addPipeline(String id)
			throws IllegalArgumentException, SAXException, TransformerConfigurationException {
		if(StringUtils.isEmpty(id))
			throw new IllegalArgumentException(Messages.getString("pipelineIdEmpty"));
		if(pipelines.get(id) != null)
			throw new IllegalArgumentException(Messages.getString("pipelineExists", id));
		SAXPipeline pipeline = new SAXPipeline();
		pipeline.setURIResolver(uriResolver);
		// Stack iteration runs from the first pushed entry, so stages chain in the order they
		// appear.
		for(ISAXTransformation transformation : this.transformations)
			pipeline.addTransformation(transformation);
		
		pipelines.put(id, pipeline);
		this.transformations.clear();
	}
	
	public Map<String, IPipeline> getPiplines(){
		return pipelines;
	}
	

}
