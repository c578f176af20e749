package com.brirevel.kb.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import app.util.ShareHelper;

@RunWith(RobolectricTestRunner.class)
public class MessengerShareActivityTest {

    /** Messenger's platform provider: the share protocol versions it speaks. */
    public static class MessengerVersions extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"version"});
            cursor.addRow(new Object[]{20150314});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void aMessengerShareSendsTheImageToMessenger() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo messenger = new PackageInfo();
        messenger.packageName = ShareHelper.PACKAGE_MESSENGER;
        shadowOf(app.getPackageManager()).installPackage(messenger);
        Robolectric.setupContentProvider(MessengerVersions.class, "com.facebook.orca.provider.MessengerPlatformProvider");
        File image = new File(app.getCacheDir(), "card.png");
        Files.write(image.toPath(), new byte[]{1});

        ShareHelper.shareWithSource(app, ShareHelper.PACKAGE_MESSENGER, image.getPath(), "vote", "ranking_quiz", null);
        Intent opened = shadowOf(app).getNextStartedActivity();
        MessengerShareActivity activity = Robolectric.buildActivity(MessengerShareActivity.class, opened).setup().get();

        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(ShareHelper.PACKAGE_MESSENGER, sent.getPackage());
        assertEquals(ShareHelper.getUri(image), sent.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(activity.isFinishing());
    }
}
