/*
 * Shows the teacher's nickname and avatar, and replaces the avatar with an image picked through
 * ACTION_GET_CONTENT. The picked bitmap is cropped to 300×300 and written as a PNG to PathUtil's
 * avatar path. Its file uri is stored as "parent_image" in the "com.dalvira.ybxtteacher.user"
 * preferences, and "updatebabyheadimage" is broadcast. showAvatar reads that same preference, so
 * the screen always shows the last saved file.
 */
package com.dalvira.ybxtteacher.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvira.ybxtteacher.MyTeacherApp;
import com.dalvira.ybxtteacher.R;
import com.dalvira.ybxtteacher.model.LeUser;
import com.dalvira.ybxtteacher.util.ImageUtils;
import com.dalvira.ybxtteacher.util.PathUtil;
import com.dalvira.ybxtteacher.util.Tools;

import org.droidparts.annotation.inject.InjectView;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 个人资料：老师的头像和名字。换头像时选一张图片，存为老师头像文件，其 uri 记在 "parent_image"，
 * 首页回来时显示。
 */
public class PersonalInformationActivity2 extends BaseActivity implements View.OnClickListener {
	private static final int REQUEST_PICK_AVATAR = 1;

	@InjectView(id = R.id.img_avatar)
	private ImageView img_avatar;
	@InjectView(id = R.id.tv_name)
	private TextView tv_name;
	@InjectView(id = R.id.btn_change_avatar, click = true)
	private Button btn_change_avatar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_information2);
		setTitle("个人资料");
		// Falls back to the stored user. If neither exists, the name stays blank.
		LeUser user = MyTeacherApp.getInstance().getLeUser();
		if (user == null) {
			user = Tools.restoreLeUser();
		}
		if (user != null) {
			tv_name.setText(user.nickname);
		}
		showAvatar();
	}

	private void showAvatar() {
		String path = getSharedPreferences("com.dalvira.ybxtteacher.user", Context.MODE_PRIVATE)
				.getString("parent_image", "");
		// An empty preference, or a uri that yields no bitmap, leaves the layout's default image.
		if (Tools.isNotEmpty(path)) {
			Bitmap bitmap = ImageUtils.getBitmapFromUri(this, Uri.parse(path));
			if (bitmap != null) {
				img_avatar.setImageBitmap(ImageUtils.scaleCropToFit(bitmap, 300, 300, true));
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_change_avatar) {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(intent, REQUEST_PICK_AVATAR);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Ignores other request codes, a cancelled pick, and a result without a uri.
		if (requestCode != REQUEST_PICK_AVATAR || resultCode != RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		Bitmap picked = ImageUtils.getBitmapFromUri(this, data.getData());
		if (picked == null) {
			toastShow("图片读取失败");
			return;
		}
		File file = new File(PathUtil.getElderAvatarPath(getApplicationContext()));
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// PNG is lossless, so the quality of 100 has no effect on the output.
			ImageUtils.scaleCropToFit(picked, 300, 300, true).compress(Bitmap.CompressFormat.PNG, 100, out);
			// The preference, broadcast and refresh happen only after compress returns. An
			// exception skips all three.
			getSharedPreferences("com.dalvira.ybxtteacher.user", Context.MODE_PRIVATE).edit()
					.putString("parent_image", Uri.fromFile(file).toString()).apply();
			sendBroadcast(new Intent("updatebabyheadimage"));
			showAvatar();
			toastShow("头像已更换");
		} catch (Exception e) {
			toastShow("头像保存失败");
		} finally {
			// The stream is closed on success and on failure; an error while closing it is
			// ignored.
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
