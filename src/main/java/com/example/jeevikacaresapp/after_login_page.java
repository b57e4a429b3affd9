/*
 * Shows the signed-in user's details from the static user_info fields and hides the location rows
 * according to user level. It links to three screens: member entry, status entry and password
 * change. While the screen is being created it runs a one-row query on device_details to get the
 * total and recently active device counts. Those counts are shown only for user level "100".
 * Pressing back asks the user to confirm logout; Yes closes this page and opens login_page.
 */
package com.example.jeevikacaresapp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class after_login_page extends AppCompatActivity {
    TextView lbl_user_id,lbl_utype,lbl_dist_nm,lbl_block_nm,lbl_tot_user,lbl_tot_active_user;
    Button btn_covid_member_entry,btn_covid_status_entry,btn_change_password;
    LinearLayout lin_dist,lin_block,lin_user_cnt_info,lin_clf;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.after_login_page);
        lbl_user_id=findViewById(R.id.lbl_after_login_page_user_id);
        lbl_utype=findViewById(R.id.lbl_after_login_page_user_type);
        lbl_dist_nm=findViewById(R.id.lbl_after_login_page_dist_nm);
        lbl_block_nm=findViewById(R.id.lbl_after_login_page_block_nm);
        lbl_tot_user=findViewById(R.id.lbl_after_login_page_tot_user);
        lbl_tot_active_user=findViewById(R.id.lbl_after_login_page_tot_active_user);
        btn_covid_member_entry=findViewById(R.id.btn_after_login_page_covid_data_entry);
        btn_covid_status_entry=findViewById(R.id.btn_after_login_page_covid_status_entry);
        btn_change_password=findViewById(R.id.btn_after_login_page_change_password);

        lbl_user_id.setText(user_info.user_id);
        lbl_utype.setText(user_info.utype);
        lbl_dist_nm.setText(user_info.dist_nm);
        lbl_block_nm.setText(user_info.block_nm);

        lin_dist=findViewById(R.id.lin_after_login_page_dist);
        lin_block=findViewById(R.id.lin_after_login_page_block);
        lin_user_cnt_info=findViewById(R.id.lin_after_login_page_user_cnt_info);
        // The device-count panel starts hidden, and only the level "100" branch below makes it
        // visible again, although the query still runs for every level.
        lin_user_cnt_info.setVisibility(View.GONE);

        // Counts every dev_id as tot_user, and counts as active_user only rows whose last_update
        // is under five minutes before the server's current time; a device last updated 3 minutes
        // ago adds 1, one updated 7 minutes ago adds 0.
        String qry="select count(dev_id) tot_user,sum(case when DATEDIFF(minute, last_update, getdate())<5 then 1 else 0 end) 'active_user'" +
                " from device_details";
        String res=Connectivity.get_one_row_sql(qry);
        // The result is expected as the two column values joined by "__", such as "12__4"; any
        // other number of pieces leaves both count labels as the layout sets them.
        if(res.split("__").length==2)
        {
            lbl_tot_user.setText(res.split("__")[0]);
            lbl_tot_active_user.setText(res.split("__")[1]);
        }

        // Level "3" keeps both district and block rows, "2" hides the block row, "1" hides both,
        // and "100" hides both and shows the counts; any other level changes nothing here.
        if(user_info.ulevel.equalsIgnoreCase("3"))
        {
        }
        else if(user_info.ulevel.equalsIgnoreCase("2")) //district level
        {
            lin_block.setVisibility(View.GONE);
        }
        else if (user_info.ulevel.equalsIgnoreCase("1")) //block level
        {
            lin_dist.setVisibility(View.GONE);
            lin_block.setVisibility(View.GONE);
        }
        else if(user_info.ulevel.equalsIgnoreCase("100")){
            lin_dist.setVisibility(View.GONE);
            lin_block.setVisibility(View.GONE);
            lin_user_cnt_info.setVisibility(View.VISIBLE);

        }

        btn_covid_member_entry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(after_login_page.this,selection_member_type.class);
                startActivity(intent);
            }
        });
        btn_covid_status_entry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(after_login_page.this,srch_member_for_status_entry.class);
                startActivity(intent);
            }
        });
        btn_change_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(after_login_page.this,change_password.class);
                startActivity(intent);
            }
        });

    }
    @Override
    public void onBackPressed() {

        AlertDialog.Builder bldr= Utility.msgdlg(this,"Jeevika","Are you sure? Want to Logout From Application");
        // No closes the dialog and leaves the user on this page.
        bldr.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

            }
        });
        bldr.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Finishing before starting login_page removes this page from the back stack, so
                // back from the login screen does not return here.
                finish();
                Intent i = new Intent(after_login_page.this, login_page.class);
                startActivity(i);
            }
        });
        bldr.show();
    }
}
