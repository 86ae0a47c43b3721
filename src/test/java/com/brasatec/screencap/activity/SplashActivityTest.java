/*
 * Robolectric tests cover the first start of the app. The splash shows the app version and, until
 * agreement is saved under the f0 preference, an agreement dialog whose two clickable spans open
 * the help page; cancel closes the splash and ok saves the agreement and opens the main screen.
 * Other tests check that the help page shows its title extra and loads its url extra, and that the
 * back and close buttons finish their screens. Each splash is a fresh activity, but the preference
 * persists between them within a test, which is how the last start skips the dialog.
 */
package com.brasatec.screencap.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import app.dialog.MessageDialogFragment;
import app.overlay.permission.AppHelper;
import com.brasatec.screencap.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Start: the splash, its agreement dialog and the pages it leads to. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Runs the main looper first so the dialog's fragment transaction has committed; returns null
     * when no dialog was shown.
     */
    static MessageDialogFragment agreement(SplashActivity splash) {
        shadowOf(Looper.getMainLooper()).idle();
        return (MessageDialogFragment) splash.getSupportFragmentManager().findFragmentByTag("msgdlg");
    }

    @Test
    public void firstRunAsksForAgreement() {
        // Disagree: the splash closes and nothing is saved.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals("1.0", ((TextView) splash.findViewById(R.id.app_version)).getText().toString());
        agreement(splash).rootView.findViewById(R.id.cancel).performClick();
        assertTrue(splash.isFinishing());
        // The preference reads null, not "0": cancelling writes nothing at all.
        assertNull(AppHelper.readPreference(splash, "f0"));

        // The two links open the service and privacy pages.
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        MessageDialogFragment dialog = agreement(splash);
        TextView message = dialog.rootView.findViewById(R.id.message);
        Spanned text = (Spanned) message.getText();
        // The loop pairs the links by index with the expected rows, the service page first and the
        // privacy page second.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        String[][] expected = {{"https://files.screencap.example/scrcapservice.txt", "用户协议"},
                {"https://files.screencap.example/scrcapprivacy.txt", "隐私政策"}};
        for (int i = 0; i < 2; i++) {
            // Each span must cover exactly the title inside the 《 》 brackets.
            assertEquals("《" + expected[i][1] + "》", text.subSequence(text.getSpanStart(links[i]), text.getSpanEnd(links[i])).toString());
            // Calling onClick directly triggers the link as a tap would, and each link must start
            // HelpActivity with that row's url and title as extras.
            links[i].onClick(message);
            Intent help = shadowOf(splash).getNextStartedActivity();
            assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
            assertEquals(expected[i][0], help.getStringExtra("url"));
            assertEquals(expected[i][1], help.getStringExtra("title"));
        }

        // Agree: saved, and the main screen opens; the next start skips the dialog.
        dialog.rootView.findViewById(R.id.ok).performClick();
        assertEquals("1", AppHelper.readPreference(splash, "f0"));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNull(agreement(splash));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void helpPageShowsUrlUnderTitle() {
        // Built from an intent carrying the same extras the agreement links send.
        Intent intent = new Intent().putExtra("url", "https://files.screencap.example/scrcapprivacy.txt").putExtra("title", "隐私政策");
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
        assertEquals("隐私政策", ((TextView) help.findViewById(R.id.title)).getText().toString());
        // The WebView shadow records the last loaded url, showing that the page loads the url
        // extra unchanged.
        assertEquals("https://files.screencap.example/scrcapprivacy.txt", shadowOf((android.webkit.WebView) help.findViewById(R.id.webview)).getLastLoadedUrl());
        help.findViewById(R.id.back).performClick();
        assertTrue(help.isFinishing());
    }

    @Test
    public void moreSettingsCloses() {
        MoreSettingActivity more = Robolectric.buildActivity(MoreSettingActivity.class).setup().get();
        more.findViewById(R.id.close_pref).performClick();
        assertTrue(more.isFinishing());
    }
}
