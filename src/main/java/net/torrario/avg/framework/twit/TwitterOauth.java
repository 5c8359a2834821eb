package net.torrario.avg.framework.twit;

import android.app.Activity;

public class TwitterOauth extends Activity {
}
