/*
 * Loads TPO reading answers and listening material from asset text files into shared static lists
 * in StaticData. It then starts the requested activity with extras naming the chosen section and
 * reports a click event through SendAction. Each call replaces the lists it fills, so screens read
 * whatever the most recent call loaded. In getTPOListen the JSON and the main listening file must
 * be loaded before the choice and answer lists, because those lists are cut from StaticData.audio.
 */
package com.jalrodex.tuofu.utiles.tpo;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.jalrodex.tuofu.constant.StaticData;
import com.jalrodex.tuofu.entities.AudioIcon;
import com.jalrodex.tuofu.utiles.SendAction;
import com.jalrodex.tuofu.utiles.http.ReadFile;
import com.evnevo.more.util.JsonUtil;

import java.util.ArrayList;

public class TPORead {
	
	private static TPORead instance; 
	
    public TPORead() {
		
	}
	
    /**
     * The first null check skips the lock once an instance exists; the second, inside the lock,
     * stops two threads from both creating one.
     */
    public static TPORead getInstance() {  
        if (instance == null) {  
            synchronized (TPORead.class) {  
                if (instance == null) {  
                    instance = new TPORead();  
                }  
            }  
        }  
        return instance;  
    }

	/**
	 * Here nom is the passage number and tpo the test number. For tpo=5 and nom=2 the asset path
	 * is "daan/TPO 5-2.txt". Any nom other than 1 or 2 is treated as Passage3.
	 */
	public void getTPORead(Context context, int nom, int tpo, Class<?> cls) {
		StaticData.effort = new ArrayList<String>();
		StaticData.truedaan = new ArrayList<String>();
		Log.i("bbb", "daan/TPO " + tpo + "-" + nom + ".txt");
		// Info returns null for a missing asset, and the split below would then throw a
		// NullPointerException.
		String s = ReadFile.Info(context, "daan/TPO " + tpo + "-" + nom + ".txt");
		String a = "○";
		// Each "○"-separated block is one question record.
		String[] strarray = s.split(a);
		for (int i = 0; i < strarray.length; i++) {
			int t = strarray[i].trim().indexOf("，");
			int t2 = strarray[i].trim().indexOf("。");
			int l = strarray[i].trim().lastIndexOf("。");
			Log.i("cpm", t + "   " + l);
			// Takes the text between the first full-width comma and the first full-width full
			// stop. For example, "3，B。reason" gives "B". With no comma, t is -1 and the text
			// starts at 0. With no full stop, substring throws.
			StaticData.truedaan.add(strarray[i].trim().substring(t + 1, t2));
			// The whole record goes into effort at the same index as its answer in truedaan.
			StaticData.effort.add(strarray[i].trim());
		}
		Intent intent = new Intent(context, cls);
		if (nom == 1) {
			intent.putExtra("com.jalrodex.choose", "Passage1");
			StaticData.TPO_number_content = "Passage1";
			SendAction.message(context, "TPO", "TPO", "click", "003_TPO_TPO" + tpo + "_R_" + "passage1");
		} else if (nom == 2) {
			StaticData.TPO_number_content = "Passage2";
			intent.putExtra("com.jalrodex.choose", "Passage2");
			SendAction.message(context, "TPO", "TPO", "click", "003_TPO_TPO" + tpo + "_R_" + "passage2");
		} else {
			StaticData.TPO_number_content = "Passage3";
			intent.putExtra("com.jalrodex.choose", "Passage3");
			SendAction.message(context, "TPO", "TPO", "click", "003_TPO_TPO" + tpo + "_R_" + "passage3");
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Here the roles are swapped: nom is the test number used in the file name, and tpo is an
	 * offset into StaticData.audio. Offsets 0, 4, 8, 12, 16 and 20 map to sections 1 to 6. Any
	 * other offset still starts the activity, but without the choose extras and without updating
	 * TPO_number_content.
	 */
	public void getTPOListen(Context context, int nom, int tpo, Class<?> cls) {
		getAudioicon(context);// 获取图片
		getAudiomain("listening/TPO" + nom + ".txt", context);// 获取主信息
		// 获取听力选项
		String a = "#";
		StaticData.audiochoose = new ArrayList<String>();
		// The block at tpo holds the "#"-separated choices, and the block two further on holds the
		// answers. The file needs at least tpo+3 blocks, or get throws.
		String[] strarray = StaticData.audio.get(tpo).split(a);
		for (int j = 0; j < strarray.length; j++) {
			StaticData.audiochoose.add(strarray[j].trim());
		}
		// 获取听力答案
		StaticData.audiodaan = new ArrayList<String>();
		String[] strarray5 = StaticData.audio.get(tpo + 2).split(a);
		for (int j = 0; j < strarray5.length; j++) {
			StaticData.audiodaan.add(strarray5[j].trim());
		}
		Intent intent = new Intent(context, cls);
		if (tpo == 0) {
			intent.putExtra("com.jalrodex.choose", "Conversation1");
			intent.putExtra("com.jalrodex.choose.a", 1);
			StaticData.TPO_number_content = "Conversation1";
			SendAction.message(context, "TPO", "TPO", "click", "003_TPO_TPO" + nom + "_L_" + "conversation1");
		} else if (tpo == 4) {
			intent.putExtra("com.jalrodex.choose", "Lecture1");
			intent.putExtra("com.jalrodex.choose.a", 2);
			StaticData.TPO_number_content = "Lecture1";
			SendAction.message(context, "TPO", "TPO", "click", "003_TPO_TPO" + nom + "_L_" + "lecture1");
		} else if (tpo == 8) {
			intent.putExtra("com.jalrodex.choose", "Lecture2");
			intent.putExtra("com.jalrodex.choose.a", 3);
			StaticData.TPO_number_content = "Lecture2";
			SendAction.message(context, "TPO", "TPO", "click", "003_TPO_TPO" + nom + "_L_" + "lecture2");
		} else if (tpo == 12) {
			intent.putExtra("com.jalrodex.choose", "Conversation2");
			intent.putExtra("com.jalrodex.choose.a", 4);
			StaticData.TPO_number_content = "Conversation2";
			SendAction.message(context, "TPO", "TPO", "click", "003_TPO_TPO" + nom + "_L_" + "conversation2");
		} else if (tpo == 16) {
			intent.putExtra("com.jalrodex.choose", "Lecture3");
			intent.putExtra("com.jalrodex.choose.a", 5);
			StaticData.TPO_number_content = "Lecture3";
			SendAction.message(context, "TPO", "TPO", "click", "003_TPO_TPO" + nom + "_L_" + "lecture3");
		} else if (tpo == 20) {
			StaticData.TPO_number_content = "Lecture4";
			intent.putExtra("com.jalrodex.choose.a", 6);
			intent.putExtra("com.jalrodex.choose", "Lecture4");
			SendAction.message(context, "TPO", "TPO", "click", "003_TPO_TPO" + nom + "_L_" + "lecture4");
		}
		// The test number is sent for every branch, including offsets that match no section.
		intent.putExtra("com.jalrodex.choose.n", nom);
		// The flag is required when context is not an Activity; without it startActivity throws.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Replaces StaticData.audio with the "======"-separated blocks of the file, each one trimmed.
	 */
	private void getAudiomain(String string, Context context) {
		StaticData.audio = new ArrayList<String>();
		String s = ReadFile.Info(context, string);
		String a5 = "======";
		String[] strarray = s.split(a5);

		for (int i = 0; i < strarray.length; i++) {
			StaticData.audio.add(strarray[i].trim());
		}
	}

	/**
	 * Fills StaticData.audioicon from the "data" array of the a0.json asset, parsed into AudioIcon
	 * objects.
	 */
	void getAudioicon(Context context) {
		String string = ReadFile.Info(context, "a0.json");
		StaticData.audioicon = JsonUtil.parserArray(string, "data", AudioIcon.class);
	}
}
