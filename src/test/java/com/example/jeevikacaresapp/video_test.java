/*
 * Checks that the video screen saves each of three served videos into the public Downloads folder
 * under jeevika_cares and then opens it through a content URI. The three files are written under a
 * temporary folder and served by video_server, and the app's http requests reach that server
 * through Java's proxy properties. The finally block stops the server and clears those properties.
 * After the first round, the test changes a served file to show that an existing saved copy is not
 * fetched again. It then switches to a chunked server and deletes a saved copy to show the
 * download still works without a Content-Length.
 */
package com.example.jeevikacaresapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import video_server.video_server;

// videos, fetched from the stand-in video server through Java's http proxy settings
public class video_test extends app_test {
    @Rule
    public TemporaryFolder served = new TemporaryFolder();

    @Test
    public void a_video_is_downloaded_once_then_opened() throws Exception {
        // Points the public storage directory at external storage so the test can read the
        // Downloads folder the app saves into.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        String[] names = {"breathing_exercise.mp4", "lungs_breathing_exercises.mp4", "increase_oxygen_level.mp4"};
        int[] buttons = {R.id.img_play_video_vid1, R.id.img_play_video_vid2, R.id.img_play_video_vid3};
        // The server answers a request path /mobile_app/jeevika_cares/<name> with the file written
        // here.
        Path folder = served.newFolder("mobile_app", "jeevika_cares").toPath();
        for (String name : names) Files.write(folder.resolve(name), ("video " + name).getBytes(StandardCharsets.UTF_8));
        HttpServer server = video_server.start(served.getRoot().toPath(), false);
        System.setProperty("http.proxyHost", "127.0.0.1");
        // The server binds to a free port, so the real port has to be read back.
        System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
        try {
            home_page home = open(home_page.class);
            click(home, R.id.btn_home_page_video1);
            play_video play = next(home, play_video.class);
            Path saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toPath().resolve("jeevika_cares");
            for (int i = 0; i < names.length; i++) {
                click(play, buttons[i]);
                assertArrayEquals(Files.readAllBytes(folder.resolve(names[i])), Files.readAllBytes(saved.resolve(names[i])));
                Intent view = shadowOf(play).getNextStartedActivity();
                assertEquals(Intent.ACTION_VIEW, view.getAction());
                assertEquals("video/mp4", view.getType());
                assertEquals("content://com.example.jeevikacaresapp.provider/downloads/jeevika_cares/" + names[i], view.getDataString());
            }

            Files.write(folder.resolve(names[0]), "a newer video".getBytes(StandardCharsets.UTF_8));
            click(play, buttons[0]);
            // The saved copy keeps its first content, "video breathing_exercise.mp4", instead of
            // "a newer video".
            assertEquals("video breathing_exercise.mp4", Files.readString(saved.resolve(names[0])));
            assertEquals(Intent.ACTION_VIEW, shadowOf(play).getNextStartedActivity().getAction());

            server.stop(0); // a server that sends the video chunked, with no length
            server = video_server.start(served.getRoot().toPath(), true);
            // The new server has a new port, so the proxy port must be set again.
            System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
            // Deleting the saved copy forces the click to download it again, this time from the
            // chunked server.
            Files.delete(saved.resolve(names[1]));
            click(play, buttons[1]);
            assertArrayEquals(Files.readAllBytes(folder.resolve(names[1])), Files.readAllBytes(saved.resolve(names[1])));
        } finally {
            server.stop(0);
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }
}
