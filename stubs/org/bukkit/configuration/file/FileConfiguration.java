package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for the Bukkit API's FileConfiguration: YAML values, read by dotted paths such as
 * op.private, with the defaults behind them.
 */
public class FileConfiguration {
	private final Yaml yaml;
	private final Map<String, Object> values;
	private final Map<String, Object> defaults;
	private final Options options = new Options();

	public class Options {
		private boolean copyDefaults;

		public Options copyDefaults(boolean value) {
			copyDefaults = value;
			return this;
		}
	}

	// Loads the file where it exists, with the defaults read from the stream.
	public FileConfiguration(File file, InputStream defaults)
			throws IOException {
		DumperOptions dumper = new DumperOptions();
		dumper.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		this.yaml = new Yaml(dumper);
		this.values = load(file.exists() ? new FileInputStream(file) : null);
		this.defaults = load(defaults);
	}

	private Map<String, Object> load(InputStream stream) throws IOException {
		try (InputStream in = stream) {
			Map<String, Object> map = in == null ? null : yaml.load(in);
			return map == null ? new LinkedHashMap<String, Object>() : map;
		}
	}

	public Options options() {
		return options;
	}

	// The value as text, from the file or else the defaults; null for a key in neither.
	public String getString(String path) {
		Object value = get(values, path);
		if (value == null) {
			value = get(defaults, path);
		}
		return value == null ? null : value.toString();
	}

	private static Object get(Object section, String path) {
		for (String key : path.split("\\.")) {
			section = section instanceof Map ? ((Map<?, ?>) section).get(key)
					: null;
		}
		return section;
	}

	// Writes the values, with every missing default added when copyDefaults is set.
	public void save(File file) throws IOException {
		if (options.copyDefaults) {
			copy(defaults, values);
		}
		file.getParentFile().mkdirs();
		try (Writer out = new OutputStreamWriter(new FileOutputStream(file),
				StandardCharsets.UTF_8)) {
			yaml.dump(values, out);
		}
	}

	@SuppressWarnings("unchecked")
	private static void copy(Map<String, Object> from, Map<String, Object> to) {
		for (Map.Entry<String, Object> entry : from.entrySet()) {
			Object own = to.get(entry.getKey());
			if (own instanceof Map && entry.getValue() instanceof Map) {
				copy((Map<String, Object>) entry.getValue(),
						(Map<String, Object>) own);
			} else if (own == null) {
				to.put(entry.getKey(), entry.getValue());
			}
		}
	}
}
