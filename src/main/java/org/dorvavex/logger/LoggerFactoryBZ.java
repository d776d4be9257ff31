/*
 * Hands out SLF4J loggers by class, passing straight to LoggerFactory.
 */
package org.dorvavex.logger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoggerFactoryBZ {

	public static Logger getLogger(Class<?> clazz) {
		return LoggerFactory.getLogger(clazz);
	}
}
