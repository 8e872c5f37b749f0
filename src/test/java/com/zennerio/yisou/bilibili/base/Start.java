package com.zennerio.yisou.bilibili.base;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * The start: launches MainActivity under Robolectric and lets the user play the game script's part.
 * Each line "name message" on standard input goes to the interface registered under name; each
 * message the activity sends to the script is printed as "name message". The line "@back" presses
 * the back key. The app's log and what it asks of Android go to standard error.
 */
public class Start {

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
        private int printed = 0;

        @Test
        public void play() throws Exception {
            ShadowLog.stream = System.err;
            host = new Host().launch();
            settle();
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            String line;
            while (!host.activity.isFinishing() && (line = in.readLine()) != null) {
                if (line.trim().isEmpty()) {
                    continue;
                }
                if (line.equals("@back")) {
                    host.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                } else {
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

        /** Runs the main looper, waiting briefly for the app's worker threads, and prints. */
        private void settle() throws Exception {
            long quietSince = System.currentTimeMillis();
            while (System.currentTimeMillis() - quietSince < 500) {
                host.idle();
                if (print() | launchStarted()) {
                    quietSince = System.currentTimeMillis();
                }
                Thread.sleep(20);
            }
        }

        private boolean print() {
            boolean any = false;
            while (printed < host.engine.sent.size()) {
                System.out.println(host.engine.sent.get(printed++));
                any = true;
            }
            System.out.flush();
            return any;
        }

        /** Activities the app starts: its own launch intent restarts it, others are shown. */
        private boolean launchStarted() throws Exception {
            Intent intent = shadowOf(host.app).getNextStartedActivity();
            if (intent == null) {
                return false;
            }
            if (intent.getComponent() != null
                    && intent.getComponent().getClassName().equals(host.activity.getClass().getName())) {
                System.err.println("# restarting the app");
                host.controller.pause().stop().destroy();
                host = new Host().launch();
                printed = 0;
            } else {
                System.err.println("# started " + intent);
            }
            return true;
        }
    }
}
