/*
 * Unchecked failure raised when a resource location cannot be opened, keeping the underlying
 * cause.
 */
package org.dortaza.xml.config;

import org.dortaza.xml.PipelineException;

/**
 * Класс исключений, возникающих при разрешении указанных ресурсов.
 *
 */
public class ResourceResolutionException extends PipelineException {

	private static final long serialVersionUID = 3582152666301789678L;
	
	public ResourceResolutionException(String message, Throwable cause){
		super(message, cause);
	}

}
