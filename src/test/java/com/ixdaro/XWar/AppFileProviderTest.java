package com.ixdaro.XWar;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppFileProviderTest {
    @Test
    public void servesTheAppsFilesByContentUri() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getFilesDir(), "shot.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("shared".getBytes("UTF-8"));
        }
        Uri uri = FileProvider.getUriForFile(app, "com.ixdaro.XWar.fileprovider", file);
        assertEquals("content://com.ixdaro.XWar.fileprovider/files/shot.txt", uri.toString());
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            assertEquals("shared", new String(in.readAllBytes(), "UTF-8"));
        }
    }
}
