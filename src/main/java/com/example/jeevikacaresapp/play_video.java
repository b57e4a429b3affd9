/*
 * Offers three exercise videos. Tapping one starts an AsyncTask that, behind a progress dialog,
 * downloads the file into a jeevika_cares folder under the public Downloads directory if it is not
 * already there. It then hands the file to a video player through a FileProvider content URI. The
 * remote base location comes from the "loc" extra, with the file name appended. open_video returns
 * an empty string on success or a message, which onPostExecute shows in a dialog.
 */
package com.example.jeevikacaresapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

public class play_video  extends AppCompatActivity {
    ImageButton img_vid1,img_vid2,img_vid3;
    String dir_loc="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.play_video);

        img_vid1=findViewById(R.id.img_play_video_vid1);
        img_vid2=findViewById(R.id.img_play_video_vid2);
        img_vid3=findViewById(R.id.img_play_video_vid3);

        // Storage write permission is requested with code 1 when the screen opens, and the first
        // video's button requests it again before its download.
        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        img_vid1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityCompat.requestPermissions(play_video.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                myclass_download_file task= new myclass_download_file();
                String fnm="breathing_exercise.mp4";
                task.execute(fnm);
            }
        });

        img_vid2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myclass_download_file task= new myclass_download_file();
                String fnm="lungs_breathing_exercises.mp4";
                task.execute(fnm);
            }
        });
        img_vid3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myclass_download_file task= new myclass_download_file();
                String fnm="increase_oxygen_level.mp4";
                task.execute(fnm);
            }
        });
    }

    // downloads the video into Downloads/jeevika_cares if missing, then opens it in a video player; what went wrong, or ""
    private String open_video(String fnm)
    {
        // The same expression is computed in download_file_from_remote, so both methods build the
        // same folder path.
        dir_loc=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + "jeevika_cares";
        String file_loc=dir_loc+"/"+fnm;
        File directory =new File(dir_loc);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        File filenm=new File(file_loc);
        // A file that is already present is reused without contacting the server. The existence
        // check after the download is what detects a failed fetch, since download_file_from_remote
        // returns nothing.
        if(!filenm.exists()){
            download_file_from_remote(fnm);
        }
        if(!filenm.exists()) return "Video could not be downloaded, Please try again.";

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // The authority is the package name plus ".provider", which has to match the
            // FileProvider declared for the app. The read grant below lets the player open the
            // content URI.
            Uri video_uri = FileProvider.getUriForFile(this,getApplicationContext().getPackageName() + ".provider",filenm);
            intent.setDataAndType(video_uri,"video/mp4");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        }catch(Exception ex){
            return "Video could not be played.";
        }
        return "";
    }


    void download_file_from_remote(String fnm){
        // The thread policy is relaxed to permit all operations on the calling thread before the
        // network read.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        dir_loc=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + "jeevika_cares";
        String file_loc=dir_loc+"/"+fnm;
        try {
            String remote_loc=getIntent().getStringExtra("loc");

            // The file name is appended directly to the extra, so for example a base ending in
            // "/jeevika_cares/" plus "breathing_exercise.mp4" forms the full address.
            URL u = new URL(remote_loc+fnm);
            // read to the end of the stream: a chunked response gives no length
            try (DataInputStream stream = new DataInputStream(u.openStream());
                 DataOutputStream fos = new DataOutputStream(new FileOutputStream(file_loc))) {
                byte[] chunk = new byte[8192];
                // read returns -1 at end of stream and may fill less than the 8192-byte chunk, so
                // only the n bytes actually read are written each time.
                for (int n; (n = stream.read(chunk)) != -1; ) fos.write(chunk, 0, n);
                fos.flush();
            }
        } catch (Exception e) {
            new File(file_loc).delete(); // no part of a video is kept, so that it is fetched again
        }
    }

    class myclass_download_file extends AsyncTask<String,String,String>
    {
        ProgressDialog pd;
        @Override
        protected String doInBackground(String... params) {
            // The folder creation, download and existence checks all happen here, off the main
            // thread.
            return open_video(params[0]);
        }

        @Override
        protected void onPreExecute() {
            pd=ProgressDialog.show(play_video.this,"ProgressDialog","Video Downloading...  Wait for a few Seconds.");
        }

        @Override
        protected void onPostExecute(String res) {
            pd.dismiss();
            // An empty result means the player was started, so no dialog is shown.
            if(res.length()>0) Utility.msgdlg(play_video.this,"Jeevika",res).show();
        }
    }
}
