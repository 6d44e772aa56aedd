/*
 * Drives the allergen, product, coupon and prescribing-information screens under Robolectric by
 * tapping views and checking what each tap starts. The static helpers are the shared steps: page
 * taps a view, follows to the started screen, checks its web view against a bundled asset and
 * simulates the page finishing; opens only names the started component; linkOpensInTheBrowser
 * checks the confirm-then-browse path for links. The coupon and PDF tests poll with a 20000 ms
 * wall-clock bound, calling AppHost.idle between short sleeps so results posted from background
 * work reach the views. Each test starts from AppHost.freshDatabase, and the unreachable-service
 * test swaps the process-wide ProxySelector and restores it in finally.
 */
package com.bellano.medaallergy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;


import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Allergen pages, product pages, coupon and prescribing information. */
@RunWith(RobolectricTestRunner.class)
public class ProductPagesTest {

	/**
	 * JUnit runs this before each test, so every test starts from the state AppHost.freshDatabase
	 * sets up rather than one left by an earlier test.
	 */
	@Before
	public void freshDatabase() throws Exception {
		AppHost.freshDatabase();
	}

	/** Taps the view, builds the page it opens, and checks the bundled page the web view loads. */
	static Activity page(Activity from, int view, String asset, String title) throws IOException {
		from.findViewById(view).performClick();
		// The started screen is returned so callers can tap further views on it, as the tests
		// below do with the last allergen page.
		Activity page = AppHost.follow(1000);
		WebView web = (WebView) page.findViewById(R.id.webview);
		String url = shadowOf(web).getLastLoadedUrl();
		assertEquals("file:///android_asset/" + asset, url);
		// Opening the same asset from the page's AssetManager proves it is bundled and carries the
		// expected heading, e.g. "Indoor Tips" must appear as <h2>Indoor Tips</h2>; the asset name
		// is the failure message.
		try (InputStream in = page.getAssets().open(asset)) {
			assertTrue(asset, new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h2>" + title + "</h2>"));
		}
		// Robolectric does not render pages, so onPageFinished is called by hand with the loaded
		// URL; the two checks after it assert that the web view is visible and the progress bar
		// gone.
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		assertEquals(View.VISIBLE, web.getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.progressBarWebPageLoading).getVisibility());
		return page;
	}

	@Test
	public void allergenButtonsOpenTheirPagesAndCloseReturns() throws IOException {
		Allergen allergen = AppHost.start(Allergen.class);
		page(allergen, R.id.button1, "generalallergen.html", "General Allergen Info");
		page(allergen, R.id.button2, "indoorallergen.html", "Indoor Allergens");
		page(allergen, R.id.button3, "outdoorallergen.html", "Outdoor Allergens");
		page(allergen, R.id.button4, "indoortips.html", "Indoor Tips");
		Activity last = page(allergen, R.id.button5, "outdoortips.html", "Outdoor Tips");
		// Only an AllergenHtml page is known to use button1 as its close control; isFinishing is
		// true once finish() has been called on it.
		assertTrue(last instanceof AllergenHtml);
		last.findViewById(R.id.button1).performClick();
		assertTrue(last.isFinishing());
	}

	/**
	 * Returns only the class name from the next started intent without building that screen, for
	 * cases where the test needs only the target.
	 */
	static String opens(Activity from, int view) {
		from.findViewById(view).performClick();
		return AppHost.nextIntent(1000).getComponent().getClassName();
	}

