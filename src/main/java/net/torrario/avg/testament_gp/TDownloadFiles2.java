/*
 * Downloads the files listed in xml_downloadfiles2 from settings.url into storage. The work runs
 * on a background thread while a progress dialog is shown. The thread posts each progress step,
 * and finally finish, to the main looper, so the dialog and result are changed only on the main
 * thread. isBusy stays true until finish runs; getResult then holds the outcome.
 */
package net.torrario.avg.testament_gp;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.XmlResourceParser;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * xml_downloadfiles2のリストをコンテンツのアドレスからfilesフォルダにダウンロードする。
 * 結果は0が完了、1が中断（キャンセルか失敗）。
 */
public class TDownloadFiles2 {
	private static final String TAG = "TDownloadFiles2";
	private Avg avg;
	/**
	 * These flags are volatile because the worker thread reads cancel and other threads read busy.
	 */
	private volatile boolean busy = false;
	private volatile boolean cancel = false;
	private int result = 0;
	private ProgressDialog dialog;

	TDownloadFiles2(Avg avg) {
		this.avg = avg;
	}

	/**
	 * full: trueなら<file>（製品版）、falseなら<trial>（お試し版）のリスト
	 */
	public void start(final boolean full) {
		final ArrayList<String> files = new ArrayList<String>();
		XmlResourceParser xrp = avg.getResources().getXml(R.xml.xml_downloadfiles2);
		try {
			for (int evtype = xrp.getEventType(); evtype != XmlPullParser.END_DOCUMENT; evtype = xrp.next()) {
				// Only the list that matches the edition is read.
				if (evtype == XmlPullParser.START_TAG && xrp.getName().equals(full ? "file" : "trial")) {
					files.add(xrp.nextText());
				}
			}
		} catch (XmlPullParserException e) {
		} catch (IOException e) {
		}
		xrp.close();

		// busy is set before the thread starts, so a check right after start already sees true.
		busy = true;
		cancel = false;
		dialog = new ProgressDialog(avg);
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setMessage("Downloading game data");
		dialog.setMax(files.size());
		// The dialog can't be dismissed by back; only its Cancel button ends it early, by setting
		// cancel.
		dialog.setCancelable(false);
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				cancel = true;
			}
		});
		dialog.show();

		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				int r = 0;
				// Stops at the first failure or cancel. A cancel is seen only between files, so
				// the current file still finishes.
				for (int i = 0; i < files.size() && r == 0 && !cancel; i++) {
					try {
						fetch(files.get(i));
						final int done = i + 1;
						handler.post(new Runnable() {
							public void run() {
								dialog.setProgress(done);
							}
						});
					} catch (IOException e) {
						Log.w(TAG, "download failed: " + files.get(i), e);
						r = 1;
					}
				}
				// A cancel reports 1 even if every file was fetched.
				final int res = cancel ? 1 : r;
				handler.post(new Runnable() {
					public void run() {
						finish(res, full);
					}
				});
			}
		}).start();
	}

	private void fetch(String name) throws IOException {
		HttpURLConnection con = (HttpURLConnection) new URL(avg.settings.url + name).openConnection();
		try {
			if (con.getResponseCode() != HttpURLConnection.HTTP_OK) throw new IOException("HTTP " + con.getResponseCode());
			File file = avg.tstorage.getFile(name);
			// The body goes to a .part file first. The target name is used only after the whole
			// body is written and the rename succeeds.
			File part = new File(file.getPath() + ".part");
			file.getParentFile().mkdirs();
			try (InputStream in = con.getInputStream(); OutputStream out = new FileOutputStream(part)) {
				byte[] buf = new byte[8192];
				// read returns -1 at end of stream, which ends the copy.
				for (int n; (n = in.read(buf)) > 0;) out.write(buf, 0, n);
			}
			if (!part.renameTo(file)) throw new IOException("can't write " + file);
		} finally {
			con.disconnect();
		}
	}

	private void finish(int r, boolean full) {
		dialog.dismiss();
		if (r == 0) {
			// The download state is recorded only on success: 2 for the full list, 1 for the trial
			// list.
			avg.globaldata.environment.setDownloadedFiles(full ? 2 : 1);
			avg.tstorage.saveGlobalData();
		}
		result = r;
		busy = false;
	}

	public boolean isBusy() {
		return busy;
	}

	public int getResult() {
		return result;
	}
}
