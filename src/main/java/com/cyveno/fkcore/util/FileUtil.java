/*
 * Reads or writes a whole file as text in a caller-named charset; an unknown charset name throws
 * UnsupportedEncodingException, an IOException.
 */
package com.cyveno.fkcore.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class FileUtil {

	public static String readFile(String path, String charset) throws IOException {
		return new String(Files.readAllBytes(new File(path).toPath()), charset);
	}

	/**
	 * 写文件, 自动创建上级目录
	 */
	public static void writeFile(String text, String path, String charset) throws IOException {
		File file = new File(path);
		// A bare file name has a null parent, which throws NullPointerException here. The mkdirs
		// result is ignored, so a folder it could not create surfaces as a failure in Files.write.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(charset));
	}
}
