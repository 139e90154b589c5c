package org.dortaza.xml.config;

import java.io.InputStream;

/**
 * Интерфейс для классов, отвчающих за определение ресурсов по пути к ним.
 *
 */
public interface ResourceResolver {
	/**
	 * Разрешение пути к ресурсу в его содержимое.
	 * @param location Путь к ресурсу.
	 * @return Поток, предоставляющий данные ресурса для чтения.
	 */
	public InputStream resolve(String location);
}
