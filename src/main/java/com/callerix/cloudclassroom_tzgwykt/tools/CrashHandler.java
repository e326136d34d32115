package com.callerix.cloudclassroom_tzgwykt.tools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.callerix.cloudclassroom_tzgwykt.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 全局异常处理: replaces the default handler (MyApplication.onCreate). On an uncaught exception
 * it writes device info and the stack trace to &lt;user dir&gt;/crash/crash-&lt;time&gt;.log, tries
 * to push the same text to the server (exception!push.do through NetWorkUtil), then hands the
 * exception to the system's handler so the process ends as usual.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static CrashHandler instance;
	private Thread.UncaughtExceptionHandler defaultHandler;
	private Context context;

	private CrashHandler() {
	}

	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	public void init(Context context) {
		this.context = context;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// A second init must not store this handler as its own fallback, or the handler would call
		// itself forever.
		if (current != this) {
			defaultHandler = current;
		}
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			// The report is built once so the file and the server receive the same text.
			final String report = buildReport(thread, ex);
			saveReport(report);
			pushReport(report);
		} catch (Throwable t) {
			// Reporting must never hide the original crash.
		}
		// Handing the exception to the previous handler lets the system run its usual crash
		// handling and end the process.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		} else {
			// Without a previous handler, the process is ended here so it does not keep running
			// after an uncaught exception.
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(1);
		}
	}

	/**
	 * Folder of the crash logs; also zipped by ZipUtil.ZipLocationInfoFile. Null when the app
	 * folders are not set up.
	 */
	static File getCrashDir() {
		try {
			// RootFile is checked before getUserDir, because without the app folders there is
			// nowhere to write a log.
			if (MyApplication.rootFile == null) {
				return null;
			}
			File dir = new File(MyApplication.getUserDir(), "crash");
			if (!dir.exists()) {
				dir.mkdirs();
			}
			return dir;
		} catch (Exception e) {
			return null;
		}
	}

	private String buildReport(Thread thread, Throwable ex) {
		StringBuilder sb = new StringBuilder();
		// The time goes first so every report, whether saved or pushed, starts with when it
		// happened.
		sb.append("time=").append(DateUtil.getCurrentTime()).append('\n');
		if (context != null) {
			try {
				PackageManager pm = context.getPackageManager();
				PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
				sb.append("versionName=").append(pi.versionName).append('\n');
				sb.append("versionCode=").append(pi.versionCode).append('\n');
			} catch (Exception e) {
			}
		}
		sb.append("model=").append(Build.MODEL).append('\n');
		sb.append("manufacturer=").append(Build.MANUFACTURER).append('\n');
		sb.append("sdk=").append(Build.VERSION.SDK_INT).append('\n');
		sb.append("release=").append(Build.VERSION.RELEASE).append('\n');
		sb.append("thread=").append(thread == null ? "" : thread.getName()).append('\n');
		Writer w = new StringWriter();
		PrintWriter pw = new PrintWriter(w);
		// PrintStackTrace also writes the cause chain, so nested exceptions appear in the report.
		ex.printStackTrace(pw);
		pw.close();
		sb.append(w.toString());
		return sb.toString();
	}

	private void saveReport(String report) {
		File dir = getCrashDir();
		if (dir == null) {
			return;
		}
		// The name has one-second resolution, so two crashes in the same second write to one file
		// and the later one overwrites it.
		String time = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.CHINA).format(new Date());
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(new File(dir, "crash-" + time + ".log"));
			// The report is written as UTF-8 so non-Latin text in messages is kept.
			fos.write(report.getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Sends the report on its own thread (no network on the main thread) and waits at most a
	 * few seconds before the process goes down.
	 */
	private void pushReport(final String report) {
		if (context == null) {
			return;
		}
		final NetWorkUtil net = NetWorkUtil.getInstance(context);
		// With no network, the push is skipped and the handler does not wait.
		if (!net.isNetworkAvailable()) {
			return;
		}
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					net.putCatchException(report);
				} catch (Throwable e) {
				}
			}
		});
		t.start();
		try {
			// The handler waits at most 3000 ms, and after that the process goes down whether or
			// not the push finished.
			t.join(3000);
		} catch (InterruptedException e) {
		}
	}
}
