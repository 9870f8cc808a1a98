// Stands in for the game's C++ side as a program: the start of the game under Robolectric. It starts
// the backend stand-in, launches AppActivity, then plays a script of PlatformFunction calls, one a
// line, tab-separated: the method's name, then its arguments, each converted to the parameter's type
// (String[] arguments are comma-separated). "@click<TAB>text" clicks the shown view or dialog button
// with that text; "@input<TAB>n<TAB>text" types text into the n-th text field of the shown dialog;
// "@push<TAB>clicked|arrived<TAB>title<TAB>text<TAB>key<TAB>value..." plays the push service's broadcast;
// "@page<TAB>method<TAB>args..." makes the open web page call its "DLSDK" object's method.
// After each line it runs the loopers until quiet and prints what resulted: native calls, backend
// requests, toasts, dialogs and started activities. Script: -Dscript=FILE, else stubs/default.script.
package com.k7k7.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.k7k7.game.AppActivity;
import com.k7k7.jniutil.PlatformFunction;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameRunner {
	private int requests;
	private int toasts;
	private Dialog dialog;

	@Test
	public void play() throws Exception {
		ShadowLog.stream = System.out;
		String script = System.getProperty("script", "stubs/default.script");
		System.out.println("== launch AppActivity, script " + script);
		AppActivity activity = Host.launch();
		report(activity);
		for (String line : Files.readAllLines(Paths.get(script), StandardCharsets.UTF_8)) {
			if (line.trim().isEmpty() || line.startsWith("#")) {
				continue;
			}
			System.out.println("== " + line.replace('\t', ' '));
			String[] parts = line.split("\t", -1);
			if (parts[0].equals("@click")) {
				click(parts[1]);
			} else if (parts[0].equals("@input")) {
				List<EditText> fields = new ArrayList<>();
				collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class, fields);
				fields.get(Integer.parseInt(parts[1])).setText(parts[2]);
			} else if (parts[0].equals("@push")) {
				Map<String, String> extra = new HashMap<>();
				for (int i = 4; i + 1 < parts.length; i += 2) {
					extra.put(parts[i], parts[i + 1]);
				}
				activity.sendBroadcast(PushMessageReceiver.buildNotificationIntent(activity, parts[1].equals("clicked"), parts[2], parts[3], extra));
			} else if (parts[0].equals("@page")) {
				List<WebView> pages = new ArrayList<>();
				collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class, pages);
				Object bridge = shadowOf(pages.get(0)).getJavascriptInterface("DLSDK");
				call(bridge.getClass().getMethods(), bridge, Arrays.copyOfRange(parts, 1, parts.length));
			} else {
				call(PlatformFunction.class.getMethods(), null, parts);
			}
			Host.settle();
			report(activity);
		}
	}

	private static void call(Method[] methods, Object target, String[] parts) throws Exception {
		for (Method method : methods) {
			Class<?>[] types = method.getParameterTypes();
			if (method.getName().equals(parts[0]) && types.length == parts.length - 1) {
				Object[] args = new Object[types.length];
				for (int i = 0; i < types.length; i++) {
					args[i] = convert(types[i], parts[i + 1]);
				}
				method.setAccessible(true);
				Object result = method.invoke(target, args);
				if (method.getReturnType() != void.class) {
					System.out.println("returned " + (result instanceof int[] ? java.util.Arrays.toString((int[]) result) : result));
				}
				return;
			}
		}
		throw new IllegalArgumentException("no " + parts[0] + " with " + (parts.length - 1) + " arguments");
	}

	private static Object convert(Class<?> type, String value) {
		if (type == int.class) return Integer.parseInt(value);
		if (type == long.class) return Long.parseLong(value);
		if (type == float.class) return Float.parseFloat(value);
		if (type == double.class) return Double.parseDouble(value);
		if (type == boolean.class) return Boolean.parseBoolean(value);
		if (type == String[].class) return value.isEmpty() ? new String[0] : value.split(",");
		return value;
	}

	private static void click(String text) {
		Dialog shown = ShadowDialog.getLatestDialog();
		View root = shown != null && shown.isShowing() ? shown.getWindow().getDecorView() : Host.controller.get().getWindow().getDecorView();
		List<TextView> views = new ArrayList<>();
		collect(root, TextView.class, views);
		for (TextView view : views) {
			if (text.contentEquals(view.getText())) {
				view.performClick();
				return;
			}
		}
		throw new IllegalArgumentException("nothing shown says " + text);
	}

	private static <T> void collect(View view, Class<T> type, List<T> found) {
		if (type.isInstance(view)) {
			found.add(type.cast(view));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), type, found);
			}
		}
	}

	private void report(AppActivity activity) {
		for (; requests < Backend.received.size(); requests++) {
			System.out.println("backend received " + Backend.received.get(requests));
		}
		List<Toast> shownToasts = shadowOf(activity.getApplication()).getShownToasts();
		if (toasts < shownToasts.size()) {
			toasts = shownToasts.size();
			System.out.println("toast " + ShadowToast.getTextOfLatestToast());
		}
		Dialog latest = ShadowDialog.getLatestDialog();
		if (latest != null && latest != dialog && latest.isShowing()) {
			dialog = latest;
			List<TextView> texts = new ArrayList<>();
			collect(latest.getWindow().getDecorView(), TextView.class, texts);
			StringBuilder line = new StringBuilder("dialog " + latest.getClass().getSimpleName() + ":");
			for (TextView text : texts) {
				if (text.getVisibility() == View.VISIBLE && text.getText().length() > 0) {
					line.append(" [").append(text.getText()).append(']');
				}
			}
			System.out.println(line);
		}
		Intent started;
		while ((started = shadowOf(activity).getNextStartedActivity()) != null) {
			System.out.println("started " + started);
		}
	}
}
