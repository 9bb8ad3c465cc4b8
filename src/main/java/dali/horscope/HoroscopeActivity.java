/*
 * Shows the daily horoscope for the sign named by the string extra "ID". onCreate reads the extra
 * and checks connectivity, then either shows a Quit dialog or starts ParseURL. ParseURL shows a
 * spinner and, on a worker thread, maps the sign name to a page address and a drawable. It then
 * downloads the page with Jsoup and, back on the UI thread, shows the first matching text block
 * and the sign image. The fields value and URL carry the sign from onCreate to the background
 * step, and onDestroy closes the task's spinner.
 */
package dali.horscope;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class HoroscopeActivity extends AppCompatActivity {

    private TextView tvDailyText ;
    /**
     * Set by doInBackground to the page for the chosen sign; it keeps its empty start value when
     * value names no known sign.
     */
    private String URL ="";
    /**
     * Sign name from the "ID" extra; it stays null when the intent has no extras, and then no task
     * is started.
     */
    private String value ;
    private ImageView ivImage;
    /**
     * Kept so onDestroy can reach the task's progress dialog; it stays null when no task was
     * started.
     */
    private ParseURL parseURL;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_horoscope);
        tvDailyText = (TextView)findViewById(R.id.textView13);
        ivImage = (ImageView)findViewById(R.id.imageView);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            value = extras.getString("ID");
            // With no connected network no fetch is tried, and the dialog's only button closes
            // this screen.
            if (!isNetworkAvailable()) {
                new AlertDialog.Builder(this).setTitle("Internet is not available").setPositiveButton("Quit", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        HoroscopeActivity.this.finish();
                    }
                }).setIcon(android.R.drawable.ic_dialog_alert).show();
            } else {
                // No parameters are passed, because the task reads the sign from value.
                parseURL = (ParseURL) new ParseURL().execute();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // A page left while it loads closes its spinner with it.
        if (parseURL != null) {
            parseURL.progressDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * True only when an active network exists and reports connected; a null active network counts
     * as offline.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private class ParseURL extends AsyncTask<String,Void,List<String>> {

        private ProgressDialog progressDialog ;
        private int image;

        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(HoroscopeActivity.this);
            // The back key can close the spinner, but nothing cancels the task, so onPostExecute
            // still fills the views.
            progressDialog.setCancelable(true);
            progressDialog.setMessage("تحميل...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setProgress(0);
            progressDialog.show();
            // Stays hidden until onPostExecute sets the image for the chosen sign.
            ivImage.setVisibility(View.INVISIBLE);
        }
        @Override
        protected List<String> doInBackground(String... strings) {
            List<String> data = new ArrayList<String>();
            try {
                // Each if compares against a different name, so at most one branch sets URL and
                // image. For example "Lion" selects the Leo page and R.drawable.lion. These names
                // must match the extras MainActivity sends.
                if (value.equals("Belier")) {
                    URL ="http://www.al-abraj.com/Abraj/Daily/General/Aries/Today";
                    image = R.drawable.belier;
                }
                if (value.equals("Taureau")) {
                    URL ="http://www.al-abraj.com/Abraj/Daily/General/Taurus/Today";
                    image = R.drawable.taureau;
                }
                if (value.equals("Gemeau")) {
                    URL ="http://www.al-abraj.com/Abraj/Daily/General/Gemini/Today";
                    image = R.drawable.gemaux;
                }
                if (value.equals("Cancer")) {
                    URL ="http://www.al-abraj.com/Abraj/Daily/General/Cancer/Today";
                    image = R.drawable.cancer;
                }
                if (value.equals("Lion")) {
                    URL ="http://www.al-abraj.com/Abraj/Daily/General/Leo/Today";
                    image = R.drawable.lion;
                }
                if (value.equals("Vierge")) {
                    URL="http://www.al-abraj.com/Abraj/Daily/General/Virgo/Today";
                    image = R.drawable.vierge;
                }
                if (value.equals("Balance")) {
                    URL ="http://www.al-abraj.com/Abraj/Daily/General/Libra/Today";
                    image = R.drawable.balance;
                }
                if (value.equals("Scorpion")) {
                    URL ="http://www.al-abraj.com/Abraj/Daily/General/Scorpio/Today";
                    image = R.drawable.scorpion;
                }
                if (value.equals("Sagittaire")) {
                    URL ="http://www.al-abraj.com/Abraj/Daily/General/Sagittarius/Today";
                    image = R.drawable.sagittaire;
                }
                if (value.equals("Capricorne")) {
                    URL ="http://www.al-abraj.com/Abraj/Daily/General/Capricorn/Today";
                    image = R.drawable.capricorne;
                }
                if (value.equals("Verseau")) {
                    URL ="http://www.al-abraj.com/Abraj/Daily/General/Aquarius/Today";
                    image = R.drawable.verseau;
                }
                if (value.equals("Poisson")) {
                    URL ="http://www.al-abraj.com/Abraj/Daily/General/Pisces/Today";
                    image = R.drawable.poisson;
                }

                // A blocking network call, which is allowed here because doInBackground runs off
                // the UI thread.
                Document document = Jsoup.connect(URL).get();
                // Collects every element with that class in document order, but only the first one
                // is displayed.
                Elements dailyTexts = document.getElementsByClass("HoroDailyText");
                for (Element dailyText : dailyTexts) {
                    data.add(dailyText.text());
                }

            } catch (Throwable t) {
                // Any failure, including a null value or a failed fetch or parse, is only logged,
                // so the list returned may be empty.
                t.printStackTrace();
            }
            return data;
        }

        @Override
        protected void onPostExecute(List<String> result) {
            super.onPostExecute(result);

            // An empty list leaves the text view unchanged, but the image is still set and the
            // dialog still closed.
            if (result.size() != 0) {
                tvDailyText.setText(result.get(0));
            }
            ivImage.setImageResource(image);
            ivImage.setVisibility(View.VISIBLE);
            progressDialog.dismiss();
        }
    }
}
