/*
 * Opening screen: a grid of twelve sign tiles, each of which starts HoroscopeActivity with an "ID"
 * extra naming its sign. About four seconds after creation, a posted runnable loads an
 * interstitial ad and shows it once loading finishes. onDestroy removes that runnable if it has
 * not run yet. The options menu has one handled item, which opens AboutActivity.
 */
package dali.horscope;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class MainActivity extends AppCompatActivity {

    /**
     * One clickable layout per sign; each field is used only to attach its click listener.
     */
    private RelativeLayout ibBelier, ibTaureau, ibGemeau,ibCancer,ibLion,ibVierge,ibBalance,ibScorpion,ibSagittaire,ibCapricorne,ibVerseau,ibPoisson;
    /**
     * Assigned only when the delayed runnable runs, so it is null during the first four seconds.
     */
    private InterstitialAd interstitial ;
    /**
     * Created in onCreate on the main thread, so the runnable posted to it also runs on the main
     * thread.
     */
    private Handler handler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Layout ids and extra strings are spelled differently: for example, l_gemeaux sends
        // "Gemeau". Each extra must match a name tested in HoroscopeActivity, or no page is chosen
        // there.
        ibBelier = (RelativeLayout)findViewById(R.id.l_belier);
        ibTaureau = (RelativeLayout)findViewById(R.id.l_taureau);
        ibGemeau = (RelativeLayout)findViewById(R.id.l_gemeaux);
        ibCancer = (RelativeLayout)findViewById(R.id.l_cancer);
        ibLion = (RelativeLayout)findViewById(R.id.l_lion);
        ibVierge = (RelativeLayout)findViewById(R.id.l_vierge);
        ibBalance = (RelativeLayout)findViewById(R.id.l_balance);
        ibScorpion = (RelativeLayout)findViewById(R.id.l_scorpion);
        ibSagittaire = (RelativeLayout)findViewById(R.id.l_sagittaire);
        ibCapricorne = (RelativeLayout)findViewById(R.id.l_capricorne);
        ibVerseau = (RelativeLayout)findViewById(R.id.l_verseau);
        ibPoisson = (RelativeLayout)findViewById(R.id.l_poisson);

        handler = new Handler();

        Runnable showInterstitial = new Runnable() {
            @Override
            public void run() {
                // A new ad object is built each time the runnable runs, and that happens once per
                // onCreate because it is posted once.
                interstitial = new InterstitialAd(MainActivity.this);
                interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitial.loadAd(adRequest);
                // Only a finished load is handled here. AdListener's other callbacks keep their
                // default behaviour, so after a failed load no ad appears.
                interstitial.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        displayInterstitial();
                    }
                });
            }
        };
        // Runs 4000 ms after onCreate. The callback is removed only in onDestroy, so it still
        // fires if the user has already opened a sign by then.
        handler.postDelayed(showInterstitial,4000);

        ibBelier.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The twelve tile listeners build the same intent and differ only in the "ID"
                // value. Each tap starts a new HoroscopeActivity.
                Intent staticActivity = new Intent(MainActivity.this,HoroscopeActivity.class);
                staticActivity.putExtra("ID", "Belier");
                startActivity(staticActivity);
            }
        });

        ibTaureau.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent staticActivity = new Intent(MainActivity.this,HoroscopeActivity.class);
                staticActivity.putExtra("ID", "Taureau");
                startActivity(staticActivity);
            }
        });

        ibGemeau.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent staticActivity = new Intent(MainActivity.this,HoroscopeActivity.class);
                staticActivity.putExtra("ID", "Gemeau");
                startActivity(staticActivity);
            }
        });

        ibCancer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent staticActivity = new Intent(MainActivity.this,HoroscopeActivity.class);
                staticActivity.putExtra("ID","Cancer");
                startActivity(staticActivity);
            }
        });

        ibLion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent staticActivity = new Intent(MainActivity.this,HoroscopeActivity.class);
                staticActivity.putExtra("ID","Lion");
                startActivity(staticActivity);
            }
        });

        ibVierge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent staticActivity = new Intent(MainActivity.this,HoroscopeActivity.class);
                staticActivity.putExtra("ID","Vierge");
                startActivity(staticActivity);
            }
        });

        ibBalance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent staticActivity = new Intent(MainActivity.this,HoroscopeActivity.class);
                staticActivity.putExtra("ID","Balance");
                startActivity(staticActivity);
            }
        });

        ibScorpion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent staticActivity = new Intent(MainActivity.this,HoroscopeActivity.class);
                staticActivity.putExtra("ID", "Scorpion");
                startActivity(staticActivity);
            }
        });

        ibSagittaire.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent staticActivity = new Intent(MainActivity.this,HoroscopeActivity.class);
                staticActivity.putExtra("ID","Sagittaire");
                startActivity(staticActivity);
            }
        });

        ibCapricorne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent staticActivity = new Intent(MainActivity.this,HoroscopeActivity.class);
                staticActivity.putExtra("ID","Capricorne");
                startActivity(staticActivity);
            }
        });

        ibVerseau.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent staticActivity = new Intent(MainActivity.this,HoroscopeActivity.class);
                staticActivity.putExtra("ID", "Verseau");
                startActivity(staticActivity);
            }
        });

        ibPoisson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent staticActivity = new Intent(MainActivity.this,HoroscopeActivity.class);
                staticActivity.putExtra("ID","Poisson");
                startActivity(staticActivity);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every pending callback and message on this handler. That includes
        // the ad runnable if its four seconds have not yet passed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }

    /**
     * Called only from the ad listener, after interstitial has been assigned. isLoaded is checked
     * again before show, so an ad that is not ready is not shown.
     */
    public void displayInterstitial() {
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // The item with id action_settings opens AboutActivity.
            case R.id.action_settings:
                Intent staticActivity = new Intent(this,AboutActivity.class);
                startActivity(staticActivity);
                // Returning true marks the item as handled; any other id goes to the superclass.
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
