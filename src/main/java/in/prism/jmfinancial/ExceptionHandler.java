/*
 * Handles uncaught exceptions by building a text report of the stack trace and device and firmware
 * fields from Build. It shows the report as a long toast from a new thread with its own looper,
 * waits four seconds and then kills the process. The Activity given to the constructor serves only
 * as the toast's context.
 */
package in.prism.jmfinancial;

import android.app.Activity;
import android.os.Build;
import android.os.Looper;
import android.widget.Toast;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ExceptionHandler implements Thread.UncaughtExceptionHandler {
	/**
	 * Held for the life of the handler and used only as the toast's context.
	 */
	private final Activity myContext;
	private final String LINE_SEPARATOR = "\n";
	
	public ExceptionHandler(Activity context) {
		myContext = context;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable exception) {
		StringWriter stackTrace = new StringWriter();
		// The full trace, including its causes, is written into the report text.
		exception.printStackTrace(new PrintWriter(stackTrace));
		StringBuilder errorReport = new StringBuilder();

		errorReport.append("************ CAUSE OF ERROR ************\n\n");
		errorReport.append(stackTrace.toString());

		errorReport.append("\n************ DEVICE INFORMATION ***********\n");
		errorReport.append("Brand: ");
		errorReport.append(Build.BRAND);
		errorReport.append(LINE_SEPARATOR);
		errorReport.append("Device: ");
		errorReport.append(Build.DEVICE);
		errorReport.append(LINE_SEPARATOR);
		errorReport.append("Model: ");
		errorReport.append(Build.MODEL);
		errorReport.append(LINE_SEPARATOR);
		errorReport.append("Id: ");
		errorReport.append(Build.ID);
		errorReport.append(LINE_SEPARATOR);
		errorReport.append("Product: ");
		errorReport.append(Build.PRODUCT);
		errorReport.append(LINE_SEPARATOR);
		errorReport.append("\n************ FIRMWARE ************\n");
		errorReport.append("SDK: ");
		errorReport.append(Build.VERSION.SDK);
		errorReport.append(LINE_SEPARATOR);
		errorReport.append("Release: ");
		errorReport.append(Build.VERSION.RELEASE);
		errorReport.append(LINE_SEPARATOR);
		errorReport.append("Incremental: ");
		errorReport.append(Build.VERSION.INCREMENTAL);
		errorReport.append(LINE_SEPARATOR);

		// The failing thread may be the main one, whose looper is gone, or one with no looper:
		// the report is shown from a thread of its own, and the process ends once it has been seen.
		final String report = errorReport.toString();
		new Thread() {
			@Override
			public void run() {
				// The new thread gets its own looper so the toast can be shown no matter which
				// thread failed.
				Looper.prepare();
				Toast.makeText(myContext, report, Toast.LENGTH_LONG).show();
				Looper.loop();
			}
		}.start();
		try {
			// Gives the toast thread time to display before the process is killed; an interruption
			// only shortens the wait.
			Thread.sleep(4000);
		} catch (InterruptedException e) {
		}
		android.os.Process.killProcess(android.os.Process.myPid());
		// Reached only if killProcess returns; it ends the VM with status 10.
		System.exit(10);
	}
	
}
