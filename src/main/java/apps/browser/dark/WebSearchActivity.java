/*
 * Opens a search result or address in a WebView with forced dark mode, using the NAME extra as the
 * title and the LINK extra as the target. onCreate runs the setup in order: it requests an
 * interstitial ad, posts a single show 10 s later, and raises a blocking dialog when offline. It
 * then loads the link and ties a progress bar to loading. The menu offers reload and a desktop
 * user-agent mode, Back goes through page history first, and onDestroy removes the pending ad
 * show.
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

public class WebSearchActivity extends AppCompatActivity {

    private WebView AwebView;
    private ProgressBar AprogressBar;
    /**
     * Stays null unless the load callback delivers an ad; the failure callback resets it to null.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Clearing this handler in onDestroy is what cancels the delayed ad show.
     */
    private final Handler mHandler = new Handler();

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_search);


        Intent intent = getIntent();
        // Extras and LINK must be present, since LINK goes straight into the URL matcher below.
        String name = intent.getExtras().getString("NAME");
        String link = intent.getExtras().getString("LINK");
        setTitle(name);

        //広告の記述
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this,getString(R.string.ads_interstitial_id_s), adRequest,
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

        // This runs once; if the ad is still missing after 10000 ms, it is never shown.
        mHandler.postDelayed(new Runnable() {
            public void run() {
                // Actions to do after 10 seconds
                if (mInterstitialAd != null) {
                    mInterstitialAd.show(WebSearchActivity.this);
                }
            }
        }, 10000);


        //連接が切れた時のダイアログ起動
        ConnectivityManager cm =(ConnectivityManager) getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // The active network is null when nothing is connected; otherwise both flags must be true
        // for the page to load normally.
        if(activeNetwork == null || !activeNetwork.isConnected() || !activeNetwork.isAvailable()){
            final Dialog dialog = new Dialog(this);
            dialog.setContentView(R.layout.dialog_wifi);
            // With cancel disabled, only the two buttons close the dialog.
            dialog.setCancelable(false);

            final Button yesButton = dialog.findViewById(R.id.btnyes);
            final Button noButton = dialog.findViewById(R.id.btnno);

            yesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   // Runs onCreate again, repeating the network check and the page load.
                   WebSearchActivity.this.recreate();

                }
            });

            noButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // This activity is not finished, so Back from MainActivity can return to it.
                    Intent s_intent = new Intent(WebSearchActivity.this, MainActivity.class);

                    startActivity(s_intent);

                }
            });
            dialog.show();
        }


        // These lookups run whether or not the offline dialog was shown.
        AwebView = findViewById(R.id.id_search_webview);
        AprogressBar = findViewById(R.id.id_search_progressBar);

        // Without its own client, the WebView would open navigations in an external app.
        AwebView.setWebViewClient(new WebViewClient());

        AprogressBar.setMax(100);





        // Scheme-less addresses like "example.com" also match and load with "https://" in front.
        // Other text is searched, e.g. "dark mode" becomes q=dark%20mode.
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

                // At 100 the bar hides; any later progress below 100 shows it again.
                if (newProgress == 100){
                    AprogressBar.setVisibility(View.INVISIBLE);

                }else {
                    AprogressBar.setVisibility(View.VISIBLE);

                }

                super.onProgressChanged(view, newProgress);
            }
        });

        // The dark setting is applied only when the installed WebView reports the feature.
        if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
            WebSettingsCompat.setForceDark(AwebView.getSettings(), WebSettingsCompat.FORCE_DARK_ON);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {


        getMenuInflater().inflate(R.menu.menu_web, menu);

        return true;
    }


    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Handle menu item selection


        switch (item.getItemId()) {


            // Reloads the current page, keeping the present user agent and settings.
            case R.id.menu_reflesh:AwebView.reload();
                return true;

            case R.id.menu_mode:

                String currentUserAgentString = AwebView.getSettings().getUserAgentString();


                // Extracts the first parenthesised platform section; for "Mozilla/5.0 (Linux;
                // Android 13; K) Chrome" it is "(Linux; Android 13; K)". That section is replaced
                // with "(X11; Linux x86_64)" to request desktop pages.
                String oldAgentFragment = currentUserAgentString.substring(currentUserAgentString.indexOf("("), currentUserAgentString.indexOf(")")+1);

                String newUserAgent = currentUserAgentString.replace(oldAgentFragment,"(X11; Linux x86_64)");
                AwebView.getSettings().setUserAgentString(newUserAgent);


                // Reloading makes the changed user agent take effect; the zoom and wide-viewport
                // settings after it are never turned off again here.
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
        // Back goes to the previous page in this view while there is one; otherwise it leaves the
        // activity.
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
