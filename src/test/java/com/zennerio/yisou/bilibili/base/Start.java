package com.zennerio.yisou.bilibili.base;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The start: launches MainActivity under Robolectric and lets the user play the game script's part
 * and the user's. Each line "name message" on standard input goes to the interface registered under
 * name; each message the activity sends to the script is printed as "name message". What the device
 * shows or does is printed as lines starting with "# ". The user's lines: "@back" presses the back
 * key, "@press label" a button of the dialog that is showing, "@allow" and "@deny" answer the
 * permission prompt, "@network none" and "@network wifi" take the network away and bring it back.
 * The main looper's clock moves with real time. The app's log goes to standard error.
 */
public class Start {
    private static final String END = "\u0004";
    private static final String REQUEST_PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";
    private static final String NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Session.class);
        for (org.junit.runner.notification.Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Config(shadows = Host.ObbDir.class)
    @RunWith(RobolectricTestRunner.class)
    public static class Session {
        private Host host;
        private static final Field TOAST_TEXT = toastText();
        private int printed = 0;
        private int toasts = 0;
        private long clock = System.nanoTime();
        private final Map<Dialog, String> shown = new HashMap<>();
        private final Map<Dialog, Integer> progress = new HashMap<>();
        private final Set<Dialog> announced = new HashSet<>();
        private Intent asked;

        @Test
        public void play() throws Exception {
            ShadowLog.stream = System.err;
            host = new Host().launch();
            ClipboardManager clipboard = (ClipboardManager) host.app.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.addPrimaryClipChangedListener(
                    () -> device("clipboard " + clipboard.getPrimaryClip().getItemAt(0).getText()));
            settle();
            BlockingQueue<String> lines = readLines();
            while (!host.activity.isFinishing()) {
                String line = lines.poll(20, TimeUnit.MILLISECONDS);
                if (line == null) {
                    tick();
                    continue;
                }
                if (line.equals(END)) {
                    break;
                }
                if (line.trim().isEmpty()) {
                    continue;
                }
                if (!touch(line)) {
                    int space = line.indexOf(' ');
                    String name = space < 0 ? line : line.substring(0, space);
                    String message = space < 0 ? "" : line.substring(space + 1);
                    if (!host.engine.callFromScript(name, message)) {
                        System.err.println("# no interface registered as " + name);
                    }
                }
                settle();
            }
        }

        /** Standard input's lines, read aside so that time passes while the user thinks. */
        private static BlockingQueue<String> readLines() {
            BlockingQueue<String> lines = new LinkedBlockingQueue<>();
            Thread reader = new Thread(() -> {
                try {
                    BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
                    for (String line; (line = in.readLine()) != null; ) {
                        lines.add(line);
                    }
                } catch (java.io.IOException ignored) {
                }
                lines.add(END);
            });
            reader.setDaemon(true);
            reader.start();
            return lines;
        }

        /** The user's lines; false for any other line, which goes to the engine. */
        private boolean touch(String line) {
            String[] words = line.split(" ", 2);
            String argument = words.length > 1 ? words[1] : "";
            switch (words[0]) {
                case "@back":
                    host.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    break;
                case "@press":
                    press(argument);
                    break;
                case "@allow":
                case "@deny":
                    answer(words[0].equals("@allow"));
                    break;
                case "@network":
                    network(argument);
                    break;
                default:
                    return false;
            }
            return true;
        }

        private void press(String label) {
            for (Dialog dialog : shown.keySet()) {
                if (dialog.isShowing() && dialog instanceof AlertDialog) {
                    for (Button button : buttons((AlertDialog) dialog)) {
                        if (button.getText().toString().equals(label)) {
                            button.performClick();
                            return;
                        }
                    }
                }
            }
            System.err.println("# no button " + label + " on a dialog that is showing");
        }

        /** Answers the permission prompt as the system does: granted ones stay granted. */
        private void answer(boolean allow) {
            if (asked == null) {
                System.err.println("# no permission prompt is showing");
                return;
            }
            String[] names = asked.getStringArrayExtra(NAMES);
            int[] results = new int[names.length];
            Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
            if (allow) {
                shadowOf(host.app).grantPermissions(names);
            }
            shadowOf(host.activity).receiveResult(asked, Activity.RESULT_OK, new Intent()
                    .putExtra(NAMES, names).putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
            asked = null;
        }

        /** Takes the network away or brings Wi-Fi back, and reports it to the callbacks as Android does. */
        private void network(String type) {
            if (!type.equals("none") && !type.equals("wifi")) {
                System.err.println("# the network is none or wifi");
                return;
            }
            ConnectivityManager connectivity = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
            Network lost = connectivity.getActiveNetwork();
            shadowOf(connectivity).setActiveNetworkInfo(type.equals("none") ? null : ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            for (ConnectivityManager.NetworkCallback callback : new ArrayList<>(shadowOf(connectivity).getNetworkCallbacks())) {
                if (type.equals("none")) {
                    callback.onLost(lost);
                } else {
                    callback.onAvailable(connectivity.getActiveNetwork());
                }
            }
        }

        /** Lets time pass until the app is quiet: no output, no worker, no animation, for half a second. */
        private void settle() throws Exception {
            long quietSince = System.currentTimeMillis();
            while (System.currentTimeMillis() - quietSince < 500) {
                if (tick() || soon()) {
                    quietSince = System.currentTimeMillis();
                }
                Thread.sleep(20);
            }
        }

        /** Whether the main looper has a task due within a second. */
        private boolean soon() {
            long next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis();
            return next != 0 && next - SystemClock.uptimeMillis() < 1000;
        }

        /** Advances the main looper's clock by the real time that passed, and prints. */
        private boolean tick() throws Exception {
            long now = System.nanoTime();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(now - clock));
            clock = now;
            boolean any = showDevice() | launchStarted();
            while (printed < host.engine.sent.size()) {
                System.out.println(host.engine.sent.get(printed++));
                any = true;
            }
            System.out.flush();
            return any;
        }

        private static void device(String line) {
            System.out.println("# " + line);
        }

        /**
         * Prints the toasts, the dialogs and their progress, and the vibrations since the last look;
         * a dialog shown and gone since then is printed as both.
         */
        private boolean showDevice() throws Exception {
            boolean any = false;
            List<Toast> shownToasts = shadowOf(host.app).getShownToasts();
            for (; toasts < shownToasts.size(); toasts++, any = true) {
                device("toast " + TOAST_TEXT.get(Shadow.extract(shownToasts.get(toasts))));
            }
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (announced.add(dialog) || dialog.isShowing() && !shown.containsKey(dialog)) {
                    shown.put(dialog, describe(dialog));
                    device(shown.get(dialog) + " shown");
                    any = true;
                }
                ProgressBar bar = !shown.containsKey(dialog) || dialog.getWindow() == null ? null
                        : find(dialog.getWindow().getDecorView());
                if (bar != null && !Integer.valueOf(bar.getProgress()).equals(progress.get(dialog))) {
                    progress.put(dialog, bar.getProgress());
                    device("progress " + bar.getProgress() + "/" + bar.getMax());
                    any = true;
                }
                if (!dialog.isShowing() && shown.containsKey(dialog)) {
                    device(shown.remove(dialog) + " gone");
                    progress.remove(dialog);
                    any = true;
                }
            }
            ShadowVibrator vibrator = shadowOf((Vibrator) host.app.getSystemService(Context.VIBRATOR_SERVICE));
            if (vibrator.getMilliseconds() != 0) {
                device("vibrates " + vibrator.getMilliseconds() + " ms");
                ShadowVibrator.reset();
                any = true;
            }
            return any;
        }

        /** A toast's text, which ShadowToast keeps to itself. */
        private static Field toastText() {
            try {
                Field text = ShadowToast.class.getDeclaredField("text");
                text.setAccessible(true);
                return text;
            } catch (NoSuchFieldException e) {
                throw new AssertionError(e);
            }
        }

        private static ProgressBar find(View view) {
            if (view instanceof ProgressBar) {
                return (ProgressBar) view;
            }
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                ProgressBar bar = find(((ViewGroup) view).getChildAt(i));
                if (bar != null) {
                    return bar;
                }
            }
            return null;
        }

        /** The splash by name; an alert by its title, message and button labels. */
        private static String describe(Dialog dialog) {
            if (dialog instanceof LoadingPage) {
                return "splash";
            }
            StringBuilder text = new StringBuilder("dialog");
            if (dialog instanceof AlertDialog) {
                CharSequence title = shadowOf((AlertDialog) dialog).getTitle();
                CharSequence message = shadowOf((AlertDialog) dialog).getMessage();
                text.append(title == null ? "" : " \"" + title + "\"").append(TextUtils.isEmpty(message) ? "" : " \"" + message + "\"");
                for (Button button : buttons((AlertDialog) dialog)) {
                    text.append(" [").append(button.getText()).append(']');
                }
            }
            return text.toString();
        }

        /** The buttons the user sees, left to right. */
        private static List<Button> buttons(AlertDialog dialog) {
            List<Button> buttons = new ArrayList<>();
            for (int which : new int[]{DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_POSITIVE}) {
                Button button = dialog.getButton(which);
                if (button != null && button.getVisibility() == View.VISIBLE) {
                    buttons.add(button);
                }
            }
            return buttons;
        }

        /**
         * Activities the app starts: its own launch intent restarts it in the same process, a
         * permission request shows the prompt, others are shown.
         */
        private boolean launchStarted() throws Exception {
            Intent intent = shadowOf(host.app).getNextStartedActivity();
            if (intent == null) {
                return false;
            }
            if (intent.getComponent() != null
                    && intent.getComponent().getClassName().equals(host.activity.getClass().getName())) {
                device("restarting the app");
                host.controller.pause().stop().destroy();
                host.launch();
                printed = 0;
            } else if (REQUEST_PERMISSIONS.equals(intent.getAction())) {
                asked = shadowOf(host.activity).getNextStartedActivityForResult().intent;
                device("asks for " + String.join(" ", asked.getStringArrayExtra(NAMES)));
            } else {
                device("started " + intent.toInsecureString());
            }
            return true;
        }
    }
}
