/*
 * Resolves names inside the app's files directory and reads or writes there: images (a bundled
 * drawable with the same base name comes first), Java-serialized objects, and the global data in
 * global.dat. Failures are logged and come back as null, or as a fresh TGlobalData, instead of
 * being thrown, so callers treat a broken file like a missing one.
 */
package net.torrario.avg.testament_gp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * ゲームデータ（アプリのfilesフォルダにダウンロードしたもの）と保存データの読み書き
 */
public class TStorage {
	private static final String TAG = "TStorage";
	private static final String GlobalDataFile = "global.dat";
	private Avg avg;

	TStorage(Avg avg) {
		this.avg = avg;
	}

	public File getFile(String name) {
		return new File(avg.getFilesDir(), name);
	}

	public boolean checkFile(String name) {
		return getFile(name).isFile();
	}

	/** loadImageで読める画像があるか */
	public boolean hasImage(String name) {
		// getIdentifier returns 0 when no drawable has that name.
		return drawableId(name) != 0 || checkFile(name);
	}

	private int drawableId(String name) {
		// The drawable is looked up by FilePath.getName of the path, so a resource with that name
		// takes the place of the data file.
		return avg.getResources().getIdentifier(FilePath.getName(name), "drawable", avg.getPackageName());
	}

	/**
	 * 同じ名前のdrawableがあればそれを、なければデータファイルを読む（どちらもなければnull）
	 */
	public Bitmap loadImage(String name) {
		int id = drawableId(name);
		if (id != 0) return BitmapFactory.decodeResource(avg.getResources(), id);
		if (!checkFile(name)) return null;
		return BitmapFactory.decodeFile(getFile(name).getPath());
	}

	public void saveObject(String name, Serializable object) {
		// Overwrites any existing file of that name.
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(getFile(name)))) {
			out.writeObject(object);
		} catch (IOException e) {
			Log.e(TAG, "save " + name, e);
		}
	}

	/** 読めなければnull */
	public Object loadObject(String name) {
		if (!checkFile(name)) return null;
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(getFile(name)))) {
			// The caller casts the result, so a file holding another type fails there and not
			// here.
			return in.readObject();
		} catch (IOException | ClassNotFoundException e) {
			Log.e(TAG, "load " + name, e);
			return null;
		}
	}

	public void saveGlobalData() {
		saveObject(GlobalDataFile, avg.globaldata);
	}

	public TGlobalData loadGlobalData() {
		TGlobalData data = (TGlobalData) loadObject(GlobalDataFile);
		// A first run with no global.dat starts from defaults.
		return data != null ? data : new TGlobalData();
	}
}
