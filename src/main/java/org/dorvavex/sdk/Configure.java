/*
 * Holds a node's YAML configuration and validates it. load() builds the file name from the static
 * Mode, lets SnakeYAML fill the public fields and nested lists, then runs check(), which rejects
 * empty strings and zero numbers in the top fields, every server, both Mongo entries and each
 * turns entry; plugins are not checked. Any failure is printed and rethrown.
 */
package org.dorvavex.sdk;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.dorvavex.common.IDCard;
import org.yaml.snakeyaml.Yaml;

public class Configure {
	public static class IceServer {
		public String uri = "";
		public String username = "";
		public String password = "";

		public void check() throws Exception {
			if (uri.isEmpty())
				throw new Exception("IceServer.uri is null");
			if (username.isEmpty())
				throw new Exception("IceServer.username is null");
			if (password.isEmpty())
				throw new Exception("IceServer.password is null");
		}
	}

	public static class MongoConf {
		public String address = "";
		public int port = 0;
		public String user = "";
		public String pass = "";

		public void check() throws Exception {
			if (this.address.isEmpty())
				throw new Exception("MongoConf.address is null");
			if (this.user.isEmpty())
				throw new Exception("MongoConf.user is null");
			if (this.pass.isEmpty())
				throw new Exception("MongoConf.pass is null");
			if (this.port == 0)
				throw new Exception("MongoConf.port is 0");
		}

		@Override
		public String toString() {
			// the password is masked, this text ends up in the logs
			return "[" + this.address + ":" + this.port + "@" + this.user + ":***]";
		}
	}

	public static class Plugin {
		public String name = "";
		public String path = "";
		public String pkgnm = "";
		public String[] plugs = {};

		/**
		 * Joins with the platform separator, so path "plugins" and name "core" give
		 * "plugins/core.jar" on Unix-like systems.
		 */
		public String jarPath() {
			return path + File.separatorChar + name + ".jar";
		}
	}

	public static class Server {
		public String name = "";
		public String ip = "";
		public int port = 0;
		public String type = "";

		public void check() throws Exception {
			if (this.name.isEmpty())
				throw new Exception("Server.name is null");
			if (this.ip.isEmpty())
				throw new Exception("Server.ip is null");
			if (this.type.isEmpty())
				throw new Exception("Server.type is null");
			if (this.port == 0)
				throw new Exception("Server.port is 0");
		}

		/**
		 * True only when both the address text, compared ignoring case, and the port match.
		 */
		public boolean is(String ip, int port) {
			return this.ip.equalsIgnoreCase(ip) && this.port == port;
		}

		@Override
		public String toString() {
			return "[" + name + ">" + ip + ":" + port + "/" + type + "]";
		}
	}

	/**
	 * Static, so it must be set before load() to choose which file is read.
	 */
	public static String Mode = "inspector";
	/**
	 * Filled with Mode: the default gives "config.inspector.yaml", opened relative to the working
	 * directory.
	 */
	public static String configName = "config.%s.yaml";
	public String version = "1.0";
	public String project = "ByteZero";
	public String id = "";
	public String type = "";
	public List<Server> servers = new ArrayList<Server>();
	public int heart = 120;
	public List<IceServer> turns = new ArrayList<IceServer>();
	public MongoConf mongomain = new MongoConf();
	public MongoConf mongohgs = new MongoConf();
	public List<Plugin> plugins = new ArrayList<Plugin>();

	public static Configure load() throws Exception {
		try {
			System.err.println("Configure load - " + String.format(configName, Mode));
			Yaml yaml = new Yaml();
			Configure config;
			try (FileInputStream in = new FileInputStream(new File(String.format(configName, Mode)))) {
				// SnakeYAML builds the object through the public no-arg constructor and fills
				// public fields, so keys absent from the file keep the defaults above, which
				// check() then judges.
				config = yaml.loadAs(in, Configure.class);
			}
			// Validation runs after the stream is closed; a failing check reaches the catch below
			// and is rethrown to the caller.
			config.check();
			System.err.println("configure: " + config);
			return config;
		} catch (Exception e) {
			System.err.println("Configure.load error, " + e.getMessage());
			e.printStackTrace();
			throw e;
		}
	}

	private void check() throws Exception {
		if (this.version.isEmpty())
			throw new Exception("version is null");
		if (this.project.isEmpty())
			throw new Exception("project is null");
		if (this.heart == 0)
			throw new Exception("heart is 0");
		// At least one server is required, while turns may be empty.
		if (this.servers.isEmpty())
			throw new Exception("servers is null");
		for (Server server : this.servers) {
			server.check();
		}
		this.mongomain.check();
		this.mongohgs.check();
		for (IceServer server : this.turns) {
			server.check();
		}
	}

	/**
	 * Pairs id and type into an IDCard; check() validates neither, so both may be empty.
	 */
	public IDCard my() {
		return new IDCard(this.id, this.type);
	}

	@Override
	public String toString() {
		String serv = "";
		for (Server s : this.servers) {
			serv += s.toString();
		}
		// turns and plugins are left out of this text.
		return String.format("version:%s, project:%s, my:[%s:%s], servers:%s, mongomain:%s, mongohgs:%s", version, project, id, type, serv, mongomain.toString(), mongohgs.toString());
	}
}
