/*
 * Fetches a URL with HttpURLConnection and writes the response body to a path through FileUtils.
 * It reports the outcome as a status code instead of throwing.
 */
package com.example.zwjxt.network;

import com.example.zwjxt.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpDownloader {
	
	private URL url = null;
	/**
	 * 根据URL下载文件并写入path
	 * @param urlStr 下载地址
	 * @param path 保存路径
	 * @return 0 下载成功，1 文件已存在，-1 下载失败
	 */
	public int downFile(String urlStr, String path) {

		InputStream input = null;
		try {
			FileUtils fileUtils = new FileUtils();
			// An existing file returns at once, without opening any connection.
			if (fileUtils.isFileExist(path)) {
				return 1;
			} else {
				input = getInputStreamFromUrl(urlStr);
				File file = fileUtils.writeFromInput(path, input);
				// A null file from writeFromInput counts as failure, as does any exception from
				// connecting or writing, which the catch turns into -1.
				if (file == null) {
					return -1;
				} else {
					return 0;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}finally{
			try{
				input.close();
			}catch(Exception e){
				e.printStackTrace();
			}
		}

	}

	// 根据URL得到输入流
	public InputStream getInputStreamFromUrl(String urlStr)
			throws MalformedURLException, IOException {
		// The url field is overwritten on every call.
		url = new URL(urlStr);
		HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
		// The connection uses default settings, and getInputStream throws an IOException when the
		// server answers with an HTTP error status.
		return urlConn.getInputStream();
	}

}
