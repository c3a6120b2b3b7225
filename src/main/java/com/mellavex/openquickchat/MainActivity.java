/*
 * Reads a phone number from a dialog and opens a WhatsApp chat with it, then shows an interstitial
 * ad if one has loaded. onCreate uses a saved dial code if there is one. Otherwise it asks
 * ip-api.com for the country, matches it against a string array to find the dial code, saves that
 * code, and only then opens the dialog. The field input_text carries the "+code" prefill into the
 * dialog and later holds what the user typed. The ad is requested at start-up, and closing it
 * finishes the activity.
 */
package com.mellavex.openquickchat;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.PhoneNumberUtils;
import android.text.InputType;
import android.util.Log;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {

    /**
     * Starts as "+" and gets the dial code appended, so the dialog prefill becomes, for example,
     * "(+44) ". After input it holds the raw typed text instead.
     */
    String input_text = "+";
    InterstitialAd mInterstitialAd;
    SharedPreferences preferences;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // An empty string means no dial code has been saved yet, which sends onCreate to the
        // network lookup rather than straight to the dialog.
        String country_code = preferences.getString("country_code","");
        // Must run before getCountryDialCode sends its request.
        AndroidNetworking.initialize(getApplicationContext());


        if (country_code.equals("")){
            // The dialog is opened from the request callbacks, so it appears only after the lookup
            // succeeds or fails.
            getCountryDialCode();
        }else{
            input_text+=country_code;
            open_main_screen();

        }

        // Runs in both branches, so the ad loads while the user is still typing.
        reloadAds();

    }

    /**
     * Returns true only when startActivity returns without throwing, and the caller shows the ad
     * only then. Any exception, including one from substring, is caught and reported by toast.
     */
    private boolean openWhatsApp(String number) {
    try{
        number = number.replace(" ", "");
        // strip leading zeros from the part after the "(+xx)" prefix
        String rest = number.substring(number.indexOf(")")+1,number.length());
        // Drops leading zeros of the local part but keeps a lone "0"; e.g. "(+44) 07700" becomes
        // "(+44)7700" once spaces are gone, giving "447700" after stripping.
        rest = rest.replaceFirst("^0+(?!$)", "");
        // Without a ")", indexOf gives -1, so the prefix is empty and rest is the whole number.
        // For example, "0044 123" becomes "0044123", is stripped to "44123" and gets no prefix.
        String country_code =  number.substring(0,number.indexOf(")")+1);
        number = country_code+rest;

        // Leaves only digits and any other typed characters, so "(+44)7700" becomes "447700".
        number = number.replace("+","").replace("-","").replace("(","").replace(")","");
        Intent sendIntent = new Intent("android.intent.action.MAIN");
        // Targets the WhatsApp conversation screen directly; if WhatsApp is not installed,
        // startActivity throws and the catch below tells the user.
        sendIntent.setComponent(new ComponentName("com.whatsapp", "com.whatsapp.Conversation"));
        sendIntent.putExtra("jid", PhoneNumberUtils.stripSeparators(number) + "@s.whatsapp.net");
        startActivity(sendIntent);
        return true;
    }catch (Exception e){
        Log.e("TAG", "ERROR_OPEN_MESSANGER"+ e.toString());
        Toast.makeText(getBaseContext(), "Could not open WhatsApp", Toast.LENGTH_LONG).show();
        return false;
    }
}


    private void getCountryDialCode(){
        AndroidNetworking.get("http://ip-api.com/json/")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // get throws JSONException if the key is missing, and the catch below
                            // still opens the dialog.
                            String countryCode = response.get("countryCode").toString();
                            String[] country_codes = getResources().getStringArray(R.array.DialingCountryCode);
                            for (int i=0; i<country_codes.length; i++) {
                                // Index 0 of each entry is the dial code appended to input_text,
                                // and index 1 is compared with the response's countryCode.
                                String[] cc = country_codes[i].split(",");
                                if (cc[1].trim().equals(countryCode.trim())){
                                    input_text += cc[0];
                                    // Saved so later launches skip the lookup. commit writes
                                    // synchronously.
                                    preferences.edit().putString("country_code",cc[0]).commit();
                                    break;
                                }
                            }
                            // Called whether or not a match was found, so the dialog opens,
                            // with just "+" when the country is unknown.
                            open_main_screen();


                        } catch (JSONException e) {
                            e.printStackTrace();
                            open_main_screen();
                        }
                    }
                    @Override
                    public void onError(ANError error) {
                        // A network failure still opens the dialog, with only the bare "+" as the
                        // prefill.
                        open_main_screen();

                    }

                });
    }


    private void open_main_screen() {
        // A late lookup answer opens no dialog.
        if (isFinishing() || isDestroyed()) return;
        // autoDismiss(false) keeps the dialog open after the positive button, so an empty entry
        // can be retried and the dialog stays under WhatsApp.
        new MaterialDialog.Builder(this)
                .title(getResources().getString(R.string.app_name))
                .content("Example: (+xx) 12345678")
                .backgroundColor(getResources().getColor(R.color.dialog_background))
                .widgetColor(getResources().getColor(R.color.md_white_1000))
                .dividerColor(getResources().getColor(R.color.md_white_1000))
                .contentColor(getResources().getColor(R.color.md_blue_grey_800))
                .positiveColor(getResources().getColor(R.color.md_white_1000))
                .inputType(InputType.TYPE_CLASS_PHONE)
                .autoDismiss(false)
                .input("Enter number  ...", "(" + input_text + ") ", new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        // Overwrites the prefill value with the user's entry.
                        input_text = input.toString();
                        if (input_text.equals("")){
                           Toast.makeText(getBaseContext(), "Write something!", Toast.LENGTH_LONG).show();
                        }else{
                            if (openWhatsApp(input_text)) displayAd();
                        }

                    }
                })
                .icon(getResources().getDrawable(R.mipmap.ic_launcher))
                .cancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Cancelling the dialog, for example with back or a tap outside it, closes
                        // the activity.
                        finish();
                    }
                })
                .dismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                    }
                })
                .show();
    }

    private void reloadAds() {

        // The ad object is created once. Later calls only request a new ad when none is ready.
        if (mInterstitialAd == null){
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

            mInterstitialAd.loadAd(new AdRequest.Builder().build());


            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // Closing the ad ends the activity, so after a successful chat launch and the
                    // ad, nothing is left open.
                    finish();

                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    Log.e("AD LOADED","LOADED");

                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                }
            });
        }else if (!mInterstitialAd.isLoaded()){
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    private void displayAd() {
        // If no ad has loaded, nothing is shown and the activity stays open with its dialog.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            Log.e("AD Show", "Show ad");
            mInterstitialAd.show();
        }
    }

    @Override
    public void onBackPressed() {
        // Back finishes the activity at once instead of running the default handling.
        finish();
    }
}
