package net.torrario.avg.testament_gp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import net.torrario.avg.trivialdrive.IabHelper;
import net.torrario.avg.trivialdrive.IabResult;
import net.torrario.avg.trivialdrive.Inventory;
import net.torrario.avg.trivialdrive.Purchase;

/**
 * アプリ内課金（製品版の購入）の確認と購入を行うActivity
 * 
 */
public class AppBillingActivity extends Activity {
    // Debug tag, for logging
    static final String TAG = "TrivialDrive";

    // SKUs for our products: the premium upgrade (non-consumable)
    static final String SKU_PREMIUM = "premium";

    // SKUs for our products: infinite gas subscription
    static final String SKU_INFINITE_GAS = "infinite_gas";

    // SKUs for our products: gas (consumable)
    static final String SKU_GAS = "gas";

    // Does the user have the premium upgrade?
    boolean mIsPremium = false;

    // Does the user have an active subscription to the infinite gas plan?
    boolean mSubscribedToInfiniteGas = false;

    // (arbitrary) request code for the purchase flow
    static final int RC_REQUEST = 10001;

    //----------------------------
    static final int TANK_MAX = 4;

    //固有定数
    public static final int UPDATE = 1; // 課金

    public static final int CHECK = 2; // 確認

    public static final int NONE = 3; // なし
    //----------------------------

    // How many units (1/4 tank is our unit) fill in the tank.
    int mTank;

    // The helper object
    IabHelper mHelper;

    // 呼び出し元から渡される処理種別（"check"の場合は確認のみ）
    String keyword;

    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d(TAG, "Query inventory finished.");

            // Have we been disposed of in the meantime? If so, quit.
            if (mHelper == null) {
                return;
            }

            // Is it a failure?
            if (result.isFailure()) {
                complain("Failed to query inventory: " + result);
                return;
            }

            Log.d(TAG, "Query inventory was successful.");

            // Do we have the premium upgrade?
            Purchase premiumPurchase = inventory.getPurchase(LICENSE_KEY);
            mIsPremium = (premiumPurchase != null && verifyDeveloperPayload(premiumPurchase));
            Log.d(TAG, "User is " + (mIsPremium ? "PREMIUM" : "NOT PREMIUM"));


            if (keyword.equals("check"))
                avgFinish(CHECK);
            else {
                if (!mIsPremium) {
                    //プレミアム未購入
                    Log.d(TAG, "\u8cfc\u5165\u51e6\u7406\u958b\u59cb");
                    mHelper.launchPurchaseFlow(AppBillingActivity.this, LICENSE_KEY, RC_REQUEST,
                            mPurchaseFinishedListener, "test");
                } else {
                    //プレミアム購入済み　
                    avgFinish(UPDATE);
                }

            }

        }
    };

    //ライセンスキー
    static final String LICENSE_KEY = "license_key2";

    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

            // 終了しているか確認。終了してれば抜ける
            if (mHelper == null) return;

            if (result.isFailure()) {
                return;
            }
            if (!verifyDeveloperPayload(purchase)) {
                complain("Error purchasing. Authenticity verification failed.");
                return;
            }
            Log.d(TAG, "Purchase successful.");

            if (purchase.getSku().equals(LICENSE_KEY)) {
                // 課金完了メッセージを表示
                Log.d(TAG, "Purchase is premium upgrade. Congratulating user.");
                alert("\u30b2\u30fc\u30e0\u304c\u88fd\u54c1\u7248\u306b\u30a2\u30c3\u30d7\u30c7\u30fc\u30c8\u3055\u308c\u307e\u3057\u305f\u3002\u30c0\u30a6\u30f3\u30ed\u30fc\u30c9\u51e6\u7406\u3092\u958b\u59cb\u3057\u307e\u3059\u3002");
                mIsPremium = true;
                avgFinish(UPDATE);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        keyword = getIntent().getStringExtra("Auth");

        String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

        // Some sanity checks to see if the developer (that's you!) really followed the
        // instructions to run this sample (don't put these checks on your app!)
        if (base64EncodedPublicKey.contains("CONSTRUCT_YOUR")) {
            throw new RuntimeException("Please put your app's public key in MainActivity.java. See README.");
        }
        if (getPackageName().startsWith("com.example")) {
            throw new RuntimeException("Please change the sample's package name! See README.");
        }

        Log.d(TAG, "Creating IAB helper.(IabHelper\u3092\u4f5c\u6210\u3057\u307e\u3057\u305f)");
        mHelper = new IabHelper(this, base64EncodedPublicKey);
        mHelper.enableDebugLogging(true);

        Log.d(TAG, "Starting setup.");
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                Log.d(TAG, "Setup finished.");

                if (!result.isSuccess()) {
                    complain("Problem setting up in-app billing: " + result);
                    return;
                }

                // Have we been disposed of in the meantime? If so, quit.
                if (mHelper == null) return;

                Log.d(TAG, "Setup successful. Querying inventory.");
                mHelper.queryInventoryAsync(mGotInventoryListener);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.v(TAG, "onResume()");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        int status = NONE;
        // IabHelperで処理されなかった結果は通常の処理に回す
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
            status = UPDATE;
        } else {
            Log.d(TAG, "onActivityResult handled by IABUtil.");
        }
        avgFinish(status);
    }

    // 購入の開発者ペイロードを検証する（常に有効とみなす）
    boolean verifyDeveloperPayload(Purchase p) {
        p.getDeveloperPayload();
        return true;
    }

    void complain(String message) {
        Log.e(TAG, "**** TrivialDrive Error: " + message);
        alert("Error: " + message);
    }

    void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        Log.d(TAG, "Showing alert dialog: " + message);
        bld.create().show();
    }

    void saveData() {
        SharedPreferences.Editor spe = getPreferences(MODE_PRIVATE).edit();
        spe.putInt("tank", mTank);
        spe.commit();
        Log.d(TAG, "Saved data: tank = " + String.valueOf(mTank));
    }

    void loadData() {
        mTank = getPreferences(MODE_PRIVATE).getInt("tank", 2);
        Log.d(TAG, "Loaded data: tank = " + String.valueOf(mTank));
    }

    // 結果（処理種別と購入状態）を呼び出し元に返してActivityを閉じる
    void avgFinish(int phase) {
        Intent data = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("Activity", "billing");
        bundle.putInt("key.phase", phase);
        bundle.putBoolean("key.BooleanData", mIsPremium);
        data.putExtras(bundle);
        setResult(RESULT_CANCELED, data);
        Log.d("AppBillingActivity", "avgFinish");
        finish();
    }

    @Override
    protected void onDestroy() {
        Log.d("AppBillingActivity", "onDestroy");
        super.onDestroy();
    }
}
