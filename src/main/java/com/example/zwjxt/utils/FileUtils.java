/*
 * Instance helpers for testing and writing files by full path.
 */
package com.example.zwjxt.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件读写，path为完整文件路径
 */
public class FileUtils {

	public boolean isFileExist(String path) {
		return new File(path).exists();
	}

	/**
	 * 把输入流写入path，失败返回null
	 */
	public File writeFromInput(String path, InputStream input) {
		File file = new File(path);
		OutputStream output = null;
		try {
			if (file.getParentFile() != null) {
				// The result of mkdirs is not checked; if the directory is missing,
				// FileOutputStream throws and the method returns null.
				file.getParentFile().mkdirs();
			}
			output = new FileOutputStream(file);
			// Copies in 4 KB chunks until read returns -1.
			byte[] buffer = new byte[4 * 1024];
			int len;
			while ((len = input.read(buffer)) != -1) {
				output.write(buffer, 0, len);
			}
			output.flush();
			return file;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (output != null) {
					output.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
