/*
 * Loads files bundled in the app's assets. Info reads a whole asset as trimmed text and returns
 * null on IOException. getDoc extracts the text of a Word document asset with WordExtractor and
 * returns null if opening or extraction fails.
 */
package com.jalrodex.tuofu.utiles.http;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.textmining.text.extraction.WordExtractor;

public class ReadFile {
	
	
	public static String Info(Context context, String name) {
		InputStream in;
		try {
			in = context.getAssets().open(name);
			ByteArrayOutputStream outStream = new ByteArrayOutputStream(1024);
			byte[] buffer = new byte[1024];
			int len = -1;
			while ((len = in.read(buffer)) != -1) {
				outStream.write(buffer, 0, len);
			}
			outStream.close();
			in.close();
			// The bytes are decoded with the platform default charset, and surrounding whitespace
			// is trimmed before returning.
			return new String(outStream.toByteArray()).trim();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	
	
	public static String getDoc(Context context, String file){
		String text = null;
		InputStream in;
		try {
			in = context.getAssets().open(file);
			WordExtractor extractor = new WordExtractor();  
			// Any failure here, not only a missing file, is caught below, and text stays null.
			text = extractor.extractText(in);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return text;
	}
}
