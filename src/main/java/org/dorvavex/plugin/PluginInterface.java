/*
 * A plugin's contract: name, version, start, stop and BSON-in, BSON-out processing.
 */
package org.dorvavex.plugin;

import org.bson.BasicBSONObject;

public interface PluginInterface {

	String getName();

	String getVersion();

	void start();

	void stop();

	BasicBSONObject process(BasicBSONObject obj);
}
