/*
 * Reads the app's Twitter settings from the xml_twitter resource and wraps account actions around
 * one Twitter instance that is built from them. The constructor must finish parsing before the
 * instance is created, since TwitterUtils receives the filled settings object. The other methods
 * share the context, the settings and that instance. They check for a stored access token through
 * TwitterUtils, launch the OAuth screen, post through TwitterMurmurs, clear the token and cached
 * profile on logout, and read the profile from the cache or fetch it from the API.
 */
package net.torrario.avg.framework.twit;

import android.content.Context;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.widget.Toast;

import java.io.IOException;

import net.torrario.avg.testament_gp.R;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.User;

/**
 * ツイッター関連のメイン処理
 *
 */
public class TwitterMain {
	//ツイッター用インスタンス
	private Twitter mTwitter;
	//ツイッターユーザー情報
	private User user;
	//ツイッター設定
	private TwitterSettings twitconst;
	//コンテキスト
	private Context context;
	
	/**
	 * コンストラクタ
	 * @param context
	 */
	public TwitterMain(Context context) {
		this.context = context;
		twitconst = new TwitterSettings();
		// Each recognised start tag copies its element text into the matching settings field.
		// Unknown tags are skipped, and a tag that repeats keeps its last value.
		XmlResourceParser twitparser = context.getResources().getXml(R.xml.xml_twitter);
		try {
			for (int evtype = twitparser.getEventType(); evtype != XmlPullParser.END_DOCUMENT; evtype = twitparser.next()) {
				if (evtype == XmlPullParser.START_TAG) {
					if(twitparser.getName().equals("consumer_key")){
						twitconst.consumer_key = twitparser.nextText();
					}else if(twitparser.getName().equals("consumer_secret")){
						twitconst.consumer_secret = twitparser.nextText();
					}else if(twitparser.getName().equals("callback_url")){
						twitconst.callback_url = twitparser.nextText();
					}else if(twitparser.getName().equals("param_oauth_token")){
						twitconst.param_oauth_token = twitparser.nextText();
					}else if(twitparser.getName().equals("param_oauth_verifier")){
						twitconst.param_oauth_verifier = twitparser.nextText();
					}else if(twitparser.getName().equals("pref_key")){
						twitconst.pref_key = twitparser.nextText();
					}else if(twitparser.getName().equals("sub_key_oauth_token")){
						twitconst.sub_key_oauth_token = twitparser.nextText();
					}else if(twitparser.getName().equals("sub_key_oauth_token_secret")){
						twitconst.sub_key_oauth_token_secret = twitparser.nextText();
					}else if(twitparser.getName().equals("hash_tag")){
						twitconst.hash_tag = twitparser.nextText();
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		twitparser.close();
		// This must come after parsing, because the instance is configured from the settings
		// gathered above.
		mTwitter = TwitterUtils.getTwitterInstance(context, twitconst);
	}
	
	/**
	 * 未認証の場合、ツイッターの認証画面を開始する
	 * @return　常にtrue
	 */
	public boolean twitOauth() {
		// The OAuth screen is opened only when no access token is stored. The settings are passed
		// along so that it uses the same keys and callback, and the method returns true either
		// way.
		if (!twitOauthCheck()) {
			Intent intent = new Intent(context, TwitterOauth.class);
			intent.putExtra("TwitterSettings", twitconst);
			context.startActivity(intent);
		}
		return true;
	}
	
	/**
	 * ツイッター認証済みかどうかをチェックします
	 * @return　trueの場合認証済み
	 */
	public boolean twitOauthCheck(){
		return TwitterUtils.hasAccessToken(context);
	}
	
	/**
	 * ログアウト処理
	 */
	public void twitOauthDelete(){
		// Both the token and the cached profile are removed, so that a later getUserInfo call
		// fetches fresh data rather than showing the previous account.
		TwitterUtils.deleteAccessToken(context);
		TwitterUtils.deleteUserInfo(context);
		showToast("\u30ed\u30b0\u30a2\u30a6\u30c8\u3057\u307e\u3057\u305f\u3002");
	}
	
	/**
	 * ツイッター投稿する。
	 * @param text 投稿したい内容
	 * @param uri 画像（空文字の場合はテキストのみ投稿）
	 * @return 投稿結果（未認証の場合は-2）
	 */
	public int tweet(String text,String uri){
		int ret = 0;
		TwitterMurmurs twtmur = new TwitterMurmurs(mTwitter);
		if (twitOauthCheck()) {
			// An empty uri posts text only, and any non-empty uri is posted as an image.
			if(uri.length() > 0){
				ret = twtmur.tweet2(text,uri);
			}else{
				ret = twtmur.tweet2(text);
			}
		}else{
			// The -2 result lets callers tell a missing login apart from the value returned by
			// tweet2.
			ret = -2;
		}
		return ret;
	}
	
	/**
	 * ツイッターユーザの名前などを取得する
	 * @return　[0] 名前(スクリーン名) [1]本名 [2]アバター画像URL
	 */
	public String[] getUserInfo(){
		try {
			String[] ret = new String[3];
			String[] save = TwitterUtils.getUserInfo(context);
			ret[0] = save[0];
			ret[1] = save[1];
			ret[2] = save[2];
			// The cache counts as complete only when both the real name and the avatar URL are
			// present. Otherwise the screen name is fetched again and used to look up the full
			// user.
			if (ret[1] == null || ret[2] == null) {
				ret[0] = mTwitter.getScreenName();
				user = mTwitter.showUser(ret[0]);
				ret[1] = user.getName();
				ret[2] = user.getProfileImageURL();
				TwitterUtils.putUserInfo(context,ret);//取得したTwitterの個人情報をキャッシュに記録する。
			}
			return ret;
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (TwitterException e) {
			e.printStackTrace();
		}
		// Any API or state failure ends here, so callers must handle a null result.
		return null;
	}
	
	/**
	 * Toast表示をする内部処理
	 * @param text　表示内容
	 */
	private void showToast(String text){
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * ユーザID存在をチェックします
	 * @return true:有効なユーザID false:有効でないユーザID
	 */
	public boolean twitUserCheck() {
		boolean ret = false;
		try {
			// A non-null screen name means the current token resolves to a real user. An
			// IllegalStateException is swallowed and leaves the result false.
			String scrName = mTwitter.getScreenName();
			if(scrName == null){
				ret = false;
			}else{
				ret = true;
			}
		} catch (IllegalStateException e) {
			
		} catch (TwitterException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * twitterトークンをセットします
	 */
	public void twitTokenSet(){
		// This stores whatever token the Twitter instance currently holds, through TwitterUtils.
		TwitterUtils.setAccessToken(context, mTwitter);
	}
}
