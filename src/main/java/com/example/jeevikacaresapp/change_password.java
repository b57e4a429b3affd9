/*
 * Lets the signed-in user replace their password. validate() checks the fields on screen, then an
 * AsyncTask runs a parameterised update on login_table that must match both the user id and the
 * old password. A result of "1" is taken as success and leads to login_page. Any other result is
 * reported to the user as a wrong old password. Close only finishes, while back explicitly reopens
 * after_login_page.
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

import androidx.appcompat.app.AppCompatActivity;

public class change_password extends AppCompatActivity {
    TextView lbl_user_id;
    EditText txt_old_pass,txt_new_pass1,txt_new_pass2;
    Button btn_close,btn_save;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_password);
        lbl_user_id=findViewById(R.id.lbl_change_password_user_id);
        txt_old_pass=findViewById(R.id.txt_change_password_old_pass);

        txt_new_pass1=findViewById(R.id.txt_change_password_pass1);
        txt_new_pass2=findViewById(R.id.txt_change_password_pass2);
        btn_close=findViewById(R.id.btn_change_password_close);
        btn_save=findViewById(R.id.btn_change_password_login);
        // The user id label is filled from user_info and then read back as the id passed to the
        // update.
        lbl_user_id.setText(user_info.user_id);
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(validate()) {
                    // Placeholders bind in order as new password, user id, old password; keeping
                    // the old password in the WHERE clause means a wrong old password matches no
                    // row.
                    String qry = "update login_table set password=? where user_id=? and password=?";

                    myclass_change_password mcp = new myclass_change_password();
                    // Argument order matters: param[0] is the query and the next three values fill
                    // its placeholders in the order they appear.
                    mcp.execute(qry, txt_new_pass1.getText().toString(), lbl_user_id.getText().toString(), txt_old_pass.getText().toString());
                }
            }
        });
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {

        // Starts a fresh after_login_page before finishing, so back lands on the post-login screen
        // even if this page was reached another way.
        Intent i=new Intent(this, after_login_page.class);
        startActivity(i);
        finish();
    }
    /**
     * Checks old, new and confirm fields in that order and reports only the first failure;
     * emptiness uses trimmed text, so spaces alone count as empty, but the match check compares
     * untrimmed text, so "abc " and "abc" differ.
     */
    public boolean validate(){
        String msg="";
        boolean flag=true;
        if(txt_old_pass.getText().toString().trim().length()==0)
        {
            flag=false;
            msg="Must input old password.";
        }
        else if(txt_new_pass1.getText().toString().trim().length()==0)
        {
            flag=false;
            msg="Must input New password.";
        }
        else if(txt_new_pass2.getText().toString().trim().length()==0)
        {
            flag=false;
            msg="Must input Confirm password.";
        }
        else if(!txt_new_pass1.getText().toString().equals(txt_new_pass2.getText().toString()))
        {
            flag=false;
            msg="Password and Confirm Password does not matched";
        }
        if(!flag){Utility.msgdlg(this,"Jeevika",msg).show();}
        return flag;
    }

    /**
     * Runs the save in doInBackground with a progress dialog shown in onPreExecute and dismissed
     * in onPostExecute.
     */
    class myclass_change_password extends AsyncTask<String, String, String> {
        ProgressDialog pd;
        @Override
        protected String doInBackground(String... param) {
            return Connectivity.save_record_sql(param[0], param[1], param[2], param[3]);

        }

        @Override
        protected void onPreExecute() {
            pd = ProgressDialog.show(change_password.this, "ProgressDialog", "Update Data, Wait for a few Seconds");
        }

        @Override
        protected void onPostExecute(String res) {
            pd.dismiss();
            // Only the exact string "1" counts as success; every other result, including an error
            // text, is shown as a wrong old password.
            if (res.equals("1")) {
                AlertDialog.Builder bldr= Utility.msgdlg(change_password.this,"JEEViKA","Successfully Changed Password.");
                bldr.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Success sends the user to login_page to sign in again with the new
                        // password.
                        Intent intent = new Intent(change_password.this, login_page.class);
                        startActivity(intent);
                        finish();
                    }
                });
                bldr.show();
            } else {
                Utility.msgdlg(change_password.this,"Jeevika","Old Password is Wrong.").show();
            }

        }

    }
}
