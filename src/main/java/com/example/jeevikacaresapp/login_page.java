/*
 * Checks a user id and password against login_table in a background task. It then fills the static
 * user_info fields from the returned row, opens after_login_page and closes this screen. The row
 * comes back as one string with columns separated by "__", in the order the query selects them:
 * user id, level, district code, active flag, district name, block code, block name. The other
 * buttons lead to new registration and to the entries list, and Back asks for confirmation before
 * finishing.
 */
package com.example.jeevikacaresapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class login_page extends AppCompatActivity {
    EditText txt_uid,txt_pwd;
    Button btn_login,btn_new_regs,btn_your_entry;
    TextView lbl_ver;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_page);

        lbl_ver=findViewById(R.id.lbl_login_page_ver);
        txt_uid=findViewById(R.id.txt_login_page_user_id);
        txt_pwd=findViewById(R.id.txt_login_page_pwd);
        btn_login=findViewById(R.id.btn_login_page_submit);
        btn_new_regs=findViewById(R.id.btn_login_page_new_regs);
        btn_your_entry= findViewById(R.id.btn_login_page_show_your_entry);
        lbl_ver.setText("App Version : "+Utility.ver);
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both fields must be non-blank after trimming, and the trimmed values are what
                // get bound to the two placeholders.
                if((txt_uid.getText().toString().trim().length()>0) && (txt_pwd.getText().toString().trim().length()>0)) {
                    String qry="select user_id,utype,dist_code,active,dist_name,block_code,block_name from login_table where user_id=? and password=?";
                    myclass_check_login task= new myclass_check_login();
                    task.execute(qry,txt_uid.getText().toString().trim(),txt_pwd.getText().toString().trim());
                }else{
                    Toast.makeText(login_page.this,"Invalid user id or password.",Toast.LENGTH_LONG).show();
                }
            }
        });

        btn_new_regs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(login_page.this,new_regs_member.class);
                startActivity(intent);
            }
        });
        btn_your_entry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(login_page.this,show_your_entries.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back does not close at once: a Yes/No dialog asks first, only Yes finishes this
        // activity, and No just dismisses the dialog.
        AlertDialog.Builder bldr=Utility.msgdlg(this,"Jeevika","Are you sure? Want to Close the Application");
        bldr.setNegativeButton("No",new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int id){
            }
        });
        bldr.setPositiveButton("Yes",new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int id){
                login_page.this.finish();
            }
        });
        bldr.show();
    }

    class myclass_check_login extends AsyncTask<String, String, String>{
        ProgressDialog pd;
        @Override
        protected String doInBackground(String... params) {
            return Connectivity.get_one_row_sql(params[0],params[1],params[2]);
        }

        @Override
        protected void onPreExecute() {
            pd=ProgressDialog.show(login_page.this,"ProgressDialog", "Wait for a few Seconds");
        }

        @Override
        protected void onPostExecute(String res) {
            pd.dismiss();
            // Example: "u1__3__D01__1__DistA__B07__BlockB" splits into seven parts. Here arr[3] is
            // the active flag "1" and arr[1] is level "3", so the block code and name are stored
            // too.
            String[] arr=res.split("__");
            // Any split into two or more parts counts as a matched row; a single part gives the
            // invalid-login dialog.
            if(arr.length >1){
                if(arr[3].equalsIgnoreCase("1")){
                    user_info.ulevel=arr[1];
                    // Level codes map to labels: 1 state, 2 district, 3 block, 100 admin. Any
                    // other code leaves utype unchanged.
                    if(user_info.ulevel.equalsIgnoreCase("1")){
                        user_info.utype="State Level User";
                    }else if(user_info.ulevel.equalsIgnoreCase("2")){
                        user_info.utype="District Level User";
                    }else      if(user_info.ulevel.equalsIgnoreCase("3")){
                        user_info.utype="Block Level User";
                    }else      if(user_info.ulevel.equalsIgnoreCase("100")){
                        user_info.utype="Admin Level User";
                    }
                    // The user id is read from the field as typed, without the trim applied before
                    // the query.
                    user_info.user_id=txt_uid.getText().toString();
                    // Each field falls back to an empty string when the row has too few parts to
                    // reach its index.
                    user_info.dist_code=(arr.length >=3)?arr[2]:"";
                    user_info.dist_nm=(arr.length >=5)?arr[4]:"";
                    // Block code and name are set only for block-level users; for other levels
                    // these static fields keep whatever they held before.
                    if(user_info.ulevel.equalsIgnoreCase("3")){
                        user_info.block_code=(arr.length >=6)?arr[5]:"";
                        user_info.block_nm=(arr.length >=7)?arr[6]:"";
                    }

                    Intent intent=new Intent(login_page.this,after_login_page.class);
                    startActivity(intent);
                    // finish removes the login screen from the back stack, so Back from the next
                    // screen does not return here.
                    finish();
                }else{
                    Utility.msgdlg(login_page.this,"Jeevika","User is not active, Please contact super admin.").show();
                }
            }else{
                Utility.msgdlg(login_page.this,"Jeevika","Invalid User ID or Password.").show();
            }
        }
    }
}
