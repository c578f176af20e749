/*
 * Entry screen opened by a messaging app with a thread category on its intent. onCreate reads the
 * app-link extras into a link object built from the reply or compose flow, the thread token, the
 * metadata and a comma-separated list of participants, then logs the action and routes it. Skin
 * actions open SkinIndexActivity with an entry code, while sticker and GIF actions open
 * StickerMessengerActivity for a result. onActivityResult takes the chosen file and type from that
 * result, wraps the file's URI and returns it to the caller with the thread token, the MIME type
 * and the metadata extras, then finishes.
 */
package com.brirevel.kb.skins;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import bolts.AppLinks;

import com.brirevel.kb.sticker.StickerMessengerActivity;

import f.g.o_2;
import f.g.u0.b_2;
import f.g.u0.c_2;
import com.brirevel.kb.common.statistic.EventLogger;
import app.ui.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class MessengerEntryActivity extends BaseActivity {

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // requestCode is not checked; a cancelled or null result, or one lacking either the file
        // or the type extra, simply finishes, which reports RESULT_CANCELED to the caller by
        // default.
        if (resultCode == Activity.RESULT_CANCELED){
            finish();
            return;
        }
        if (result == null){
            finish();
            return;
        }
        String filePath = result.getStringExtra("file");
        String extraType = result.getStringExtra("type");

        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(extraType)){
            finish();
            return;
        }
        File file = new File(filePath);

        Uri uri = Uri.fromFile(file);
        c_2 localMedia = b_2.a(uri, extraType);
        localMedia.c = "sticker";
        b_2 shareMedia = new b_2(localMedia);

        Intent originIntent = getIntent();

        // The reply depends on the categories of the intent that launched this activity, read
        // again here; without the thread category the caller gets RESULT_CANCELED.
        Set<String> categories = originIntent.getCategories();
        if (categories == null) {
            setResult(Activity.RESULT_CANCELED, null);
            finish();
        } else if (categories.contains("com.facebook.orca.category.PLATFORM_THREAD_20150314")) {
            // The thread token is taken from the app-link extras of the launching intent and
            // copied into the reply.
            Bundle bundle = AppLinks.getAppLinkExtras(originIntent);
            Intent resultIntent = new Intent();
            String category = "com.facebook.orca.category.PLATFORM_THREAD_20150314";
            if (categories.contains(category)) {
                resultIntent.putExtra("com.facebook.orca.extra.PROTOCOL_VERSION", 20150314);
                String threadToken = bundle.getString("com.facebook.orca.extra.THREAD_TOKEN");
                resultIntent.putExtra("com.facebook.orca.extra.THREAD_TOKEN", threadToken);
                Uri resultUri = shareMedia.a_4;
                Uri capturedImageUri = shareMedia.d;
                String mime = shareMedia.b;
                resultIntent.setDataAndType(resultUri, mime);
                // Flag 1 is FLAG_GRANT_READ_URI_PERMISSION, which lets the receiving app read the
                // returned URI.
                resultIntent.setFlags(1);
                String applicationId = o_2.b();
                resultIntent.putExtra("com.facebook.orca.extra.APPLICATION_ID", applicationId);
                String metaData = shareMedia.c;
                resultIntent.putExtra("com.facebook.orca.extra.METADATA", metaData);
                resultIntent.putExtra("com.facebook.orca.extra.EXTERNAL_URI", capturedImageUri);
                setResult(Activity.RESULT_OK, resultIntent);
                finish();
            } else {
                throw new RuntimeException();
            }
        } else {
            setResult(Activity.RESULT_CANCELED, null);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent openIntent = getIntent();

        f.g.u0.a localAppLink = null;
        String category = "com.facebook.orca.category.PLATFORM_THREAD_20150314";
        String action = null;
        Set<String> categories = openIntent.getCategories();
        if (categories != null) {
            // Only an intent with the thread category builds a link object; otherwise onCreate
            // returns below without routing anything.
            if (categories.contains(category)) {
                Bundle bundle = AppLinks.getAppLinkExtras(openIntent);
                String threadToken = bundle.getString("com.facebook.orca.extra.THREAD_TOKEN");
                String metadata = bundle.getString("com.facebook.orca.extra.METADATA");
                String participants = bundle.getString("com.facebook.orca.extra.PARTICIPANTS");
                boolean isReply = bundle.getBoolean("com.facebook.orca.extra.IS_REPLY");
                boolean isCompose = bundle.getBoolean("com.facebook.orca.extra.IS_COMPOSE");

                f.g.u0.a.a_2 pageFlow = f.g.u0.a.a_2.UNKNOWN;
                // isReply takes precedence over isCompose, and with neither set the flow stays
                // UNKNOWN.
                if (isReply) {
                    pageFlow = f.g.u0.a.a_2.REPLY_FLOW;
                } else if (isCompose) {
                    pageFlow = f.g.u0.a.a_2.COMPOSE_FLOW;
                }

                List<String> participantList;
                // Null or empty participants give an empty list; otherwise each comma-separated
                // entry is trimmed, so "a, b" yields a and b.
                if (participants == null || participants.length() == 0) {
                    participantList = Collections.emptyList();
                } else {
                    String[] splitStrings = participants.split(",");
                    participantList = new ArrayList<>();
                    for (String string : splitStrings) {
                        string = string.trim();
                        participantList.add(string);
                    }
                }
                localAppLink = new f.g.u0.a(pageFlow, threadToken, metadata, participantList);
            } else {
                localAppLink = null;
            }
        }

        if (localAppLink != null) {
            action = localAppLink.a;
        }
        if (localAppLink == null || action == null) {
            return;
        }

        // The action is logged before routing, including values that the switch below does not
        // handle.
        EventLogger.logEvent(200305, action);
        switch (action){
            case "default_skin":
            case "custom_skin":
                Intent localSkinIntent = new Intent(this, SkinIndexActivity.class);
                // Each action passes its own extra_entry code: 11 for default_skin and
                // custom_skin, 10 for download_skin, 8 for ranking_quiz; NEW_TASK with CLEAR_TASK
                // starts the skin screen in a fresh task before this one finishes.
                localSkinIntent.putExtra("extra_entry", 11);
                localSkinIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(localSkinIntent);
                finish();
                break;
            case "download_skin":
                Intent onlineSkinIntent = new Intent(this, SkinIndexActivity.class);
                onlineSkinIntent.putExtra("extra_entry", 10);
                onlineSkinIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(onlineSkinIntent);
                finish();
                break;
            case "ranking_quiz":
                final Intent rankingIntent = new Intent(this, SkinIndexActivity.class);
                rankingIntent.putExtra("extra_entry", 8);
                rankingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(rankingIntent);
                finish();
                break;

            case "sticker":
            case "keyboard_gif":
                EventLogger.logEvent(100265, null);
                Intent gifEntry = new Intent(this, StickerMessengerActivity.class);
                // This activity stays open, and the sticker screen's pick comes back through
                // onActivityResult.
                startActivityForResult(gifEntry, 1001);

                break;
        }
    }


}
