/*
 * Shows the comments on one piece of writing, with a three-way vote tally of approval, neutral and
 * opposition drawn as three proportional bars. onCreate binds the views and wires the listeners.
 * It then reads the intent extras, loads comments cached offline for this id, requests the server
 * tally and first page, and re-posts the cached comments. The data field is shared with the
 * adapter, so refresh, load-more and new comments all change what the list shows. local_min is the
 * paging cursor between pages. A comment can be sent only after a vote sets user_click. Scrolling
 * slides the bottom bar out or back in.
 */
package com.jalrodex.tuofu.activities.write;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalrodex.tuofu.a.R;
import com.jalrodex.tuofu.adapters.WriteCommentAdapter;
import com.jalrodex.tuofu.constant.ConstantValue;
import com.jalrodex.tuofu.db.DBFrDBaseToApp;
import com.jalrodex.tuofu.entities.Comment;
import com.jalrodex.tuofu.utiles.GetCurrentData;
import com.jalrodex.tuofu.utiles.http.NetWork;
import com.jalrodex.tuofu.utiles.json.JsonClass;
import com.jalrodex.tuofu.utiles.tpo.UserIdUtil;
import com.jalrodex.tuofu.widgets.PullListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The activity is its own click handler, pull-list listener (onRefresh, onLoadMore) and scroll
 * listener, so all of these callbacks arrive here.
 */
