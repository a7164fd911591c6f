/*
 * Shows a translucent, title-less dialog that loads a URL into a WebView, with a bold title and a
 * confirm button. The constructor inflates the layout and stores its arguments, then binds the
 * views, which sets the title, wires the confirm click and starts loading. An inner WebViewClient
 * shows the progress bar while a page loads and hides it when loading ends. Closing is left to the
 * confirm listener.
 */
package app.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.mivedor.hotplace.R;

public class TermWebViewDialog extends Dialog {
   private Dialog dialog = null;
   private Context context = null;
   private String url = "";
   private String title = "";
   private OnConfirmListener onConfirmListener = null;
   private WebView webView = null;
   private TextView titleView = null;
   private TextView confirmView = null;
   private ProgressBar progressBar = null;
   View.OnClickListener confirmClickListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
         // Passes this dialog to the listener, which decides whether to dismiss it; with no
         // listener the tap does nothing.
         if (TermWebViewDialog.this.onConfirmListener != null) {
            TermWebViewDialog.this.onConfirmListener.onConfirm(TermWebViewDialog.this.dialog);
         }
      }
   };

   public TermWebViewDialog(Context context, String url, String title, OnConfirmListener onConfirmListener) {
      super(context, android.R.style.Theme_Translucent_NoTitleBar);
      this.setContentView(R.layout.dlg_term_webview_box);
      // The fields must be set before bindViews, because it reads context for the font, title for
      // the header and url for loading; the field initializers have already run by this point.
      this.dialog = this;
      this.context = context;
      this.url = url;
      this.title = title;
      this.onConfirmListener = onConfirmListener;
      this.bindViews();
   }

   private void bindViews() {
      this.webView = (WebView)this.findViewById(R.id.webview);
      this.titleView = (TextView)this.findViewById(R.id.tv_Title);
      this.confirmView = (TextView)this.findViewById(R.id.tv_Confirm);
      this.progressBar = (ProgressBar)this.findViewById(R.id.progressBar);
      Typeface typeface = ResourcesCompat.getFont(this.context, R.font.myfont_bold);
      this.titleView.setText(this.title);
      this.titleView.setTypeface(typeface);
      this.confirmView.setOnClickListener(this.confirmClickListener);
      this.loadContent();
   }

   private void loadContent() {
      this.webView.setWebViewClient(new ProgressWebViewClient());
      this.webView.loadUrl(this.url);
   }

   /**
    * Overrides Dialog.cancel with an empty body and no super call, so a cancel request neither
    * dismisses the dialog nor triggers cancel handling.
    */
   public void cancel() {
   }

   private class ProgressWebViewClient extends WebViewClient {
      public void onPageFinished(WebView view, String url) {
         super.onPageFinished(view, url);
         if (TermWebViewDialog.this.progressBar != null) {
            // 8 is View.GONE, so the bar stops taking up space once loading ends.
            TermWebViewDialog.this.progressBar.setVisibility(8);
         }
      }

      public void onPageStarted(WebView view, String url, Bitmap favicon) {
         super.onPageStarted(view, url, favicon);
         if (TermWebViewDialog.this.progressBar != null) {
            // 0 is View.VISIBLE.
            TermWebViewDialog.this.progressBar.setVisibility(0);
         }
      }

      public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
         // Defers to the default, which returns false, so links load inside this same WebView.
         return super.shouldOverrideUrlLoading(view, request);
      }
   }

   public interface OnConfirmListener {
      void onConfirm(Dialog dialog);
   }
}
