/*
 * Sends the user to one of four screens depending on which radio button is checked when Next is
 * pressed: staff search, cadre search, group-member search or new-member registration. With none
 * checked, it shows a prompt instead of moving on.
 */
package com.example.jeevikacaresapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatActivity;

public class selection_member_type extends AppCompatActivity {


    Button btn_next;
    RadioButton rdo_cadres,rdo_cbo_member,rdo_brlps,rdo_new_regs;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selection_member_type);


        rdo_brlps=findViewById(R.id.rdo_selection_member_type_brlps);
        rdo_cadres=findViewById(R.id.rdo_selection_member_type_cadres);
        rdo_cbo_member=findViewById(R.id.rdo_selection_member_type_cbo_member);
        rdo_new_regs=findViewById(R.id.rdo_selection_member_type_new_member_regs);
        btn_next=findViewById(R.id.btn_selection_member_type_next);




        // The radio state is read only when Next is pressed, so the choice can change freely
        // before then.
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

               // The buttons are tested in a fixed order, and the first one found checked decides
               // the screen.
               if(rdo_brlps.isChecked()){

                   Intent intent=new Intent(selection_member_type.this,search_brlps_staff.class);
                   startActivity(intent);

               }
               else if(rdo_cadres.isChecked()){

                   Intent intent=new Intent(selection_member_type.this,search_cadres_member.class);
                   startActivity(intent);
               }
                else if(rdo_cbo_member.isChecked()){

                    Intent intent=new Intent(selection_member_type.this,search_cbo_member.class);
                    startActivity(intent);

                }

                else if(rdo_new_regs.isChecked()){
                    Intent intent=new Intent(selection_member_type.this,new_regs_member.class);
                    startActivity(intent);
                }
               else{
                   // No screen opens; the user stays here to pick a type.
                   Utility.msgdlg(selection_member_type.this,"Jeevika","Select Member Type.").show();
               }





            }
        });




    }
}