public class WriteDetail extends Activity implements View.OnClickListener,
		PullListView.IXListViewListener, AbsListView.OnScrollListener {

	/**
	 * Article id as a string from the intent; it is parsed with Integer.parseInt for the database
	 * and the comment post, so it must be numeric.
	 */
	private String id;
	/**
	 * data is the list bound to the adapter; load-more appends to it in place, and a new comment
	 * replaces it with a list that starts with that comment. data_more holds only the last page
	 * fetched.
	 */
	private List<Comment> data, data_more;
	private LinearLayout agree_left, agree_middle, agree_right;
	private PullListView list;
	private WriteCommentAdapter adapter;
	private ProgressDialog pd;
	private AsyncHttpClient httpClient;
	private TextView wonderful, commit, content;
	private ImageButton back, refresh;
	private LinearLayout ll_bottom;
	private LinearLayout icon_all;
	private LinearLayout scrollview;
	private TextView null_text, agree_left_word, agree_middle_word,
			agree_right_word;
	private ImageView icon_agree, icon_neutral, icon_disagree, wait, icon_a,
			icon_b, icon_c;
	/**
	 * Set by the first vote on any of the three buttons; every vote case tests and sets only
	 * flag_l, so after one vote the other buttons do nothing.
	 */
	private boolean flag_l, flag_m, flag_r;
	/**
	 * Cursor returned by the last page and sent as local_min to get the next page; -1 means there
	 * are no more pages.
	 */
	private int local_min;
	private String exam_title, exam_item;
	private ImageView click_icon;
	private Animation animation;
	/**
	 * Counts start at 1 and then add the server numbers, so with non-negative server counts the
	 * total in adapterImage is at least 3 and never zero.
	 */
	private int approval = 1, neutral = 1, opposition = 1;
	/**
	 * Current user's vote code: -1 none yet, 1 approval, 3 neutral, 2 opposition; it is sent to
	 * the server as argument and commitInfo requires it.
	 */
	private int user_click = -1;
	// 底部栏是否已隐藏
	private boolean bottomBarHidden;
	private EditText input;
	// 评论的内容
	private String content_commit;
	/**
	 * Last visible row when a touch scroll began, compared with the last visible row when
	 * scrolling stops.
	 */
	private int index;
	/**
	 * Name, avatar and id used for new comments; first taken from the intent's student_id extra,
	 * then replaced in onResume.
	 */
	private Comment user_info;
	// 离线在本地保存的评论
	private List<Comment> data_native;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.writedetail);
		// 初始化各个控件
		init();
		// 加监听
		onClick();
		// 接受着传递的数据
		receiveMessage();
		// 读取本地数据库，获取本地的评论
		ReadDB();
		// 请求服务器上的所有的点赞信息
		getView();
		// 提交离线本地的评论到服务器上面
		postCatch();
	}

	/**
	 * 读取本地数据库，获取本地的评论
	 */
	private void ReadDB() {
		// The result may be null or empty, and both postCatch and getView check for that before
		// using it.
		data_native = DBFrDBaseToApp.readComment(Integer.parseInt(id));
	}

	/**
	 * 上传文章本地提交的评论
	 */
	private void postCatch() {
		if (null != data_native && data_native.size() > 0) {
	
			// Each cached comment is posted separately and asynchronously; the network check
			// inside the loop stops all later posts as soon as the connection is gone. onCreate
			// runs before onResume, so user_info here is still the object from the intent.
			for (int i = 0; i < data_native.size(); i++) {
				// 循环取出评论
				final Comment comment = data_native.get(i);
				// 判断是否存在网络
				if (!NetWork.netIsAvailable(this)) {
					return;
				}
				//设置请求参数
				RequestParams Params = new RequestParams();
				Params.put("write_id", String.valueOf(id));
				Params.put("content", comment.getComment());
				Params.put("argument", String.valueOf(comment.getPraise()));
				Params.put("student_id", user_info.getUser_id_string());
				//设置请求回调
				ConstantValue.httpClient
						.post("http://appserver.example/xmtf/v1/api/comment_create", Params,
								new AsyncHttpResponseHandler() {
									// 请求失败时
									@Override
									public void onFailure(Throwable error,
											String response) {
										super.onFailure(error, response);
									}

									@Override
									public void onFinish() {
										super.onFinish();
									}

									// 请求成功时，删除本地数据库
									@Override
									public void onSuccess(String response) {
										super.onSuccess(response);
										// Only a successful post removes the comment from the
										// database; on failure it stays cached and is posted again
										// the next time this screen is created.
										DBFrDBaseToApp.deleteComment(comment);
									}
								});
			}
		}

	}

	@Override
	protected void onResume() {
		// Runs after onCreate and each time the screen returns, replacing the intent's user object
		// with the locally stored one.
		super.onResume();
		// 读取本地取出点赞人的昵称和头像
		user_info = UserIdUtil.getUserInfo();
	}

	/**
	 * 格式化评论数据
	 * 
	 * @param write_id
	 * @param avatar
	 * @param name
	 * @param argument
	 * @param comment
	 * @return
	 */
	private Comment getComment(int write_id, String avatar, String name,
			int argument, String comment) {
		// 本方法实现构建一个评论对象
		Comment c = new Comment();
		// Builds the entry shown at once after submitting: write_id goes into the id field,
		// argument (the vote code) into praise, and the time is stamped on the device.
		c.setUsername(name);
		c.setAvatar(avatar);
		c.setComment(comment);
		c.setId(write_id);
		c.setPraise(argument);
		// 用户输出的时间
		c.setComment_time(GetCurrentData.changeCurrent());
		return c;
	}

	private void init() {
		// Each lookup must match an id in the writedetail layout set just before; init has to run
		// before onClick and getView, which use these fields.
		ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
		scrollview = (LinearLayout) findViewById(R.id.scrollview);
		icon_a = (ImageView) findViewById(R.id.icon_a);
		icon_b = (ImageView) findViewById(R.id.icon_b);
		icon_c = (ImageView) findViewById(R.id.icon_c);
		icon_all = (LinearLayout) findViewById(R.id.icon_all);
		commit = (TextView) findViewById(R.id.commit);
		null_text = (TextView) findViewById(R.id.null_text);
		content = (TextView) findViewById(R.id.content);
		input = (EditText) findViewById(R.id.input);
		click_icon = (ImageView) findViewById(R.id.click_icon);
		back = (ImageButton) findViewById(R.id.back);
		list = (PullListView) findViewById(R.id.list);
		wait = (ImageView) findViewById(R.id.wait);
		wonderful = (TextView) findViewById(R.id.wonderful);
		refresh = (ImageButton) findViewById(R.id.refresh);
		// 点赞三个图标
		agree_left = (LinearLayout) findViewById(R.id.linearleft);
		agree_middle = (LinearLayout) findViewById(R.id.linearmiddle);
		agree_right = (LinearLayout) findViewById(R.id.linearright);
		agree_left_word = (TextView) findViewById(R.id.agree_number_l);
		agree_middle_word = (TextView) findViewById(R.id.agree_number_m);
		agree_right_word = (TextView) findViewById(R.id.agree_number_r);
		httpClient = new AsyncHttpClient();
		// Timeout in milliseconds, 20 seconds. This client is also reused by refresh and
		// load-more, even when the screen opened without a network.
		httpClient.setTimeout(20000);
	}

	/**
	 * 接受跳转页面tranfer过来的数据
	 */
	private void receiveMessage() {
		// The extra keys must match the ones the calling screen puts in; a missing id leaves it
		// null, and ReadDB then throws from parseInt.
		Intent intent = getIntent();
		exam_title = intent.getStringExtra("write_exam_tilte");
		exam_item = intent.getStringExtra("write_item");
		id = intent.getStringExtra("id");
		user_info = (Comment) intent.getSerializableExtra("student_id");
	}

	/**
	 * 适配3个icon的图标，计算比例，更新界面
	 */
	void adapterImage(ImageView icon_a, ImageView icon_b, ImageView icon_c) {
		// 获取图标容器的宽度
		// 相同的指标除以总指标，就是对应图片的比例，按比例进行调整
		int total = approval + neutral + opposition;
		// The width comes from the laid-out container, so before the first layout pass it is 0 and
		// every bar gets width 0. Example: width 300 with counts 3, 1 and 2 gives a total of 6 and
		// widths 150, 50 and 100. The int cast truncates, so 100 split 1, 1, 1 gives 33 each and
		// one pixel is left over.
		int width = icon_all.getWidth();
		// 根据点赞数量动态加载界面的比例
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) icon_a.getLayoutParams();
		linearParams.width = (int) (width * (approval * 1.0 / total));
		icon_a.setLayoutParams(linearParams);

		LinearLayout.LayoutParams linearParams1 = (LinearLayout.LayoutParams) icon_b.getLayoutParams();
		linearParams1.width = (int) (width * (neutral * 1.0 / total));
		icon_b.setLayoutParams(linearParams1);

		LinearLayout.LayoutParams linearParams2 = (LinearLayout.LayoutParams) icon_c.getLayoutParams();
		linearParams2.width = (int) (width * (opposition * 1.0 / total));
		icon_c.setLayoutParams(linearParams2);
	}

	/**
	 * 请求网络数据，获取服务器上对应的点赞数据
	 */
	private void getView() {
		// 判断是否联网
		if (NetWork.netIsAvailable(this)) {
			// 点击动态加载旋转
			rotateIcon();

			// Fetches only the first page; the response carries the three counts, the comment list
			// and the cursor for load-more.
			httpClient.get("http://appserver.example/xmtf/v1/api/write_comment_index"
					+ "?write_id="
					+ id, new AsyncHttpResponseHandler() {
				// Runs after either success or failure, so the spinner stops in both cases.
				@Override
				public void onFinish() {
					// 隐藏加载动画
					wait.setVisibility(View.GONE);
					wait.clearAnimation();
				}

				@Override
				public void onFailure(Throwable error, String response) {
					super.onFailure(error, response);
					// 显示重新加载
					refresh.setVisibility(View.VISIBLE);
					Toast.makeText(
							WriteDetail.this,
							getResources().getString(
									R.string.wifi_failure_timeout), Toast.LENGTH_SHORT)
							.show();
				}

				@Override
				public void onSuccess(String response) {
					if (null != response) {
						// 底部点赞的图标显示，ll_bottom
						ll_bottom.setVisibility(View.VISIBLE);
						// 使用解析请求数据
						approval += JsonClass.someNumber(response, "approval");
						neutral += JsonClass.someNumber(response, "neutral");
						opposition += JsonClass.someNumber(response, "opposition");
						data = JsonClass.getWriteComment(response);
						// 加载比例icon
						adapterImage(icon_a, icon_b, icon_c);

						Log.i("ccc", data.size() + "---------");
						if (data.size() == 0
								&& (null == data_native || data_native.size() == 0)) {// 两边都没数据
							// 显示“没有评论”的字样
							showEmpty();
						} else {
							// 显示评论列表有数据，如果有本地的话，现加新数据
							if (null != data_native && data_native.size() > 0) {
								// Offline comments go first and server comments follow;
								// data_native itself becomes the adapter's list.
								data_native.addAll(data);
								data = data_native;
							}
							adapter = new WriteCommentAdapter(WriteDetail.this,
									data);
							// 设置local_min
							local_min = JsonClass.min(response);
							// 显示数据
							list.setAdapter(adapter);
							// 隐藏显示没有数据的界面
							null_text.setVisibility(View.GONE);
						}
						// 底部点赞显示
						agree_middle.setVisibility(View.VISIBLE);
						agree_left.setVisibility(View.VISIBLE);
						agree_right.setVisibility(View.VISIBLE);
						// 设置点赞数字显示
						agree_right_word.setText(String.valueOf(opposition));
						agree_middle_word.setText(String.valueOf(neutral));
						agree_left_word.setText(String.valueOf(approval));
						// 更新UI显示
					} else {
						// 显示重新加载
						refresh.setVisibility(View.VISIBLE);
					}
				}
			});
		} else {
			// 显示重新加载
			refresh.setVisibility(View.VISIBLE);
			// Without a network no request is made; the refresh button lets the user retry through
			// this same method.
			wait.setVisibility(View.GONE);
		}

	}

	/**
	 * 下拉刷新，重新获取点赞和评论数据
	 */
	private void getViewRefresh() {
		// Resetting to 1 before the request makes the server numbers replace the old tally instead
		// of adding to it.
		approval = 1;
		neutral = 1;
		opposition = 1;
		// 判断是不是存在网络
		if (NetWork.netIsAvailable(this)) {
			// 加载刷新的数据
			httpClient.get("http://appserver.example/xmtf/v1/api/write_comment_index"
					+ "?write_id="
					+ id, new AsyncHttpResponseHandler() {
				// onLoad closes the pull header and footer whether the request succeeded or
				// failed.
				@Override
				public void onFinish() {
					// 停止加载更新
					onLoad();
				}

				@Override
				public void onFailure(Throwable error, String response) {
					super.onFailure(error, response);
					Toast.makeText(
							WriteDetail.this,
							getResources().getString(
									R.string.wifi_failure_timeout), Toast.LENGTH_SHORT)
							.show();
				}

				@Override
				public void onSuccess(String response) {

					if (null != response) {
						// 使用解析请求数据
						approval += JsonClass.someNumber(response, "approval");
						neutral += JsonClass.someNumber(response, "neutral");
						opposition += JsonClass.someNumber(response, "opposition");
						data = JsonClass.getWriteComment(response);
						// 加载比例icon
						adapterImage(icon_a, icon_b, icon_c);

						// Unlike getView, a refresh shows only server comments; cached offline
						// comments are not merged in.
						if (data.size() == 0) {
							// 显示“没有评论”的字样
							showEmpty();
						} else {

							// 显示评论列表
							adapter = new WriteCommentAdapter(WriteDetail.this,
									data);
							// 设置local_min
							local_min = JsonClass.min(response);
							// 显示数据
							list.setAdapter(adapter);
							// 隐藏显示没有数据的界面
							null_text.setVisibility(View.GONE);
						}

						// 底部点赞显示
						agree_middle.setVisibility(View.VISIBLE);
						agree_left.setVisibility(View.VISIBLE);
						agree_right.setVisibility(View.VISIBLE);
						// 设置点赞数字显示
						agree_right_word.setText(String.valueOf(opposition));
						agree_middle_word.setText(String.valueOf(neutral));
						agree_left_word.setText(String.valueOf(approval));
						// 更新UI显示
					} else {
						// 显示重新加载
						refresh.setVisibility(View.VISIBLE);
					}
				}
			});

		} else {
			// Without a network the spinner and refresh button are hidden and the pull header is
			// closed at once.
			refresh.setVisibility(View.GONE);
			wait.setVisibility(View.GONE);
			Toast.makeText(this,
					getResources().getString(R.string.wifi_failure_timeout),
					Toast.LENGTH_SHORT).show();
			onLoad();
		}

	}

	/**
	 * 加载更多数据
	 */
	private void getViewMore() {
		// 判断是否存在网络
		if (NetWork.netIsAvailable(this)) {
			// 判断已加载完毕
			if (local_min == -1) {
				// A cursor of -1 from the server marks the last page, so no request is sent.
				onLoad();
				Toast.makeText(this,
						getResources().getString(R.string.not_exist_data_more),
						Toast.LENGTH_SHORT).show();
			} else {
				// 设置访问的地址
				String url = "http://appserver.example/xmtf/v1/api/write_comment_push" + "?write_id="
						+ id + "&local_min=" + local_min;
				// The push endpoint takes write_id and local_min as query parameters; for example,
				// id 7 with cursor 40 asks for the comments after cursor 40.
				Log.i("ccc", url);
				httpClient.get(url, new AsyncHttpResponseHandler() {
					@Override
					public void onFinish() {
						onLoad();
					}

					@Override
					public void onFailure(Throwable error, String response) {
						super.onFailure(error, response);
						Toast.makeText(
								WriteDetail.this,
								getResources().getString(
										R.string.wifi_failure_timeout),
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(String response) {
						if (null != response) {
							data_more = JsonClass.getWriteComment(response);
							// An empty page leaves local_min unchanged, so the next pull asks for
							// the same page again.
							if (data_more.size() == 0) {
								Toast.makeText(
										WriteDetail.this,
										getResources().getString(
												R.string.not_exist_data_more),
										Toast.LENGTH_SHORT).show();
							} else {
								// 设置最小值
								local_min = JsonClass.min(response);
								// 在现有的数据基础上加载更多数据
								data.addAll(data_more);
								// 通知数据更新
								adapter.notifyDataSetChanged();
								// 隐藏显示没有数据的界面
								null_text.setVisibility(View.GONE);
							}
						} else {
							Toast.makeText(
									WriteDetail.this,
									getResources().getString(
											R.string.wifi_failure_timeout),
									Toast.LENGTH_SHORT).show();
						}

					}
				});
			}
		} else {
			// Without a network the footer is closed at once and no request is made.
			refresh.setVisibility(View.GONE);
			onLoad();
		}

	}

	/**
	 * 无论是网络的问题，还是没有来的及评论的问题，都会在下啦显示列表处没有数据 那：就显示没有的字样
	 */
	private void showEmpty() {
		null_text.setVisibility(View.VISIBLE);
		list.setVisibility(View.GONE);
	}

	/**
	 * 显示加载等待的旋转动画
	 */
	private void rotateIcon() {
		refresh.setVisibility(View.GONE);
		wait.setVisibility(View.VISIBLE);
		// The animation is loaded anew for each request; the linear interpolator keeps the spin at
		// a constant speed.
		animation = AnimationUtils.loadAnimation(this, R.anim.rotate_more);
		LinearInterpolator lir = new LinearInterpolator();
		animation.setInterpolator(lir);
		wait.startAnimation(animation);
	}

	private void onClick() {
		commit.setOnClickListener(this);
		refresh.setOnClickListener(this);
		agree_middle.setOnClickListener(this);
		agree_left.setOnClickListener(this);
		agree_right.setOnClickListener(this);
		back.setOnClickListener(this);
		wonderful.setOnClickListener(this);
		// 下拉刷新设置
		list.setXListViewListener(this);
		// Enables the pull-up footer so that onLoadMore fires; the scroll listener drives the
		// bottom bar.
		list.setPullLoadEnable(true);
		list.setOnScrollListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回键处理
		case R.id.back:
			finish();
			break;
		// 提交评论的内容
		case R.id.commit:
			commitInfo();
			break;
		case R.id.refresh:
			getView();
			break;
		// 同意，赞成
		case R.id.linearleft:
			// 判断用户是否已点击
			if (!(flag_l)) {
				// Code 1 is approval. The server is told first, then the local count and bars
				// update at once without waiting for the reply.
				user_click = 1;
				/**
				 * 访问网络修改服务器数据
				 */
				httpClicent(id, user_click);
				flag_l = true;
				// The chosen button gets the highlight color and the other two turn white.
				agree_left.setBackgroundColor(getResources().getColor(
						R.color.kouyu_bg));
				agree_middle.setBackgroundColor(getResources().getColor(
						R.color.white));
				agree_right.setBackgroundColor(getResources().getColor(
						R.color.white));
				approval += 1;
				// 动态加载
				adapterImage(icon_a, icon_b, icon_c);
				click_icon.setImageResource(R.drawable.bottom_icon);
				agree_right_word.setText(String.valueOf(opposition));
				agree_middle_word.setText(String.valueOf(neutral));
				agree_left_word.setText(String.valueOf(approval));
			}
			break;
		case R.id.linearmiddle:
			if (!(flag_l)) {
				// Neutral sends code 3; like the other buttons, it checks and sets flag_l, so one
				// vote counts per screen.
				user_click = 3;
				httpClicent(id, user_click);
				flag_l = true;
				agree_left.setBackgroundColor(getResources().getColor(
						R.color.white));
				agree_middle.setBackgroundColor(getResources().getColor(
						R.color.kouyu_bg));
				agree_right.setBackgroundColor(getResources().getColor(
						R.color.white));
				click_icon.setImageResource(R.drawable.bottom_icon02);
				neutral += 1;
				adapterImage(icon_a, icon_b, icon_c);
				agree_right_word.setText(String.valueOf(opposition));
				agree_middle_word.setText(String.valueOf(neutral));
				agree_left_word.setText(String.valueOf(approval));
			}
			break;
		case R.id.linearright:
			if (!(flag_l)) {
				// Opposition sends code 2.
				user_click = 2;
				httpClicent(id, user_click);
				flag_l = true;
				agree_left.setBackgroundColor(getResources().getColor(
						R.color.white));
				agree_middle.setBackgroundColor(getResources().getColor(
						R.color.white));
				agree_right.setBackgroundColor(getResources().getColor(
						R.color.kouyu_bg));
				click_icon.setImageResource(R.drawable.bottom_icon03);
				opposition += 1;
				adapterImage(icon_a, icon_b, icon_c);
				agree_right_word.setText(String.valueOf(opposition));
				agree_middle_word.setText(String.valueOf(neutral));
				agree_left_word.setText(String.valueOf(approval));
			}
			break;
		// 传递文章的标题到下一个界面
		case R.id.wonderful:
			// Only the title is passed on to the next screen.
			Intent intent = new Intent(this, FinePointActivity.class);
			intent.putExtra("write_exam_tilte", exam_title);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 请求服务器，修改对应的参数
	 * 
	 * @param id
	 * @param state
	 */
	private void httpClicent(String id, int state) {
		// Sends the vote as a GET with write_id and with argument taken from the user_click field,
		// which onClick sets just before this call; the reply is not read, and a failed request is
		// silent.
		if (NetWork.netIsAvailable(this)) {
			ConstantValue.httpClient.get("http://appserver.example/xmtf/v1/api/comment_add_one"
					+ "?write_id=" + id + "&argument=" + user_click,
					new AsyncHttpResponseHandler() {
						@Override
						public void onFailure(Throwable error, String response) {
							super.onFailure(error, response);
						}

						@Override
						public void onFinish() {
							super.onFinish();
						}

						@Override
						public void onSuccess(String response) {
							super.onSuccess(response);
						}
					});
		} else {
			Toast.makeText(this,
					getResources().getString(R.string.wifi_failure),
					Toast.LENGTH_SHORT).show();
		}
	}

	// 提交评论
	private void httpClicent(final int id, String comment, final int state,
			String student_id) {
		// 将评论迎唯一，通知界面更新，解决请求没有网络，没信息显示的问题
		data_native = new ArrayList<Comment>();
		// The new comment is shown before the network is checked, so it appears at the top even
		// when it can only be cached. The list and the cache use the trimmed content_commit, while
		// the request sends the comment text as passed in.
		data_native.add(getComment(id, user_info.getAvatar(),
				user_info.getUsername(), state, content_commit));
		// data is null before the first successful load, and then the list holds only the new
		// comment.
		if (data != null) {
			data_native.addAll(data);
		}
		data = data_native;
		adapter = new WriteCommentAdapter(this, data);
		list.setAdapter(adapter);
		list.setVisibility(View.VISIBLE);
		null_text.setVisibility(View.GONE);
		input.setText("");

		// 检查网络是否好使
		if (!NetWork.netIsAvailable(this)) {
			// With no network the comment goes straight into the local database; postCatch sends
			// it the next time this screen is created.
			Toast.makeText(
					this,
					getResources().getString(
							R.string.wifi_failure_timeout), Toast.LENGTH_SHORT)
					.show();
			// 将评论在本地数据库中进行暂时的添加
			DBFrDBaseToApp.insertComment(id, content_commit, state,
					user_info.getUsername(), user_info.getAvatar());

		} else {
			// 设置请求参数
			RequestParams Params = new RequestParams();
			Params.put("write_id", String.valueOf(id));
			Params.put("content", comment);
			Params.put("argument", String.valueOf(state));
			Params.put("student_id", student_id);
			// 在此设置回调函数
			ConstantValue.httpClient.post("http://appserver.example/xmtf/v1/api/comment_create",
					Params, new AsyncHttpResponseHandler() {
						@Override
						public void onFailure(Throwable error, String response) {
							// A failed post is also cached, so the comment is kept whether the
							// send fails before or after the request.
							super.onFailure(error, response);
							Toast.makeText(
									WriteDetail.this,
									getResources().getString(
											R.string.wifi_failure_timeout), Toast.LENGTH_SHORT)
									.show();
							// 将评论在本地数据库中进行暂时的添加
							DBFrDBaseToApp.insertComment(id, content_commit, state,
									user_info.getUsername(), user_info.getAvatar());
						}

						@Override
						public void onFinish() {
							super.onFinish();
						}

						@Override
						public void onSuccess(String response) {
							super.onSuccess(response);
							// 清空输入框
							input.setText("");
							Toast.makeText(
									WriteDetail.this,
									getResources().getString(
											R.string.wifi_success),
									Toast.LENGTH_SHORT).show();
						}
					});
		}
	}

	// 提交评论到服务器
	private void commitInfo() {
		// 输入框内的内容有无
		content_commit = input.getText().toString().trim();
		// Example: input made only of spaces trims to length 0 and shows the empty-content toast.
		if (content_commit.length() == 0) {
			Toast.makeText(
					getApplicationContext(),
					getResources().getString(R.string.write_content_null), Toast.LENGTH_SHORT)
					.show();
		} else if (user_click == -1) {
			Toast.makeText(
					getApplicationContext(),
					getResources()
							.getString(R.string.write_notchoose_dvice), Toast.LENGTH_SHORT)
					.show();
		} else {
			// 提交评论
			httpClicent(Integer.parseInt(id), input
					.getText().toString(), user_click,user_info.getUser_id_string());
		}
	}

	/**
	 * 服务器响应期间提示用户等待
	 */
	public void waitFor_save() {
		// The dialog cannot be cancelled by the user and stays up until pd is dismissed.
		pd = new ProgressDialog(this);
		pd.setCancelable(false);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setMessage("正在提交数据，请稍等……");
		pd.show();
	}

	@Override
	public void onRefresh() {
		getViewRefresh();
	}

	@Override
	public void onLoadMore() {
		getViewMore();

	}

	/**
	 * Called at the end of every request and on every no-network path, so the pull header and
	 * footer do not stay open.
	 */
	private void onLoad() {
		list.stopRefresh();
		list.stopLoadMore();
		list.setRefreshTime(getCurrentDate());
	}

	@SuppressLint("SimpleDateFormat")
	private String getCurrentDate() {
		// 设置时间显示的格式
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The pattern uses a 24-hour clock with seconds; the result is shown as the last refresh
		// time.
		return sdf.format(new Date());
	}

	/**
	 * Left empty; only scroll state changes are used.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int lastVisible;
		switch (scrollState) {
		// index is the last visible row when the touch began. Ending further down hides the bottom
		// bar, and ending higher up shows it again. bottomBarHidden is true while the bar is hidden,
		// which stops the same animation from repeating.
		case SCROLL_STATE_IDLE:
			// Example: a touch that starts with row 10 last visible and stops with row 14 last
			// hides the bar; stopping at row 10 or lower shows it again if it was hidden.
			lastVisible = view.getLastVisiblePosition();
			if (lastVisible > index) {
				if (bottomBarHidden)
					return;
				// Becomes true here, before the slide-out starts, so another downward scroll
				// during the animation returns early.
				bottomBarHidden = !bottomBarHidden;
				removeListItem(scrollview, R.anim.tran_to_top_item, View.GONE);
			} else {
				if (bottomBarHidden)
					removeListItem(scrollview, R.anim.tran_to_bottom_item,
							View.VISIBLE);
				else
					return;
				// Reached only when the bar was hidden, so this sets the flag back to false.
				bottomBarHidden = !bottomBarHidden;
			}
			break;
		// A fling ends in SCROLL_STATE_IDLE, so the comparison with index is made there as well.
		case SCROLL_STATE_FLING:
			break;

		case SCROLL_STATE_TOUCH_SCROLL:
			index = view.getLastVisiblePosition();
			break;

		default:
			break;
		}

	}

	protected void removeListItem(final LinearLayout li, int id,
			final int visiable) {
		// Callers pass the slide animation resource and the visibility to apply.
		Animation animation = AnimationUtils.loadAnimation(li.getContext(), id);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// VISIBLE is applied at the start, so the bar is on screen while it slides in.
				if (visiable == View.VISIBLE)
					li.setVisibility(visiable);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// GONE is applied only at the end, so the slide-out can be seen before the layout
				// collapses.
				if (visiable == View.GONE)
					li.setVisibility(visiable);
				animation.cancel();
				// Removes the finished animation from the view, so the next call starts with a
				// fresh one.
				li.clearAnimation();
			}
		});
		li.startAnimation(animation);
	}
}
