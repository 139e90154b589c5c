/*
 * Contract for a chain that parses source bytes through SAX stages and exposes each stage by
 * index.
 */
package org.dortaza.xml;

import java.io.IOException;

import org.xml.sax.SAXException;

/**
 * Интерфейс аозможностей канала SAX-преобразования.
 *
 */
public interface IPipeline {
	public byte[] run(byte[] source) throws SAXException, IOException;
	public ISAXTransformation getTransformation(int index);
}
