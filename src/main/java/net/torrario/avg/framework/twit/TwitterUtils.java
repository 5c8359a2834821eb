/*
 * Builds Twitter instances and keeps the OAuth access token and the cached user info in one
 * SharedPreferences file. The file name and the token keys come from the TwitterSettings last
 * passed to getTwitterInstance, which is held in a static field. Every other method reads that
 * field, so getTwitterInstance must be called first in the process. Otherwise twitconst is null
 * and the call fails.
 */
package net.torrario.avg.framework.twit;

import android.content.Context;
import android.content.SharedPreferences;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;

/**
 * ツイッターのインスタンスと、SharedPreferencesに保存するアクセストークン・ユーザー情報
 */
public class TwitterUtils {
	/**
	 * Fixed keys for the user info, in array order: [0] screen name, [1] name, [2] avatar URL.
	 */
	private static final String[] UserKeys = { "screen_name", "name", "profile_image_url" };
	//getTwitterInstanceに渡された設定
	private static TwitterSettings twitconst;

	/**
	 * コンシューマキーと保存済みのアクセストークンを設定したインスタンスを返す
	 */
	public static Twitter getTwitterInstance(Context context, TwitterSettings twitconst) {
		TwitterUtils.twitconst = twitconst;
		Twitter twitter = new TwitterFactory().getInstance();
		twitter.setOAuthConsumer(twitconst.consumer_key, twitconst.consumer_secret);
		// The token is applied only if one was stored. A fresh install gets a consumer-only
		// instance, ready for the OAuth flow.
		setAccessToken(context, twitter);
		return twitter;
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(twitconst.pref_key, Context.MODE_PRIVATE);
	}

	public static boolean hasAccessToken(Context context) {
		// Only the token key is checked, not the secret. commit writes both together, so a stored
		// token normally has its secret with it.
		return getPreferences(context).getString(twitconst.sub_key_oauth_token, null) != null;
	}

	/**
	 * アクセストークンを保存する
	 */
	public static void storeAccessToken(Context context, AccessToken token) {
		getPreferences(context).edit().putString(twitconst.sub_key_oauth_token, token.getToken())
				.putString(twitconst.sub_key_oauth_token_secret, token.getTokenSecret()).commit();
	}

	/**
	 * 保存済みのアクセストークンをtwitterに設定する
	 */
	public static void setAccessToken(Context context, Twitter twitter) {
		SharedPreferences pref = getPreferences(context);
		if (hasAccessToken(context)) {
			twitter.setOAuthAccessToken(new AccessToken(pref.getString(twitconst.sub_key_oauth_token, null),
					pref.getString(twitconst.sub_key_oauth_token_secret, null)));
		}
	}

	public static void deleteAccessToken(Context context) {
		// The user info keys are left in place; deleteUserInfo clears those separately.
		getPreferences(context).edit().remove(twitconst.sub_key_oauth_token)
				.remove(twitconst.sub_key_oauth_token_secret).commit();
	}

	/**
	 * 保存済みのユーザー情報 [0]スクリーン名 [1]名前 [2]アバター画像URL
	 */
	public static String[] getUserInfo(Context context) {
		String[] info = new String[UserKeys.length];
		// A key that was never stored yields null in that slot.
		for (int i = 0; i < info.length; i++) info[i] = getPreferences(context).getString(UserKeys[i], null);
		return info;
	}

	public static void putUserInfo(Context context, String[] info) {
		SharedPreferences.Editor editor = getPreferences(context).edit();
		// Writes info[i] under UserKeys[i]. An array longer than three throws
		// ArrayIndexOutOfBoundsException; a shorter one writes only its first entries.
		for (int i = 0; i < info.length; i++) editor.putString(UserKeys[i], info[i]);
		editor.commit();
	}

	public static void deleteUserInfo(Context context) {
		SharedPreferences.Editor editor = getPreferences(context).edit();
		for (String key : UserKeys) editor.remove(key);
		editor.commit();
	}
}
