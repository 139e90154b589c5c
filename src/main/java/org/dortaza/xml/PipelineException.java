/*
 * Unchecked exception for pipeline failures; ResourceResolutionException extends it, so callers
 * can catch both with one clause.
 */
package org.dortaza.xml;

public class PipelineException extends RuntimeException {

	private static final long serialVersionUID = 1904915798421116084L;

	public PipelineException() {
		super();
	}
	
	public PipelineException(String message, Throwable cause) {
		super(message, cause);
	}
	
	public PipelineException(String message) {
		super(message);
	}
	
	public PipelineException(Throwable cause) {
		super(cause);
	}
}
