/*
 * Turns JSON text from the course server into entity objects and lists for the app's screens. Some
 * methods fetch the body themselves through NetWork.getContentFromUrl and then parse it, while
 * most take an already fetched string. Both kinds read a top-level object whose records usually
 * sit under a data array, with the number of records often taken from a total or count field. A
 * few methods also publish results into shared static fields (StaticData.dataclassicinfo,
 * StaticData.write, StaticData.tongue, Final.SERIS_PLAY_ID) or post to an Android Handler, so
 * callers can read those after the call. Except in JsonExecInfo, JSON errors are caught and
 * printed, and the method then returns a fallback such as null, -1, 0 or an empty string.
 */
package com.jalrodex.tuofu.utiles.json;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.jalrodex.tuofu.constant.Final;
import com.jalrodex.tuofu.constant.StaticData;
import com.jalrodex.tuofu.entities.Classic;
import com.jalrodex.tuofu.entities.Comment;
import com.jalrodex.tuofu.entities.Detail;
import com.jalrodex.tuofu.entities.ExecInfo;
import com.jalrodex.tuofu.entities.Fax;
import com.jalrodex.tuofu.entities.FaxTalks;
import com.jalrodex.tuofu.entities.FaxWrite;
import com.jalrodex.tuofu.entities.Hears;
import com.jalrodex.tuofu.entities.LiveContentInfo;
import com.jalrodex.tuofu.entities.Message;
import com.jalrodex.tuofu.entities.MicroGroupInfo;
import com.jalrodex.tuofu.entities.Month;
import com.jalrodex.tuofu.entities.More;
import com.jalrodex.tuofu.entities.OtherAudio;
import com.jalrodex.tuofu.entities.Play;
import com.jalrodex.tuofu.entities.ReListen;
import com.jalrodex.tuofu.entities.Read;
import com.jalrodex.tuofu.entities.Share;
import com.jalrodex.tuofu.entities.TPO;
import com.jalrodex.tuofu.entities.Task;
import com.jalrodex.tuofu.entities.TitlesEntity;
import com.jalrodex.tuofu.entities.TongueTPO;
import com.jalrodex.tuofu.entities.VersionNum;
import com.jalrodex.tuofu.entities.Vhall;
import com.jalrodex.tuofu.utiles.TimeUtil;
import com.jalrodex.tuofu.utiles.http.NetWork;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, so methods are called on the class itself; the only state kept here is
 * titlesEntity, and the other shared results live in StaticData and Final.
 */
