/*
 * Checks the manifest-registered FileProvider and push service. A file written to filesDir must
 * come back through its content URI, and the service must be declared and start.
 */
package com.ixdaro.XWar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The components the manifest registers beside the activities. */
@RunWith(RobolectricTestRunner.class)
public class AppComponentsTest {
    @Test
    public void servesTheAppsFilesByContentUri() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getFilesDir(), "shot.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("shared".getBytes("UTF-8"));
        }
        Uri uri = FileProvider.getUriForFile(app, "com.ixdaro.XWar.fileprovider", file);
        // The URI pins the authority and the files path name that the provider maps to filesDir.
        assertEquals("content://com.ixdaro.XWar.fileprovider/files/shot.txt", uri.toString());
        // Reading through the ContentResolver proves the provider serves the bytes, not just
        // builds the URI.
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            assertEquals("shared", new String(in.readAllBytes(), "UTF-8"));
        }
    }

    @Test
    public void pushServiceIsRegisteredAndStarts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // getServiceInfo throws if the service is not declared.
        assertEquals(AppPushService.class.getName(),
                app.getPackageManager().getServiceInfo(new ComponentName(app, AppPushService.class), 0).name);
        // onBind returning null means the service starts but does not accept binding.
        assertNull(Robolectric.buildService(AppPushService.class).create().get().onBind(new Intent()));
    }
}
