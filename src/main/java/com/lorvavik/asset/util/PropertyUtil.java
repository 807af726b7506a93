/*
 * Loads a classpath properties file once, at construction, reading it as UTF-8, and then answers
 * lookups from memory; getProperty returns null for a missing key.
 */
package com.lorvavik.asset.util;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * 读取类路径下的配置文件(UTF-8)
 */
public class PropertyUtil {
	private final Properties properties = new Properties();

	public PropertyUtil(String fileName) {
		try (InputStream in = PropertyUtil.class.getClassLoader().getResourceAsStream(fileName)) {
			properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
		} catch (Exception e) {
			throw new IllegalStateException("cannot read " + fileName, e);
		}
	}

	public String getProperty(String key) {
		return properties.getProperty(key);
	}
}
