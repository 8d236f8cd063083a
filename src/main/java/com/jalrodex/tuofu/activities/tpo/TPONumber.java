/*
 * Shows the sections of one TPO set as a list of rows, reading passages or listening items
 * depending on how the screen was opened, and opens a chosen section through TPORead. onCreate
 * reads the set number and mode from the intent, binds every view in init(), loads the listening
 * text and audio metadata into public static fields, then hides the rows that do not belong to the
 * mode. onResume then re-reads each section's saved score from DBHelperScore, so the progress bars
 * are refreshed every time the screen comes back to the foreground. A click highlights the chosen
 * row before launching the section.
 */
package com.jalrodex.tuofu.activities.tpo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.jalrodex.tuofu.a.R;
import com.jalrodex.tuofu.constant.StaticData;
import com.jalrodex.tuofu.db.DBHelperScore;
import com.jalrodex.tuofu.entities.AudioIcon;
import com.jalrodex.tuofu.utiles.http.ReadFile;
import com.jalrodex.tuofu.utiles.tpo.TPORead;
import com.evnevo.more.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

public class TPONumber extends Activity implements View.OnClickListener {

	private TextView passage1,passage2,passage3,
	conversation1,conversation2,
	lecture1,lecture2,lecture3,lecture4;
	
	private TextView readtitle,listentitle;
	
	private ImageView icon5,icon6,icon7,icon8,icon9;
	
	/**
	 * The nine id arrays below, and the tpocontent names in onResume, are indexed together 0 to 8
	 * in the same section order, so adding or reordering a section means changing all of them at
	 * once.
	 */
	private int[] right_btn={R.id.correct_btn1,R.id.correct_btn2,R.id.correct_btn3,
							 R.id.correct_btn4,R.id.correct_btn5,R.id.correct_btn6,
							 R.id.correct_btn7,R.id.correct_btn8,R.id.correct_btn9};
	
	private int[] progress={R.id.pb1,R.id.pb2,R.id.pb3,
							R.id.pb4,R.id.pb5,R.id.pb6,
							R.id.pb7,R.id.pb8,R.id.pb9};
	
	private int[] number_text={R.id.number1,R.id.number2,R.id.number3,
	                           R.id.number4,R.id.number5,R.id.number6,
							   R.id.number7,R.id.number8,R.id.number9}; 
	
	private int[] ui_pb={R.id.show_pb_ll1,R.id.show_pb_ll2,R.id.show_pb_ll3,
						 R.id.show_pb_ll4,R.id.show_pb_ll5,R.id.show_pb_ll6,
						 R.id.show_pb_ll7,R.id.show_pb_ll8,R.id.show_pb_ll9};
	
	/**
	 * Unlike the named rows, the order here is passage1-3, conversation1, lecture1, lecture2,
	 * conversation2, lecture3, lecture4, which matches row numbers 1 to 9 used by show_red_click.
	 */
	private int[] left_text={R.id.passage1,R.id.passage2,R.id.passage3,
							  R.id.conversation1,R.id.lecture1,R.id.lecture2,
							  R.id.conversation2,R.id.lecture3,R.id.lecture4};
	
	private RelativeLayout   number_rl1,number_rl2,number_rl3,number_rl4,
	                         number_rl5,number_rl6,number_rl7,number_rl8,
	                         number_rl9;
	
	/**
	 * Filled by init() from the id arrays above, nine entries each.
	 */
	private LinearLayout[] show_pb=new LinearLayout[9];
	private TextView[] number_show=new TextView[9];
	private ProgressBar[] pb=new ProgressBar[9];
	private ImageView[] btn=new ImageView[9];
	private TextView[] left_text_show=new TextView[9];
	
