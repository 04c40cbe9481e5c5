/*
 * Shows one web page or search in a dark-forced WebView, with the title and target taken from the
 * NAME and LINK extras of the starting intent. onCreate does all the setup in order: it starts an
 * interstitial ad load, schedules a one-time show 10 s later, checks connectivity and may block
 * with a retry dialog, then loads the page and wires up a progress bar. The options menu reloads
 * or switches to a desktop-style user agent. Back walks the WebView history before leaving, and
 * onDestroy drops the pending ad show.
 */
package apps.browser.dark;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewFeature;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class WebActivity extends AppCompatActivity  {

    /**
     * Set in onCreate; the menu and Back handlers assume onCreate has already run.
     */
    private WebView AwebView;
    private ProgressBar AprogressBar;
    /**
     * Null until loading succeeds, and null again after a failure; only the delayed show reads it.
     */
    private InterstitialAd mInterstitialAd;
    private final Handler mHandler = new Handler();



    @SuppressLint({"SetJavaScriptEnabled", "ClickableViewAccessibility"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);



        Intent intent = getIntent();
        // getExtras() and the LINK value must both be present, because the link is matched below
        // without a null check.
        String name = intent.getExtras().getString("NAME");
        String link = intent.getExtras().getString("LINK");
        setTitle(name);


        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this,getString(R.string.ads_interstitial_id_w), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {

                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {

                        mInterstitialAd = null;
                    }
                });

        // The ad shows only if it has loaded within 10000 ms; a load that finishes later is kept
        // but never shown.
        mHandler.postDelayed(new Runnable() {
            public void run() {
                // Actions to do after 10 seconds
                if (mInterstitialAd != null) {
                   mInterstitialAd.show(WebActivity.this);
                }
            }
        }, 10000);


        //連接が切れた時のダイアログ起動
        ConnectivityManager cm =(ConnectivityManager) getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A null active network means no connection at all; the other two tests catch a network
        // that exists but cannot carry traffic.
        if(activeNetwork == null || !activeNetwork.isConnected() || !activeNetwork.isAvailable()){
            final Dialog dialog = new Dialog(this);
            dialog.setContentView(R.layout.dialog_wifi);
            // Not cancelable, so Back or an outside tap cannot dismiss it and the user must pick a
            // button.
            dialog.setCancelable(false);

            final Button yesButton = dialog.findViewById(R.id.btnyes);
            final Button noButton = dialog.findViewById(R.id.btnno);

            yesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Recreating reruns onCreate, so the connectivity check, the ad load and the
                    // page load all happen again.
                    WebActivity.this.recreate();

                }
            });

            noButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Starts MainActivity without finishing this one, which stays on the back
                    // stack behind it.
                    Intent s_intent = new Intent(WebActivity.this, MainActivity.class);

                    startActivity(s_intent);

                }
            });
            dialog.show();
        }

        // Setup continues while the dialog is up, so the page load is attempted even when offline.
        AwebView = findViewById(R.id.id_search_webview);
        AprogressBar = findViewById(R.id.id_search_progressBar);

        // A plain WebViewClient keeps clicked links inside this view instead of handing them to
        // another app.
        AwebView.setWebViewClient(new WebViewClient());

        AprogressBar.setMax(100);


        // WEB_URL also accepts addresses without a scheme, such as "example.com", which then get
        // "https://" in front. Anything else becomes a search, e.g. "dark mode" becomes
        // q=dark%20mode.
        if (Patterns.WEB_URL.matcher(link).matches()){

            AwebView.loadUrl(URLUtil.isNetworkUrl(link) ? link : "https://" + link);

        }else {
            AwebView.loadUrl("https://google.com/search?q="+ Uri.encode(link));

        }


        AwebView.getSettings().setJavaScriptEnabled(true);
        AwebView.getSettings().setAllowContentAccess(true);
        AwebView.getSettings().setAllowFileAccess(true);
        AwebView.getSettings().setDatabaseEnabled(true);
        AwebView.getSettings().setDomStorageEnabled(true);


        AprogressBar.setProgress(0);


        AwebView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {


                AprogressBar.setProgress(newProgress);

                // Hidden once loading reaches 100, and shown again when a new load reports lower
                // progress.
                if (newProgress == 100){
                    AprogressBar.setVisibility(View.INVISIBLE);

                }else {
                    AprogressBar.setVisibility(View.VISIBLE);

                }

                super.onProgressChanged(view, newProgress);
            }
        });


        //WebViewをDarkModeに変更するメソッド
        if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
            WebSettingsCompat.setForceDark(AwebView.getSettings(), WebSettingsCompat.FORCE_DARK_ON);
        }

    }

    //ヘッダーバーのディレクトボタンなどの生成
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_web, menu);


        return true;
    }

    //ここで選択したソフト展開する
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Handle menu item selection


        switch (item.getItemId()) {


            case R.id.menu_reflesh:AwebView.reload();
                return true;

            case R.id.menu_mode:

                String currentUserAgentString = AwebView.getSettings().getUserAgentString();


                // Takes everything from the first "(" through the first ")" inclusive. For
                // example, "Mozilla/5.0 (Linux; Android 13; K) AppleWebKit/537.36" yields "(Linux;
                // Android 13; K)". The next line swaps that for "(X11; Linux x86_64)", so sites
                // see a desktop browser.
                String oldAgentFragment = currentUserAgentString.substring(currentUserAgentString.indexOf("("), currentUserAgentString.indexOf(")")+1);

                String newUserAgent = currentUserAgentString.replace(oldAgentFragment,"(X11; Linux x86_64)");
                AwebView.getSettings().setUserAgentString(newUserAgent);


                // The reload sends the new user agent. The zoom and viewport settings below stay
                // on for the rest of this activity, since nothing switches them back.
                AwebView.reload();


                AwebView.getSettings().setBuiltInZoomControls(true);
                AwebView.getSettings().setSupportZoom(true);

                AwebView.getSettings().setUseWideViewPort(true);
                AwebView.getSettings().setLoadWithOverviewMode(true);




                return true;


            default:return super.onOptionsItemSelected(item);

        }


    }

    @Override
    public void onBackPressed() {
        // First steps back through pages visited in this view, and leaves the activity only when
        // no history is left.
        if (AwebView.canGoBack()){
            AwebView.goBack();
        }else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // A screen left within the 10 s must not show the ad over another one.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
