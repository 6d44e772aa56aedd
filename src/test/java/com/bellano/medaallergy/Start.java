package com.bellano.medaallergy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start with Robolectric as the host (README: start command): MyApplication from the
 * manifest, then the launcher Splash; after its timer, the screen it opens is built, its class
 * and visible texts are printed and its picture is saved as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		AppHost.start(Splash.class);
		Activity screen = AppHost.follow(10000);
		// Without this, a screen that fills itself on page load would be printed and drawn as it
		// was before loading.
		finishPageLoads(screen.getWindow().getDecorView());
		AppHost.idle();
		System.out.println("Screen: " + screen.getClass().getName());
		printTexts(screen.getWindow().getDecorView());

		View root = screen.getWindow().getDecorView();
		// The decor view must already be laid out: a width or height of 0 makes createBitmap
		// throw.
		Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		// The path is relative and target must exist, or opening the stream throws
		// FileNotFoundException.
		File out = new File("target/start.png");
		try (FileOutputStream stream = new FileOutputStream(out)) {
			// PNG is lossless, so the quality of 100 is ignored.
			picture.compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
		System.out.println("Picture: " + out.getAbsolutePath());
	}

	/** The host has no web engine: it tells each page's client that its page has loaded. */
	private static void finishPageLoads(View view) {
		// WebView is itself a ViewGroup, so it is tested first to keep its inner children from
		// being walked.
		if (view instanceof WebView) {
			WebViewClient client = shadowOf((WebView) view).getWebViewClient();
			if (client != null) {
				client.onPageFinished((WebView) view, ((WebView) view).getUrl());
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				finishPageLoads(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	private static void printTexts(View view) {
		// isShown also checks ancestors, so a hidden view's whole subtree is skipped.
		if (!view.isShown()) {
			return;
		}
		// Empty texts are not printed.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		} else if (view instanceof WebView) {
			System.out.println("  WebView: " + ((WebView) view).getUrl());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
