/*
 * Feeds synthetic key, touch and mouse events into the activity's main surface view and into the
 * hidden text input view, and drives the text input, web and alert dialogs, checking the messages
 * each one sends to the engine. event() builds multi-pointer MotionEvents from id/x/y triples.
 * twoFingers() plays a fixed two-finger gesture, once before and once after multi-touch is
 * enabled. The web test serves a small local page and stands in for the WebView engine: it calls
 * the WebViewClient directly, with proxy WebResourceRequests from request().
 */
package jp.co.mellenex.prime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import app.input.TextInputDialog;
import app.input.WebDialogFragment;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.mellenex.app_base.EditTextEx;
import jp.co.mellenex.app_base.TextInputView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Keys, touch, mouse and the text view reaching the engine; the text, web and alert dialogs. */
@RunWith(RobolectricTestRunner.class)
public class InputDialogTest extends Session {
    /**
     * idXY is read as (id, x, y) triples, so n is the pointer count and any values left over are
     * ignored. For example, (0,10,10,1,50,50) gives pointer 0 at (10,10) and pointer 1 at (50,50).
     * Every pointer gets the same tool type. Precision is 1, and device, edge flags, source and
     * flags are all 0.
     */
    static MotionEvent event(int action, int tool, int buttons, int... idXY) {
        int n = idXY.length / 3;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = idXY[i * 3];
            props[i].toolType = tool;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = idXY[i * 3 + 1];
            coords[i].y = idXY[i * 3 + 2];
        }
        return MotionEvent.obtain(0, 0, action, n, props, coords, 0, buttons, 1, 1, 0, 0, 0, 0);
    }

    /**
     * The gesture is: pointer 0 down, then pointer 1 down (5 | 1 << 8 puts index 1 into the
     * pointer-index bits of ACTION_POINTER_DOWN), then a move of both, then pointer 1 up (6 | 1 <<
     * 8), then the final up of pointer 0.
     */
    void twoFingers() {
        View view = activity.getMainSurfaceView();
        view.dispatchTouchEvent(event(0, 1, 0, 0, 10, 10));
        view.dispatchTouchEvent(event(5 | 1 << 8, 1, 0, 0, 10, 10, 1, 50, 50));
        view.dispatchTouchEvent(event(2, 1, 0, 0, 12, 10, 1, 55, 50));
        view.dispatchTouchEvent(event(6 | 1 << 8, 1, 0, 0, 12, 10, 1, 55, 50));
        view.dispatchTouchEvent(event(1, 1, 0, 0, 12, 10));
    }

    @Test
    public void keysGoOutThroughTheKeyMapAndALaterMappingWins() {
        View view = activity.getMainSurfaceView();
        // The last constructor argument is the repeat count, so the same call with 1 below is an
        // auto-repeat.
        view.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A, 0));
        // An auto-repeat and an unmapped key send nothing.
        view.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A, 1));
        view.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A, 0));
        view.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CAMERA, 0));
        // Key 120 is put as 160 and then as 169.
        view.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, 120, 0));
        // Only the first press and the release of A, plus the later mapping of key 120, come out.
        // The repeat and the camera key are dropped.
        assertEquals("[{code=97, modifier=, pressed=1}, {code=97, modifier=, pressed=0}, {code=169, modifier=, pressed=1}]",
                sent("Keyboard.Input").toString());
    }

    @Test
    public void onlyTheFirstFingerGoesOutUntilTouchMultiple() {
        twoFingers();
        // In single mode everything from pointer 1 is dropped. Pointer 0 gives down (10,10), move
        // (12,10) and up (12,10) as states 0, 1 and 2.
        assertEquals("[{id=0, state=0, x=10, y=10}, {id=0, state=1, x=12, y=10}, {id=0, state=2, x=12, y=10}]",
                sent("Touch.Finger").toString());
        clear();
        post("Touch.Multiple", "enable", "true");
        assertEquals("[{enabled=true}]", sent("Touch.MultipleRespond").toString());
        twoFingers();
        // In multi mode the single move event reports both pointers with state 1. The pointer-up
        // reports id 1 with state 2 before the final up reports id 0.
        assertEquals("[{id=0, state=0, x=10, y=10}, {id=1, state=0, x=50, y=50}, {id=0, state=1, x=12, y=10}, "
                + "{id=1, state=1, x=55, y=50}, {id=1, state=2, x=55, y=50}, {id=0, state=2, x=12, y=10}]",
                sent("Touch.Finger").toString());
        // A mode change cancels the finger still held, at its down position.
        clear();
        activity.getMainSurfaceView().dispatchTouchEvent(event(0, 1, 0, 3, 30, 40));
        // The reply reports enabled=false for "TRUE", so multi mode stays off. The held finger 3
        // is still ended with state 3 at its down position.
        post("Touch.Multiple", "enable", "TRUE");
        assertEquals("[{id=3, state=0, x=30, y=40}, {id=3, state=3, x=30, y=40}]", sent("Touch.Finger").toString());
        assertEquals("[{enabled=false}]", sent("Touch.MultipleRespond").toString());
    }

    @Test
    public void mouseSendsButtonChangesAndMotionWithDeltas() {
        View view = activity.getMainSurfaceView();
        // Tool type 3 is TOOL_TYPE_MOUSE, and the primary button is held on down and move and
        // released on up. Mouse.Button entries come from the down and the up, Mouse.Motion entries
        // from the down and the move.
        view.dispatchTouchEvent(event(0, 3, MotionEvent.BUTTON_PRIMARY, 0, 100, 50));
        view.dispatchTouchEvent(event(2, 3, MotionEvent.BUTTON_PRIMARY, 0, 112, 50));
        view.dispatchTouchEvent(event(1, 3, 0, 0, 112, 50));
        assertEquals("[{button=0, pressed=0, x=100, y=50}, {button=0, pressed=1, x=112, y=50}]",
                sent("Mouse.Button").toString());
        // xr and yr are deltas from the previous position, starting from 0. The first motion gives
        // 100-0 and 50-0, the second 112-100=12 and 50-50=0. x is sent as a float, y as an int.
        assertEquals("[{state=1, x=100.0, xr=100, y=50, yr=50}, {state=1, x=112.0, xr=12, y=50, yr=0}]",
                sent("Mouse.Motion").toString());
    }

    @Test
    public void hiddenTextViewSendsTypedKeysCommitsAndDeletes() {
        // Enabling shows the hidden view and gives it focus, which the key events below need.
        post("Text.Edit", "enable", "true");
        TextInputView view = activity.findViewById(R.id.text_input_view);
        assertEquals(View.VISIBLE, view.getVisibility());
        assertTrue(view.hasFocus());
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        // DEL sends one DeleteBackward. Back through onKeyPreIme, while the view is shown, sends
        // the second one.
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        // Text committed through the input connection reaches the engine as a single
        // TextEdit.Input, spaces included.
        view.onCreateInputConnection(new EditorInfo()).commitText("hello world", 1);
        view.onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("[{text=a}, {text=hello world}]", sent("TextEdit.Input").toString());
        assertEquals(2, sent("TextEdit.DeleteBackward").size());
        // Hidden, back no longer deletes.
        post("Text.Edit", "enable", "false");
        assertEquals(View.GONE, view.getVisibility());
        view.onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(2, sent("TextEdit.DeleteBackward").size());
    }

    /**
     * The dialog fragment is registered under the command name, and it must already be showing
     * when looked up.
     */
    TextInputDialog textDialog() {
        TextInputDialog dialog = (TextInputDialog) activity.getFragmentManager().findFragmentByTag("InputText.Edit");
        assertTrue(dialog.dialog.isShowing());
        return dialog;
    }

    @Test
    public void textDialogSendsTrimmedTextCutToMaxLength() {
        // The field shows the text unchanged. On submit it is trimmed to "hello world" and cut to
        // max_length 5, giving "hello".
        post("InputText.Edit", "text", "  hello world ", "max_length", "5", "max_line", "1", "mode", "0");
        TextInputDialog dialog = textDialog();
        EditText edit = dialog.dialog.findViewById(R.id.text_input_edit);
        assertEquals("  hello world ", edit.getText().toString());
        // Keeps the dialog now shown, so its state can still be checked after the submit dismisses
        // it.
        android.app.Dialog shown = dialog.dialog;
        // "Next" comes from the keyboard without a key event and does not submit.
        edit.onEditorAction(EditorInfo.IME_ACTION_NEXT);
        assertEquals(List.of(), sent("InputText.Edited"));
        // A maximum line count given in a layout is kept.
        assertEquals(3, new EditTextEx(activity, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.maxLines, "3").build()).getMaxLines());
        // The submit button sends the result and dismisses the dialog.
        shown.findViewById(R.id.text_input_button).performClick();
        assertEquals("[{text=hello}]", sent("InputText.Edited").toString());
        assertFalse(shown.isShowing());
    }

    @Test
    public void textDialogEnterSendsEmptyTextAndBackClosesWithoutSending() {
        post("InputText.Edit", "max_length", "10");
        EditText edit = textDialog().dialog.findViewById(R.id.text_input_edit);
        // Enter on an empty field submits at once and sends an empty text.
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("[{text=}]", sent("InputText.Edited").toString());
        clear();
        post("InputText.Edit", "text", "abc", "max_length", "10");
        TextInputDialog dialog = textDialog();
        android.app.Dialog shown = dialog.dialog;
        edit = shown.findViewById(R.id.text_input_edit);
        // Back through onKeyPreIme closes the dialog. settle lets the dismissal run before
        // isShowing is checked.
        edit.onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle();
        assertFalse(shown.isShowing());
        assertEquals(List.of(), sent("InputText.Edited"));
    }

    /**
     * The dynamic proxy answers isForMainFrame with mainFrame and every other method with url. It
     * can therefore only serve callers that use isForMainFrame and getUrl.
     */
    static WebResourceRequest request(Uri url, boolean mainFrame) {
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (p, m, a) -> m.getName().equals("isForMainFrame") ? mainFrame : url);
    }

    /**
     * Posts the open command and returns the fragment registered under the tag "WebView.Open",
     * already showing.
     */
    WebDialogFragment openWeb(String url, String external) {
        post("WebView.Open", "url", url, "external_link_urls", external);
        WebDialogFragment fragment = (WebDialogFragment) activity.getFragmentManager().findFragmentByTag("WebView.Open");
        assertTrue(fragment.dialog.isShowing());
        return fragment;
    }

    @Test
    public void webDialogRoutesLinksAndReportsCloseAndFailure() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The page holds three links: loopback /next, an https link on shop.example, and a mailto
        // link.
        server.createContext("/", exchange -> {
            byte[] page = ("<a href=\"http://127.0.0.1:" + server.getAddress().getPort() + "/next\">next</a>"
                    + "<a href=\"https://shop.example/item\">shop</a><a href=\"mailto:help@example.com\">mail</a>")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/page";
            WebDialogFragment fragment = openWeb(url, "shop.example,");
            WebView web = fragment.dialog.findViewById(R.id.web_view);
            // Robolectric records the loaded url but renders nothing, so the page is fetched
            // separately below.
            assertEquals(url, shadowOf(web).getLastLoadedUrl());
            // The test plays the web engine: it loads the page and follows each link on it, asking
            // through the request form as the WebView does from API 24 on (the request answers getUrl).
            String html;
            try (InputStream in = new URL(url).openStream()) {
                html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            WebViewClient client = shadowOf(web).getWebViewClient();
            List<Boolean> handled = new ArrayList<>();
            List<String> opened = new ArrayList<>();
            Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(html);
            // For each href the client decides, and the started intent is read right after it.
            // Links kept in the WebView start nothing, which is recorded as null.
            while (link.find()) {
                Uri href = Uri.parse(link.group(1));
                handled.add(client.shouldOverrideUrlLoading(web, request(href, true)));
                Intent intent = shadowOf(activity).getNextStartedActivity();
                opened.add(intent == null ? null : intent.getAction() + " " + intent.getDataString());
            }
            // Only the loopback link stays in the WebView. shop.example is in external_link_urls,
            // and both it and mailto go out as ACTION_VIEW intents.
            assertEquals(List.of(false, true, true), handled);
            assertEquals(java.util.Arrays.asList(null, "android.intent.action.VIEW https://shop.example/item",
                    "android.intent.action.VIEW mailto:help@example.com"), opened);
            // One link, one WillOpen.
            assertEquals("[{url=http://127.0.0.1:" + server.getAddress().getPort() + "/next}]",
                    sent("WebView.WillOpen").toString());

            // The close button reports WebView.Closed with the url the dialog was opened on.
            fragment.dialog.findViewById(R.id.web_close).performClick();
            assertEquals("[{url=" + url + "}]", sent("WebView.Closed").toString());

            // A failed image leaves the page up; the page's own load error closes the dialog, shows
            // an alert and reports the code.
            fragment = openWeb(url, "");
            android.app.Dialog shown = fragment.dialog;
            web = shown.findViewById(R.id.web_view);
            // The error stub supplies only a code and a description, which is all the client reads
            // in this test.
            WebResourceError error = new WebResourceError() {
                public int getErrorCode() { return -2; }
                public CharSequence getDescription() { return "host lookup"; }
            };
            // A subresource error, where isForMainFrame is false, is ignored. Only the main-frame
            // error below closes the dialog.
            shadowOf(web).getWebViewClient().onReceivedError(web, request(Uri.parse(url + "/logo.png"), false), error);
            assertTrue(shown.isShowing());
            shadowOf(web).getWebViewClient().onReceivedError(web, request(Uri.parse(url), true), error);
            assertFalse(shown.isShowing());
            assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
            assertEquals("[{error_code=-2, url=" + url + "}]", sent("WebView.OpenFailure").toString());

            // Back closes it too.
            fragment = openWeb(url, "");
            // Back on the dialog adds a second Closed with the same url.
            fragment.dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            assertEquals("[{url=" + url + "}, {url=" + url + "}]", sent("WebView.Closed").toString());

            // A layout without the views still opens, and cancelling reports the close.
            WebDialogFragment bare = new WebDialogFragment();
            bare.layoutId = R.layout.web_dialog;
            // The listener is set to the activity's replier, so the report reaches the engine like
            // the others.
            bare.listener = activity.nativeReplier;
            bare.show(activity.getFragmentManager(), "bare");
            // Runs the show transaction at once, so bare.dialog exists before cancel is called.
            activity.getFragmentManager().executePendingTransactions();
            bare.dialog.cancel();
            assertEquals("[{url=" + url + "}, {url=" + url + "}, {url=}]", sent("WebView.Closed").toString());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void alertReportsTheChosenButton() {
        post("Alert.Disp", "title", "Update", "message", "Download now?", "positive_button", "Yes",
                "negative_button", "No");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Download now?", shadowOf(dialog).getMessage().toString());
        assertNotNull(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        // The negative click is reported as {button=negative}.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals("[{button=negative}]", sent("Alert.Respond").toString());
        // Without labels the dialog still gets an OK button.
        post("Alert.Disp", "message", "Done");
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        // With no labels the positive button shows "OK", and the negative button is hidden.
        assertEquals("OK", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("[{button=negative}, {button=positive}]", sent("Alert.Respond").toString());
    }
}
