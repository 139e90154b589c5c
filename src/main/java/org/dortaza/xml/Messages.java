package org.dortaza.xml;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * Класс доступа к текстам сообщений библиотеки.
 *
 */
public class Messages {
	private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("org.dortaza.xml.messages");

	public static String getString(String key) {
		return BUNDLE.getString(key);
	}

	/**
	 * Fills the {0}, {1}... placeholders of the key's text from the arguments.
	 */
	public static String getString(String key, Object... args) {
		// MessageFormat treats single quotes as escapes, so a literal apostrophe in a text must be
		// doubled.
		return MessageFormat.format(BUNDLE.getString(key), args);
	}
}
