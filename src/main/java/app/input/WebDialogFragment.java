/*
 * Shows a web page in a WebView inside a borderless dialog sized to the screen and a fixed aspect
 * ratio. The caller sets the layout and view ids, aspectRatio and listener before the dialog is
 * created, and passes the URL, optional POST data and external link list in the arguments bundle.
 * onCreateDialog builds the window, finds the views, starts loading and wires the web client and
 * close button, keeping the views only through weak references. Cancelling stops the load and
 * tells the listener which URL was open.
 */
package app.input;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import activity.tasks.NativeReplier;

public class WebDialogFragment extends DialogFragment {
  public String url;

  public static final int DEFAULT_VALUE = 0;

  public NativeReplier listener = null;
  public boolean cancelOnTouchOutside = false;
  /**
   * Width divided by height. It must be positive: at 0 the width test is always true and the
   * dialog width becomes 0.
   */
  public float aspectRatio = 0.0f;
  /**
   * Must name a real layout before onCreateDialog runs, because setContentView inflates it there.
   */
  public int layoutId = DEFAULT_VALUE;
  public int webViewId = DEFAULT_VALUE;
  public int progressBarId = DEFAULT_VALUE;
  public int closeButtonId = DEFAULT_VALUE;

  public String closeUrlRest;
  public String closeUrlScheme;
  public ArrayList<String> externalLinkUrls = null;
  public WeakReference webViewRef = new WeakReference(null);
  public WeakReference<ProgressBar> progressBarRef = new WeakReference<>(null);
  public WeakReference closeButtonRef = null;

  @Override
  @NonNull
  public final Dialog onCreateDialog(Bundle savedInstanceState) {
    //
    // DialogFragment に渡されたURLを取得
    //
    Bundle args = this.getArguments();
    String sendData;
    if (args != null) {
      url = args.getString("url");
      // Optional. When it is null or empty the page is fetched with GET, and otherwise it is
      // POSTed.
      sendData = args.getString("send_data");
      externalLinkUrls = args.getStringArrayList("external_link_urls");
    } else {
      // Without arguments the WebView is asked to load an empty URL.
      url = "";
      sendData = "";
    }

    //
    // 作成したダイアログ・レイアウトのヴューの構成を解決
    //
    android.app.Dialog dialog = super.onCreateDialog(savedInstanceState);
    Window dialogWindow = dialog.getWindow();
    // Must come before setContentView, or the window rejects the feature request.
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(layoutId);
    dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
    dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    //
    // ダイアログのサイズを調整
    //
    {
      WindowManager.LayoutParams dialogParams = dialogWindow.getAttributes();
      DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
      // Starts at seven eighths of the screen, then shrinks one side to fit aspectRatio. For
      // example, 1080x1920 gives 945x1680, and a ratio of 0.75 makes the height 945/0.75 = 1260,
      // giving 945x1260.
      dialogParams.width = displayMetrics.widthPixels - (displayMetrics.widthPixels / 8);
      dialogParams.height = displayMetrics.heightPixels - (displayMetrics.heightPixels / 8);

      float widthFloat = (float)dialogParams.width;
      float heightFloat = (float)dialogParams.height;
      if (widthFloat > heightFloat * aspectRatio) {
        dialogParams.width = (int)(heightFloat * aspectRatio);
      } else {
        float maxHeight = widthFloat / aspectRatio;
        if (heightFloat > widthFloat / aspectRatio) {
          dialogParams.height = (int)maxHeight;
        }
      }

      dialogWindow.setAttributes(dialogParams);
    }

    //
    // ダイアログにキー・リスナーを設定
    //
    dialog.setOnKeyListener(new DialogKeyListener(this));

    //
    // ダイアログ上の各ウィジェットを取得
    //
    {
      // A missing view, or a view of another type, leaves its reference empty; closeButtonRef
      // stays null.
      View viewWidget = dialog.findViewById(webViewId);
      if (viewWidget != null && (viewWidget instanceof WebView)) {
        webViewRef = new WeakReference((WebView)viewWidget);
      }

      viewWidget = dialog.findViewById(progressBarId);
      if (viewWidget != null && (viewWidget instanceof ProgressBar)) {
        progressBarRef = new WeakReference((ProgressBar)viewWidget);
      }

      viewWidget = dialog.findViewById(closeButtonId);
      if (viewWidget != null && (viewWidget instanceof ImageButton)) {
        closeButtonRef = new WeakReference((ImageButton)viewWidget);
      }
    }

    //
    // ダイアログ上のHTML ビューにURLからHTMLをロード＆表示
    //
    {
      WebView webView = (WebView)webViewRef.get();
      if (null != webView) {
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // JavaScript is enabled for every page the dialog loads.
        webView.getSettings().setJavaScriptEnabled(true);
        if (null != sendData && !sendData.isEmpty()) {
          // The body is sendData's bytes in the platform default charset.
          webView.postUrl(url, sendData.getBytes());
        } else {
          webView.loadUrl(url);
        }
        webView.setVisibility(View.VISIBLE);

        webView.setWebViewClient(new WebPageClient(this));
      }
    }

    // closeButtonRef stays null when no ImageButton is found, so get() throws
    // NullPointerException. The catch logs it, and the dialog opens without a close handler.
    try {
      ImageButton closeButton = (ImageButton) closeButtonRef.get();
      if (null != closeButton) {
        closeButton.setOnClickListener(new ButtonClickListener(this, 1));
      }
    } catch (NullPointerException e) {
      e.printStackTrace();
    }

    return dialog;
  }

  @Override
  public final void onCancel(@NonNull DialogInterface dialog) {
    // Runs on a cancel (back key, or an outside touch when allowed) but not on a plain dismiss.
    // Loading stops before the listener hears of the close.
    stopWebViewLoading();
    if (null != listener) {
      listener.notifyWebViewClosed(url);
    }
  }

  public final void stopWebViewLoading() {
    // The reference may be cleared once the view is gone, in which case there is nothing to stop.
    WebView webView = (WebView) webViewRef.get();
    if (null != webView) {
      webView.stopLoading();
    }
  }

}