	@Test
	public void productPagesOpenTheirTopics() throws IOException {
		AstMain main = AppHost.start(AstMain.class);
		// On AstMain imageView3 targets the coupon screen and imageView4 the PDF screen; the same
		// ids mean other things on AstInfo below.
		assertEquals(AstCoupon.class.getName(), opens(main, R.id.imageView3));
		assertEquals(PdfViewerActivity2.class.getName(), opens(main, R.id.imageView4));
		// The info screen is followed and built, not just named, because its own views open the
		// seven topic pages.
		main.findViewById(R.id.imageView2).performClick();
		AstInfo info = (AstInfo) AppHost.follow(1000);
		page(info, R.id.textView2, "ast1.html", "Why Astepro 0.15%?");
		page(info, R.id.imageView3, "ast2.html", "How Does It Work?");
		page(info, R.id.textView4, "ast3.html", "How to Use");
		page(info, R.id.imageView7, "ast4.html", "Benefits");
		page(info, R.id.textView6, "ast5.html", "Side Effects");
		page(info, R.id.imageView11, "ast6.html", "Twice-Daily Dosing");
		page(info, R.id.textView8, "ast7.html", "Once-Daily Dosing");
		assertEquals(PdfViewerActivity2.class.getName(), opens(info, R.id.imageView15));

		// The footer's safety-information line, on this screen as on the others.
		linkOpensInTheBrowser(page(main, R.id.textView1, "isi1.html", "Important Safety Information"));
		// The other page base, by the allergen page built on it (no screen opens it).
		linkOpensInTheBrowser(AppHost.start(AllergenHtml1.class, new Intent(AppHost.app(), AllergenHtml1.class)
				.putExtra("FILENAME", "file:///android_asset/indoortips.html")));

		// No screen opens AstIsi (AstMain's listener for it is bound to no view): started directly.
		AstIsi isi = AppHost.start(AstIsi.class);
		// AstIsi loads isi.html as it starts, with no tap, and its button1 leads back to AstMain.
		assertEquals("file:///android_asset/isi.html", shadowOf((WebView) isi.findViewById(R.id.webview)).getLastLoadedUrl());
		assertEquals(AstMain.class.getName(), opens(isi, R.id.button1));
	}

	/** A link tapped on the page asks first, then opens in the browser. */
	static void linkOpensInTheBrowser(Activity page) {
		WebView web = page.findViewById(R.id.webview);
		// A true return means the web view does not follow the link itself; the page shows a
		// dialog instead, and only its positive button starts the ACTION_VIEW intent for the same
		// URL.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.example.com/info"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent browser = AppHost.nextIntent(1000);
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://www.example.com/info", browser.getDataString());
	}

	static String text(Activity a, int id) {
		// getText returns a CharSequence, which may be styled, so toString gives a plain value for
		// the equality checks.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void couponCodesComeFromTheService() {
		AstMain main = AppHost.start(AstMain.class);
		main.findViewById(R.id.imageView3).performClick();
		AstCoupon coupon = (AstCoupon) AppHost.follow(1000);
		// The coupon fields fill in asynchronously, so the loop polls textView7 every 50 ms for at
		// most 20 s; on timeout the text stays empty and the assert below fails.
		long end = System.currentTimeMillis() + 20000;
		while (text(coupon, R.id.textView7).isEmpty() && System.currentTimeMillis() < end) {
			AppHost.sleep(50);
			AppHost.idle();
		}
		assertEquals("610020", text(coupon, R.id.textView7));
		assertEquals("PDMI", text(coupon, R.id.textView8));
		assertEquals("99993570", text(coupon, R.id.textView9));
		// This field differs between responses, so only its shape is checked: exactly nine digits,
		// e.g. "123456789".
		assertTrue(text(coupon, R.id.textView10).matches("\\d{9}"));
		assertEquals("01", text(coupon, R.id.textView11));
		// The progress dialog must be gone once the codes are shown.
		assertTrue(!coupon.progressDialog.isShowing());
	}

