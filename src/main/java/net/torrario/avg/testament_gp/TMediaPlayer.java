/*
 * Plays data-file sounds on two channels with one MediaPlayer each, and keeps each channel's
 * volume kind so applyVolume can rescale playing sounds after the settings change. play first
 * releases whatever the channel held, then creates, prepares and starts a new player, so a missing
 * file or a failed prepare leaves the channel silent and null.
 */
package net.torrario.avg.testament_gp;

import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;

/**
 * データファイルの音を鳴らす。チャンネル0はBGM、1はSE。
 */
public class TMediaPlayer {
	private static final String TAG = "TMediaPlayer";
	private Avg avg;
	MediaPlayer[] player = new MediaPlayer[2];
	private int[] kinds = new int[2];

	TMediaPlayer(Avg avg) {
		this.avg = avg;
	}

	/**
	 * fileをチャンネルchで鳴らす。音量は種類kind（0: BGM、1: SE）のもの。
	 */
	public void play(int ch, String file, boolean loop, int kind) {
		// Releasing first means a failed play leaves silence rather than the previous sound.
		stop(ch, true);
		if (file == null || !avg.tstorage.checkFile(file)) {
			Log.w(TAG, "no sound file: " + file);
			return;
		}
		MediaPlayer mp = new MediaPlayer();
		try {
			mp.setDataSource(avg.tstorage.getFile(file).getPath());
			mp.setLooping(loop);
			mp.prepare();
		} catch (IOException e) {
			Log.w(TAG, "can't play " + file, e);
			mp.release();
			return;
		}
		// Stored only after prepare succeeded, so player[ch] never holds an unprepared instance.
		player[ch] = mp;
		kinds[ch] = kind;
		applyVolume(ch);
		mp.start();
	}

	/** 鳴っている全チャンネルに今の音量を当てる */
	public void applyVolume() {
		for (int ch = 0; ch < player.length; ch++) if (player[ch] != null) applyVolume(ch);
	}

	private void applyVolume(int ch) {
		// The setting is divided by 100, so a BGM setting of 30 becomes 0.3f on both speakers.
		float volume = avg.globaldata.environment.getVolume(kinds[ch]) / 100.0f;
		player[ch].setVolume(volume, volume);
	}

	/**
	 * With release false the stopped player stays in player[ch], so applyVolume still reaches it;
	 * only release true frees the channel.
	 */
	public void stop(int ch, boolean release) {
		if (player[ch] == null) return;
		player[ch].stop();
		if (release) {
			player[ch].release();
			player[ch] = null;
		}
	}

	public void stopall(boolean release) {
		for (int ch = 0; ch < player.length; ch++) stop(ch, release);
	}
}