public class JsonClass {
	/**
	 * Holds the last TitlesEntity created by getVersion, getMessage or getIndexInfo; only
	 * getIndexInfo fills it and adds it to a list.
	 */
	static TitlesEntity titlesEntity;
	/**
	 * Fetches Url and copies app_name, down_url and version from the first element of the data
	 * array into one VersionNum. Returns null when the fetch gives null or the JSON cannot be
	 * read, including an empty data array, because get(0) then throws JSONException.
	 */
	public static VersionNum getVersion(String Url,Handler mHandler){
		VersionNum versionnum = new VersionNum();
		boolean flag = true;
		String json = NetWork.getContentFromUrl(Url);
		if (json == null) {
			flag = false;
		}
		if (flag) {
			try {
				JSONObject ob = new JSONObject(json);
				Log.i("mmm",Url);
				JSONArray array = ob.getJSONArray("data");
				// With a bound of 1, only element 0 is read and any further entries in data are
				// ignored.
				for (int i = 0; i < 1; i++) {
					titlesEntity = new TitlesEntity();
					JSONObject ob1 = (JSONObject) array.get(i);
					versionnum.setApp_name(ob1.getString("app_name")+"");
					Log.i("mmm",versionnum.getApp_name());
					versionnum.setDown_url(ob1.getString("down_url")+"");
					Log.i("mmm",versionnum.getDown_url());
					versionnum.setVersion(ob1.getString("version")+"");
					Log.i("mmm",versionnum.getVersion());
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
		}
		return flag ? versionnum : null;
	}
	
	
	/**
	 * Appends i to Url by plain string concatenation (i of 7 adds the text 7), fetches the result
	 * and copies content, id and title from the first data element into a Message. Unlike
	 * getVersion, a JSONException is only printed here, so the caller can get a Message with some
	 * or none of its fields set rather than null. Null comes back only when the fetch returns
	 * null.
	 */
	public static Message getMessage(String Url,int i){
		Message message = new Message();
		boolean flag = true;
		String json = NetWork.getContentFromUrl(Url+i);
		if (json == null) {
			flag = false;
		}
		if (flag) {
			
			try {
				JSONObject ob = new JSONObject(NetWork.getContentFromUrl(Url+i));
				Log.i("mmm1",Url);
				JSONArray array = ob.getJSONArray("data");
				for (int j = 0; j < 1; j++) {
					titlesEntity = new TitlesEntity();
					JSONObject ob1 = (JSONObject) array.get(j);
					message.setContent(ob1.getString("content")+"");
					message.setId(ob1.getInt("id"));
					message.setTitle(ob1.getString("title")+"");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return flag ? message : null;
	}
	/**
	 * Fetches Url and builds one TitlesEntity per record, storing the JSON field tips through
	 * setImportant. The record count comes from total, not from the array length. If total is 3
	 * but data holds 2 items, get(2) throws JSONException and the whole result becomes null. If
	 * total is 1 and data holds 3 items, only the first is returned.
	 */
	public static ArrayList<TitlesEntity> getIndexInfo(String Url,Handler mHandler) {
		ArrayList<TitlesEntity> titlesList = new ArrayList<TitlesEntity>();
		boolean flag = true;
		Log.i("wwg","kaishi");
		String json = NetWork.getContentFromUrl(Url);
		if (json== null) {
			Log.i("wwg","kaishi1");
			flag = false;
		}
		else{
			Log.i("wwg","kaishi2");
		}
		if (flag) {
			
			try {
				JSONObject ob = new JSONObject(json);
				int total=ob.getInt("total");
				JSONArray array = ob.getJSONArray("data");
				for (int i = 0; i < total; i++) {
					// Each pass stores the new entity in the static titlesEntity before adding it,
					// so after the loop that field refers to the last record.
					titlesEntity = new TitlesEntity();
					JSONObject ob1 = (JSONObject) array.get(i);
					Log.i("haha",ob1.getString("title")+"   "+ob1.getString("tips"));
					titlesEntity.setId(ob1.getInt("id"));
					titlesEntity.setCourse_number(ob1.getString("course_number"));
					titlesEntity.setImportant(ob1.getString("tips"));
					titlesEntity.setTitle(ob1.getString("title"));
					titlesEntity.setUsage_amount(ob1.getString("usage_amount"));
					titlesList.add(titlesEntity);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
		}
		return flag ? titlesList : null;
	}
	/**
	 * Parses an already fetched body into TPO question records, one per data element, and walks
	 * the whole array by its length. Options A to G and the other text fields are required: a
	 * missing key throws JSONException, and the method then returns null rather than a partial
	 * list. A null string also yields null.
	 */
	public static ArrayList<TPO> getInfo(String string) {
		ArrayList<TPO> titlesList = new ArrayList<TPO>();
		boolean flag = true;
		if (string == null) {
			flag = false;
		}
		if (flag) {
			try {
				JSONObject ob = new JSONObject(string);
				JSONArray array = ob.getJSONArray("data");
				for (int i = 0; i < array.length(); i++) {
					Log.i("zzz","i----"+i);
					TPO si = new TPO();
					JSONObject ob1 = (JSONObject) array.get(i);
					si.setA(ob1.getString("A"));
					si.setAnalysis(ob1.getString("Analysis"));
					si.setArticleID(ob1.getString("ArticleID"));
					// A blank ArticleQuestionIndex maps to -1, because getInt on a blank string
					// would throw. For example, "  " trims to length 0 and becomes -1, while "3"
					// becomes 3.
					if (ob1.getString("ArticleQuestionIndex").trim().length()==0) {
						si.setArticleQuestionIndex(-1);
					}
					else {
						si.setArticleQuestionIndex(ob1.getInt("ArticleQuestionIndex"));
					}
					si.setB(ob1.getString("B"));
					si.setC(ob1.getString("C"));
					si.setD(ob1.getString("D"));
					si.setE(ob1.getString("E"));
					si.setF(ob1.getString("F"));
					si.setG(ob1.getString("G"));
					si.setOriginalProblem(ob1.getString("OriginalProblem"));
					si.setQuestion(ob1.getString("Question"));
					si.setQuestionID(ob1.getString("QuestionID"));
					si.setRight(ob1.getString("Right"));
					si.setSelectType(ob1.getInt("SelectType"));
					titlesList.add(si);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
		}
		return flag ? titlesList : null;
	}
	/**
	 * Maps each data element to a ReListen holding its LID, QuestionID, TPOID and URL strings.
	 * Null input or any JSON error gives null, and an empty data array gives an empty list.
	 */
	public static ArrayList<ReListen> getReListen(String string) {
		ArrayList<ReListen> titlesList = new ArrayList<ReListen>();
		boolean flag = true;
		if (string == null) {
			flag = false;
		}
		if (flag) {
			try {
				JSONObject ob = new JSONObject(string);
				JSONArray array = ob.getJSONArray("data");
				for (int i = 0; i < array.length(); i++) {
					ReListen si = new ReListen();
					JSONObject ob1 = (JSONObject) array.get(i);
					si.setLID(ob1.getString("LID"));
					si.setQuestionID(ob1.getString("QuestionID"));
					si.setTPOID(ob1.getString("TPOID"));
					si.setURL(ob1.getString("URL"));
					titlesList.add(si);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
		}
		return flag ? titlesList : null;
	}
	/**
	 * Fetches Url and builds Classic items, storing the JSON content field as the detail and img
	 * as the icon path. Like getIndexInfo, it loops up to total, so a total larger than the array
	 * length makes the method return null.
	 */
	public static ArrayList<Classic> getClassic(String Url,Handler mHandler){
		ArrayList<Classic> titlesList = new ArrayList<Classic>();
		boolean flag = true;
		String json = NetWork.getContentFromUrl(Url);
		if (json == null) {
			flag = false;
		}
		if (flag) {
			try {
				JSONObject ob = new JSONObject(json);
				int total=ob.getInt("total");
				JSONArray array = ob.getJSONArray("data");
				for (int i = 0; i < total; i++) {
					Classic classic = new Classic();
					JSONObject ob1 = (JSONObject) array.get(i);
					classic.setDetail(ob1.getString("content"));
					classic.setId(ob1.getInt("id"));
					classic.setIconPath(ob1.getString("img"));
					classic.setTitle(ob1.getString("title"));
					titlesList.add(classic);
					Log.i("haha",classic.getIconPath()+"");
				}
				// The list is published to StaticData.dataclassicinfo only after every record has
				// parsed; on a JSON error the shared field keeps its previous value.
				StaticData.dataclassicinfo=titlesList;
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
		}
		return flag ? titlesList : null;
	}
	/**
	 * Checks connectivity, then fetches Url and parses up to total More records. When the network
	 * is unavailable or the fetch gives null, it posts an empty message with what 0 to mHandler
	 * and returns null, so a handler receiving 0 sees a load failure. A JSON error returns null
	 * without posting anything.
	 */
	public static ArrayList<More> getMore(String Url, More more,
			ArrayList<More> moreList, Handler mHandler, Context context) {
		ArrayList<More> morelist = new ArrayList<More>();
		Log.i("xxx", "path"+Url);
		try {
			// Connectivity is checked before any request, so an offline device gets the what-0
			// message without a fetch being attempted.
			if (NetWork.netIsAvailable(context)) {
				String json = NetWork.getContentFromUrl(Url);


				if(json!=null){
					JSONObject ob = new JSONObject(json);
                int total=ob.getInt("total");
                Log.i("xxx",total+"");
                JSONArray array = ob.getJSONArray("data");
				for (int i = 0; i < total; i++) {
					More more2 = new More();
					JSONObject ob1 = (JSONObject) array.get(i);
					more2.setId(ob1.getInt("id"));
					more2.setDownload(ob1.getString("download"));
					more2.setIntroduction(ob1.getString("introduction"));
					more2.setName(ob1.getString("name"));
					more2.setPicture(ob1.getString("picture"));
					more2.setUpload(ob1.getString("upload"));
					morelist.add(more2);
				}
				return morelist;
				
				}else{
					Log.i("xxx", "meieieieieie");
					mHandler.sendEmptyMessage(0);
				}
			} else {
				mHandler.sendEmptyMessage(0);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return null;
	}
	/**
	 * Parses json and posts its tips string to mHandler through obtainMessage, with what 4 and the
	 * string as obj. If json lacks tips or cannot be parsed, nothing is posted, so the handler
	 * receives no signal of the failure.
	 */
	public static void returnNum(String json,Handler mHandler){
		try {
			Log.i("haha","youwangwang");
			JSONObject ob = new JSONObject(json);
			Log.i("haha","youwangwang1"+ob.toString());
			String ms = ob.getString("tips");
			mHandler.sendMessage(mHandler.obtainMessage(4,ms));
			Log.i("haha","youwangwang2      "+ms);
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
	}
	/**
	 * Fetches Url and builds Detail records with content, summary and title. A total of 0 returns
	 * an empty list without reading data; otherwise total drives the loop, as in getIndexInfo.
	 */
	public static ArrayList<Detail> getContentWrite(String Url,Handler mHandler) {
		ArrayList<Detail> titlesList = new ArrayList<Detail>();
		boolean flag = true;
		String json = NetWork.getContentFromUrl(Url);
		if (json == null) {
			flag = false;
		}
		if (flag) {
			try {
				JSONObject ob = new JSONObject(json);
				int total=ob.getInt("total");
				if (total!=0) {
					JSONArray array = ob.getJSONArray("data");
					for (int i = 0; i < total; i++) {
						Detail detail = new Detail();
						JSONObject ob1 = (JSONObject) array.get(i);
						detail.setContent(ob1.getString("content"));
						detail.setSummary(ob1.getString("summary"));
						Log.i("whh","summ");
						Log.i("whh","summ"+detail.getSummary());
						detail.setTitle(ob1.getString("title"));
						titlesList.add(detail);
						// StaticData.write is set to this same list object on each pass, so once
						// the loop ends it refers to the full result. With total 0 it is left
						// unchanged, and if a JSON error occurs partway through, it can refer to a
						// partly filled list.
						StaticData.write=titlesList;
						Log.i("jkl","StaticData.write"+StaticData.write);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
		}
		return flag ? titlesList : null;
	}
	/**
	 * Fetches Url and builds Detail records that carry id, audio, essay, translation and my_audio
	 * in addition to content, summary and title. Records are counted by total, and a total of 0
	 * gives an empty list.
	 */
	public static ArrayList<Detail> getContentTongue(String Url) {
		ArrayList<Detail> titlesList = new ArrayList<Detail>();
		boolean flag = true;
		Log.i("jkl","StaticData.tongue1------"+Url);
		String json = NetWork.getContentFromUrl(Url);
		Log.i("jkl","StaticData.tongue2------"+json);
		if (json == null) {
			flag = false;
		}
		if (flag) {
			try {
				Log.i("jkl","StaticData.tongue3344");
				JSONObject ob = new JSONObject(json);
				int total = ob.getInt("total");
				if (total != 0) {
					JSONArray array = ob.getJSONArray("data");
					for (int i = 0; i < total; i++) {
						Log.i("jkl","StaticData.tongue334466");
						Detail detail = new Detail();
						JSONObject ob1 = (JSONObject) array.get(i);
						detail.setContent(ob1.getString("content"));
						detail.setId(ob1.getInt("id"));
						detail.setSummary(ob1.getString("summary"));
						detail.setAudio(ob1.getString("audio"));
						detail.setEssay(ob1.getString("essay"));
						detail.setTranslation(ob1.getString("translation"));
						detail.setTitle(ob1.getString("title"));
						detail.setMy_audio(ob1.getString("my_audio"));
						titlesList.add(detail);
						// Shares the result through StaticData.tongue, which is set to the same
						// list on each pass and so ends up holding every parsed record.
						StaticData.tongue=titlesList;
						Log.i("jkl","StaticData.tongue"+StaticData.tongue.size());
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
		}
		return flag ? titlesList : null;
	}
	/**
	 * Single-argument overload of getContentWrite: it reads content, summary, essay, translation
	 * and title, but no id or audio. It writes its list to StaticData.tongue, the same field
	 * getContentTongue sets, so whichever of the two ran last decides what that field holds.
	 */
	public static ArrayList<Detail> getContentWrite(String Url) {
		ArrayList<Detail> titlesList = new ArrayList<Detail>();
		boolean flag = true;
		String json = NetWork.getContentFromUrl(Url);
		Log.i("jkl","StaticData.tongue1------"+Url);
		if (json == null) {
			flag = false;
		}
		if (flag) {
			try {
				JSONObject ob = new JSONObject(json);
				int total = ob.getInt("total");
				if (total != 0) {
					JSONArray array = ob.getJSONArray("data");
					for (int i = 0; i < total; i++) {
						Detail detail = new Detail();
						JSONObject ob1 = (JSONObject) array.get(i);
						detail.setContent(ob1.getString("content"));
						detail.setSummary(ob1.getString("summary"));
						detail.setEssay(ob1.getString("essay"));
						detail.setTranslation(ob1.getString("translation"));
						detail.setTitle(ob1.getString("title"));
						titlesList.add(detail);
						StaticData.tongue=titlesList;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
		}
		return flag ? titlesList : null;
	}
	/**
	 * Fetches Url and returns its data array as it is, or null when the fetch returns null or the
	 * body has no data array.
	 */
	private static JSONArray array(String Url) {
		JSONArray array = null;
		boolean flag = true;
		String json = NetWork.getContentFromUrl(Url);
		Log.i("jkl","StaticData.tongue2"+json);
		if (json == null) {
			flag = false;
		}
		if (flag) {
			try {
				JSONObject ob = new JSONObject(json);

				array = ob.getJSONArray("data");
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
		}
		return array;
	}
	/**
	 * Reads local_max as a long; -1 means the key was missing or its value was not numeric.
	 */
	public static long Time(String json) {
		long i = -1;
		try {
			JSONObject ob = new JSONObject(json);
			i = ob.getLong("local_max");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return i;
	}
	
	/**
	 * Reads the long stored under the key named by id, so an id of "12" looks up the field "12".
	 * Returns -1 when that key is missing or its value is not a number.
	 */
	public static long Time_comment(String json,String id) {
		long i = -1;
		try {
			JSONObject ob = new JSONObject(json);
			i = ob.getLong(id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return i;
	}
	/**
	 * Builds Play items from the live_couse array, reading stream, description, id, status, date,
	 * title, picture and vhall id. An empty array gives an empty list, while a missing array or
	 * any missing field gives null.
	 */
	public static List<Play> Live(String json) {
		try {
			List<Play> list = new ArrayList<Play>();
			JSONObject jsonobject = new JSONObject(json);
			JSONArray array = jsonobject.getJSONArray("live_couse");
			if (array != null && array.length() > 0) {
				for (int index = 0; index < array.length(); index++) {
					Play play = new Play();
					JSONObject item = (JSONObject) array.get(index);
					play.setAudio_stream(item.getString("audio_stream"));
					play.setDescription(item.getString("description"));
					play.setId(item.getInt("id"));
					play.setPub_status(item.getInt("pub_status"));
					play.setPublish_date(item.getString("publish_date"));
					play.setTitle(item.getString("title"));
					play.setCourse_picture(item.getString("course_picture"));
					play.setVhall_id(item.getString("vhall_id"));
					list.add(play);
				}
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Builds Play items from the series_course array, storing the image field as course_picture.
	 */
	public static List<Play> Live_series(String json) {
		try {
			List<Play> list = new ArrayList<Play>();
			JSONObject jsonobject = new JSONObject(json);
			JSONArray array = jsonobject.getJSONArray("series_course");
			if (array != null && array.length() > 0) {
				for (int index = 0; index < array.length(); index++) {
					Play play = new Play();
					JSONObject item = (JSONObject) array.get(index);
					play.setId(item.getInt("id"));
					play.setUpdate_cycle(item.getString("update_cycle"));
					play.setTitle(item.getString("title"));
					play.setCourse_picture(item.getString("image"));
					// update_num is a display string made of a fixed Chinese prefix followed by
					// count, so a count of 12 gives a string ending in "12".
					int num=item.getInt("count");
					play.setUpdate_num("更新至"+num);
					list.add(play);
				}
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	

	/**
	 * Reads the data value as text and parses that text again as an object, so data may arrive
	 * either as a nested object or as a string holding JSON. total_page goes through
	 * Integer.parseInt, so a non-numeric value throws NumberFormatException, which the
	 * JSONException handler does not catch. Null input or a JSON error returns null.
	 */
	public static Vhall getVhall(String json){
		Vhall vh = new Vhall();
		if (json != null) {
			try {
				String json1=new JSONObject(json).getString("data");
				Log.i("bbb", "json11="+json1);
				JSONObject jsonobject1 = new JSONObject(json1);
				vh.setWebinar_id(jsonobject1.getString("webinar_id"));
				vh.setTotal_page(Integer.parseInt(jsonobject1.getString("total_page")));
				vh.setFile(jsonobject1.getString("file"));
				vh.setIos(jsonobject1.getString("ios"));
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
		}else {
			return null;
		}
		return vh;
	}
	/**
	 * Reads pub_status, description, title and vhall_id from the top level of json into a Play.
	 * Null or malformed input gives null.
	 */
	public static Play getVhall_state(String json){
		Play pl = new Play();
		if (json != null) {
			try {
				JSONObject jsonobject = new JSONObject(json);
				pl.setPub_status(jsonobject.getInt("pub_status"));
				pl.setDescription(jsonobject.getString("description"));
				pl.setTitle(jsonobject.getString("title"));
				pl.setVhall_id(jsonobject.getString("vhall_id"));

			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
		}else {
			return null;
		}
		return pl;
	}
	/**
	 * Reads count first; when it is 0, returns an empty list without looking at data. Otherwise
	 * every element of data becomes a Play that also carries category, teacher and video_type. The
	 * loop follows the array length, so count only decides whether data is read at all.
	 */
	public static List<Play> Live_Collection(String json) {
		try {
			List<Play> list = new ArrayList<Play>();
			JSONObject jsonobject = new JSONObject(json);
			int count=jsonobject.getInt("count");
			if (count!=0) {
				Log.i("ccc",count+"");
				JSONArray array =  jsonobject.getJSONArray("data");
				if (array != null) {
					for (int index = 0; index < array.length(); index++) {
						Play play = new Play();
						JSONObject item = (JSONObject) array.get(index);
						play.setAudio_stream(item.getString("audio_stream"));
						play.setCategory(item.getString("category"));
						play.setDescription(item.getString("description"));
						play.setId(item.getInt("id"));
						play.setPub_status(item.getInt("pub_status"));
						play.setPublish_date(item.getString("publish_date"));
						play.setTeacher(item.getString("teacher"));
						play.setTitle(item.getString("title"));
						play.setCourse_picture(item.getString("course_picture"));
						play.setVideo_type(item.getInt("video_type"));
						list.add(play);
					}
				}
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Uses the same count gate as Live_Collection and produces Comment items with ids, avatar,
	 * username, text and time.
	 */
	public static List<Comment> Live_comment(String json) {
		try {
			List<Comment> list = new ArrayList<Comment>();
			JSONObject jsonobject = new JSONObject(json);
			int count=jsonobject.getInt("count");
			if (count!=0) {
				Log.i("ccc",count+"");
				JSONArray array =  jsonobject.getJSONArray("data");
				if (array != null) {
					for (int index = 0; index < array.length(); index++) {
						Comment co = new Comment();
						JSONObject item = (JSONObject) array.get(index);
						co.setId(item.getInt("id"));
						co.setUser_id(item.getInt("user_id"));
						co.setAvatar(item.getString("avatar"));
						co.setUsername(item.getString("username"));
						co.setComment(item.getString("comment"));
						co.setComment_time(item.getString("comment_time"));
						list.add(co);
					}
				}
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Collects the fax_month value of each data element into a Month object, with no count check.
	 */
	public static List<Month> FaxMain(String json) {
		try {
			List<Month> list = new ArrayList<Month>();
			JSONObject jsonobject = new JSONObject(json);
			JSONArray array = jsonobject.getJSONArray("data");
			for (int index = 0; index < array.length(); index++) {
				Month fa = new Month();
				JSONObject item = (JSONObject) array.get(index);
				fa.setFax_month(item.getString("fax_month"));
				list.add(fa);
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Builds FaxTalks pairs of talk title and content; a count of 0 returns an empty list.
	 */
	public static List<FaxTalks> FaxToung(String json) {
		try {
			List<FaxTalks> list = new ArrayList<FaxTalks>();
			JSONObject jsonobject = new JSONObject(json);
			int count=jsonobject.getInt("count");
			if (count!=0) {
			JSONArray array = jsonobject.getJSONArray("data");
			for (int index = 0; index < array.length(); index++) {
				FaxTalks fa = new FaxTalks();
				JSONObject item = (JSONObject) array.get(index);
				fa.setTalk_content(item.getString("talk_content"));
				fa.setTalk_title(item.getString("talk_title"));
				list.add(fa);
			}
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Expects data to be an object rather than an array, and copies its alone_write and
	 * complex_write strings into one FaxWrite. A missing key or non-object data returns null.
	 */
	public static FaxWrite Write(String json) {
		try {
			JSONObject jsonobject = new JSONObject(json);
			Log.i("fwr", "----------,,,,,,");
			JSONObject array = jsonobject.getJSONObject("data");
			Log.i("fwr","----------,,,,,,22222222"+array.toString());
			FaxWrite fw = new FaxWrite();
			Log.i("fwr","----------,,,,,,22222222");
			fw.setAlone_write(array.getString("alone_write"));
			fw.setComplex_write(array.getString("complex_write"));
			Log.i("fwr", "--ddd--------");
			Log.i("fwr", "----------"+fw.getAlone_write());
			Log.i("fwr", "----------"+fw.getComplex_write());
			return fw;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	/**
	 * Works on an already parsed JSONObject and maps each data element to a Share with its id,
	 * title and the hear, read, talk and write texts.
	 */
	public static List<Share> share(JSONObject json) {
		try {
			List<Share> list = new ArrayList<Share>();
			JSONArray array = json.getJSONArray("data");
			for (int index = 0; index < array.length(); index++) {
				JSONObject item = (JSONObject) array.get(index);
				Share shar  = new Share();
				Log.i("fwr","----------,,,,,,22222222");
				shar.setId(item.getInt("id"));
				shar.setShare_hear(item.getString("share_hear"));
				shar.setShare_read(item.getString("share_read"));
				shar.setShare_talk(item.getString("share_talk"));
				shar.setShare_title(item.getString("share_title"));
				shar.setShare_write(item.getString("share_write"));
				Log.i("fwr", "--ddd--------");
				list.add(shar);
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns a list of at most one Hears, built from the first data element. A count of 0 gives
	 * an empty list. A JSON error, including an empty data array when count is nonzero, replaces
	 * the list with null.
	 */
	public static List<Hears> Hear(String json) {
		List<Hears> list = null;
		try {
			list = new ArrayList<Hears>();
			JSONObject jsonobject = new JSONObject(json);
			int count=jsonobject.getInt("count");
			if (count!=0) {
				JSONArray array = jsonobject.getJSONArray("data");
				JSONObject item = (JSONObject) array.get(0);
				Hears tle = new Hears();
				tle.setHear_content(item.getString("hear_content"));
				Log.i("aaa","@@@========="+tle.getHear_content());
				list.add(tle);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}

	/**
	 * Works like Hear but for read_content: one item from data element 0, an empty list when count
	 * is 0, and null on a JSON error.
	 */
	public static List<Read> Read(String json) {
		List<Read> list = null;
		try {
			list = new ArrayList<Read>();
			JSONObject jsonobject = new JSONObject(json);
			int count=jsonobject.getInt("count");
			if (count!=0) {
				JSONArray array = jsonobject.getJSONArray("data");
				JSONObject item = (JSONObject) array.get(0);
				Read read = new Read();
				read.setRead_content(item.getString("read_content"));
				list.add(read);
				}
		} catch (JSONException e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}
	
	/**
	 * Once count is nonzero, maps each data element to a Fax with its title and id.
	 */
	public static List<Fax> FaxMonth(String json) {
		try {
			List<Fax> list = new ArrayList<Fax>();
			JSONObject jsonobject = new JSONObject(json);
			int count=jsonobject.getInt("count");
			if (count!=0) {
				JSONArray array = jsonobject.getJSONArray("data");
				for (int index = 0; index < array.length(); index++) {
					Fax fa = new Fax();
					JSONObject item = (JSONObject) array.get(index);
					fa.setFax_title(item.getString("fax_title"));
					fa.setId(item.getInt("id"));
					list.add(fa);
				}
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Returns pub_status, or 0 when it cannot be read, so a caller cannot tell a failed parse from
	 * a real status of 0.
	 */
	public static int LiveState(String json) {
		int state=0;
		try {
			JSONObject jsonobject = new JSONObject(json);
			state = jsonobject.getInt("pub_status");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return state;
	}
	/**
	 * Returns vhall_id, or null when it is missing or json cannot be parsed.
	 */
	public static String vhallid(String json) {
		String id=null;
		try {
			JSONObject jsonobject = new JSONObject(json);
			id = jsonobject.getString("vhall_id");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return id;
	}
	
	/**
	 * Returns the title field, or an empty string on any failure.
	 */
	public static String ExamTime(String json) {
		String title="";
		try {
			JSONObject jsonobject = new JSONObject(json);
			title = jsonobject.getString("title");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return title;
	}

	/**
	 * Generic int lookup by key. -1 signals failure, so a failure cannot be told apart from a
	 * stored value of -1.
	 */
	public static int getNode(String json,String name) {
		int value=-1;
		try {
			JSONObject jsonobject = new JSONObject(json);
			value = jsonobject.getInt(name);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}



	/**
	 * Generic string lookup by key; an empty string signals a missing key or unparsable json.
	 */
	public static String getNodeText(String json,String name) {
		String value="";
		try {
			JSONObject jsonobject = new JSONObject(json);
			value = jsonobject.getString(name);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}
	/**
	 * Parses an already fetched body into More items. total only decides whether data is read; the
	 * loop then follows the array length. Unlike the network overload, it does not set id.
	 */
	public static List<More> getMore(String json) {
		List<More> list = new ArrayList<More>();
		try {
			JSONObject jsonobject = new JSONObject(json);
			int total=jsonobject.getInt("total");
			if (total!=0) {
				JSONArray array = jsonobject.getJSONArray("data");
				for (int index = 0; index < array.length(); index++) {
					JSONObject item = (JSONObject) array.get(index);
					More mm = new More();
					mm.setDownload(item.getString("download"));
					mm.setPicture(item.getString("picture"));
					mm.setName(item.getString("name"));
					mm.setIntroduction(item.getString("introduction"));
					mm.setUpload(item.getString("upload"));
					list.add(mm);
				}
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Reuses More for a different record shape: summary goes into introduction, content into
	 * download and audio into upload, along with the id. Callers must read those getters with this
	 * mapping in mind.
	 */
	public static List<More> getList(String json) {
		List<More> list = new ArrayList<More>();
		try {
			JSONObject jsonobject = new JSONObject(json);
				JSONArray array = jsonobject.getJSONArray("data");
				for (int index = 0; index < array.length(); index++) {
					JSONObject item = (JSONObject) array.get(index);
					More mm = new More();
					mm.setIntroduction(item.getString("summary"));
					mm.setDownload(item.getString("content"));
					mm.setUpload(item.getString("audio"));
					mm.setId(item.getInt("id"));
					list.add(mm);
				}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Builds a two-level result. Each data element becomes a TongueTPO with its tpo_title, and
	 * that element's library array becomes a list of Task items with id, title and content.
	 */
	public static List<TongueTPO> getTPO(String json) {
		List<TongueTPO> list = new ArrayList<TongueTPO>();
		try {
			JSONObject jsonobject = new JSONObject(json);
				JSONArray array = jsonobject.getJSONArray("data");
				for (int index = 0; index < array.length(); index++) {
					TongueTPO tongueTPO=new TongueTPO();
					JSONObject item1 = (JSONObject) array.get(index);
					tongueTPO.setTpo_title(item1.getString("tpo_title"));
					JSONArray array2=item1.getJSONArray("library");
					ArrayList<Task>list_taskList=new ArrayList<Task>();
					// setTasks is called only for a non-empty library, so a TongueTPO with an
					// empty library keeps whatever task list it was created with.
					if (array2.length()>0) {
						for (int i = 0; i < array2.length(); i++) {
							JSONObject item = (JSONObject) array2.get(i);
							Task task=new Task();
							task.setId(item.getInt("id"));
							task.setTitle(item.getString("title"));
							task.setContent(item.getString("content"));
							list_taskList.add(task);
						}
						tongueTPO.setTasks(list_taskList);
					}
					list.add(tongueTPO);
				}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Maps each data element to an OtherAudio with user name, avatar, play count, audio URL and
	 * audio id.
	 */
	public static List<OtherAudio> getOtherAudio(String json) {
		List<OtherAudio> list = new ArrayList<OtherAudio>();
		try {
			JSONObject jsonobject = new JSONObject(json);
				JSONArray array = jsonobject.getJSONArray("data");
				for (int index = 0; index < array.length(); index++) {
					JSONObject item = (JSONObject) array.get(index);
					OtherAudio otherAudio = new OtherAudio();
					otherAudio.setUsername(item.getString("username"));
					otherAudio.setAvatar(item.getString("avatar"));
					otherAudio.setPlay_amount(item.getInt("play_amount"));
					otherAudio.setAudio_url(item.getString("audio_url"));
					otherAudio.setAudio_id(item.getInt("audio_id"));
					list.add(otherAudio);
				}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Int counterpart of Time: returns local_max, or -1 when it is missing or unparsable.
	 */
	public static int max(String json){
		int num=-1;
		try{
			JSONObject jsonobject=new JSONObject(json);
			num=jsonobject.getInt("local_max");
		}catch(JSONException e){
			e.printStackTrace();
		}
		return num;
	}

	/**
	 * Reads local_min, or returns -1 when it is missing or unparsable.
	 */
	public static int min(String json){
		int num=-1;
		try{
			JSONObject jsonobject=new JSONObject(json);
			num=jsonobject.getInt("local_min");
		}catch(JSONException e){
			e.printStackTrace();
		}
		return num;
	}

	/**
	 * Same contract as getNode: returns the int under the key named by some, or -1.
	 */
	public static int someNumber(String json,String some){
		int num=-1;
		try{
			JSONObject jsonobject=new JSONObject(json);
			num=jsonobject.getInt(some);
		}catch(JSONException e){
			e.printStackTrace();
		}
		return num;
	}

	/**
	 * Maps each data element to a Comment, taking the text from content, the praise count from
	 * argument and the time from created_at.
	 */
	public static List<Comment> getWriteComment(String json) {
		List<Comment> list = new ArrayList<Comment>();
		try {
			JSONObject jsonobject = new JSONObject(json);
			JSONArray array = jsonobject.getJSONArray("data");
			for (int index = 0; index < array.length(); index++) {
				JSONObject item = (JSONObject) array.get(index);
				Comment mm = new Comment();
				mm.setAvatar(item.getString("avatar"));
				mm.setComment(item.getString("content"));
				mm.setUsername(item.getString("username"));
				mm.setPraise(item.getInt("argument"));
				mm.setComment_time(item.getString("created_at"));
				list.add(mm);
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Unlike the other parsers, it declares throws Exception and catches nothing, so a malformed
	 * body or a missing key reaches the caller. A null string gives an empty list, and so does an
	 * empty data array.
	 */
	public static List<ExecInfo> JsonExecInfo(String str) throws Exception {
		List<ExecInfo> listExecInfo = new ArrayList<ExecInfo>();
		if (str != null) {// 内容不为null的情况下
			JSONObject jsonObject = new JSONObject(str);
			JSONArray jsonArray = jsonObject.getJSONArray("data");
			if (jsonArray != null && jsonArray.length() != 0) {// data节点不为空
				int size = jsonArray.length();
				for (int i = 0; i < size; i++) {
					ExecInfo execInfo = new ExecInfo();
					JSONObject jsonObj = jsonArray.getJSONObject(i);
					String audio = jsonObj.getString("audio");
					// An empty string is skipped and leaves the ExecInfo field at its default;
					// created_at and id below follow the same rule.
					if (audio != null && audio.length() != 0) {
						execInfo.setAudio(audio);
					}
					String created_at = jsonObj.getString("created_at");
					if (created_at != null && created_at.length() != 0) {
						execInfo.setTime(created_at);
					}
					String id = jsonObj.getString("id");
					if (id != null && id.length() != 0) {
						execInfo.setId(id);
					}
					listExecInfo.add(execInfo);
				}
			}
		}
		return listExecInfo;
	}

	/**
	 * Returns null, not an empty list, when update_count is 0, so callers must check for null
	 * before iterating. Otherwise each data element becomes a LiveContentInfo.
	 */
	public static List<LiveContentInfo> JsonLiveContentInfo(String str) {
		List<LiveContentInfo> listContentInfo = new ArrayList<LiveContentInfo>();
		try {
			JSONObject jsonObject = new JSONObject(str);
			int total = jsonObject.getInt("update_count");
			if (total == 0) {
				return null;
			}
			JSONArray jsonArray = jsonObject.getJSONArray("data");
			if (jsonArray != null && jsonArray.length() != 0) {
				int size = jsonArray.length();
				for (int i = 0; i < size; i++) {
					LiveContentInfo liveContentInfo = new LiveContentInfo();
					JSONObject jsonobj = (JSONObject) jsonArray.get(i);
					liveContentInfo.setId(jsonobj.getInt("id"));
					liveContentInfo.setPub_status(jsonobj.getInt("pub_status"));
					// 记录正在直播的课程id
					if (jsonobj.getInt("pub_status") == 2) {
						// Each item with pub_status 2 overwrites Final.SERIS_PLAY_ID, so when
						// several qualify, the last one in data wins. When none qualifies, the
						// field keeps its earlier value.
						Final.SERIS_PLAY_ID = liveContentInfo.getId();
					}
					liveContentInfo.setTitle(jsonobj.getString("title"));
					liveContentInfo.setTeacher(jsonobj.getString("teacher"));
					liveContentInfo.setCategory(jsonobj.getString("category"));
					liveContentInfo.setAudio_stream(jsonobj
							.getString("audio_stream"));
					liveContentInfo
							.setDescription(jsonobj.getString("description"));
					liveContentInfo.setPublish_date(jsonobj
							.getString("publish_date"));
					liveContentInfo.setCourse_picture(jsonobj
							.getString("course_picture"));
					listContentInfo.add(liveContentInfo);
				}
			}
			return listContentInfo;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Groups course entries into MicroGroupInfo sections keyed by their formatted publish date.
	 * Only consecutive items with the same date share a group, so the input is expected in date
	 * order: dates A, A, B give two groups, while A, B, A give three. A count of 0 returns null,
	 * and an empty data array returns an empty list.
	 */
	public static List<MicroGroupInfo> JsonCourseMenuInfo(String str) {
		// list and mMicroGroup hold the group being filled across loop passes. A group is added to
		// listMenu only when a new date starts or the last item is reached.
		List<LiveContentInfo> list = null;
		List<MicroGroupInfo> listMenu = new ArrayList<MicroGroupInfo>();
		MicroGroupInfo mMicroGroup = null;

		try {
			JSONObject jsonObject = new JSONObject(str);
			int total = jsonObject.getInt("count");
			if (total == 0) {
				return null;
			}
			JSONArray jsonArray = jsonObject.getJSONArray("data");
			if (jsonArray == null || jsonArray.length() == 0) {
				return listMenu;
			}
			int size = jsonArray.length();
			for (int i = 0; i < size; i++) {
				LiveContentInfo liveContentInfo = new LiveContentInfo();
				JSONObject jsonobj = jsonArray.getJSONObject(i);
				String tempDate = jsonobj.getString("publish_date");
				if (tempDate != null && tempDate.length() != 0) {
					// The raw date is kept for display, and the TimeUtil.getTimeMD form becomes
					// the grouping key compared below.
					liveContentInfo.setShow_publish_date(tempDate);
					tempDate = TimeUtil.getTimeMD(tempDate);
					liveContentInfo.setPublish_date(tempDate);
				}
				if (list != null && list.size() > 0) {
					// A different date closes the open group, titled with its first item's date,
					// and then starts a fresh group and list with the current item. Example: with
					// dates A, A, B, the third item closes group A holding two items.
					if (!tempDate.equals(list.get(0).getPublish_date())) {
						if (mMicroGroup != null) {
							mMicroGroup.setList(list);
							mMicroGroup.setMicroGroupTitle(list.get(0)
									.getPublish_date());
							listMenu.add(mMicroGroup);
						}
						mMicroGroup = new MicroGroupInfo();
						list = new ArrayList<LiveContentInfo>();
						liveContentInfo.setId(jsonobj.getInt("id"));
						liveContentInfo.setPub_status(jsonobj
								.getInt("pub_status"));
						liveContentInfo.setTitle(jsonobj.getString("title"));
						liveContentInfo.setTeacher(jsonobj
								.getString("teacher"));
						liveContentInfo.setCategory(jsonobj
								.getString("category"));
						liveContentInfo.setAudio_stream(jsonobj
								.getString("audio_stream"));
						liveContentInfo.setDescription(jsonobj
								.getString("description"));
						liveContentInfo.setCourse_picture(jsonobj
								.getString("course_picture"));
						liveContentInfo.setVideo_type(jsonobj
								.getInt("video_type"));
						liveContentInfo.setVhall_id(jsonobj
								.getString("vhall_id"));

						liveContentInfo.setSeries_name_id(jsonobj
								.getInt("series_name_id"));

						String series_name_title = jsonobj
								.getString("series_name_title");
						if (series_name_title != null) {
							liveContentInfo
									.setSeries_name_title(series_name_title);
						}
						String series_name_update_cycle = jsonobj
								.getString("series_name_update_cycle");
						if (series_name_update_cycle != null) {
							liveContentInfo
									.setSeries_name_update_cycle(series_name_update_cycle);
						}
						int series_name_count = jsonobj
								.getInt("series_name_count");
						// A zero series_name_count skips the setter and leaves the entity's
						// default value in place.
						if (series_name_count != 0) {
							liveContentInfo
									.setSeries_name_count(series_name_count);
						}
						list.add(liveContentInfo);

						// On the final item, the newly started group has to be closed here,
						// because no later pass would add it.
						if (i == jsonArray.length() - 1) {
							mMicroGroup.setList(list);
							mMicroGroup.setMicroGroupTitle(tempDate);
							listMenu.add(mMicroGroup);
						}
					} else {

						// The date matches the open group, so the item is appended to it.
						liveContentInfo.setId(jsonobj.getInt("id"));
						liveContentInfo.setPub_status(jsonobj
								.getInt("pub_status"));
						liveContentInfo.setTitle(jsonobj.getString("title"));
						liveContentInfo.setTeacher(jsonobj
								.getString("teacher"));
						liveContentInfo.setCategory(jsonobj
								.getString("category"));
						liveContentInfo.setAudio_stream(jsonobj
								.getString("audio_stream"));
						liveContentInfo.setDescription(jsonobj
								.getString("description"));
						liveContentInfo.setCourse_picture(jsonobj
								.getString("course_picture"));
						liveContentInfo.setVideo_type(jsonobj
								.getInt("video_type"));
						liveContentInfo.setVhall_id(jsonobj
								.getString("vhall_id"));
						liveContentInfo.setSeries_name_id(jsonobj
								.getInt("series_name_id"));
						liveContentInfo.setSeries_name_title(jsonobj
								.getString("series_name_title"));

						liveContentInfo.setSeries_name_update_cycle(jsonobj
								.getString("series_name_update_cycle"));
						int series_name_count = jsonobj
								.getInt("series_name_count");
						if (series_name_count != 0) {

							liveContentInfo
									.setSeries_name_count(series_name_count);
						}

						list.add(liveContentInfo);
						if (i == jsonArray.length() - 1) {
							mMicroGroup.setList(list);
							mMicroGroup.setMicroGroupTitle(tempDate);
							listMenu.add(mMicroGroup);
						}
					}
				} else {

					// For the first item, the group and list are created here, so later passes
					// always find list non-empty and take the comparison branch.
					if (list == null || list.size() == 0) {
						mMicroGroup = new MicroGroupInfo();
						list = new ArrayList<LiveContentInfo>();
					}

					liveContentInfo.setId(jsonobj.getInt("id"));
					liveContentInfo.setPub_status(jsonobj.getInt("pub_status"));
					liveContentInfo.setTitle(jsonobj.getString("title"));
					liveContentInfo.setTeacher(jsonobj.getString("teacher"));
					liveContentInfo.setCategory(jsonobj.getString("category"));
					liveContentInfo.setAudio_stream(jsonobj
							.getString("audio_stream"));
					liveContentInfo.setDescription(jsonobj
							.getString("description"));
					liveContentInfo.setCourse_picture(jsonobj
							.getString("course_picture"));
					liveContentInfo.setVideo_type(jsonobj.getInt("video_type"));
					liveContentInfo.setVhall_id(jsonobj.getString("vhall_id"));

					liveContentInfo.setSeries_name_id(jsonobj
							.getInt("series_name_id"));

					liveContentInfo.setSeries_name_title(jsonobj
							.getString("series_name_title"));
					liveContentInfo.setSeries_name_update_cycle(jsonobj
							.getString("series_name_update_cycle"));
					int series_name_count = jsonobj.getInt("series_name_count");
					if (series_name_count != 0) {
						liveContentInfo.setSeries_name_count(series_name_count);
					}

					list.add(liveContentInfo);

					// When data holds a single item, its group is closed immediately, giving one
					// group.
					if (i == jsonArray.length() - 1) {
						mMicroGroup.setList(list);
						mMicroGroup.setMicroGroupTitle(tempDate);
						listMenu.add(mMicroGroup);
					}
				}
			}
			return listMenu;
		} catch (Exception e) {
			// Any exception, not only JSONException, ends parsing. Groups already closed are
			// returned, while the group still being filled is dropped.
			e.printStackTrace();
		}
		return listMenu;
	}
}
