/*
 * Holds the app's dialog, saved-place and preference helpers. The dialog helpers cast their
 * Context to Activity and skip showing when that Activity is finishing. The saved-place helpers
 * look only at the first two list slots and rewrite StoredSavedObjectData, the key DateFormats
 * reads. init increments the session count through DateFormats, then requests a Firebase messaging
 * token only if none is stored; the token arrives later in an async callback. buildUrl signs
 * requests with a character-sum hash times a time value, and scrambleFile XORs the start of a file
 * in place.
 */
package com.drarenor.traveller.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.gson.Gson;
import com.drarenor.traveller.main.savedData.SavedObject;
import com.drarenor.traveller.main.savedData.SavedObjectDataList;
import com.drarenor.traveller.main.savedData.SavedPlace;
import com.drarenor.traveller.main.savedData.SavedPlaceType;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Static helpers for dialogs, saved places, preferences and request keys, all sharing the "drarenor"
 * preferences file.
 */
public abstract class Log2 {

    public static void logMessage(final String tag, final String message) {
    }
    
    /**
     * context must be an Activity, or the cast before show throws ClassCastException. The button
     * dismisses the dialog in either case and shows the success alert only when the text field is
     * non-empty.
     */
    static void showInputDialog(final Context context) {
        View promptView = View.inflate(context, R.layout.fragment_info_dialog, null);
        final EditText editText = promptView.findViewById(R.id.userInputDialog);
        ImageView imageView = promptView.findViewById(R.id.closeIcon);
        Button button = promptView.findViewById(R.id.btnYes);

        button.setBackgroundResource(R.drawable.button_info_dialog);

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(promptView);

        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //If information is captured, close this dialog and display the final confirmation
                if (editText.getText().length() > 0) {
                    dialog.dismiss();
                    new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText(context.getString(R.string.dialogTitle))
                            .setConfirmText(context.getString(R.string.dialogMessage))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                }
                            })
                            .show();
                } else {
                    dialog.dismiss();
                }
            }
        });

        imageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.cancel();
            }
        });

        // Showing a dialog for a finishing Activity can throw BadTokenException, so the show is
        // skipped in that case.
        if (!((Activity) context).isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Same rule as DateFormats.getHomePlace: only slot 0, with object type 0 and place type HOME.
     */
    static SavedPlace getHomePlace(SavedObjectDataList savedObjectDataList) {
        SavedPlace homePlace = null;
        if (savedObjectDataList != null && savedObjectDataList.size() > 0 &&
                savedObjectDataList.get(0).getObjectType() == 0 &&
                savedObjectDataList.get(0).getSavedPlace().getSavedPlaceType() == SavedPlaceType.HOME) {
            homePlace = savedObjectDataList.get(0).getSavedPlace();
        }
        return homePlace;
    }

    /**
     * Same rule as DateFormats.getWorkPlace: slot 0 first, then slot 1.
     */
    static SavedPlace getWorkPlace(SavedObjectDataList savedObjectDataList) {
        SavedPlace workPlace = null;
        if (savedObjectDataList != null && savedObjectDataList.size() > 0 &&
                savedObjectDataList.get(0).getObjectType() == 0 &&
                savedObjectDataList.get(0).getSavedPlace().getSavedPlaceType() == SavedPlaceType.WORK) {
            workPlace = savedObjectDataList.get(0).getSavedPlace();
        } else {
            if (savedObjectDataList != null && savedObjectDataList.size() > 1 &&
                    savedObjectDataList.get(1).getObjectType() == 0 &&
                    savedObjectDataList.get(1).getSavedPlace().getSavedPlaceType() == SavedPlaceType.WORK) {
                workPlace = savedObjectDataList.get(1).getSavedPlace();
            }
        }
        return workPlace;
    }

    
    /**
     * Builds a new list holding at most the home and work places, home first, dropping every other
     * saved object, and overwrites StoredSavedObjectData with it. Putting home first keeps the
     * getters working, since they look only at slots 0 and 1. A null input stores and returns an
     * empty list.
     */
    private static SavedObjectDataList saveDefaultPlaces(Context context, SavedObjectDataList savedObjectDataList) {

        final SavedObjectDataList finalSavedObjectDataList = savedObjectDataList;
        SavedPlace homePlace = getHomePlace(finalSavedObjectDataList);
        SavedPlace workPlace = getWorkPlace(finalSavedObjectDataList);

        SavedObjectDataList savedObjectDataListToSave = new SavedObjectDataList();
        if (homePlace != null) savedObjectDataListToSave.add(SavedObject.createSavedPlaceObject(homePlace));
        if (workPlace != null) savedObjectDataListToSave.add(SavedObject.createSavedPlaceObject(workPlace));

        //Update the saved places for the user
        Gson gsonPlaces = new Gson();
        SharedPreferences settings = getPrefs(context);
        SharedPreferences.Editor editor = settings.edit();
        String json = gsonPlaces.toJson(savedObjectDataListToSave);
        editor.putString("StoredSavedObjectData", json);
        editor.apply();

        return savedObjectDataListToSave;
    }


    /**
     * HomeActivity.savedObjects is replaced with the trimmed list before the warning is shown, so
     * afterwards the in-memory list and the stored JSON match. context must be an Activity for the
     * isFinishing check.
     */
    static void showSavedPlacesDialog(final Context context) {
        //Make best attempt to fill in defaults
        HomeActivity.savedObjects = saveDefaultPlaces(context, HomeActivity.savedObjects);

        //Display error
        Dialog alertDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(context.getString(R.string.errorTitle))
                .setContentText(context.getString(R.string.errorMessage))
                .setConfirmText(context.getString(R.string.errorPositiveLabel))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                    }
                });

        // Tapping outside the alert also dismisses it, not just the confirm button.
        alertDialog.setCanceledOnTouchOutside(true);
        if (!((Activity) context).isFinishing()) {
            alertDialog.show();
        }
    }

    /**
     * Gives package-level access to the private preferences file; the token callback below uses
     * it.
     */
    static SharedPreferences getAppPrefs(Context context) {
        return getPrefs(context);
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("drarenor", Context.MODE_PRIVATE);
    }

    public static void setLastDbUpdateTime(Context context, long time) {
        SharedPreferences sharedPref = getPrefs(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putLong("last_db_update_time", time);
        editor.apply();
    }

    public static long getLastDbUpdateTime(Context context) {
        SharedPreferences sharedPref = getPrefs(context);
        long time = sharedPref.getLong("last_db_update_time", 0);
        return time;
    }

    /**
     * Returns an empty string while no token has been stored; ensureFcmToken uses isEmpty on this
     * value to decide whether to register.
     */
    static String getFirebaseToken(Context context) {
        return getPrefs(context).getString("firebase_token", "");
    }

    /**
     * The token is fetched asynchronously and written to firebase_token only in the success branch
     * of the callback, so getFirebaseToken stays empty until then. The callback captures context
     * and uses it after this method returns.
     */
    private static void registerFcmToken(Context context) {
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(Task<InstanceIdResult> task) {
                if (task.isSuccessful() && task.getResult() != null) {
                    SharedPreferences prefs = Log2.getAppPrefs(context);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("firebase_token", task.getResult().getToken());
                    editor.apply();
                } else {
                    Log.w("NOTIFICATIONS", "getInstanceId failed", task.getException());
                }
            }
        });
    }

    /**
     * App-start bookkeeping: counts the launch and makes sure a messaging token is stored.
     */
    public static void init(Context context) {
        DateFormats.incrementSessionCount(context);
        ensureFcmToken(context);
    }

    /**
     * Requests a token only while none is stored, so each call made before the first callback
     * completes starts another request.
     */
    public static void ensureFcmToken(Context context) {
        String firebaseToken = getFirebaseToken(context);
        if (firebaseToken.isEmpty()) {
            registerFcmToken(context);
        }
    }

    /**
     * Returns true until setOnlineMode has stored a value.
     */
    static boolean isOnlineMode(Context context) {
        return getPrefs(context).getBoolean("onlineMode", true);
    }

    static void setOnlineMode(Context context, boolean onlineMode) {
        SharedPreferences sharedPref = getPrefs(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("onlineMode", onlineMode);
        editor.apply();
    }

    /**
     * Returns a path in the app's internal files directory; the file itself is not created.
     */
    public static File getFile(Context context, String fileName) {
        File filesDir = context.getFilesDir();
        return new File(filesDir, fileName);
    }

    /**
     * computeKeyHash returns long, so the product is computed in long arithmetic: city "ab" and
     * time 10 give 196 × 10 = 1960.
     */
    public static long computeHash(String city, int time) {
        final long key = computeKeyHash(city) * time;
        return key;
    }

    /**
     * Appends time, key and the URL-encoded city, starting with &, so urlToUse must already
     * contain a query part. The key is computed from the raw city, before encoding.
     */
    public static String buildUrl(String urlToUse, String city, int time) {
        long key = computeHash(city, time);
        urlToUse += "&time=" + time + "&key=" + key + "&city=" + Uri.encode(city);
        return urlToUse;
    }

    /**
     * Computes the same sum as DateFormats.computeKeyHash but adds it up in an int, so the two
     * agree only while the sum stays within Integer.MAX_VALUE.
     */
    private static long computeKeyHash(String city) {
        char chars[] = city.toCharArray();
        int hash = 1;
        for (char c : chars) {
            hash += c;
        }
        return hash;
    }

    /**
     * XORs up to the first 100 bytes of f in place through a memory-mapped buffer and returns
     * true. Returns false if f does not exist or any step throws. Byte i is XORed with character i
     * of s plus the appended suffix while one exists, and with i after that; the byte cast keeps
     * only the low 8 bits of each char. XOR is its own inverse, so a second call with the same s
     * restores the bytes. For a 40-byte file, only bytes 0 to 39 change.
     */
    public static boolean scrambleFile(String s, File f) {
        s += "adelaide";
        final int length = 100;
        if (f.exists()) {
            try {
                RandomAccessFile reader = new RandomAccessFile(f, "rw");
                int size = length;
                if (reader.length() < length) size = (int) reader.length();
                FileChannel channel = reader.getChannel();
                // Map only the bytes that exist so short files are not extended
                MappedByteBuffer buffer = channel.map(FileChannel.MapMode.READ_WRITE, 0, size);
                for (int i = 0; i < size; i++) {
                    byte b = buffer.get(i);
                    if (i <= s.length() - 1) b = (byte) (b ^ s.charAt(i));
                    else b = (byte) (b ^ i);
                    buffer.put(i, b);
                }
                // force flushes the mapped changes to the file before the channel and file are
                // closed.
                buffer.force();
                buffer.clear();
                channel.close();
                reader.close();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
