/*
 * Chains SAX stages behind one XML reader. The reader feeds the first stage's handler, each
 * stage's output is wired to the next stage's handler as stages are added, and run parses the
 * input bytes and returns the last stage's collected bytes. The reader, factory and stage list are
 * shared state, so all stages must be added before run. run, setSAXResult and getSAXResult need at
 * least one stage.
 */
package org.dortaza.xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.URIResolver;
import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.sax.SAXTransformerFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * Класс канала XML-трансформации.
 *
 */
public class SAXPipeline implements IPipeline, ITransformation {
	protected SAXTransformerFactory factory;
	protected XMLReader reader;
	protected List<ISAXTransformation> units;
	
	public SAXPipeline() throws SAXException {
		init();
	}
	
	public SAXPipeline(URIResolver resolver) throws SAXException{
		init();
		factory.setURIResolver(resolver);
	}
	
	private void init() throws SAXException {
		// The cast assumes the default factory supports SAX; if it does not, a ClassCastException
		// is thrown.
		factory = (SAXTransformerFactory)TransformerFactory.newInstance();
        reader = XMLReaderFactory.createXMLReader();
        // Внешние сущности входного документа не загружаются.
        reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
        reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        units = new ArrayList<ISAXTransformation>();
	}
	
	public void setURIResolver(URIResolver resolver){
		factory.setURIResolver(resolver);
	}
	/**
	 * Добавление к каналу преобразования.
	 * @param transformation Добавляемое преобразование.
	 * @throws TransformerConfigurationException 
	 */
	public void addTransformation(ISAXTransformation transformation) throws TransformerConfigurationException {
		// The new stage is built first because getSAXResult throws until its handler exists. The
		// previous stage must have method XML or setSAXResult throws, and once redirected it stops
		// collecting its own bytes.
		transformation.build(this.factory);
		if(units.size() == 0)
			this.reader.setContentHandler(transformation.getHandler());
		else{
			units.get(units.size() - 1).setSAXResult(transformation.getSAXResult());
		}
		units.add(transformation);
	}

	@Override
	public byte[] run(byte[] sourceBytes) throws SAXException, IOException {
        InputSource source = new InputSource( new ByteArrayInputStream(sourceBytes));
		reader.parse(source);
		// Only the last stage still collects bytes, since every earlier stage was redirected when
		// its successor was added.
		return units.get(units.size()-1).getResult();
	}
	
	public void setSAXResult(SAXResult result) throws TransformerConfigurationException {
		units.get(units.size()-1).setSAXResult(result);
	}
	
	public SAXResult getSAXResult() throws TransformerConfigurationException {
		return units.get(0).getSAXResult();
	}
	
	public ISAXTransformation getTransformation(int index) {
		return units.get(index);
	}

	@Override
	public ITransformation getTransformation() {
		return null;
	}
	
	@Override
	public void setTransformation(ITransformation transformation) {
		
	}


	@Override
	public String getMimeType() {
		return (this.units.size() == 0) ? "" : this.units.get(this.units.size() - 1).getMimeType();
	}
}
