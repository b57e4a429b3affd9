/*
 * Serves as the start screen: it shows the app version, records the device in device_details each
 * time it is created, and sends its buttons to the doctor-contact, registration, entries and video
 * screens. The device record is written by an AsyncTask that first tries an insert. When the
 * insert result is anything but "1", it updates the last update time and location for the same
 * device id instead. New registration is gated by a per-device count query, and the options menu
 * leads to the login screen.
 */
package com.example.jeevikacaresapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.Arrays;

public class home_page extends AppCompatActivity {

    TextView lbl_ver;
    Button login,btn_new_regs,btn_show_entries,btn_dr_consult,btn_video1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_page);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        lbl_ver = findViewById(R.id.lbl_home_page_ver);
        lbl_ver.setText("App Version : "+Utility.ver);
        btn_dr_consult= findViewById(R.id.btn_home_page_dr_consult);
        btn_new_regs= findViewById(R.id.btn_home_page_new_regs);
        btn_show_entries= findViewById(R.id.btn_home_page_show_your_entry);
        btn_video1 =findViewById(R.id.btn_home_page_video1);
        // Runs on each onCreate, so every recreation of this screen attempts the insert again.
        save_device_details();

        btn_dr_consult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(home_page.this, get_regs_for_contact_dr.class);
                startActivity(intent);
            }
        });

        btn_new_regs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String dev_id=Utility.getDeviceUniqueID(home_page.this);
                String qry="select count(*) from New_Regs_covid_member where device_id='"+dev_id+"'";
                String res= Connectivity.find_one_record_sql(qry);
                // Registration opens only when the count comes back as a single character below 2,
                // that is "0" or "1". A count of 2 or more, or a result of any other length such
                // as an empty string, shows the two-registrations-per-phone message instead. The
                // length check comes first, so parseInt is only reached for one-character strings.
                if((res.length()==1) && (Integer.parseInt(res)<2)){
                    Intent intent=new Intent(home_page.this,new_regs_member.class);
                    startActivity(intent);
                }else{
                    Utility.msgdlg(home_page.this,"Jeevika","एक मोबाइल से अधिकतम दो पंजीकरण ही हो सकता है।").show();
                }
            }
        });
        btn_show_entries.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(home_page.this,show_your_entries.class);
                startActivity(intent);
            }
        });
        btn_video1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(home_page.this,play_video.class);
                // play_video appends each video file name directly to this base location, so it
                // ends with a slash.
                intent.putExtra("loc","http://203.0.113.10/mobile_app/jeevika_cares/");
                startActivity(intent);
            }
        });
    }

    void save_device_details(){
        String dev_id=Utility.getDeviceUniqueID(this);
        // Latitude and longitude become strings by concatenation with an empty string, because the
        // task takes only String parameters.
        String lat_val=""+Utility.getLat(this);
        String long_val=""+Utility.getLong(this);
        String address=Utility.getCurrentLocation(this);
        String qry="insert into device_details(dev_id,lat_val,long_val,address,app_download_date,last_update,last_location) values(?,?,?,?,getdate(),getdate(),?)";
        myclass_get_mobile_details task = new myclass_get_mobile_details();
        // Order matters: the first element is the SQL, and the rest fill its five placeholders in
        // order, with the address used for both address and last_location.
        task.execute(qry,dev_id,lat_val,long_val,address,address);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Only the login item is handled here; every item, handled or not, is still passed to the
        // superclass.
        if(id==R.id.menu_main_login){
            Intent intent=new Intent(this,login_page.class);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs the statement given as params[0] off the main thread, with the remaining params as its
     * bind values, behind a progress dialog.
     */
    class myclass_get_mobile_details extends AsyncTask<String,String,String> {
        ProgressDialog pd;
        @Override
        protected String doInBackground(String... params) {
            publishProgress("Please Wait...");
            // copyOfRange drops the query, so only the five bind values go to save_record_sql.
            return Connectivity.save_record_sql(params[0], Arrays.copyOfRange(params, 1, params.length));
        }

        @Override
        protected void onPreExecute() {
            pd=ProgressDialog.show(home_page.this,"ProgressDialog"," Wait for a few Seconds");
        }

        @Override
        protected void onPostExecute(String res) {
            pd.dismiss();
            // insert failed (device already known): refresh its last update and location instead
            if(!res.equalsIgnoreCase("1")) {
                String dev_id = Utility.getDeviceUniqueID(home_page.this);
                String address = Utility.getCurrentLocation(home_page.this);
                // The device id and address are looked up again here rather than taken from the
                // task's parameters.
                Connectivity.save_record_sql("Update device_details set last_update=getdate(),last_location=? where dev_id=?", address, dev_id);
            }
        }
    }

}
