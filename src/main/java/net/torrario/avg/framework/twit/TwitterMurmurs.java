/*
 * Posts a status through the Twitter instance passed to the constructor, either text alone or text
 * with an attached image file. Both overloads go through update, which reports the outcome as 0
 * for posted and -1 for failed.
 */
package net.torrario.avg.framework.twit;

import java.io.File;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;

/**
 * ツイートを投稿する
 */
public class TwitterMurmurs {
	private Twitter twitter;

	public TwitterMurmurs(Twitter twitter) {
		this.twitter = twitter;
	}

	/**
	 * テキストのみ投稿する
	 * @return 0:投稿した -1:投稿できなかった
	 */
	public int tweet2(String text) {
		return update(new StatusUpdate(text));
	}

	/**
	 * pathの画像を付けて投稿する
	 * @return 0:投稿した -1:投稿できなかった
	 */
	public int tweet2(String text, String path) {
		return update(new StatusUpdate(text).media(new File(path)));
	}

	/**
	 * A TwitterException is printed and turned into -1, so callers get a status code and never the
	 * exception.
	 */
	private int update(StatusUpdate status) {
		try {
			twitter.updateStatus(status);
			return 0;
		} catch (TwitterException e) {
			e.printStackTrace();
			return -1;
		}
	}
}
