/*
 * Tests SAXPipeline chains of SAXTransformation stages built from inline XSLT 1.0 text, covering
 * parameters, output properties, result MIME types, PDF rendering, href resolution,
 * pipeline-to-pipeline chaining and external entity handling. The helpers wrap templates into a
 * stylesheet, build one stage with an output method, and run a pipeline on UTF-8 text.
 */
package org.dortaza.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.xml.transform.TransformerConfigurationException;

import org.junit.Test;

public class SAXPipelineTest {

	static byte[] xsl(String templates) {
		return ("<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>" + templates + "</xsl:stylesheet>").getBytes(StandardCharsets.UTF_8);
	}

	/**
	 * Passing null instead of stylesheet bytes gives a stage that copies its input unchanged.
	 */
	static SAXTransformation stage(byte[] xslt, String method) {
		return new SAXTransformation.Builder(xslt).method(method).build();
	}

	static String run(SAXPipeline pipeline, String xml) throws Exception {
		return new String(pipeline.run(xml.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
	}

	/**
	 * The temporary file is removed when the JVM exits, so tests leave nothing behind.
	 */
	static File file(String content) throws Exception {
		File file = File.createTempFile("test", ".xml");
		file.deleteOnExit();
		Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	@Test
	public void runsStagesWithParameters() throws Exception {
		SAXPipeline pipeline = new SAXPipeline();
		// The first stage turns each a element into an element named by tag, so <a>1</a> becomes
		// <b>1</b>.
		Map<String, Object> parameters = Collections.<String, Object>singletonMap("tag", "b");
		pipeline.addTransformation(new SAXTransformation.Builder(xsl("<xsl:param name='tag'/><xsl:template match='a'>"
				+ "<xsl:element name='{$tag}'><xsl:value-of select='.'/></xsl:element></xsl:template>")).method("xml").parameters(parameters).build());
		SAXTransformation last = stage(xsl("<xsl:param name='p'/><xsl:template match='b'><p><xsl:value-of select='concat($p, .)'/></p></xsl:template>"), "html");
		pipeline.addTransformation(last);
		// Set after the stage is added but before run, and still applied: concat('x-', '1') gives
		// <p>x-1</p>.
		last.setParameter("p", "x-");
		assertEquals("<p>x-1</p>", run(pipeline, "<a>1</a>").trim());
		// Each stage reports the MIME type of its own output method, while the pipeline reports
		// that of its last stage.
		assertEquals("text/xml", pipeline.getTransformation(0).getMimeType());
		assertEquals("text/html", pipeline.getMimeType());
	}

	@Test
	public void outputPropertiesReachIdentityAndStylesheetStages() throws Exception {
		Map<String, String> properties = new HashMap<String, String>();
		properties.put("omit-xml-declaration", "yes");
		properties.put("indent", "yes");
		// The same properties are checked on a null (copying) stage and on a stylesheet stage, so
		// both paths honour them.
		for (byte[] xslt : new byte[][] { null, xsl("<xsl:template match='/'><xsl:copy-of select='.'/></xsl:template>") }) {
			SAXPipeline pipeline = new SAXPipeline();
			pipeline.addTransformation(new SAXTransformation.Builder(xslt).method("xml").outputParameters(properties).build());
			String out = run(pipeline, "<a><b>1</b></a>");
			assertFalse(out, out.contains("<?xml"));
			// Indentation must put b on its own line between the a tags.
			assertTrue(out, out.matches("(?s)<a>\\s*\n\\s*<b>1</b>\\s*\n\\s*</a>\\s*"));
		}
	}

	@Test
	public void refusesChainingAfterNonXmlStageAndUnbuiltStage() throws Exception {
		SAXPipeline pipeline = new SAXPipeline();
		// An html stage ends the chain, so adding any stage after it fails with a message naming
		// text/html.
		pipeline.addTransformation(stage(null, "html"));
		try {
			pipeline.addTransformation(stage(null, "xml"));
			fail();
		} catch (TransformerConfigurationException e) {
			assertEquals(Messages.getString("resultMethodConflict", "text/html"), e.getMessage());
		}
		try {
			// A stage never added to a pipeline cannot hand out its SAX result.
			stage(null, "xml").getSAXResult();
			fail();
		} catch (TransformerConfigurationException e) {
			assertEquals(Messages.getString("builsIsRequired"), e.getMessage());
		}
	}

	@Test
	public void rendersXslFoToPdf() throws Exception {
		SAXPipeline pipeline = new SAXPipeline();
		pipeline.addTransformation(stage(xsl("<xsl:template match='a'><fo:root xmlns:fo='http://www.w3.org/1999/XSL/Format'><fo:layout-master-set>"
				+ "<fo:simple-page-master master-name='p'><fo:region-body/></fo:simple-page-master></fo:layout-master-set>"
				+ "<fo:page-sequence master-reference='p'><fo:flow flow-name='xsl-region-body'><fo:block><xsl:value-of select='.'/></fo:block>"
				+ "</fo:flow></fo:page-sequence></fo:root></xsl:template>"), "pdf"));
		// The FO tree made by the stylesheet is rendered, so the bytes begin with the PDF header.
		assertTrue(run(pipeline, "<a>1</a>").startsWith("%PDF-"));
		assertEquals("application/pdf", pipeline.getMimeType());
	}

	@Test
	public void streamResolverServesAddedHrefsAndFallsBackToFiles() throws Exception {
		File file = file("<v>2</v>");
		StreamResolver resolver = new StreamResolver();
		// Only inc.xsl is registered; the file path passed to document() is not, so it must be
		// read from disk.
		resolver.add("inc.xsl", xsl("<xsl:template match='a'><b><xsl:value-of select=\"document('" + file.getPath() + "')/v\"/></b></xsl:template>"));
		SAXPipeline pipeline = new SAXPipeline(resolver);
		pipeline.addTransformation(stage(xsl("<xsl:include href='inc.xsl'/>"), "xml"));
		// endsWith is used because an XML declaration comes first.
		assertTrue(run(pipeline, "<a/>").endsWith("<b>2</b>"));
	}

	@Test
	public void pipelineOutputChainsIntoAnotherPipeline() throws Exception {
		SAXPipeline first = new SAXPipeline();
		first.addTransformation(stage(xsl("<xsl:template match='a'><b><xsl:value-of select='.'/></b></xsl:template>"), "xml"));
		SAXPipeline second = new SAXPipeline();
		second.addTransformation(stage(xsl("<xsl:template match='b'><c><xsl:value-of select='.'/></c></xsl:template>"), "xml"));
		// The first pipeline now feeds its events into the second one's input instead of building
		// its own bytes.
		first.setSAXResult(second.getSAXResult());
		// With output redirected, run returns null and the text is read from the second pipeline's
		// stage.
		assertNull(first.run("<a>1</a>".getBytes(StandardCharsets.UTF_8)));
		assertTrue(new String(second.getTransformation(0).getResult(), StandardCharsets.UTF_8).endsWith("<c>1</c>"));
	}

	@Test
	public void externalEntitiesAreNotLoaded() throws Exception {
		File file = file("secret");
		SAXPipeline pipeline = new SAXPipeline();
		pipeline.addTransformation(stage(null, "xml"));
		// The DOCTYPE declares an entity pointing at the temporary file; its text must not show up
		// in the output.
		String out = run(pipeline, "<!DOCTYPE a [<!ENTITY e SYSTEM '" + file.toURI() + "'>]><a>&e;</a>");
		assertTrue(out, out.contains("<a"));
		assertFalse(out, out.contains("secret"));
	}
}
