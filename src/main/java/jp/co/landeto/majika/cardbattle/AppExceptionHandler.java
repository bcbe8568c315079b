package jp.co.landeto.majika.cardbattle;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.PrintWriter;

/**
 * Records an uncaught exception's stack trace in files/stacktrace.txt, then hands it on to the
 * handler that was set before.
 */
public class AppExceptionHandler implements Thread.UncaughtExceptionHandler {

	public static final String FILE_NAME = "stacktrace.txt";

	private Context context;

	private Thread.UncaughtExceptionHandler defaultHandler;

	public AppExceptionHandler(Context context) {
		this.context = context;
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			PrintWriter pw = new PrintWriter(context.openFileOutput(FILE_NAME, Context.MODE_PRIVATE));
			ex.printStackTrace(pw);
			pw.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
