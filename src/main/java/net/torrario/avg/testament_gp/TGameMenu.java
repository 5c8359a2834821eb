package net.torrario.avg.testament_gp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import net.torrario.avg.framework.twit.TwitterMain;

public class TGameMenu {
	private Avg avg;
	TwitterMain twitterMain;

	TGameMenu(Avg avg) {
		this.avg = avg;
		twitterMain = new TwitterMain(avg);
	}

	public boolean getVisibility() {
		return false;
	}

	/**
	 * ツイッター：未認証なら認証を始め、認証済みなら画面を付けて投稿するダイアログを出す
	 */
	void twitter() {
		if (!twitterMain.twitOauthCheck() || !twitterMain.twitUserCheck()) {
			twitterMain.twitOauth();
			return;
		}
		final EditText text = new EditText(avg);
		text.setText(R.string.hash_tag);
		new AlertDialog.Builder(avg).setTitle(twitterMain.getUserInfo()[1]).setView(text)
				.setPositiveButton("\u30c4\u30a4\u30fc\u30c8", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						int ret = twitterMain.tweet(text.getText().toString(), saveScreen());
						Toast.makeText(avg, ret == 0 ? "\u30c4\u30a4\u30fc\u30c8\u3057\u307e\u3057\u305f\u3002"
								: "\u30c4\u30a4\u30fc\u30c8\u3067\u304d\u307e\u305b\u3093\u3067\u3057\u305f\u3002", Toast.LENGTH_SHORT).show();
					}
				})
				.setNegativeButton("\u30ed\u30b0\u30a2\u30a6\u30c8", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						twitterMain.twitOauthDelete();
					}
				}).show();
	}

	/**
	 * 現在の画面をPNGに書き出す
	 * @return ファイルのパス（書けなかった場合は空文字）
	 */
	private String saveScreen() {
		Bitmap bitmap = Bitmap.createBitmap(avg.tcanvas.getWidth(), avg.tcanvas.getHeight(), Bitmap.Config.ARGB_8888);
		avg.tcanvas.draw(new Canvas(bitmap));
		File file = new File(avg.getCacheDir(), "screen.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
		return file.getPath();
	}
}
