package com.jalrodex.tuofu.utiles;

public class SplitString {
	/**
	 * Declared for parsed question fields; saveShuzu never assigns them, so they stay null.
	 */
	public static String[] title,choose1,choose2,choose3,choose4;
	/** Walks over the string; the loop body is empty, so nothing is stored. */
	public static void saveShuzu(String source){
		for(int i=0;i<source.length();i++){
			
		}
		
		
	}

}
