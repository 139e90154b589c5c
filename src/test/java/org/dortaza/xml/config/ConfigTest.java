/*
 * Tests Config, which reads pipeline definitions through a ResourceResolver and builds the
 * pipelines they name, both from the class path and through a Spring context. Construction
 * failures surface as IllegalStateException with message texts from Messages, sometimes with a
 * cause whose message is also checked.
 */
package org.dortaza.xml.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.nio.charset.StandardCharsets;

import org.dortaza.xml.Messages;
import org.junit.Test;
import org.springframework.context.support.GenericApplicationContext;

public class ConfigTest {

	static String run(Config config, String id, String xml) throws Exception {
		return new String(config.getPiplines().get(id).run(xml.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
	}

	@Test
	public void buildsPipelinesFromClassPathConfig() throws Exception {
		Config config = new Config(new ClassLoaderResolver(), "config/pipelines.xml", null);
		assertEquals(1, config.getPiplines().size());
		// The sort pipeline orders the i elements, so y, x comes out as x, y inside an HTML list.
		assertEquals("<ul>\n<li>x</li>\n<li>y</li>\n</ul>", run(config, "sort", "<a><i>y</i><i>x</i></a>").trim());
	}

	@Test
	public void failsOnItsOwnErrors() {
		// An empty path and a null resolver are refused before any file is read.
		assertFailure(new ClassLoaderResolver(), "", Messages.getString("configPathEmpty"), null);
		assertFailure(null, "config/pipelines.xml", Messages.getString("missingResolver"), null);
		// Repeated or empty pipeline ids are reported as a parsing error whose cause names the
		// problem, here the id a.
		assertFailure(new ClassLoaderResolver(), "config/repeated-id.xml", Messages.getString("configParsingError"), Messages.getString("pipelineExists", "a"));
		assertFailure(new ClassLoaderResolver(), "config/empty-id.xml", Messages.getString("configParsingError"), Messages.getString("pipelineIdEmpty"));
		// A missing file only checks the outer message, since its cause text is not fixed here.
		assertFailure(new ClassLoaderResolver(), "config/missing.xml", Messages.getString("configParsingError"), null);
	}

	private static void assertFailure(ResourceResolver resolver, String path, String message, String cause) {
		try {
			new Config(resolver, path, null);
			fail();
		} catch (IllegalStateException e) {
			assertEquals(message, e.getMessage());
			if (cause != null)
				assertTrue(e.getCause().getMessage(), e.getCause().getMessage().endsWith(cause));
		}
	}

	@Test
	public void readsConfigAndIncludesFromSpringContext() throws Exception {
		GenericApplicationContext context = new GenericApplicationContext();
		// The classpath: prefix is resolved by the Spring context, which also serves hrefs
		// included by the stylesheets.
		Config config = new Config(new SpringResourceResolver(context), "classpath:config/spring.xml", new SpringURIResolver(context));
		// This output has no newlines, unlike the class-path config, so only the list's end is
		// compared.
		assertTrue(run(config, "sort", "<a><i>y</i><i>x</i></a>").endsWith("<ul><li>x</li><li>y</li></ul>"));
	}

	@Test
	public void unreadableSpringResourceNamesItsLocation() {
		try {
			new SpringResourceResolver(new GenericApplicationContext()).resolve("classpath:config/missing.xml");
			fail();
		} catch (ResourceResolutionException e) {
			// The message names the location that could not be read.
			assertEquals(Messages.getString("resolutionError", "classpath:config/missing.xml"), e.getMessage());
		}
	}
}
