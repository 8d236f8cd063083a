package com.jalrodex.tuofu.engine;

import android.graphics.Bitmap;

import com.jalrodex.tuofu.entities.UserData;

import java.util.ArrayList;
import java.util.UUID;

/**
 * 用户相关的网络请求，都在子线程调用。返回 int 的方法：0 成功，1 服务器拒绝，2 网络错误
 */
public interface UserEngine {

	/** 发送短信验证码 */
	int getVerifyCode(String phone, String url);

	/** 校验短信验证码 */
	int verifyPhone(String phone, String code, String url);

	/** 注册 / 重置密码 */
	int regist(String phone, String password, String url);

	/** 登录，网络错误时 code 为 2 */
	UserData login(String phone, String password, String url);

	/** 修改头像，网络错误时 code 为 2 */
	UserData changeUserPicture(String user_id, String avatar, String url);

	/** 修改用户名，网络错误时 code 为 2 */
	UserData changeUserName(String user_id, String username, String url);

	/** 上传文件，返回文件的网络地址，失败返回 null */
	String uploadFile(String path, String type);

	/** 上传图片，返回图片的网络地址，失败返回 null */
	String uploadFile1(Bitmap bitmap, String type);

	/** 上传文件，以 uuid 命名，返回文件的网络地址，失败返回 null */
	String uploadFile(String path, String type, UUID uuid);

	/** 保存口语录音，网络错误返回 null */
	UserData saveaudio(String url, String student_id, String id, String audio, int label);

	/** 保存 TPO 成绩，网络错误返回 null */
	UserData saveTPO(String url, String tpo_number, String tpo_number_content, String time, String score, String ratio);

	/** 发表直播评论 */
	int sendcommit(String url, String play_id, String student_id, String comment);

	/** 记录用户活跃 */
	int LoginTime(String url, String user_id, String app_name, String app_version);

	/** 记录设备（推送用） */
	int getinactivity_User(String url, String soft_id);

	/** 记录安装量，info 为 [手机 id, 型号, 系统版本, 应用版本, "2"] */
	int Installed_capacity(String url, String app_name, ArrayList<String> info);
}
