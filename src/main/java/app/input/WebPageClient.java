/*
 * Drives the web dialog's WebView. It shows the progress bar while a page loads and treats an
 * empty finished URL or a main-frame load error as a failure. A failure closes the dialog, shows
 * an alert and sends WebView.OpenFailure with the dialog URL and error code. Both
 * shouldOverrideUrlLoading overloads route navigation through handleUrl, which either closes the
 * dialog, keeps the page in the WebView or hands the URL to another app. ActivityNotFoundException
 * from that hand-off makes them return false, so the WebView tries the load itself.
 */
package app.input;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import java.util.HashMap;
import java.util.Locale;

import activity.tasks.NativeReplier;
import jp.co.mellenex.prime.R;
import util.MapUtils;

public final class WebPageClient extends WebViewClient {

    public final WebDialogFragment host;

    public WebPageClient(WebDialogFragment host) {
        super();
        this.host = host;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        ProgressBar progressBar = host.progressBarRef.get();
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Checking "".equals first means a null URL cannot throw here. Both cases are treated as a
        // 404, so the alert shows the network message with code 404.
        if ("".equals(url) || url == null) {
            if (host.dialog != null) {
                Dialog dialog = host.dialog;
                dialog.hide();
                dialog.dismiss();
            }
            showError(404);

            //ERROR
            final NativeReplier listener = host.listener;
            if (listener != null) {
                final HashMap<String, String> map = MapUtils.hashMapOf("url", host.url);
                map.put("error_code", String.valueOf(404));
                listener.activity.communicator.sendMessageWithMap("WebView.OpenFailure", map);
            }
            return;
        }
        // The progress bar is hidden only on a successful finish, since the failure path returns
        // above.
        super.onPageFinished(view, url);
        ProgressBar progressBar = host.progressBarRef.get();
        if (progressBar != null) {
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Uri url = request.getUrl();
        if (url != null) {
            try {
                if (handleUrl(view, url.toString())) return true;
            } catch (ActivityNotFoundException e) {
                return false;
            }
        }

        // A request without a URL is left for the WebView to load normally.
        return false;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        try {
            if (handleUrl(view, url)) return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }

        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // A failed image or script leaves the loaded page up.
        if (!request.isForMainFrame()) {
            return;
        }
        if (host.dialog != null) {
            Dialog dialog = host.dialog;
            dialog.hide();
            dialog.dismiss();
        }
        showError(error.getErrorCode());

        //ERROR
        final NativeReplier listener = host.listener;
        if (listener != null) {
            final HashMap<String, String> map = MapUtils.hashMapOf("url", host.url);
            map.put("error_code", String.valueOf(error.getErrorCode()));
            listener.activity.communicator.sendMessageWithMap("WebView.OpenFailure", map);
        }
    }

    /**
     * Left empty, so only the request-based overload reacts to load errors.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    public boolean handleUrl(WebView view, String url) {
        String[] parts = url.split("://", 2);

        if (parts.length == 2
                && parts[0].equals(host.closeUrlScheme)
                && parts[1].equals(host.closeUrlRest)) {
            host.stopWebViewLoading();
            Dialog dialog = host.dialog;
            if (dialog != null) {
                dialog.hide();
                dialog.dismiss();
            }
            final NativeReplier listener = host.listener;
            if (listener != null) {
                listener.notifyWebViewClosed(host.url);
            }
            return true;

        } else if (url.startsWith("http:") || url.startsWith("https:")) {
            // アプリ内でWebView開くURL
            boolean isExternalLink = false;
            // Entries match as substrings anywhere in the URL. Empty entries are skipped because
            // every URL contains "", and one would send all links out.
            if (host.externalLinkUrls != null) {
                for (String externalUrl : host.externalLinkUrls) {
                    if (externalUrl.isEmpty()) {
                        continue;
                    }
                    if (url.contains(externalUrl)) {
                        isExternalLink = true;
                        break;
                    }
                }
            }
            // Returning false keeps the page in this WebView after announcing WebView.WillOpen.
            if (!isExternalLink) {
                final NativeReplier listener = host.listener;
                if (listener != null) {
                    final HashMap<String, String> map = MapUtils.hashMapOf("url", url);
                    listener.activity.communicator.sendMessageWithMap("WebView.WillOpen", map);
                }
                return false;
            }
        }

        // 外部ブラウザを開くURL
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Listed external http or https links and every other scheme end up here. If no app can
        // handle the intent, startActivity throws ActivityNotFoundException, which both callers
        // catch.
        view.getContext().startActivity(intent);
        return true;
    }

    /**
     * Uses the attached activity, otherwise the fragment context, and shows nothing if both are
     * null. ERROR_UNSUPPORTED_SCHEME gets the cannot-open message. All other codes, including 404,
     * get the network message.
     */
    public void showError(int errorCode) {
        Context context;
        if (host.getActivity() != null) {
            context = host.getActivity();
        } else {
            context = host.getContext();
        }
        if (context == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog_Alert);
        String msg;
        // ERROR_UNSUPPORTED_SCHEME is the constant inherited from WebViewClient.
        if (errorCode == ERROR_UNSUPPORTED_SCHEME) {
            builder.setTitle("エラー");
            msg = "URLを開けませんでした。";
        } else {
            builder.setTitle("通信エラー");
            // The default locale formats the %d error code.
            msg = String.format(Locale.getDefault(), "通信エラーが発生しました。\n通信環境を確認して下さい。\nエラーコード:%d", errorCode);
        }
        builder.setMessage(msg);
        builder.setPositiveButton("OK", new DismissClickListener());
        builder.show();
    }
}
