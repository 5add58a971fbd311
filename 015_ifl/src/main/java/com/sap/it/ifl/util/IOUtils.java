package com.sap.it.ifl.util;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static helpers for reading streams and files and checking strings. The class cannot be
 * instantiated.
 */
public class IOUtils {


	public static final String EMPTY_STRING = "";
	private static final Pattern ALPHANUMERIC = Pattern.compile("[A-Za-z0-9]+");

	private IOUtils(){}

	private final static Logger log = LoggerFactory.getLogger(IOUtils.class);

	/**
	 * UTILITY TO READ A INPUTSTREAM
	 * @param in
	 * @return byte[]
	 * @throws IOException
	 */
	public static byte[] getByteArray(InputStream in) throws IOException {
		if(in==null){
			throw new IllegalArgumentException("Inputstream is invalid");
		}
		byte[] buff = new byte[1024];
		int bytesRead = 0;
		ByteArrayOutputStream bao = null;
		try {
			bao = new ByteArrayOutputStream();
			while ((bytesRead = in.read(buff)) != -1) {
				bao.write(buff, 0, bytesRead);
			}
			return bao.toByteArray();
		}
		finally
		{
			if(bao!=null)
			try {
				bao.close();
			} catch (IOException e) {
				log.error(e.getMessage(), e);
			}
		}
	}

	/**
	 * UTILITY TO READ A INPUTSTREAM
	 * @param in
	 * @return String
	 */
	public static String readInputStreamAsString(InputStream in) {

		if (in == null) {
			throw new IllegalArgumentException("Inputstream is invalid");
		}

		try {
			BufferedInputStream bis = new BufferedInputStream(in);
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			for (int result = bis.read(); result != -1; result = bis.read()) {
				byte b = (byte) result;
				buf.write(b);
			}
			return new String(buf.toByteArray(), "UTF-8");
		} catch (IOException e) {
			return null;
		}
	}


	/**
	 * UTILITY TO RETURN THE BYTE ARRAY OF FILE
	 * @param path
	 * @return byte[]
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public static byte[] getFileByteStream(String path) throws FileNotFoundException, IOException {
		if(path == null) {
			throw new IllegalArgumentException("Path is null");
		}
		FileInputStream stream = null;
		ByteArrayOutputStream ous = new ByteArrayOutputStream();
		try {
			File f = new File(path);
			byte[] b = new byte[2048];
			stream = new FileInputStream(f);

			int read = 0;
			while ((read = stream.read(b)) != -1) {
				ous.write(b, 0, read);
			}
			return ous.toByteArray();
		} finally {
			try {
				if (stream != null) {
					stream.close();
				}
				if (ous != null) {
					ous.close(); 
				}
			} catch (IOException e) {
				log.error(e.getMessage(), e);
			}
		}
	}

	/**
	 * UTILITY TO RETURN WHETHER STRING IS ALPHANUMERIC
	 * @param s
	 * @return true for blank strings and strings of ASCII letters and digits only
	 */
	public static boolean isAlphaNumeric(String s){
		if(s==null)
			return false;
		if(s!=null && s.trim().equalsIgnoreCase("")){
			return true;
		}
		Matcher m = ALPHANUMERIC.matcher(s);
		return m.matches();
	}

}
