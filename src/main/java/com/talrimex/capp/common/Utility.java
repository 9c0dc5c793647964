/*
 * A process-wide singleton that groups app helpers and relays events. Screens register one
 * notification listener and any number of update listeners, and the notify methods forward events
 * to them. Other methods wrap Gson with a fixed date pattern and show styled snackbars. Further
 * methods read the installed version and the download status, launch APK install intents and build
 * the access-token value from SharedPref. The last builds an SSLContext that trusts one bundled
 * certificate. Callers reach every method through getInstance.
 */
package com.talrimex.capp.common;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.talrimex.capp.cropcalendar.R;
import com.talrimex.capp.enums.NotificationType;
import com.talrimex.capp.interfaces.NewUpdateListener;
import com.talrimex.capp.interfaces.NotificationListener;
import com.talrimex.capp.model.SSLResponseObject;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class Utility {
	/**
	 * Created on the first getInstance call and then returned to every caller.
	 */
	private static Utility sUtility;

	/**
	 * Holds a single listener, so addNotificationListener replaces any listener registered before
	 * it.
	 */
	private NotificationListener mNotificationListener;
	/**
	 * Duplicates are allowed: a listener added twice is called twice per event, and one remove
	 * call takes out only its first occurrence.
	 */
	private ArrayList<NewUpdateListener> mNewUpdateListener;

	private static final boolean isDebug = true;

	private Utility() {
		mNewUpdateListener = new ArrayList<>();
	}

	public static Utility getInstance() {
		if (sUtility == null) {
			sUtility = new Utility();
		}
		return sUtility;
	}

	public void addNotificationListener(NotificationListener listener) {
		mNotificationListener = listener;
	}

	/**
	 * Clears the field only when the given listener is the one currently held, so an older screen
	 * unregistering cannot drop a newer screen's listener.
	 */
	public void removeNotificationListener(NotificationListener listener) {
		if (mNotificationListener == listener) {
			mNotificationListener = null;
		}
	}

	public void addNewUpdateListener(NewUpdateListener listener) {
		mNewUpdateListener.add(listener);
	}

	public void removeNewUpdateListener(NewUpdateListener listener) {
		mNewUpdateListener.remove(listener);
	}

	public void notifyNotificationOpened(int messageId) {
		if (mNotificationListener != null) {
			mNotificationListener.onOpenNotification(messageId);
		}
	}

	public void notifySituationNotificationOpened(int messageId,
			NotificationType type) {
		if (mNotificationListener != null) {
			mNotificationListener.onOpenNotification(messageId, type);
		}
	}

	/**
	 * Forwards to the two-argument onOpenNotification callback, the same one
	 * notifySituationNotificationOpened uses; without a listener the event is dropped.
	 */
	public void notifyNotificationReceived(int messageId,
			NotificationType type) {
		if (mNotificationListener != null) {
			mNotificationListener.onOpenNotification(messageId, type);
		}
	}

	public void notifyNewUpdateTriggered() {
		// The size is read once, then listeners are called in the order they were added.
		int length = mNewUpdateListener.size();
		for (int i = 0; i < length; i++) {
			mNewUpdateListener.get(i).installerOpened();
		}
	}

	/**
	 * close the activities
	 */
	public void notifyForceCloseActivities() {
		int length = mNewUpdateListener.size();
		for (int i = 0; i < length; i++) {
			mNewUpdateListener.get(i).forceCloseActivity();
		}
	}

	public void Log(String tag, String message) {
		if (isDebug) {
			Log.d(tag, message);
		}
	}

	/**
	 * Returns a new builder on each call, so fromJSON and toJSON each create a fresh Gson. Dates
	 * use the pattern "M/d/yy hh:mm a": month and day without padding, a two-digit year and a
	 * 12-hour clock with an AM/PM marker.
	 */
	private static final GsonBuilder getDefaultGsonBuilder() {
		final GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.setDateFormat("M/d/yy hh:mm a");
		return gsonBuilder;
	}

	public <T> T fromJSON(final String json, final Class<T> classType) {
		return getDefaultGsonBuilder().create().fromJson(json, classType);
	}

	public String toJSON(final Object object) {
		return getDefaultGsonBuilder().create().toJson(object);
	}

	public String getDeviceLocale() {
		Locale locale = Locale.getDefault();
		// Returns only the language code, such as "en", without the country part.
		return locale.getLanguage();
	}

	public boolean isNetworkConnected(Context context) {
		// A null context is reported as offline.
		if (context == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		// A network counts as online only when it is active and reports itself connected, so a
		// network that is still connecting counts as offline.
		boolean isConnected = activeNetwork != null
				&& activeNetwork.isConnected();
		return isConnected;
	}

	/**
	 * clear stored preferences and table data
	 *
	 * @param isSwitchLanguage force the reset regardless of version
	 */
	public void resetPref(Context context, boolean isSwitchLanguage) {
		// Example: installed version 211 with neither key stored gives prev 210 and flag true, and
		// 210 < 211 triggers the wipe. The wipe then stores false and 211, so later calls reset
		// only when isSwitchLanguage is true.
		if (context == null) {
			return;
		}
		// getAppVersionFromPackage returns -1 when package info cannot be read, and then prev <
		// current is false, so only a language switch resets.
		long currentVersionCode = Utility.getInstance().getAppVersionFromPackage(
				context);
		long prevVersionCode = SharedPref.getInstance(context).getLongPref(
				"reset_pref_ver",
				210L);
		boolean isDeletePreference = SharedPref.getInstance(context)
				.getBooleanPref(
						"reset_pref",
						true);
		if (isSwitchLanguage
				|| (isDeletePreference && prevVersionCode < currentVersionCode)) {
			// Stored data is cleared before the two flags are saved; the reverse order would wipe
			// the flags just written.
			SharedPref.getInstance(context).clearStoredData();
			SharedPref.getInstance(context).savePref(
					"reset_pref", false);
			SharedPref.getInstance(context).savePref(
					"reset_pref_ver", currentVersionCode);
			DBManager.getInstance(context).deleteAllTablesData();
		}
	}

	/**
	 * @param resourceImage drawable
	 */
	private Drawable getSnackIcon(final Context context,
			Integer resourceImage) {
		// Returns null for a missing context or resource id. Otherwise the loaded drawable is
		// tinted, converted to a bitmap and scaled to 45 by 35 pixels.
		if (context == null || resourceImage == null) {
			return null;
		}
		Drawable originalImage = ContextCompat.getDrawable(context,
				resourceImage);
		if (originalImage != null) {
			try {
				// Before Lollipop the drawable is wrapped and mutated so that the tint does not
				// change the shared drawable state of other users of the resource.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
					originalImage = DrawableCompat.wrap(originalImage).mutate();
				}
				DrawableCompat.setTint(originalImage,
						Color.parseColor("#00FFFFFF"));
				// The cast fails for drawables that are not bitmaps, such as vectors. The
				// exception is caught, and the loaded, possibly already tinted, drawable is
				// returned unscaled.
				Bitmap bitmapOriginal = ((BitmapDrawable) originalImage)
						.getBitmap();
				Bitmap icon = Bitmap.createScaledBitmap(bitmapOriginal, 45, 35,
						true);
				originalImage = new BitmapDrawable(context.getResources(), icon);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return originalImage;
	}

	public void showNoInternetSnakeBar(Activity activity) {
		if (activity == null) {
			return;
		}
		// Anchored to the window's decor root view, so the snackbar can be shown from any activity
		// without a layout-specific parent.
		Snackbar snackbar = Snackbar.make(activity.getWindow().getDecorView()
						.getRootView(),
				" " + activity.getString(R.string.error_no_connectivity),
				Snackbar.LENGTH_LONG);
		View sbView = snackbar.getView();
		sbView.setBackgroundColor(ContextCompat.getColor(activity,
				R.color.no_internet));
		// snackbar_text is the id the design library gives the snackbar's message view.
		TextView textView = (TextView) sbView
				.findViewById(R.id.snackbar_text);
		textView.setTextSize(13f);
		Drawable icon = getSnackIcon(activity,
				R.drawable.ic_snack_no_internet);
		if (icon != null) {
			// The icon is placed at the end of the message, after the text.
			textView.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
			textView.setCompoundDrawablePadding(textView.getResources()
					.getDimensionPixelOffset(R.dimen.snack_icon_padding));
		}
		// Replaces the LENGTH_LONG set above with an explicit 3000 ms.
		snackbar.setDuration(3 * 1000);
		snackbar.show();
	}

	public void showGenericErrorSnakeBar(Activity activity, String message) {
		if (activity == null || message == null) {
			return;
		}
		// Styled like the no-internet bar but without an icon, and it keeps the LENGTH_LONG
		// duration.
		Snackbar snackbar = Snackbar.make(activity.getWindow().getDecorView()
						.getRootView(), message,
				Snackbar.LENGTH_LONG);
		View sbView = snackbar.getView();
		sbView.setBackgroundColor(ContextCompat.getColor(activity,
				R.color.no_internet));
		TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
		textView.setTextSize(13f);
		snackbar.show();
	}

	public void showGenericInfoSnakeBar(Activity activity, String message) {
		if (activity == null || message == null) {
			return;
		}
		// The same layout as the error bar, but with the green_2 background colour.
		Snackbar snackbar = Snackbar.make(activity.getWindow().getDecorView()
						.getRootView(), message,
				Snackbar.LENGTH_LONG);
		View sbView = snackbar.getView();
		sbView.setBackgroundColor(ContextCompat.getColor(activity,
				R.color.green_2));
		TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
		textView.setTextSize(13f);
		snackbar.show();
	}

	public String getCurrentDateTime() {
		try {
			Date date = new Date();
			// Formats with the shared Constants.DATETIME_FORMAT; any exception makes the method
			// return null.
			return Constants.DATETIME_FORMAT.format(date);
		} catch (Exception e) {
			return null;
		}
	}

	public String encodeToBase64(String data) {
		// getBytes uses the platform default charset, and Base64.DEFAULT adds line breaks,
		// including a trailing one. A null argument throws NullPointerException.
		return Base64.encodeToString(data.getBytes(), Base64.DEFAULT);
	}

	/**
	 * @return -1 when no download is known, otherwise the DownloadManager
	 * status (STATUS_PENDING = 1, STATUS_RUNNING = 2, STATUS_PAUSED = 4,
	 * STATUS_SUCCESSFUL = 8, STATUS_FAILED = 16)
	 */
	public int getDownloadStatus(Context context) {
		if (context == null) {
			return -1;
		}
		// Stays -1 when no download id is stored, or when the query returns no cursor or an empty
		// cursor.
		int status = -1;
		long downloadingId = SharedPref.getInstance(context).getLongPref(
				"download_reference", -1L);
		if (downloadingId != -1L) {
			DownloadManager downloadManager = (DownloadManager) context
					.getSystemService(Context.DOWNLOAD_SERVICE);
			DownloadManager.Query query = new DownloadManager.Query();
			query.setFilterById(downloadingId);
			Cursor cursor = downloadManager.query(query);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					status = getStatusValue(cursor);
				}
				// The cursor is closed whether or not it had a row.
				cursor.close();
			}
		}
		return status;
	}

	/**
	 * @param cursor
	 * @return the value of the DownloadManager status column
	 */
	private int getStatusValue(Cursor cursor) {
		// Reads the status column from the cursor's current row, so the caller must have already
		// moved to a row.
		return cursor.getInt(cursor
				.getColumnIndex(DownloadManager.COLUMN_STATUS));
	}

	public void startDownloadService(Context context) {
		if (context == null) {
			return;
		}
		// Starts DownloadService with the extra "new_version_available".
		Intent i = new Intent(context, DownloadService.class);
		i.putExtra("new_version_available", "New Version");
		context.startService(i);
	}

	public boolean isAppUpdated(Context context, long version) {
		if (context == null) {
			// A null context, or an unknown version of -1, counts as up to date. Only a known
			// lower code returns false: installed 211 against 212 gives false.
			return true;
		}
		long versionCode = getAppVersionFromPackage(context);
		return !(versionCode != -1 && versionCode < version);
	}

	public long getAppVersionFromPackage(Context context) {
		if (context == null) {
			return -1;
		}
		String versionName;
		long versionCode = -1;
		PackageManager manager;
		try {
			String packageName = context.getPackageName();
			manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(packageName, 0);
			versionName = info.versionName;
			// The code comes from versionName with the dots removed: "2.1.1" becomes 211. Both
			// "2.10" and "21.0" become 210. A name that is not numeric throws
			// NumberFormatException, which propagates to the caller.
			versionCode = Long.parseLong(versionName.replace(".", ""));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * Deletes depth-first and stops at the first failure, which can leave a partial tree. A null
	 * list() result throws inside the try and returns false; a path that does not exist is not a
	 * directory and delete returns false.
	 */
	public boolean deleteDir(File dir) {
		try {
			if (dir.isDirectory()) {
				String[] children = dir.list();
				for (String aChildren : children) {
					boolean success = deleteDir(new File(dir, aChildren));
					if (!success) {
						return false;
					}
				}
			}
			return dir.delete();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public void apkInstallerForBelowNougat(Context context, File file) {
		if (context == null) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		// FLAG_ACTIVITY_NEW_TASK lets the installer start from a non-activity context, such as a
		// service.
		context.startActivity(intent);
	}

	public void apkInstallerForNougatPlus(Context context, File file) {
		if (context == null) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
		// The authority must match a FileProvider declared for the app, otherwise getUriForFile
		// throws IllegalArgumentException.
		Uri uri = FileProvider.getUriForFile(context,
				"com.talrimex.capp.cropcalendar.provider", file);
		intent.setData(uri);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		context.startActivity(intent);

	}

	public String getAccessToken(Context context) {
		if (context == null) {
			return "";
		}
		// The user id defaults to "0" when none is stored.
		String userId = SharedPref.getInstance(context).getStringPref(
				"global_user_id", "0");
		String token = SharedPref.getInstance(context).getStringPref(
				"access_token", "");
		if (TextUtils.isEmpty(token)) {
			// With no stored token a fixed string is encoded instead, trimmed of the line break
			// that Base64.DEFAULT appends, as a header value must be.
			return getInstance().encodeToBase64(
					"base64:YOUR_APP_KEY").trim();
		} else {
			// Example: user "42" with decrypted token "abc" encodes "42|abc" to NDJ8YWJj.
			// Base64.DEFAULT breaks lines every 76 characters, so trim removes only the ends and
			// replaceAll removes the inner breaks.
			return Base64.encodeToString((userId + "|"
							+ EncryptionHelper.decrypt(token)).getBytes(StandardCharsets.UTF_8),
					Base64.DEFAULT).trim().replaceAll(System.getProperty("line.separator"), "");
		}
	}

	/**
	 * @param tabs         : layout that holds tab title
	 * @param fromStartDpi : margin at start
	 * @param fromEndDpi   : margin at end
	 */
	public void wrapTabIndicatorToTitle(TabLayout tabs, int fromStartDpi,
			int fromEndDpi) {
		try {
			// A TabLayout's first child is the strip that holds the tab views, so its children are
			// the individual tabs.
			View firstTab = tabs.getChildAt(0);
			if (firstTab instanceof ViewGroup) {
				ViewGroup tabViewGroup = (ViewGroup) firstTab;
				int tabsCount = tabViewGroup.getChildCount();
				for (int j = 0; j < tabsCount; j++) {
					View tabViewChild = tabViewGroup.getChildAt(j);
					// Zero minimum width and no horizontal padding let each tab shrink to its
					// title, so the indicator matches the text width.
					tabViewChild.setMinimumWidth(0);
					// no horizontal padding
					tabViewChild.setPadding(0, tabViewChild.getPaddingTop(), 0, tabViewChild.getPaddingBottom());
					if (tabViewChild.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
						ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tabViewChild
								.getLayoutParams();
						// With three tabs: the first gets (start, end), the last gets (end, start)
						// and the middle gets (end, end). A single tab only takes the first-tab
						// branch.
						if (j == 0) {// first tab
							settingMargin(layoutParams, fromStartDpi,
									fromEndDpi);
						} else if (j == tabsCount - 1) {// last tab
							settingMargin(layoutParams, fromEndDpi,
									fromStartDpi);
						} else {// center tab
							settingMargin(layoutParams, fromEndDpi,
									fromEndDpi);
						}
					}
				}
				// Requests a new layout so the changed margins and padding take effect; any
				// exception while adjusting tabs is only logged.
				tabs.requestLayout();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void settingMargin(ViewGroup.MarginLayoutParams layoutParams,
			int marginStartDp, int marginEndDp) {
		// Relative start and end margins exist from API 17. Below that, left and right margins are
		// used, which ignores right-to-left layouts.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			layoutParams.setMarginStart(marginStartDp);
			layoutParams.setMarginEnd(marginEndDp);
		} else {
			// The values are assigned unchanged, and layout margins are measured in pixels.
			layoutParams.leftMargin = marginStartDp;
			layoutParams.rightMargin = marginEndDp;
		}
	}

	/**
	 * this method is changing text colour of indicator
	 *
	 * @param text  view receiving the text
	 * @param label text shown after the dot
	 * @param color colour resource for the text
	 */
	public void setText(Context context, TextView text, String label, int color) {
		if (context == null) {
			return;
		}
		// The result is a dot in color_white_transparent followed by the label in the given
		// colour. color must be a colour resource id, because it goes through
		// ContextCompat.getColor.
		SpannableStringBuilder builder = new SpannableStringBuilder();
		String dot = ".";
		//dot change colour
		SpannableString redSpannable = new SpannableString(dot);
		redSpannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_white_transparent)),
				0, redSpannable.length(), 0);
		builder.append(redSpannable);
		//actual text changed colour base on param
		SpannableString whiteSpannable = new SpannableString(label);
		whiteSpannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, color)), 0,
				whiteSpannable.length(), 0);
		builder.append(whiteSpannable);
		// BufferType.SPANNABLE keeps the spans so both colours render; a null text view throws
		// NullPointerException.
		text.setText(builder, TextView.BufferType.SPANNABLE);
	}

	public SSLResponseObject applyCertificate(Context context) {
		if (context == null) {
			// Returns null for a null context or when any of the caught exceptions occurs, so
			// callers must check the result.
			return null;
		}
		SSLContext sslContext = null;
		SSLSocketFactory socketFactory = null;
		SSLResponseObject resp = null;
		try {
			// Load the CA from a raw resource
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			InputStream caInput = new BufferedInputStream(context.getResources()
					.openRawResource(R.raw.star_capp_pk));
			Certificate ca;
			ca = cf.generateCertificate(caInput);
			caInput.close();

			// Create a KeyStore containing our trusted CAs
			String keyStoreType = KeyStore.getDefaultType();
			KeyStore keyStore = KeyStore.getInstance(keyStoreType);
			// Loading with null creates an empty keystore; setCertificateEntry throws
			// KeyStoreException on a keystore that has not been loaded.
			keyStore.load(null, null);
			keyStore.setCertificateEntry("ca", ca);

			// Create a TrustManager that trusts the CAs in our KeyStore
			String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
			// The trust managers accept only chains that lead to the single bundled certificate,
			// so this context does not consult the system CAs.
			tmf.init(keyStore);

			// Create an SSLContext that uses our TrustManager
			sslContext = SSLContext.getInstance("TLS");
			// Null key managers mean no client certificate is offered, and a null SecureRandom
			// selects the default source.
			sslContext.init(null, tmf.getTrustManagers(), null);
			socketFactory = sslContext.getSocketFactory();
			resp = new SSLResponseObject(sslContext, socketFactory);
		} catch (CertificateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (KeyStoreException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (KeyManagementException e) {
			e.printStackTrace();
		}

		return resp;
	}
}