	/**
	 * The coupon service unreachable: in this test the app's HTTPS connections (the client dials
	 * the address the hosts file gives, 127.0.0.1:443) go through a SOCKS proxy that isn't there.
	 */
	@Test
	public void couponServiceUnreachableShowsTheErrorDialog() throws Exception {
		int closed;
		// Binding port 0 lets the OS pick a free port; closing the socket at once leaves a port
		// with no listener, so a SOCKS connection to it is refused.
		try (ServerSocket s = new ServerSocket(0)) {
			closed = s.getLocalPort();
		}
		final Proxy nowhere = new Proxy(Proxy.Type.SOCKS, new InetSocketAddress("127.0.0.1", closed));
		// The default ProxySelector is shared by the whole process, so the previous one is saved
		// and put back in finally even when an assert fails.
		ProxySelector before = ProxySelector.getDefault();
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				// URIs whose port is 443 are routed to the closed proxy; any other port connects
				// directly through NO_PROXY.
				return Collections.singletonList(uri.getPort() == 443 ? nowhere : Proxy.NO_PROXY);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
			}
		});
		try {
			AstCoupon coupon = AppHost.start(AstCoupon.class);
			long end = System.currentTimeMillis() + 20000;
			// Waits, bounded by 20 s, for the progress dialog to close after the connection fails.
			while (coupon.progressDialog.isShowing() && System.currentTimeMillis() < end) {
				AppHost.sleep(50);
				AppHost.idle();
			}
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("Not Able to Connect to Servers", shadowOf(dialog).getMessage().toString());
			// The code field stays empty because no response arrived.
			assertEquals("", text(coupon, R.id.textView7));
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			AppHost.idle();
			// Pressing OK on the error dialog starts AstMain and finishes the coupon screen.
			assertEquals(AstMain.class.getName(), AppHost.nextIntent(1000).getComponent().getClassName());
			assertTrue(coupon.isFinishing());
		} finally {
			ProxySelector.setDefault(before);
		}
	}

	/** Starts only what resolves, as Android does; with a viewer, one that opens PDFs. */
	static PdfViewerActivity2 prescribingInfo(boolean viewer) {
		// With checkActivities on, Robolectric throws ActivityNotFoundException for intents
		// nothing resolves, as a device would; without it the no-viewer case could not fail to
		// start.
		shadowOf(AppHost.app()).checkActivities(true);
		if (viewer) {
			ComponentName pdf = new ComponentName("com.example.pdfviewer", "com.example.pdfviewer.View");
			shadowOf(AppHost.app().getPackageManager()).addActivityIfNotPresent(pdf);
			IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			filter.addDataScheme("file");
			try {
				filter.addDataType("application/pdf");
			} catch (IntentFilter.MalformedMimeTypeException e) {
				// addDataType declares a checked exception for malformed types; it is rethrown
				// unchecked because this helper declares none.
				throw new AssertionError(e);
			}
			shadowOf(AppHost.app().getPackageManager()).addIntentFilterForActivity(pdf, filter);
		}
		AstMain main = AppHost.start(AstMain.class);
		main.findViewById(R.id.imageView4).performClick();
		return (PdfViewerActivity2) AppHost.follow(1000);
	}

	@Test
	public void prescribingInformationIsDownloadedAndHandedToAViewer() throws Exception {
		PdfViewerActivity2 pdf = prescribingInfo(true);
		// The document is downloaded first, so the viewer intent is awaited for up to 20000 rather
		// than 1000.
		Intent view = AppHost.nextIntent(20000);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("application/pdf", view.getType());
		File file = new File(view.getData().getPath());
		assertEquals(new File(new File(pdf.getCacheDir(), "PDFs"), "15percentPI.pdf"), file);
		// ISO_8859_1 maps every byte to one char, so the leading bytes compare against "%PDF" with
		// no decoding errors.
		assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1).startsWith("%PDF"));
		assertTrue(pdf.isFinishing());
	}

	@Test
	public void withNoPdfViewerTheMessageShows() {
		PdfViewerActivity2 pdf = prescribingInfo(false);
		long end = System.currentTimeMillis() + 20000;
		// Polls until any alert dialog exists, bounded by 20 s, since it appears only after the
		// download ends.
		while (ShadowAlertDialog.getLatestAlertDialog() == null && System.currentTimeMillis() < end) {
			AppHost.sleep(50);
			AppHost.idle();
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(pdf.getString(R.string.pdf_no_app_available), shadowOf(dialog).getMessage().toString());
		// The file is downloaded into the cache even when no app can open it.
		assertTrue(new File(new File(pdf.getCacheDir(), "PDFs"), "15percentPI.pdf").exists());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.idle();
		assertTrue(pdf.isFinishing());
	}
}