	private TextView tpotitle;
	/**
	 * Public static, so the current set and its listening data can be reached without an instance
	 * of this activity.
	 */
	public static int number;
	public static ArrayList<String> effort;
	public static ArrayList<String> truedaan;
	private ProgressDialog pd;
	private DBHelperScore db;
	private int label;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tponumber);
		db=new DBHelperScore(getApplicationContext());
		
		// A missing extra gives 0, which still produces the title "TPO0" and the file name
		// listening/TPO0.txt.
		number=getIntent().getIntExtra("com.jalrodex.tpo", 0);//第几套
		label=getIntent().getIntExtra("label", 0);//阅读还是听力
		StaticData.number=number;
		// init() must run before tpotitle is used and before any row visibility is changed, since
		// it binds those views.
		init();
		tpotitle.setText("TPO"+number);
		// The list has to exist before getAudiomain appends to it; it is replaced on every
		// onCreate, so text from an earlier set is dropped.
		audio=new ArrayList<String>();
		getAudiomain("listening/TPO"+number+".txt");// 听力文本
		getAudioicon("a0.json");// 听力音频
		
		// Only 1 selects reading; any other value, including the default 0, falls through to the
		// listening layout.
		if(label==1){
			//阅读
			listentitle.setVisibility(View.GONE);
			number_rl4.setVisibility(View.GONE);
			number_rl5.setVisibility(View.GONE);
			number_rl6.setVisibility(View.GONE);
			number_rl7.setVisibility(View.GONE);
			number_rl8.setVisibility(View.GONE);
			number_rl9.setVisibility(View.GONE);
			
			icon5.setVisibility(View.GONE);
			icon6.setVisibility(View.GONE);
			icon7.setVisibility(View.GONE);
			icon8.setVisibility(View.GONE);
			icon9.setVisibility(View.GONE);
		}else{
			//听力
			readtitle.setVisibility(View.GONE);
			number_rl1.setVisibility(View.GONE);
			number_rl2.setVisibility(View.GONE);
			number_rl3.setVisibility(View.GONE);
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(TPONumber.this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(TPONumber.this);
		// Key suffixes in row order; each is appended to StaticData.TPO_number to form the score
		// lookup key.
		String[] tpocontent={
				"Passage1","Passage2","Passage3",
				"Conversation1","Lecture1","Lecture2",
				"Conversation2","Lecture3","Lecture4"
		};
		
		// Runs for all nine rows even in a mode where some are hidden, so hidden rows still get
		// their bars updated.
		for(int i=0;i<9;i++){
			showPB(show_pb[i], pb[i], number_show[i], StaticData.TPO_number+tpocontent[i]);
		}
	}
	
	private void init(){
		icon5=(ImageView) findViewById(R.id.icon5);
		icon6=(ImageView) findViewById(R.id.icon6);
		icon7=(ImageView) findViewById(R.id.icon7);
		icon8=(ImageView) findViewById(R.id.icon8);
		icon9=(ImageView) findViewById(R.id.icon9);
		
		readtitle=(TextView)findViewById(R.id.readtitle);
		listentitle=(TextView)findViewById(R.id.listentitle);
		
		
		for(int i=0;
			i<9;
			i++){
			show_pb[i]=(LinearLayout)findViewById(ui_pb[i]);
			pb[i]=(ProgressBar)findViewById(progress[i]);
			number_show[i]=(TextView)findViewById(number_text[i]);
			left_text_show[i]=(TextView)findViewById(left_text[i]);
			btn[i]=(ImageView)findViewById(right_btn[i]);
		}
		number_rl1=(RelativeLayout)findViewById(R.id.number_rl1);
		number_rl2=(RelativeLayout)findViewById(R.id.number_rl2);
		number_rl3=(RelativeLayout)findViewById(R.id.number_rl3);
		number_rl4=(RelativeLayout)findViewById(R.id.number_rl4);
		number_rl5=(RelativeLayout)findViewById(R.id.number_rl5);
		number_rl6=(RelativeLayout)findViewById(R.id.number_rl6);
		number_rl7=(RelativeLayout)findViewById(R.id.number_rl7);
		number_rl8=(RelativeLayout)findViewById(R.id.number_rl8);
		number_rl9=(RelativeLayout)findViewById(R.id.number_rl9);
		
		tpotitle=(TextView)findViewById(R.id.tpotitle);
		passage1=(TextView)findViewById(R.id.passage1);
		back=(ImageButton)findViewById(R.id.tponumberback);
		passage2=(TextView)findViewById(R.id.passage2);
		passage3=(TextView)findViewById(R.id.passage3);
		conversation1=(TextView)findViewById(R.id.conversation1);
		conversation2=(TextView)findViewById(R.id.conversation2);
		lecture1=(TextView)findViewById(R.id.lecture1);
		lecture2=(TextView)findViewById(R.id.lecture2);
		lecture3=(TextView)findViewById(R.id.lecture3);
		lecture4=(TextView)findViewById(R.id.lecture4);
		passage1.setOnClickListener(this);
		passage2.setOnClickListener(this);
		back.setOnClickListener(this);
		
		conversation1.setOnClickListener(this);
		conversation2.setOnClickListener(this);
		
		lecture1.setOnClickListener(this);
		lecture2.setOnClickListener(this);
		lecture3.setOnClickListener(this);
		lecture4.setOnClickListener(this);
		
		passage3.setOnClickListener(this);
		
		number_rl1.setOnClickListener(this);
		number_rl2.setOnClickListener(this);
		number_rl3.setOnClickListener(this);
		number_rl4.setOnClickListener(this);
		number_rl5.setOnClickListener(this);
		number_rl6.setOnClickListener(this);
		number_rl7.setOnClickListener(this);
		number_rl8.setOnClickListener(this);
		number_rl9.setOnClickListener(this);
		
		// Titles are split on "#", so the n-th title ends up at index n-1 of essay_title.
		String text = ReadFile.Info(getApplicationContext(), "title.txt");
		essay_title = text.split("#");
		
	}
	private ImageButton back;
	public static String[] essay_title;
	
	@Override
	public void onClick(View v) {
		// Separate ifs rather than else-if; each view matches at most one branch because every row
		// and label is a distinct view.
		if(v==number_rl1||v==passage1){
			show_red_click(1);
			TPORead.getInstance().getTPORead(getApplicationContext(), 1, number, TPOContent.class);
		}
		if(v==number_rl2||v==passage2){
			show_red_click(2);
			TPORead.getInstance().getTPORead(getApplicationContext(), 2, number, TPOContent.class);
		}
		if(v==number_rl3||v==passage3){
			show_red_click(3);
			TPORead.getInstance().getTPORead(getApplicationContext(), 3, number, TPOContent.class);
		}
		
		// Listening rows pass offsets that grow by 4 with row number: row 4 gets 0, row 5 gets 4
		// and row 9 gets 20, whereas reading rows pass their passage number 1 to 3.
		if(v==number_rl4||v==conversation1){
			show_red_click(4);
			TPORead.getInstance().getTPOListen(getApplicationContext(), number, 0, TPOListening.class);
		}
		if(v==number_rl7||v==conversation2){
			show_red_click(7);
			TPORead.getInstance().getTPOListen(getApplicationContext(), number, 12, TPOListening.class);
		}
		if(v==number_rl5||v==lecture1){
			show_red_click(5);
			TPORead.getInstance().getTPOListen(getApplicationContext(), number, 4, TPOListening.class);
		}
		if(v==number_rl6||v==lecture2){
			show_red_click(6);
			TPORead.getInstance().getTPOListen(getApplicationContext(), number, 8, TPOListening.class);
		}
		if(v==number_rl8||v==lecture3){
			show_red_click(8);
			TPORead.getInstance().getTPOListen(getApplicationContext(), number, 16, TPOListening.class);
		}
		if(v==number_rl9||v==lecture4){
			show_red_click(9);
			TPORead.getInstance().getTPOListen(getApplicationContext(), number, 20, TPOListening.class);
		}
		
		// Closing the screen keeps the static fields, so they still hold this set's data
		// afterwards.
		if(v==back){
			finish();
		}
	}
	/**
	 * Splits the whole listening file on "======" and appends each trimmed block to audio, one
	 * entry per block in file order.
	 */
	void getAudiomain(String audiomain)
		 {
			//听力文本
			 String content = ReadFile.Info(getApplicationContext(), audiomain); 
			 // Text with no separator yields one entry holding the whole trimmed file.
			 String[] tempArray = content.split("======");
		         for(int i=0;i<tempArray.length;i++){
		             audio.add(tempArray[i].trim());
		         }
		     }
		 /**
		  * Parses the "data" array of the JSON file into AudioIcon objects and replaces audioicon
		  * with the result.
		  */
		 void getAudioicon(String file)
		 {
			 //听力音频
		     String content = ReadFile.Info(getApplicationContext(), file); 
		     audioicon = JsonUtil.parserArray(content, "data", AudioIcon.class); 
		     
		 }
		 //按索引拆分问题和答案文本
		 void getAudio(int choose,int daan,int i)
		 {
		         // Both lists are rebuilt on each call, so they hold only the two blocks chosen
		         // last; an index past the end of audio throws.
		         audiochoose=new ArrayList<String>();
		         String[]temp=audio.get(choose).split("#");
		         for(int j=0;j<temp.length;j++){
		         	audiochoose.add(temp[j].trim());
		         }
		         
		         audiodaan=new ArrayList<String>();
		         String[]temp1=audio.get(daan).split("#");
		         for(int j=0;j<temp1.length;j++){
		         	audiodaan.add(temp1[j].trim());
		         }
		     }
		   /**
		    * Filled once per onCreate; getAudio reads its entries by index.
		    */
		   public static ArrayList<String> audio;//听力的文本，总文本根据======分割装入此数组
		   public static ArrayList<String> audiochoose;//听力单个选项文本
		   public static ArrayList<String> audiodaan;//听力单个答案文本
		   public static List<AudioIcon> audioicon;//听力的图片和标题
		 /**
		  * Shows a cancelable spinner with a loading message; it is kept in pd, so a later call
		  * replaces the reference to the previous dialog.
		  */
		 public void waitFor(){
				pd= new ProgressDialog(this);
				pd.setCancelable(true);
				pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				pd.setMessage("给力加载中，稍等片刻哦！");
				pd.show();
				
			}
		 /**
		  * Shows a row's score panel only if the database has a record for the key, and hides it
		  * otherwise.
		  */
		 private void showPB(LinearLayout ll,ProgressBar pb,TextView number,String key){
				boolean tag=db.find(key);
				Log.i("infoq", tag+"==========");
				if(tag){
					ll.setVisibility(View.VISIBLE);
					pb.setMax(100);
					ArrayList<String> list=db.findScore(key);
					// findScore is expected to return at least two entries: index 1 must parse as
					// an integer, else parseInt throws. Index 0 is shown as text. For example, a
					// stored 75 fills the bar to 75 of 100.
					pb.setProgress(Integer.parseInt(list.get(1)));
					number.setText(list.get(0));
				}else{
					ll.setVisibility(View.GONE);
				}
		}

		/**
		 * Takes a 1-based row number; exactly that row gets the highlighted icon and text color,
		 * and the other eight are reset, so only one row stays highlighted.
		 */
		private void show_red_click(int i){
			for (int j = 1; j <= 9; j++) {
				if(j==i){
					btn[j-1].setBackgroundResource(R.drawable.writing_getinto_hlighted);
					left_text_show[j-1].setTextColor(getResources().getColor(R.color.bottom_text_color));
				}else{
					left_text_show[j-1].setTextColor(getResources().getColor(R.color.black));
					btn[j-1].setBackgroundResource(R.drawable.writing_getinto_normal);
				}
			}
		}
		 
}
