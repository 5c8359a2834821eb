package net.torrario.avg.testament_gp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;

/**
 * The README's start command (mvn test -Dtest=Launcher): starts the content stand-in, launches Avg
 * under Robolectric, lets the title come up and writes what the screen shows to target/screen.png.
 */
public class Launcher extends AvgTestBase {
	@Test
	public void start() throws Exception {
		launch();
		billing();
		idle(1000);
		View root = avg.getWindow().getDecorView();
		Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(screen));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Avg is up: " + root.getWidth() + "x" + root.getHeight() + " screen in target/screen.png, bought: " + avg.authentication.bought);
	}
}
