package net.torrario.avg.framework.twit;

import android.content.Context;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;

public class TwitterUtils {
	public static Twitter getTwitterInstance(Context context, TwitterSettings twitconst) {
		return new TwitterFactory().getInstance();
	}

	public static boolean hasAccessToken(Context context) {
		return false;
	}

	public static void setAccessToken(Context context, Twitter twitter) {
	}

	public static void deleteAccessToken(Context context) {
	}

	public static String[] getUserInfo(Context context) {
		return new String[3];
	}

	public static void putUserInfo(Context context, String[] info) {
	}

	public static void deleteUserInfo(Context context) {
	}
}
