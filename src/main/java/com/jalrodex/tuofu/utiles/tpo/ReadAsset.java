/*
 * Reads a whole asset file into a String, decoded as UTF-8 and trimmed. Progress is logged at each
 * step, and null is returned if the asset cannot be opened or read.
 */
package com.jalrodex.tuofu.utiles.tpo;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ReadAsset {
	
		public static String getData(Context context, String file) {
			InputStream in;
			try {
				in = context.getAssets().open(file);
				Log.i("whh1", "@@1");
				ByteArrayOutputStream outStream = new ByteArrayOutputStream(1024);
				Log.i("whh1", "@@2");
				Log.i("whh1", "@@3");
				byte[] buffer = new byte[1024];
				Log.i("whh1", "@@4");
				
				int len = -1;
				// Each chunk appends only len bytes, so the unused tail of the 1024-byte buffer is
				// never copied.
				while ((len = in.read(buffer)) != -1) {
					Log.i("whh1", "@@5");
					outStream.write(buffer, 0, len);
				}
				Log.i("whh1", "@@6");
				
				byte[] data = outStream.toByteArray();
				// The charset is given explicitly, so the result does not depend on the device
				// default.
				String s = new String(data,"utf-8");
				Log.i("whh1", s);
				in.close();
				outStream.close();
				
				return s.trim();
			} catch (IOException e) {
				Log.i("whh1", "@@@@@@@@@@@");
				e.printStackTrace();
			}
			return null;
		}

		
		
	
}
