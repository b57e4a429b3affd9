/*
 * Asks for a registration number and, on the button click, looks up that member's type with one
 * SQL query. When the lookup gives a value longer than five characters, it opens
 * show_doctor_details with both the type and the typed number; otherwise a dialog asks the user to
 * enter the number again.
 */
package com.example.jeevikacaresapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

public class get_regs_for_contact_dr extends AppCompatActivity {

    EditText txt_regs_no;
    Button btn_contact_dr;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.get_regs_for_contact_dr);

        txt_regs_no = findViewById(R.id.txt_get_regs_regs_no);
        btn_contact_dr = findViewById(R.id.btn_get_regs_contact_dr);

        btn_contact_dr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // single quotes are doubled so the typed number cannot break out of the SQL literal
                String mem_type=Connectivity.find_one_record_sql("select mem_type from New_Regs_covid_member where sl='"+txt_regs_no.getText().toString().replace("'","''")+"'");
                // Only a result longer than five characters counts as a found member type; an
                // empty or shorter result leads to the error dialog.
                if(mem_type.length()>5){
                    Intent intent = new Intent(get_regs_for_contact_dr.this,show_doctor_details.class);
                    intent.putExtra("mem_type",mem_type);
                    // The number is passed on as typed, not in the quote-doubled form used in the
                    // query.
                    intent.putExtra("regs_no",txt_regs_no.getText().toString());
                    startActivity(intent);
                }else{
                    Utility.msgdlg(get_regs_for_contact_dr.this,"Jeevika","पंजीयन संख्या सही नहीं है, दुबारा लिखें ।").show();
                }
            }
        });


    }
}
